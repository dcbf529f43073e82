/*
 * Pairs a table name with an XSLT stylesheet file. applyTransform reads only the stylesheet, and
 * the map key passed to saveTables decides which table it applies to.
 */
package com.qualara.util.db;

import java.io.File;

public class TableTransform
{
	private String i_table;
	private File i_xsltFile;
	
	public TableTransform(String inTable, File inXSLTFile)
	{
		i_table = inTable;
		i_xsltFile = inXSLTFile;
	}

	public String getTable()
	{
		return i_table;
	}

	public void setTable(String inTable)
	{
		i_table = inTable;
	}

	public File getXsltFile()
	{
		return i_xsltFile;
	}

	public void setXsltFile(File inXsltFile)
	{
		i_xsltFile = inXsltFile;
	}

}
