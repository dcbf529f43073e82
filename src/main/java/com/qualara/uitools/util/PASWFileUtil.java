package com.qualara.uitools.util;

import java.io.File;

/**
 * File helpers.
 */
public class PASWFileUtil {

    /**
     * Whether files can be written into the folder dir. A null folder (the parent of a bare
     * file name) is the current folder.
     */
    public static boolean isWritable(File dir) {
        if (dir == null) {
            dir = new File(System.getProperty("user.dir"));
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
