/*
 * Reads files from a directory on disk, with an optional cipher layer applied on top of each
 * stream. The constructor rejects any path that is not a directory. getDirectory builds a child
 * manager on a subdirectory that shares the same CipherFactory, so a whole tree is read with one
 * key. getInputStream layers decryption over getRawInputStream when a factory is set, while
 * listFiles and listDirs split the directory's entries into plain files and subdirectories by
 * name.
 */
package com.qualara.util.diraccess;

import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * A StreamManager for access storage in a directory.
 */
public class InputStreamManagerDir implements InputStreamManager {
    private File m_dir;
    /**
     * Null means no decryption; every child manager made by getDirectory shares it by reference.
     */
    private CipherFactory m_cipherFactory;

	/**
	 * @throws StreamManagerException
	 */
    public InputStreamManagerDir(File dir) throws StreamManagerException {
    	this(dir, null);
    }
    
    /**
     * @throws StreamManagerException if dir is not a directory
     */
    public InputStreamManagerDir(File dir, CipherFactory factory) throws StreamManagerException {
    	
        m_dir =  dir;
        m_cipherFactory = factory;
        
        // The check runs after assignment so the message carries the absolute path; it is also
        // what makes getDirectory fail with NO_DIR for a missing or non-directory child.
        if (! m_dir.isDirectory()) {
        	throw new StreamManagerException(StreamManagerException.NO_DIR, m_dir.getAbsolutePath());
		}
    }

    public InputStream getInputStream(String filename) throws StreamManagerException {
    	
    	InputStream inputstream = getRawInputStream(filename);
    	
    	// Without a factory the raw file stream is returned unchanged.
    	if (m_cipherFactory != null) {
    		try {
				inputstream = m_cipherFactory.createInputStream(inputstream);
			}
			catch (GeneralSecurityException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, filename);
			}
    	}
    	return inputstream;
    }
    
    public InputStream getRawInputStream(String filename) throws StreamManagerException {
    	
        // The name is resolved relative to this directory; a missing or unopenable file becomes
        // NO_FILE with its absolute path.
        File f = new File(m_dir, filename);
        try {
			return new FileInputStream(f);
		}
		catch (FileNotFoundException e) {
			throw new StreamManagerException(StreamManagerException.NO_FILE, f.getAbsolutePath());
        }
    }

    public InputStreamManager getDirectory(String dirName) throws StreamManagerException {
        File f = new File(m_dir, dirName);
        return new InputStreamManagerDir(f, m_cipherFactory);
    }

    /**
     * This manager keeps no reference to the streams it hands out, so there is nothing to release;
     * callers close what they open.
     */
    public void close() throws StreamManagerException {
    	
    	// Nothing to do.
    }

    public List<String> listFiles() {
        List<String> list = new ArrayList<String>();
        File[] files = m_dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isFile();
            }
        });
        for (int iFile = 0; iFile < files.length; ++iFile) {
            File file = files[iFile];
            list.add(file.getName());
        }
        return list;
    }

    public List<String> listDirs() {
        List<String> list = new ArrayList<String>();
        File[] files = m_dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory();
            }
        });
        for (int iFile = 0; iFile < files.length; ++iFile) {
            File file = files[iFile];
            list.add(file.getName());
        }
        return list;
    }
    
    /**
     * Returns the CipherFactory (encryption layer) used by this InputStreamMgr. May be null.
     * @return CipherFactory
     */
    CipherFactory getCipherFactory() {
    	return m_cipherFactory;
    }
}
