/*
 * Opens a directory or zip file as an InputStreamManager and copies everything a manager exposes
 * into a directory on disk. copy creates a fresh helper per call because doCopy keeps the current
 * relative path in m_dirPath while it recurses. Each level writes its files, then descends into
 * each subdirectory, appending the name on the way down and stepping back with getParent on the
 * way up. Every destination is checked by requireInside, so entry names cannot place files outside
 * the target directory.
 */
package com.qualara.util.diraccess;

import com.qualara.util.StreamHelpers;

import java.io.File;
import java.io.IOException;

/**
 * A Helper class for Input stream manager
 */
public class InputStreamManagerHelper {

	/**
	 * Relative path of the level being copied, below the target directory; shared by all recursive
	 * calls of one copy.
	 */
	private String m_dirPath  = "";

	public static int copy(InputStreamManager inputStreamMgr, File todir) throws StreamManagerException {
		return (new InputStreamManagerHelper().doCopy(inputStreamMgr, todir));
	}

	public static InputStreamManager createInputStreamManager(File file) throws StreamManagerException {
		InputStreamManager inputStreamManager;
		// A regular file is taken to be a zip archive; anything else goes to the directory
		// manager, whose constructor rejects non-directories.
		if (file.isFile()) {
			try {
				java.util.zip.ZipFile zfile = new java.util.zip.ZipFile(file);
				inputStreamManager = new InputStreamManagerZip(zfile);
			}
			catch (java.io.IOException ioe) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, ioe);
			}
		}
		else {
			inputStreamManager = new InputStreamManagerDir(file);
		}
		return (inputStreamManager);
	}

	private int doCopy(InputStreamManager inputStreamMgr, File todir) throws StreamManagerException {
		int filesCount = 0;
		// The target root must already exist; only directories below it are created.
		if (!todir.exists()) {
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, todir.getAbsolutePath() + " NOT found.");
		}
		
		java.util.List files = inputStreamMgr.listFiles();
		java.util.Iterator iterFiles = files.iterator();

		while (iterFiles.hasNext()) {

			String fileName                      = (String) iterFiles.next();
			// At the top level m_dirPath is empty, so a name "a.txt" resolves to todir/a.txt.
			java.io.File destinationFile = requireInside(todir, new java.io.File(todir, m_dirPath + File.separator+fileName));
			java.io.File parent          = destinationFile.getParentFile();
			parent.mkdirs();
			java.io.OutputStream outputStream    = null;
			java.io.InputStream inputStream    = null;
			try{
				outputStream = new java.io.FileOutputStream(destinationFile);
				inputStream    = inputStreamMgr.getInputStream(fileName);
				StreamHelpers.copy(outputStream, inputStream);
				filesCount++;
				inputStream.close();
				outputStream.close();
			} catch (IOException ioe) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, ioe);
			}finally{
				try{
					if(outputStream != null ){
						outputStream.close();
					}
					if(inputStream != null ){
						inputStream.close();
					}
				}catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}

		}
		
		java.util.List dirs = inputStreamMgr.listDirs();
		java.util.Iterator iterDirs = dirs.iterator();

		while(iterDirs.hasNext()) {
			String nextDirName = (String) iterDirs.next();
			// Descending from "/a" into "b" gives "/a/b"; the recursive call restores "/a" before
			// the next sibling is handled.
			m_dirPath += java.io.File.separator + nextDirName;
			java.io.File newdir = requireInside(todir, new java.io.File(todir, m_dirPath));
				newdir.mkdir();
			InputStreamManager istreamMgr = inputStreamMgr.getDirectory(nextDirName);
			filesCount += doCopy(istreamMgr, todir);
		}
		// Step back up to the parent path once this level is done.
		m_dirPath = new java.io.File(m_dirPath).getParent();
		return filesCount;
	}

	/**
	 * Compares canonical paths so "..", links and redundant separators are resolved first. The
	 * separator is appended to the base so that a base of /out accepts /out/x but not /out2/x.
	 */
	private static File requireInside(File base, File file) throws StreamManagerException {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (path.equals(basePath) || path.startsWith(prefix)) {
				return file;
			}
		} catch (IOException e) {
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, e);
		}
		throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, file.getPath());
	}


}
