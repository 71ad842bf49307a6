/*
 * Callback that receives an image as a Bitmap through onAccept.
 */
package cz.galvazo.fireposlite.core.interfaces;

import android.graphics.Bitmap;

public interface DownloadImageInterface {
    void onAccept(Bitmap image);
}
