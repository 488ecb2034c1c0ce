package unnamed;

import java.util.Locale;

/**
 * File names of the app's numbered resources.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file name of resource number (counted from 1), e.g. 7 gives "frame_07.png". */
    public static String getFileName(int number) {
        return String.format(Locale.US, "frame_%02d.png", number);
    }
}
