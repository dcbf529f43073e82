package com.qualara.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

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
        IOUtils.copy(in, out);
    }
}
