/*
 * Reads a UTF-8 file by its path under the external storage root. A missing file, a directory or
 * an IOException all give null.
 */
package app.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Values kept as files under the shared storage root, so they outlive the app's own data.
 */
public final class ConfigFileStore {

    /** The file's text, or null when it is absent or cannot be read. */
    public static String read(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
