package com.qualara.util.diraccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A StreamManager for streams to one file.
 * Path to the file and if it should be an encrypted file is ignored.
 */
public class InputStreamManagerFile implements InputStreamManager {
	/**
	 * The single file this manager exposes; its bare name is the only name getInputStream accepts.
	 */
	private File m_file;

	public InputStreamManagerFile(File file) {
		m_file = file;
	}

	public void close() throws StreamManagerException {
		
		// Nothing to do.
	}

	public InputStreamManager getDirectory(String dirName) throws StreamManagerException {
		// A single-file source has no directories, so any name fails.
		throw new StreamManagerException(StreamManagerException.NO_DIR);
	}

	/**
	 * @throws StreamManagerException
	 */
	public InputStream getInputStream(String filename) throws StreamManagerException {
		// Matches the bare name only; any other name, including null, gives NO_FILE.
		if (m_file.getName().equals(filename)) {
			try {
				return new FileInputStream(m_file);
			}
			catch (FileNotFoundException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, e);
			}
		}
		throw new StreamManagerException(StreamManagerException.NO_FILE);
	}

	/**
	 * Same as getInputStream.
	 */
	public InputStream getRawInputStream(String filename) throws StreamManagerException {
		// There is no cipher layer here, so raw and normal reads are the same.
		return getInputStream(filename);
	}

	/**
	 * Root has no sub-directories.
	 */
	public List<String> listDirs() {
		return new ArrayList<String>();
	}

	public List<String> listFiles() {
		List<String> list = new ArrayList<String>();
		list.add(m_file.getName());
		return list;
	}
}
