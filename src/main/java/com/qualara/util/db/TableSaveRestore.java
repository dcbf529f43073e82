/*
 * Shared base for saving and restoring tables. It fixes the XML element and attribute names, the
 * directory names and the file name patterns used by the catalog and table files, and holds the
 * connection, the catalog file name and the monitor list. It also provides helpers for quietly
 * closing JDBC objects, converting between bytes and hex strings, and applying an XSLT transform
 * to a table file in place.
 */
package com.qualara.util.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;

public abstract class TableSaveRestore
{
	protected static final String ELEMENT_CATALOG = "catalog";
	protected static final String ELEMENT_TABLE_REF = "tableReference";
	protected static final String ATTRIBUTE_TABLE_REF_NAME = "name";
	protected static final String ATTRIBUTE_TABLE_REF_FILE = "file";
	protected static final String ELEMENT_TABLE = "table";
	protected static final String ATTRIBUTE_TABLE_NAME = "name";
	protected static final String ELEMENT_METADATA = "metadata";
	protected static final String ELEMENT_COLUMNS = "columns";
	protected static final String ATTRIBUTE_COLUMNS_COUNT = "count";
	protected static final String ELEMENT_COLUMN = "column";
	protected static final String ATTRIBUTE_COLUMN_NAME = "name";
	protected static final String ATTRIBUTE_COLUMN_TYPE = "type";
	protected static final String ELEMENT_ROWS = "rows";
	protected static final String ATTRIBUTE_ROWS_COUNT = "count";
	protected static final String ELEMENT_ROW = "row";
	protected static final String ELEMENT_CELL = "cell";
	protected static final String ATTRIBUTE_CELL_VALUE = "value";
	/**
	 * Base used for hex digits in the binary string conversions.
	 */
	protected static final int RADIX = 16;
	protected static final String TABLE_DIRECTORY = "tables";
	/**
	 * {0} is replaced by a counter value through MessageFormat.
	 */
	protected static final String TABLE_FILE_FORMAT = "table_{0}.xml";
	protected static final String BLOB_DIRECTORY = "blobs";
	protected static final String BLOB_FILE_FORMAT = "blob_{0}.bin";
	
	protected Connection i_connection = null;
	protected String i_xmlFileName = null;
	/**
	 * Starts empty. Monitors are called in the order they were added.
	 */
	protected List<TableSaveRestoreMonitor> i_monitors = null;
	
	public TableSaveRestore(String inXmlFileName, Connection inConnection)
	{
		i_xmlFileName = inXmlFileName;
		i_connection = inConnection;
		i_monitors = new ArrayList<TableSaveRestoreMonitor>();
	}

	public void addMonitor(TableSaveRestoreMonitor inMonitor)
	{
		i_monitors.add(inMonitor);
	}
	
	/**
	 * A failure here is printed, not thrown, so cleanup in a finally block does not replace an
	 * exception already propagating.
	 */
	protected void close(ResultSet inResultSet)
	{
		if (inResultSet != null)
		{
			try
			{
				inResultSet.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void close(Statement inStatement)
	{
		try
		{
			if (inStatement != null)
			{
				inStatement.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  Get the binary string for the byte array.
	 *  The string has 2 characters per byte and has 
	 *  characters 0-9 and a-f. 
	 *  
	 * @param inBytes byte array
	 * @return binary string
	 */
	public static String getBinaryString(byte[] inBytes)
	{
		// Each byte is split into its high and low four bits. For byte -1 (0xFF), the shift
		// sign-extends and the mask keeps 15, giving "ff". An empty array gives "", and a null
		// array throws at inBytes.length.
		StringBuilder builder = new StringBuilder(inBytes.length*2);
		for (int i=0; i<inBytes.length; i++)
		{
			byte b = (byte) ((inBytes[i] >> 4) & 0xf);
			char c = Character.forDigit(b, RADIX);
			builder.append(c);
			
			b = (byte) (inBytes[i] & 0xf);
			c = Character.forDigit(b, RADIX);
			builder.append(c);
		}
		return builder.toString();
	}
	
	/**
	 *  Get the byte array from the binary string.
	 *  The string must have even number of characters 
	 *  and have characters 0-9 and A-F, or a-f. 
	 *  
	 * @param inString binary string
	 * @return byte array
	 */
	public static byte[] getBytes(String inString)
	{
		// For "fF", the high digit 15 shifted left by 4 is 240, which casts to byte -16 (0xF0).
		// OR-ing in the low digit 15 gives 0xFF, that is -1.
		char[] chars = inString.toCharArray();
		int charsize = chars.length / 2;
		if (chars.length % 2 != 0)
		{
			throw new IllegalArgumentException("Incorrect Binary String Length");
		}
		
		byte[] bytes = new byte[charsize];
		for (int i=0; i<charsize; i++)
		{
			// the value of the high character (left half)
			byte high = (byte) (Character.digit(chars[i*2], RADIX) << 4);

			// the value of the low character (right half)
			byte low = (byte) Character.digit(chars[i*2+1], RADIX);
			
			bytes[i] = (byte) (high & 0xf0 | low & 0xf);
		}
		return bytes;
	}
	
	/**
	 * A null transform leaves the file untouched. The output goes to a separate temp file because
	 * the source file is still being read during the transform. The source is then deleted and
	 * replaced by a copy of the result, and the result file is deleted.
	 */
	protected void applyTransform(TableTransform inTransform, File inXMLFile) throws TransformerException, IOException
	{
		// apply the transformation
		if (inTransform != null)
		{
			StreamSource streamXSLT = new StreamSource(inTransform.getXsltFile());
			StreamSource streamXML = new StreamSource(inXMLFile);
			
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(streamXSLT);
			
			File resultFile = File.createTempFile("util_transformResult", ".xml");
			StreamResult streamResult = new StreamResult(resultFile);
			
			// apply the transform to the source stream, creating the result stream
			transformer.transform(streamXML, streamResult);
			inXMLFile.delete();
			FileUtils.copyFile(resultFile, inXMLFile);
			resultFile.delete();
		}
	}
}
