/*
 * Shrinks an image from a URI to fit within maximum bounds, then writes it to a file in a chosen
 * format and quality. compressImage builds the output path and calls decodeScaledBitmap. That
 * method resolves a file path, reads the image bounds, and computes a target size that keeps the
 * aspect ratio. It then decodes a subsampled bitmap, draws it scaled onto a new canvas, rotates it
 * per EXIF, and hands it back for writing.
 */
package com.fennovo.android.imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageResizer {
    /**
     * The file path comes from the _data column of the first row when present; otherwise it is the
     * URI's own path.
     */
    private static Bitmap decodeScaledBitmap(Context context, Uri uri, float maxWidth, float maxHeight) {
        String filePath;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex("_data");
                filePath = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx) : uri.getPath();
            } finally {
                cursor.close();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        float imgRatio = (float) options.outWidth / options.outHeight;
        float maxRatio = maxWidth / maxHeight;
        int newHeight = options.outHeight;
        int newWidth = options.outWidth;
        // Fit the image into the maximum bounds while keeping its aspect ratio
        if (newHeight > maxHeight || newWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                float heightScale = maxHeight / newHeight;
                newWidth = (int) (newWidth * heightScale);
                newHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                float widthScale = maxWidth / newWidth;
                newHeight = (int) (newHeight * widthScale);
                newWidth = (int) maxWidth;
            } else {
                newHeight = (int) maxHeight;
                newWidth = (int) maxWidth;
            }
        }
        // The full decode below overwrites outWidth and outHeight with the subsampled size;
        // 2000x3000 at sample size 4 becomes 500x750.
        options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (bmp == null) {
            return null;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;
        }
        // The ratios scale the subsampled bitmap to the target, for example 544/500 = 1.088 on
        // both axes. The bitmap is drawn centred, and the scale is applied about the centre, so it
        // fills the canvas.
        float ratioX = (float) newWidth / options.outWidth;
        float ratioY = (float) newHeight / options.outHeight;
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - (bmp.getWidth() / 2), middleY - (bmp.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Apply the rotation stored in the EXIF orientation tag
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // Only the three rotation values add a rotation; other orientations leave the matrix
            // as identity, and an IOException keeps the unrotated bitmap.
            int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    public static File compressImage(Context context, Uri imageUri, float maxWidth, float maxHeight, Bitmap.CompressFormat compressFormat, int quality, String storagePath) {
        FileOutputStream out = null;
        String compressedString = compressFormat.name().toLowerCase();
        File file = new File(storagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String dirPath = file.getAbsolutePath() + File.separator;
        // The output name drops the source extension and adds the lowercased format name, so
        // IMG_01.png compressed as JPEG becomes IMG_01.jpeg. A file already at that path is
        // overwritten.
        String name = new File(FileNameUtils.getFileName(context, imageUri)).getName();
        String extension = "";
        int i = name.lastIndexOf(".");
        if (i != -1) {
            extension = name.substring(i);
            name = name.substring(0, i);
        }
        String filePath = dirPath + name + "." + compressedString;
        try {
            try {
                Bitmap bmp = decodeScaledBitmap(context, imageUri, maxWidth, maxHeight);
                if (bmp == null) {
                    return null;
                }
                out = new FileOutputStream(filePath);
                bmp.compress(compressFormat, quality, out);
                try {
                    out.close();
                } catch (IOException e) {
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
            return new File(filePath);
        } catch (Throwable t) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            throw t;
        }
    }

    /**
     * Picks the decode sample size. It takes the smaller of the rounded height and width ratios,
     * then raises it until the subsampled pixel count is at most twice the requested area. For
     * 2000x3000 to 544x816, both ratios round to 4, and 6,000,000/16 = 375,000 is within the cap
     * of 887,808, so 4 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }
}
