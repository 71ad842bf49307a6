package cz.galvazo.fireposlite.core.print;

import android.bluetooth.BluetoothAdapter;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.print.service.BluetoothPrinterService;
import cz.galvazo.fireposlite.core.print.service.USBPrinterService;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.text.Normalizer;

/**
 * Line layout of receipts (a fixed number of columns), the widths of the printer types, payment
 * method names, accent removal and the ESC/POS commands the printer services send.
 */
public class PrinterUtils {

    /**
     * Paper of a printer: 48 or 32 columns.
     */
    public enum USBtype {
        BIG48, SMALL32
    }

    /**
     * ESC/POS command bytes.
     */
    public static class PrinterCommands {
        /**
         * ESC M 0: font A.
         */
        public static final byte[] SELECT_FONT_A = new byte[]{0x1B, 0x4D, 0x00};
        /**
         * ESC M 1: font B, the smaller one.
         */
        public static final byte[] SELECT_FONT_B = new byte[]{0x1B, 0x4D, 0x01};
        /**
         * GS ! 0x11: double width and double height.
         */
        public static final byte[] SELECT_SIZE = new byte[]{0x1D, 0x21, 0x11};
        /**
         * GS ! 0: normal size.
         */
        public static final byte[] SELECT_SIZE_DEFAULT = new byte[]{0x1D, 0x21, 0x00};
        /**
         * ESC t n: the character code table n, the code page of the settings (18, PC852, unless
         * changed). PrinterFactory.forBills() sets n again from the settings before each print.
         */
        public static final byte[] SELECT_CYRILLIC_CHARACTER_CODE_TABLE = new byte[]{0x1B, 0x74, (byte) PrefUtils.getCodePage()};
    }

    private static final String ACCENTED = "áäčďéěëíĺľňóôöőŕřšťúůüűýžÁÄČĎÉĚËÍĹĽŇÓÔÖŐŔŘŠŤÚŮÜŰÝŽ";
    private static final String PLAIN = "aacdeeeillnoooorrstuuuuyzAACDEEEILLNOOOORRSTUUUUYZ";

    private PrinterUtils() {
    }

    /**
     * left and right on one line of width columns, e.g. ("CELKEM", "12,00", 16) gives
     * "CELKEM     12,00". Text that does not fit goes on as further lines (joined by "\n"): left
     * is cut into lines of width characters, and right stands at the end of the last line, or
     * alone at the end of the next one when it does not fit beside it. With right empty, left is
     * returned without trailing spaces. A width below 1 cuts nothing.
     */
    public static String getLine(String left, String right, int width) {
        if (width > 0 && left.length() > width) {
            return left.substring(0, width) + "\n" + getLine(left.substring(width), right, width);
        }
        if (right.isEmpty()) {
            return left;
        }
        if (left.length() + right.length() < width) {
            return left + spaces(width - left.length() - right.length()) + right;
        }
        if (left.isEmpty()) {
            // right alone is as wide as the line or wider
            return right;
        }
        return left + "\n" + getLine("", right, width);
    }

    /**
     * text centred on a line of width columns; text wider than the line is laid out as by
     * getLine(text, "", width).
     */
    public static String getLine(String text, int width) {
        if (text.length() >= width) {
            return getLine(text, "", width);
        }
        return spaces((width - text.length()) / 2) + text;
    }

    /**
     * A line of width dashes.
     */
    public static String getDivider(int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width; i++) {
            sb.append('-');
        }
        return sb.toString();
    }

    /**
     * Columns of the printer type when the width setting is left to the printer: Bluetooth and USB
     * as their services size the paper (48 or 32), the Sunmi built-in printers 32, others 48.
     */
    public static int resolveWidth(PrinterType type) {
        switch (type) {
            case BLUETOOTH:
                return new BluetoothPrinterService().CheckSizeOfPaper() == USBtype.BIG48 ? 48 : 32;
            case USB:
                return new USBPrinterService().CheckSizeOfPaper() == USBtype.BIG48 ? 48 : 32;
            case SUNMIV2:
            case CITAQV1:
                return 32;
            default:
                return 48;
        }
    }

    /**
     * The name of a payment method as printed on the bill; none (empty) for a bill not paid yet,
     * such as a pre-print's.
     */
    public static String resolvePaymentMethod(PaymentMethod method) {
        if (method == null) {
            return "";
        }
        switch (method) {
            case CASH:
                return App.getStr(R.string.print_payment_cash);
            case CARD:
                return App.getStr(R.string.print_payment_card);
            case TICKET:
                return App.getStr(R.string.print_payment_ticket);
            case ONLINE:
                return App.getStr(R.string.print_payment_online);
            case FAKTURA:
                return App.getStr(R.string.print_payment_faktura);
            case WITHDRAW:
                return App.getStr(R.string.print_payment_withdraw);
            default:
                return App.getStr(R.string.print_payment_put);
        }
    }

    /**
     * Drops every accent: the text is decomposed (NFD) and its combining marks removed, so
     * "Žluťoučký" becomes "Zlutoucky".
     */
    public static String removeAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Replaces the Czech and Slovak accented letters by their plain ones, letter by letter, and
     * "€" by "E"; other characters stay.
     */
    public static String removeAccentsOld(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = ACCENTED.indexOf(c);
            if (index >= 0) {
                sb.append(PLAIN.charAt(index));
            } else if (c == '€') {
                sb.append('E');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Whether this device has Bluetooth at all (switched on or not).
     */
    public static boolean hasBlueTooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
