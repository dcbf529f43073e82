package com.qualara.util.diraccess;

import java.io.InputStream;
import java.util.List;

/**
 * An interface to manage a hierarchy of InputStreams.
 */
public interface InputStreamManager {

    /**
     * Returns the filenames in this directory.
     */
    public List<String> listFiles();

    /**
     * Returns the sub-directory names for this directory.
     */
    public List<String> listDirs();

    /**
     * Creates a new InputStream with this as the root.
     *
     * @throws StreamManagerException
     */
    public InputStream getInputStream(String filename) throws StreamManagerException;

    /**
     * Creates a new InputStream with this as the root.
     *
     * @throws StreamManagerException
     */
    public InputStream getRawInputStream(String filename) throws StreamManagerException;

    /**
     * Returns an InputStreamManager which will manage the files and sub-directories of the named directory.
     */
    public InputStreamManager getDirectory(String inDirectory) throws StreamManagerException;

    /**
     * Close this input source.
     *
     * @throws StreamManagerException
     */
    public void close() throws StreamManagerException;
}
