/*
 * Photo helpers. decodeSampledBitmapFromFile decodes a downscaled bitmap in two passes.
 * createImageFile makes a timestamped file under the public Pictures directory and records it in
 * the static image and mCurrentPhotoPath fields. dispatchTakePictureIntent starts the camera from
 * the activity held in CustomersActivity.context.
 */
package cz.galvazo.fireposlite.core.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import cz.galvazo.fireposlite.ui.activity.Customers.CustomersActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtils {
    /**
     * REQUEST_IMAGE_CAPTURE and REQUEST_TAKE_PHOTO are both 1, so a result handler cannot tell
     * them apart by request code.
     */
    public static final int RESULT_LOAD_IMAGE = 2;
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static byte[] bitmapdata;
    public static File image;
    public static String mCurrentPhotoPath;

    /**
     * The first pass reads only the dimensions. The sample size is then taken from the height
     * ratio, and replaced by the width ratio if the width is still too large. Example: 4000x1000
     * with a 800x600 request gives round(1000/600) = 2, then 4000/2 = 2000 > 800, so
     * round(4000/800) = 5. The decoder may round a non-power-of-two sample size down.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        // RGB_565 uses two bytes per pixel and keeps no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        if (outHeight > reqHeight) {
            inSampleSize = Math.round((float)outHeight / (float)reqHeight);
        }
        // This is the width after height-based sampling, not necessarily half the width.
        final int halfWidth = outWidth / inSampleSize;

        // If the width is still larger than requested, sample by the width ratio instead
        if (halfWidth > reqWidth) {
            inSampleSize = Math.round((float)outWidth / (float)reqWidth);
        }



        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        // The second pass decodes real pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * createTempFile inserts generated characters between the prefix and the ".png" suffix, so
     * names stay unique even within the same second. Each call overwrites the static image and
     * mCurrentPhotoPath fields.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // The stored path carries a "file:" prefix and must be stripped before use as a plain
        // filesystem path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * The camera starts only if some activity resolves the capture intent.
     * CustomersActivity.context must currently be a CustomersActivity, or the cast throws. The
     * result comes back to that activity with REQUEST_TAKE_PHOTO.
     */
    public void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(((CustomersActivity)CustomersActivity.context).getPackageManager()) != null) {
            ((CustomersActivity)CustomersActivity.context).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }
}
