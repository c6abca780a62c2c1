/*
 * Copies one file with NIO, creating the target's parent folders first.
 */
package ext.fileio.core.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCopyUtil {

    /** Copies the file (replacing the target); false when it can't. */
    public static boolean copyFile(File from, File to) {
        try {
            // The mkdirs result is ignored; if the folders can't be made, Files.copy throws and
            // the method returns false.
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
