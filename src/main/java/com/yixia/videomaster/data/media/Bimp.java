/*
 * Holds a process-wide list of selected images in static state, and loads a bitmap from a file
 * path downsampled by a power of two until neither side exceeds 1000 pixels.
 */
package com.yixia.videomaster.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
    /**
     * Static and shared by every caller; the setter swaps the list itself, so references taken
     * earlier keep pointing at the old list.
     */
    public static ArrayList<ImageBean> tempSelectBitmap = new ArrayList<>();
    public static int max = 0;

    public static ArrayList<ImageBean> getTempSelectBitmap() {
        return tempSelectBitmap;
    }

    public static void setTempSelectBitmap(ArrayList<ImageBean> tempSelectBitmap) {
        Bimp.tempSelectBitmap = tempSelectBitmap;
    }

    public static Bitmap revitionImageSize(String path) throws IOException {

        if (path != null){

            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();

            // This pass reads only the bounds: it fills outWidth and outHeight without allocating
            // pixels, so the stream is reopened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int i = 0;
            Bitmap bitmap = null;
            while (true) {
                // Finds the smallest shift i that fits both sides in 1000; for a 4000x3000 image,
                // i=2 gives 1000x750, so inSampleSize becomes 4.
                if ((options.outWidth >> i <= 1000)
                        && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(
                            new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i += 1;
            }
            return bitmap;
        }
        return null;
    }
}
