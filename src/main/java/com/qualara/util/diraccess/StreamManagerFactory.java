package com.qualara.util.diraccess;

import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.security.GeneralSecurityException;

/**
 * A Factory class for creating stream managers.
 */
public class StreamManagerFactory {

    /**
     * Opens a file so that it can be accessed by the streams it contains. File objects can refer
     * to directories or to files. Files must be .zip files.
     * 
     * The streams are read without decryption.
     * 
     * @param file directory or file
     * @return an InputStreamManager for the streams within the file or directory
     * @throws StreamManagerException
     */
    public static InputStreamManager createInputStreamManager(final File file)
        throws StreamManagerException {
    	
    	// With no password there is no cipher factory, so streams are read raw.
    	return createInputStreamManager(file, null, null);
    }
    
    /**
     * Opens a file so that it can be accessed by the streams it contains. File objects can refer
     * to directories or to files. Files must be .zip files.
     * 
     * If a password is given, the streams are decrypted with it.
     * 
     * @param file directory or file archive
     * @param password used to decrypt the streams, or null
     * @param algorithm the cipher algorithm, required if a password is given
     * @return an InputStreamManager for the streams within the file or directory
     * @throws StreamManagerException
     */
	public static InputStreamManager createInputStreamManager(File file, char[] password, String algorithm) throws StreamManagerException {
		
		CipherFactory cipherFactory = null;	
	
		if (password != null) {
			
			// The algorithm is only checked when a password is given; an algorithm without a
			// password is ignored.
			if (algorithm == null) {
				throw new StreamManagerException(StreamManagerException.NOALGO);
			}
			
			try {				
				cipherFactory = new CipherFactory(password, algorithm);
			}
			catch (GeneralSecurityException e) {
				// The algorithm name becomes the message argument, and the cause is kept.
				throw new StreamManagerException(StreamManagerException.CRYPTO, new String[] {algorithm}, e);
			}
		}

		InputStreamManager inputStreamManager;
		// Any regular file is opened as a zip, whatever its extension, and a file that cannot be
		// opened gives UNEXPECTED_EXCEPTION. Anything else goes to InputStreamManagerDir, which
		// throws NO_DIR if it is not a directory.
		if (file.isFile()) {
			try {
				java.util.zip.ZipFile zfile = new java.util.zip.ZipFile(file);
				// The returned root manager owns the ZipFile and closes it in close().
				inputStreamManager = new InputStreamManagerZip(zfile, cipherFactory);
			}
			catch (java.io.IOException ioe) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, ioe);
			}
		}
		else {
			inputStreamManager = new InputStreamManagerDir(file, cipherFactory);
		}
		return (inputStreamManager);
	}
}
