package nl.selvador.android.libraries.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Temporary files go to the default temporary directory (the app's cache on a
 * device).
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies the contents of src over dst.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            write(in, dst);
        } finally {
            in.close();
        }
    }

    /**
     * Opens a content or file Uri, e.g. a photo from the gallery or the camera.
     */
    public static InputStream getInputStream(Context context, Uri uri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Writes the stream to a new temporary file and closes the stream.
     */
    public static File getTempFile(InputStream inputStream, String suffix) throws IOException {
        File file = File.createTempFile("kvw", suffix);
        try {
            write(inputStream, file);
        } finally {
            inputStream.close();
        }
        return file;
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0-100) to a new temporary file.
     */
    public static File getTempFileForBitmap(Bitmap bitmap, int quality, String suffix) throws IOException {
        File file = File.createTempFile("kvw", suffix);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return file;
    }

    private static void write(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
