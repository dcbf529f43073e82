package com.qualara.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamHelpers {

    private StreamHelpers() {
    }

    /**
     * Copy all of a stream to another; closes neither.
     * @param out where to write
     * @param in what to read
     * @throws IOException on a read or write error
     */
    public static void copy(OutputStream out, InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
