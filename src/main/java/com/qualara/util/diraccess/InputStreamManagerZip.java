/*
 * Reads the entries of an open ZipFile as a tree of directories and files, with an optional cipher
 * layer on each stream. buildTree turns the flat list of entry names into ZipDirNode and
 * ZipEntryNode children once, when the root manager is built. getDirectory then hands out managers
 * that share the same ZipFile and CipherFactory but point at a child node. listFiles and listDirs
 * read the children of the current node, getRawInputStream looks the name up there, and close
 * releases the ZipFile only from the root.
 */
package com.qualara.util.diraccess;

import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.TreeNode;

/**
 * A StreamManager for access storage in a zip file.
 */
public class InputStreamManagerZip implements InputStreamManager {
    private ZipFile m_zip;
    private ZipDirNode m_node;
	/**
	 * Null means streams are returned without decryption.
	 */
	private CipherFactory m_cipherFactory;

	public InputStreamManagerZip(ZipFile zip) throws StreamManagerException {
		this(zip, null);
	}

	public InputStreamManagerZip(ZipFile zip, CipherFactory cipherFactory) throws StreamManagerException {
		this(zip, buildTree(zip), cipherFactory);
	}

	/**
	 * Builds the directory tree of the zip entries.
	 */
	private static ZipDirNode buildTree(ZipFile zip) {
		// The root node has no parent; close relies on that to tell the root manager from child
		// managers.
		ZipDirNode root = new ZipDirNode("root", null);
		for (Enumeration iEntry = zip.entries(); iEntry.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) iEntry.nextElement();
			String name = entry.getName();
			// Splits on either slash or backslash, so "a/b/c.txt" gives ["a","b","c.txt"]. A
			// directory entry "a/b/" gives ["a","b"] because split drops trailing empty strings.
			String[] dirs = name.split("\\\\|/");
			int nDirs = dirs.length;
			boolean isDir = entry.isDirectory();
			
			if (! isDir) {
				// For "a/b/c.txt" this walks two levels, creating a and b if absent, and the last
				// part becomes the file node's name.
				nDirs--; // If not a directory, then its just a file entry in the hierarchy.
			}
			ZipDirNode node = root;
			for (int iDirs = 0; iDirs < nDirs; iDirs++) {
				String dir = dirs[iDirs];
				node = nodeForDir(node, dir);
			}
			if (! isDir) {
				node.addChild(new ZipEntryNode(entry, node, dirs[dirs.length - 1]));
			}
		}
		return root;
	}

	/**
	 * Returns the named child directory node, creating it if missing.
	 */
	private static ZipDirNode nodeForDir(ZipDirNode node, String dir) {
		// Reusing an existing node keeps entries that share a directory under one node, whether or
		// not the zip holds an explicit entry for that directory.
		ZipDirNode childDir = node.getChildDir(dir);
		if (childDir == null) {
			childDir = new ZipDirNode(dir, node);
			node.addChild(childDir);
		}
		return childDir;
	}

    private InputStreamManagerZip(ZipFile zip, ZipDirNode node, CipherFactory cipherFactory) throws StreamManagerException {
    	m_cipherFactory = cipherFactory;
        m_zip = zip;
        m_node = node;
        if (m_zip == null) {
			throw new StreamManagerException(StreamManagerException.NULL_ZIP);
        }
    }

    public InputStream getInputStream(String filename) throws StreamManagerException {
    	
    	InputStream inputstream = getRawInputStream(filename);
    	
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
    	
        ZipEntry entry = m_node.getEntry(filename);
        try {
			// A name not found under the current node, a null stream from the zip and a read error
			// are all reported as NO_FILE.
			InputStream inputStream = entry == null ? null : m_zip.getInputStream(entry);
			if (inputStream == null) {
				throw new StreamManagerException(StreamManagerException.NO_FILE, filename);
			}
			return inputStream;
		}
		catch (IOException e) {
			throw new StreamManagerException(StreamManagerException.NO_FILE, filename);
        }
    }

    /**
     * @throws StreamManagerException
     */
    public InputStreamManager getDirectory(String dirName) throws StreamManagerException {
        ZipDirNode childDir = m_node.getChildDir(dirName);
        if (childDir == null) {
			throw new StreamManagerException(StreamManagerException.NO_DIR, dirName);
        }
        return new InputStreamManagerZip(m_zip, childDir, m_cipherFactory);
    }

    /**
     * Only the root manager closes the zip file.
     */
    public void close() throws StreamManagerException {
        // Child managers share the root's ZipFile, so closing one of them leaves the archive open
        // for the others.
        if (m_node.getParent() == null) {
			try {
				m_zip.close();
			}
			catch (IOException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, e);
	        }
        }
    }

    public List<String> listFiles() {
        List<String> list = new ArrayList<String>();
        for (int iChild = 0, nChildren = m_node.getChildCount(); iChild < nChildren; iChild++) {
            TreeNode child = m_node.getChildAt(iChild);
            // Only file nodes are listed, each by its toString.
            if (child instanceof ZipEntryNode) {
                list.add(child.toString());
            }
        }
        return list;
    }

    public List<String> listDirs() {
        List<String> list = new ArrayList<String>();
        for (int iChild = 0, nChildren = m_node.getChildCount(); iChild < nChildren; iChild++) {
            TreeNode child = m_node.getChildAt(iChild);
            if (child instanceof ZipDirNode) {
                list.add(child.toString());
            }
        }
        return list;
    }
}
