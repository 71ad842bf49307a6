/*
 * Loads image files into Bitmaps and turns them into a one-bit dot map plus dimensions.
 * prepareImage first runs the dot-map conversion on the path. It then loads the bitmap again with
 * PrepareBitmap and returns whatever Utils.decodeBitmap produces from it.
 */
package cz.galvazo.fireposlite.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.BitSet;

public class ImagePrinter {

    public static String ACTUAL_CACHED_LOGO;

    /**
     * Returns null when the file is missing or decoding throws. BitmapFactory.decodeFile also
     * returns null for a file it cannot decode.
     */
    public static Bitmap PrepareBitmap(String path){
        Bitmap bitmap;
        try{
            File file = new File(path);
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(path);
            }else {
                bitmap = null;
            }
        }catch (Exception e){
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * Returns null when no file exists at the path; otherwise it builds one bit per pixel.
     */
    public static BitmapData prepareBitmapData(String path) throws Exception {

        BitmapData data = null;
        File file = new File(path);
        if(file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Bits are stored row by row, so pixel (x, y) sits at index y * width + x.
            BitSet dots = new BitSet(bitmap.getWidth() * bitmap.getHeight());
            int i = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int color = bitmap.getPixel(x, y);
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    // Weighted luminance ignores alpha. A bit is set for any pixel whose truncated
                    // value is below 255. Example: (255, 255, 254) gives about 254.9, which
                    // truncates to 254 and sets a dot.
                    int color1 = (int) (0.3 * r + 0.59 * g + 0.11 * b);

                    boolean bit = color1 < 255;
                    dots.set(i++, bit);
                }
            }

            // The constructor takes height before width.
            data = new BitmapData(dots, bitmap.getHeight(), bitmap.getWidth());

        }
        return data;
    }

    public byte[] prepareImage(String path) throws Exception {
        prepareBitmapData(path);
        return Utils.decodeBitmap( PrepareBitmap(path));
    }

    /**
     * Holds the dot BitSet with the height and width needed to turn its flat index back into x and
     * y.
     */
    static class BitmapData{
        private BitSet dots;
        private int height;
        private int width;

        BitmapData(BitSet dots, int height, int width) {
            this.dots = dots;
            this.height=height;
            this.width=width;
        }

        public BitSet getDots() {
            return dots;
        }

        public void setDots(BitSet dots) {
            this.dots = dots;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
