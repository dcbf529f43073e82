/*
 * Writes a hierarchy of streams as entries of a single zip archive. All managers made by
 * createDirectory share one ZipOutputStream and prefix entry names with their directory path, so
 * the tree is flattened into names like "a/b/c.txt". Each create call starts a new entry and
 * returns a ManagedOutputStream that writes into the zip, optionally wrapped by a cipher stream. A
 * ZipOutputStream writes entries one after another, so a stream must be finished and closed before
 * the next create call. Only the root manager, whose prefix is empty, closes the archive.
 */
package com.qualara.util.diraccess;

import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OutputStreamManagerZip implements OutputStreamManager {

	/**
	 * Entry-name prefix: empty for the root, otherwise it ends with "/".
	 */
	private String m_dir;
	private ZipOutputStream m_zip;
	private CipherFactory m_cipherFactory;

	//-----------------------------------------------------------
	// Members
	//-----------------------------------------------------------
	private ManagedOutputStream m_managedOutputStream;

	//-----------------------------------------------------------
	// ManagedOutputStream (inner class)
	//-----------------------------------------------------------
	class ManagedOutputStream extends OutputStream {
		/**
	     * {@inheritDoc}
	     */
	    @Override
	    public void write(int b) throws IOException {
	        m_zip.write(b);
	    }

	    /**
	     * Closes only the current zip entry, not the zip stream.
	     */
	    @Override
	    public void close() throws IOException {
	        // Callers can close each returned stream as usual; the archive stays open for later
	        // entries and for close on the root manager.
	        m_zip.closeEntry();
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public void flush() throws IOException {
	        m_zip.flush();
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public void write(byte[] b, int off, int len) throws IOException {
	        m_zip.write( b, off, len );
	    }
	}

	//-----------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------
	public OutputStreamManagerZip( File zipFile ) throws com.qualara.util.diraccess.StreamManagerException
	{
		this( zipFile, null);
	}

	/**
	 * @throws com.qualara.util.diraccess.StreamManagerException
	 */
	public OutputStreamManagerZip( File zipFile, CipherFactory cipherFactory ) throws com.qualara.util.diraccess.StreamManagerException
	{
		m_cipherFactory = cipherFactory;
		try {
			m_zip = new ZipOutputStream( new FileOutputStream(zipFile) );
			
            // An empty prefix marks this as the root, the one whose close ends the archive.
            m_dir = "";

            m_managedOutputStream = new ManagedOutputStream();
		} catch( FileNotFoundException fsce ) {
			throw new com.qualara.util.diraccess.StreamManagerException( StreamManagerException.UNEXPECTED_EXCEPTION, fsce );
		}
	}

	public OutputStreamManagerZip(ZipOutputStream zip) {
		// This is also a root with an empty prefix, so close will close the supplied stream.
		this(zip, "");
	}

	/**
	 * Create a new instance of this stream manager
	 * 
	 * @param zip output stream
	 * @param dir the directory name
	 */
	private OutputStreamManagerZip(ZipOutputStream zip, String dir) {
		this(zip, dir, null);		
	}

	private OutputStreamManagerZip(ZipOutputStream zip, String dir, CipherFactory cipherFactory) {
		m_cipherFactory = cipherFactory;
		m_zip = zip;
		m_dir = dir;
		m_managedOutputStream = new ManagedOutputStream();
	}

	public IOutputStreamManager createDirectory( String inDirectory )	{
		// Prefixes nest: from "" createDirectory("a") gives "a/", and from there "b" gives "a/b/".
		// No directory entry is written.
		String dir = m_dir + inDirectory + '/';
		return new OutputStreamManagerZip( m_zip, dir, m_cipherFactory );
	}

	public OutputStream createOutputStream( String inFilename )
			throws com.qualara.util.diraccess.StreamManagerException {
		
		if (inFilename == null) {
            throw new NullPointerException();
        }
		
		String entryName = m_dir + inFilename;
		ZipEntry ze = new ZipEntry( entryName );
		try {
			// putNextEntry ends any entry still open on the shared stream, so only the stream from
			// the latest create call is in use.
			m_zip.putNextEntry( ze );
        	
			if (m_cipherFactory != null) {
				return m_cipherFactory.createOutputStream(m_managedOutputStream);
			}
        	return m_managedOutputStream;
        	
		} 
		catch( Throwable ioe ) {
			String[] args = new String[] {inFilename};
			throw new com.qualara.util.diraccess.StreamManagerException( StreamManagerException.UNEXPECTED_EXCEPTION, args, ioe );
		}
	}

	public OutputStream createRawOutputStream( String inFilename ) throws StreamManagerException {
		if (inFilename == null) {
            throw new NullPointerException();
        }
		String entryName = m_dir + inFilename;
		ZipEntry ze = new ZipEntry( entryName );
		try {
			m_zip.putNextEntry( ze );
			return m_managedOutputStream;
		} catch (IOException ioe) {
			String[] args = new String[] {inFilename};
			throw new com.qualara.util.diraccess.StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, args, ioe);
		}

	}

	public void close() throws com.qualara.util.diraccess.StreamManagerException {

		try {
			m_zip.flush();
			// Sub-managers only flush, leaving the shared archive open for the root to close.
			if (m_dir.length() == 0) {
				m_zip.close();
			}
		} catch (IOException e) { 
			throw new com.qualara.util.diraccess.StreamManagerException( StreamManagerException.UNEXPECTED_EXCEPTION, e );
		}

	}
}
