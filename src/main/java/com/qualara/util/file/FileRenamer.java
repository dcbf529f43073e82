/*
 * Moves an existing file in a fixed directory aside under a free name. The name is formed from the
 * old name, the suffix and a counter.
 */
package com.qualara.util.file;

import java.io.File;

public class FileRenamer
	{
	private File m_directory;
	private String m_extensionSuffix;

	public FileRenamer(File directory, String extensionSuffix)
		{
		m_directory = directory;
		m_extensionSuffix = extensionSuffix;
		}

	public String rename(String fileName)
		{
		File file = new File(m_directory, fileName);
		if (file.exists())
			{
			String extra = "";
			while (true)
				{
				// With suffix ".bak", a.txt is tried as a.txt.bak, then a.txt.bak1, then
				// a.txt.bak2, and so on until a name is free.
				File candidate = new File(m_directory, file.getName() + m_extensionSuffix + extra);
				if (!candidate.exists())
					{
					// Returns the new name, or null when the rename fails; a missing source file
					// also gives null below.
					return file.renameTo(candidate) ? candidate.getName() : null;
					}
				else
					{
					if (extra.equals(""))
						{
						extra = "1";
						}
					else
						{
						int nExtra = Integer.parseInt(extra);
						nExtra++;
						extra = Integer.toString(nExtra);
						}
					}
				}
			}
		return null;
		}

	public File get_directory()
		{
		return m_directory;
		}
	}
