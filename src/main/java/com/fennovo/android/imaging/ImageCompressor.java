/*
 * Holds one shared set of image compression settings. Defaults are 612x816 bounds, JPEG, quality
 * 80, and a compressed folder under the app's external files directory.
 */
package com.fennovo.android.imaging;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCompressor {
    private static volatile ImageCompressor INSTANCE = null;
    public float maxWidth = 612.0f;
    public float maxHeight = 816.0f;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality = 80;
    public String storagePath = null;
    public Context context = null;

    private ImageCompressor(Context context) {
        this.context = context;
        this.storagePath = context.getExternalFilesDir(null).getAbsolutePath() + "/compressed/";
    }

    /**
     * Uses double-checked locking on the volatile field, so only the first caller's context is
     * kept, and later contexts are ignored.
     */
    public static ImageCompressor getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ImageCompressor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageCompressor(context);
                }
            }
        }
        return INSTANCE;
    }
}
