package com.qualara.util.diraccess;

import java.io.OutputStream;

/**
 * An interface to manage a hierarchy of OutputStreams.
 */
public interface IOutputStreamManager {
    /**
     * Creates a new OutputStream with this as the root.
     *
     * @throws StreamManagerException
     */
    public OutputStream createOutputStream(String inFilename) throws StreamManagerException;

    /**
     * Creates a new OutputStream with this as the root.
     *
     * @throws StreamManagerException
     */
    public OutputStream createRawOutputStream(String inFilename) throws StreamManagerException;

    /**
     * Creates a IOutputStreamManager which will manage the files and sub-directories of the named directory.
     */
    public IOutputStreamManager createDirectory(String inDirectory);

    /**
     * Close this output source.
     *
     * @throws StreamManagerException
     */
    public void close() throws StreamManagerException;
}
