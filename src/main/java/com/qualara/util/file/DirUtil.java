/*
 * Recursive directory helpers built on commons-io. copy mirrors a tree into toDir and counts the
 * files copied; deleteTree removes a tree depth first.
 */
package com.qualara.util.file;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DirUtil
	{
	public static int copy(File fromDir, File toDir)
	   throws IOException
		{
		int count = 0;
		// Checked up front so a null target fails even when the source has nothing to copy.
		if (toDir == null)
			{
			throw new NullPointerException();
			}
		// A plain file as the source is copied into toDir and counts as 1.
		if (fromDir.isFile())
			{
			FileUtils.copyFileToDirectory(fromDir, toDir);
			return 1;
			}
		// listFiles gives null when fromDir is not a readable directory, and then the count stays
		// 0.
		File[] files = fromDir.listFiles();
		if (files != null)
			{
			for (int iFiles = 0; iFiles < files.length; iFiles++)
				{
				File file = files[iFiles];
				if (file.isDirectory())
					{
					File newDir = new File(toDir, file.getName());
					// A subdirectory is copied into a same-named directory under toDir. For
					// example, a.txt and sub/b.txt become toDir/a.txt and toDir/sub/b.txt, which
					// returns 2.
					count += copy(file, newDir);
					}
				else
					{
					FileUtils.copyFileToDirectory(file, toDir);
					count++;
					}
				}
			}
		return count;
		}

	public static void deleteTree(File dir)
		{
		File[] files = dir.listFiles();
		if (files != null)
			{
			for (int iFiles = 0; iFiles < files.length; iFiles++)
				{
				File child = files[iFiles];
				if (child.isDirectory())
					{
					deleteTree(child);
					}
				else
					{
					String absolutePath = child.getAbsolutePath();
					if (!child.delete())
						{
						// A failed delete is only printed, and the walk goes on.
						System.out.println("COULDN'T DELETE " + absolutePath);
						}
					}
				}
			}
		// The result is ignored, so a directory that still holds files remains without any error.
		dir.delete(); // delete the directory itself, it should be empty by now
		}

	}
