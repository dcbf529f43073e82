package com.qualara.util.diraccess;

import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * An output stream manager which manages directory structure.
 */
public class OutputStreamManagerFile implements OutputStreamManager {
	/**
	 * Created with mkdirs at construction, so writing a file needs no later directory creation.
	 */
	private File m_dir;
	private CipherFactory m_cipherFactory;

	/**
	 * Construct an Output stream Manager which writes files into the given directory.
	 * 
	 * @param dir A directory in which to place the resulting files/directories.
	 */
	public OutputStreamManagerFile(File dir) {
		this(dir, null);
	}

	/**
	 * Construct an Output stream Manager which writes files into the given directory.
	 * 
	 * @param dir A directory in which to place the resulting files/directories.
	 * @param cipherFactory a ciperFactory used to encrypt data.
	 */
	public OutputStreamManagerFile(File dir, CipherFactory cipherFactory) {
		m_cipherFactory = cipherFactory;
		// The directory is created eagerly, even when createDirectory is used and nothing is ever
		// written into it.
		dir.mkdirs();
		m_dir = dir;
	}

	public IOutputStreamManager createDirectory(String inDirectory) {
		File inDir = new File(m_dir, inDirectory);
		return new OutputStreamManagerFile(inDir, m_cipherFactory);
	}

	public OutputStream createOutputStream(String inFilename) throws StreamManagerException {
		

    	OutputStream outputStream = createRawOutputStream(inFilename);
    	
    	// Encryption wraps the raw file stream; the filename goes into the exception arguments.
    	if (m_cipherFactory != null) {
    		try {
				outputStream = m_cipherFactory.createOutputStream(outputStream);
			}
			catch (GeneralSecurityException e) {
				String[] args = new String[] {inFilename};
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, args, e);
			}
    	}
		return outputStream;

	}

	public OutputStream createRawOutputStream(String inFilename) throws StreamManagerException {
		File file = new File(m_dir, inFilename);
		// Existing files are never overwritten. The check comes before opening, so the caller gets
		// FILE_ALREADY_EXISTS instead of a truncated file.
		if (file.exists()) {
			throw new StreamManagerException(StreamManagerException.FILE_ALREADY_EXISTS);
		}
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException fne) {
			String[] args = new String[] {inFilename};
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, args,  fne);
		}

	}

	/**
	 * Each stream is owned and closed by its caller, so there is nothing to release here.
	 */
	public void close() { }
}
