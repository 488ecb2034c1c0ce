package unnamed;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File facts the uploader sends along: size, MIME type and MD5 digests of a file or of one part.
 */
public final class FileUtil {

    /** Lower-case hex MD5 of the whole file; null when it cannot be read. */
    public static String md5(File file) {
        return md5(file, 0L, file.length());
    }

    /** Lower-case hex MD5 of size bytes from offset; null when they cannot be read. */
    public static String md5(File file, long offset, long size) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(offset);
                byte[] buffer = new byte[8192];
                long remaining = size;
                int read;
                while (remaining > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                    digest.update(buffer, 0, read);
                    remaining -= read;
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** From the file's extension; "application/octet-stream" when unknown. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    /** Length in bytes; 0 for a missing file. */
    public static long fileSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /** True when the whole file was copied. */
    public static boolean copyFile(File source, File target) {
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
