/*
 * Reads a bundled asset fully into memory and decodes it as UTF-8, logging and returning null on
 * any I/O failure.
 */
package nl.melvizo.kvw.app.android.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Reads files bundled with the app.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * @return the UTF-8 text of the asset, or null if it cannot be read.
     */
    public static String getAssetContents(final Context context, final String assetName) {
        try {
            final InputStream in = context.getAssets().open(assetName);
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 4096-byte chunks. read returns -1 at end of stream, and only the count
                // read is written because the last chunk may be shorter.
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                // Closes the stream whether the copy succeeds or throws; an IOException from close
                // is also caught below and gives null.
                in.close();
            }
        } catch (final IOException e) {
            Timber.e(e, "Could not read asset " + assetName);
            return null;
        }
    }
}
