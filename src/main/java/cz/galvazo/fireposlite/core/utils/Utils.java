package cz.galvazo.fireposlite.core.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private Utils() {
    }

    /**
     * Applies the language chosen in the preferences (PrefUtils.getAppLocale) to the default
     * locale and to the application's resources, so texts loaded afterwards are in that language.
     */
    public static void changeLocation() {
        Locale locale = PrefUtils.getAppLocale();
        Locale.setDefault(locale);
        Resources resources = App.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Density-independent pixels to pixels of this screen, rounded.
     */
    public static int convertDpToPixel(int dp) {
        return Math.round(dp * App.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * The current date and time as text, "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String getActualTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Shows text in the view with the characters from start (inclusive) to end (exclusive) made
     * clickable; a tap there calls listener. The offsets must lie within text.
     */
    public static void setClickableSpan(TextView view, String text, int start, int end, final View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The bitmap as an ESC/POS raster image command (GS v 0, normal size): the header with the
     * width in bytes and the height in dots, then the rows top to bottom, eight dots to a byte,
     * the leftmost dot in the highest bit. A pixel prints when it is mostly opaque and darker
     * than middle grey, so a transparent background stays blank.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;

        byte[] result = new byte[8 + bytesPerRow * height];
        result[0] = 0x1D;
        result[1] = 0x76;
        result[2] = 0x30;
        result[3] = 0x00;
        result[4] = (byte) (bytesPerRow % 256);
        result[5] = (byte) (bytesPerRow / 256);
        result[6] = (byte) (height % 256);
        result[7] = (byte) (height / 256);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                int luminance = (int) (0.3 * Color.red(color) + 0.59 * Color.green(color) + 0.11 * Color.blue(color));
                if (Color.alpha(color) >= 128 && luminance < 128) {
                    result[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return result;
    }
}
