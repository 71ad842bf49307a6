package cz.galvazo.fireposlite.core.print.service;

import cz.galvazo.fireposlite.core.print.PrinterUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

/**
 * Builds the printer service for the printer type chosen in the settings.
 */
public class PrinterFactory {

    private PrinterFactory() {
    }

    /**
     * The service for PrefUtils.getPrinterTypeBills(), or null for a type no service drives
     * (ETHERNET). The Sunmi built-in printers (V1 and V2, which App.isV1 counts as V1) print through
     * CitaqV1. The code page chosen in the settings is taken over here, so a changed code page
     * applies from the next print on.
     */
    public static PrinterService forBills() {
        PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE[2] = (byte) PrefUtils.getCodePage();
        switch (PrefUtils.getPrinterTypeBills()) {
            case BLUETOOTH:
                return new BluetoothPrinterService();
            case USB:
                return new USBPrinterService();
            case SUNMIV2:
            case CITAQV1:
                return new CitaqV1();
            default:
                return null;
        }
    }
}
