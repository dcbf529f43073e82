package com.qualara.util.diraccess;

/**
 * A manager of a hierarchy of output streams.
 */
public interface OutputStreamManager extends IOutputStreamManager {
}
