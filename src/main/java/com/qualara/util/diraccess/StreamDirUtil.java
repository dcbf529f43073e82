/*
 * Copies whole trees between the file system and the stream managers, in both directions. Copying
 * a File into an IOutputStreamManager recurses depth first, making a sub-manager for each
 * directory and one stream per file, named after the file. Copying an InputStreamManager into a
 * directory writes its files first, then creates each subdirectory and recurses into the matching
 * child manager, with requireInside guarding every target path.
 */
package com.qualara.util.diraccess;

import com.qualara.util.StreamHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StreamDirUtil {

    public static void copy(final File inFile, final IOutputStreamManager inOutputStreamManager)
        throws StreamManagerException, IOException {
        // The directory itself becomes a sub-manager, so copying /data/x puts its contents under x
        // in the output.
        if (inFile.isDirectory()) {
            final IOutputStreamManager directory =
                inOutputStreamManager.createDirectory(inFile.getName());
            final File[] children = inFile.listFiles();
            // listFiles returns null when the directory cannot be read; the sub-manager is then
            // left with no children copied.
            if (children != null) {
                for (final File file : children) {
                    copy(file, directory);
                }
            }
        }
        else {
            final OutputStream outputStream =
                inOutputStreamManager.createOutputStream(inFile.getName());
            final InputStream inputStream = new FileInputStream(inFile);
            StreamHelpers.copy(outputStream, inputStream);
            inputStream.close();
            outputStream.close();
        }
    }
    
    public static void copy(final InputStreamManager inInputStreamManager, final File inDirectory)
        throws StreamManagerException, IOException {
        List<String> files;
        files = inInputStreamManager.listFiles();
        if (files != null) {
            for (String filename : files) {
                final InputStream inputStream =
                    inInputStreamManager.getInputStream(filename);
                final OutputStream outputStream = new FileOutputStream(requireInside(inDirectory, new File(inDirectory, filename)));
                StreamHelpers.copy(outputStream, inputStream);
                inputStream.close();
                outputStream.close();
            }
        }
        files = inInputStreamManager.listDirs();
        if (files != null) {
            for (String dirName : files) {
                // A name like ".." would resolve to the parent of the target, so it is refused
                // before any directory is made.
                final File directory = requireInside(inDirectory, new File(inDirectory, dirName));
                directory.mkdir();
                copy(inInputStreamManager.getDirectory(dirName), directory);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links, and appending the separator keeps a base of /out
     * from matching /out2/x.
     */
    private static File requireInside(final File base, final File file)
        throws StreamManagerException, IOException {
        final String basePath = base.getCanonicalPath();
        final String path = file.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (path.equals(basePath) || path.startsWith(prefix)) {
            return file;
        }
        throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, file.getPath());
    }
}
