/*
 * Exports database tables to XML files. The export has three parts: a catalog that lists a
 * reference for each saved table, one file per table with its column names, JDBC type codes and
 * row cell values, and a separate binary file for each non-null blob. The first call to saveTable
 * or close runs init, which creates the blob and table directories and starts the catalog on a
 * temp file. Each table is written to its own temp file, optionally run through an XSLT transform,
 * and then copied into the tables directory. close must come last: it ends the catalog, closes its
 * stream and copies it out under the configured file name.
 */
package com.qualara.util.db;

import com.qualara.util.StreamHelpers;
import com.qualara.util.diraccess.IOutputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class TableSave extends TableSaveRestore
{
	/**
	 * The caller's destination. The catalog is copied here, and the blob and table directories are
	 * created inside it.
	 */
	private IOutputStreamManager i_outputStreamManager = null;
	/**
	 * Stays null until init runs. getValue writes blob files here.
	 */
	private IOutputStreamManager i_blobDirectory = null;
	private IOutputStreamManager i_tableDirectory = null;

	/**
	 * Writes the catalog into i_catalogFile. It is open from init until close, and each saved
	 * table adds a table reference element to it.
	 */
	private XMLStreamWriter i_writer = null;
	private OutputStream i_outputStream = null;
	private File i_catalogFile = null;
	
	/**
	 * Numbers blob files across all tables of this export so their names stay unique. The value is
	 * converted to a String before MessageFormat sees it, so no number grouping is applied: a
	 * counter of 1234 gives blob_1234.bin.
	 */
	private long i_blobCounter = 0;
	/**
	 * Numbers table files in save order: table_0.xml, table_1.xml and so on.
	 */
	private long i_tableCounter = 0;
	
	/**
	 * Guards lazy initialization so that init runs exactly once, on the first saveTable or close.
	 */
	private boolean i_init = false;
	
	public TableSave(IOutputStreamManager inOutputStreamManager, String inXmlFileName, Connection inConnection)
	{
		super (inXmlFileName, inConnection);
		i_outputStreamManager = inOutputStreamManager;
	}

	/**
	 * UTF-8 is passed as the stream writer's encoding.
	 */
	private XMLStreamWriter createXMLStreamWriter(OutputStream inOutputStream) throws XMLStreamException
	{
		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		return factory.createXMLStreamWriter(inOutputStream, "UTF-8");
	}
	
	/**
	 * The directories are created before any table or blob is written. The catalog goes to a temp
	 * file because it is only complete after close has written its end element.
	 */
	private void init() throws XMLStreamException, StreamManagerException, IOException
	{
		i_blobDirectory = i_outputStreamManager.createDirectory(BLOB_DIRECTORY);
		i_tableDirectory = i_outputStreamManager.createDirectory(TABLE_DIRECTORY);
		
		i_catalogFile = File.createTempFile("util_catalog", ".xml");
		i_outputStream = new FileOutputStream(i_catalogFile);
		
		i_writer = createXMLStreamWriter(i_outputStream);
		i_writer.writeStartDocument();
		i_writer.writeStartElement(ELEMENT_CATALOG);		
		i_init = true;
	}
	
	/**
	 * If no table was saved, init still runs here, so an empty catalog with its directories is
	 * produced.
	 */
	public void close() throws Exception
	{
		if (!i_init)
		{
			init();
		}
		
		i_writer.writeEndElement();
		i_writer.writeEndDocument();
		// end the stream with a crlf
		i_writer.writeCharacters("\r\n");
		i_writer.flush();
		i_outputStream.close();
		// copyTempFile also deletes the temp catalog, even when the copy fails.
		copyTempFile(i_catalogFile, i_xmlFileName, i_outputStreamManager);
	}

	public void saveTables(List<String> inTables, Map<String, TableMetadataAdapter> inAdapterMap) throws Exception
	{
		saveTables(inTables, inAdapterMap, null);
	}
	
	/**
	 * Tables are saved in list order, so the catalog references follow the same order. A null map
	 * or a missing key gives a null adapter or transform, which means no metadata element and no
	 * transformation for that table.
	 */
	public void saveTables(List<String> inTables, Map<String, TableMetadataAdapter> inAdapterMap, Map<String, TableTransform> inTransformMap) throws Exception
	{
		for (String table : inTables)
		{
			TableMetadataAdapter adapter = null;
			TableTransform transform = null;
			if (inAdapterMap != null)
			{
				adapter = inAdapterMap.get(table);
			}
			
			if (inTransformMap != null)
			{
				transform = inTransformMap.get(table);
			}
			
			saveTable(table, adapter, transform);
		}
	}
	
	public void saveTable(String inTable, TableMetadataAdapter inAdapter) throws Exception
	{
		saveTable(inTable, inAdapter, null);
	}
	
	public void saveTable(String inTable, TableMetadataAdapter inAdapter, TableTransform inTransform) throws Exception
	{
		if (!i_init)
		{
			init();
		}
		
		Statement statement=null;
		ResultSet resultSet=null;
		try
		{
			statement = i_connection.createStatement();

			// The table name is concatenated into the SQL as given. This count is reported to the
			// monitors and written as the rows count attribute, independently of how many rows the
			// later SELECT returns.
			resultSet = statement.executeQuery("SELECT COUNT(*) FROM " + inTable);
			int count = 0;
			if (resultSet.next())
			{
				count = resultSet.getInt(1);
			}
			// The count result set is closed before the same statement runs the data query.
			close (resultSet);
			
			// save the data from this table
			for (TableSaveRestoreMonitor monitor : i_monitors)
			{
				monitor.startTable(inTable, count);
			}
			// rowsInserted counts the rows actually written. The finally block reports it to the
			// monitors even if the export stops partway.
			int rowsInserted = 0;
			try
			{
				TableDescriptor tableDescriptor = new TableDescriptor();
				tableDescriptor.setTableFile(MessageFormat.format(TABLE_FILE_FORMAT, i_tableCounter++ ));
				tableDescriptor.setTableName(inTable);
				
				// write the reference to the table in the catalog
				i_writer.writeStartElement(ELEMENT_TABLE_REF);
				i_writer.writeAttribute(ATTRIBUTE_TABLE_REF_NAME, tableDescriptor.getTableName());
				i_writer.writeAttribute(ATTRIBUTE_TABLE_REF_FILE, tableDescriptor.getTableFile());
				i_writer.writeEndElement();
				
				resultSet = statement.executeQuery("SELECT * FROM " + inTable);
				// These descriptors are reused for every row: each row overwrites their values, so
				// monitors see only the current row in insertRow.
				List<ColumnDescriptor> columns = getColumnDescriptors(resultSet);
				tableDescriptor.setColumns(columns);
				
				// create the table xml
				File tableFile = File.createTempFile("util_table", ".xml");
				OutputStream tableOutputStream = new FileOutputStream(tableFile);

				XMLStreamWriter tableWriter = createXMLStreamWriter(tableOutputStream);
				tableWriter.writeStartDocument();
				tableWriter.writeStartElement(ELEMENT_TABLE);
				tableWriter.writeAttribute(ATTRIBUTE_TABLE_NAME, inTable);
				
				// The adapter writes its own content inside a metadata element, placed before the
				// columns element.
				if (inAdapter != null)
				{
					tableWriter.writeStartElement(ELEMENT_METADATA);
					inAdapter.writeMetadata(tableWriter);
					tableWriter.writeEndElement();
				}
	
				tableWriter.writeStartElement(ELEMENT_COLUMNS);
				for (ColumnDescriptor column : columns)
				{
					tableWriter.writeStartElement(ELEMENT_COLUMN);
					tableWriter.writeAttribute(ATTRIBUTE_COLUMN_NAME, column.getName());
					tableWriter.writeAttribute(ATTRIBUTE_COLUMN_TYPE, String.valueOf(column.getType()));
					tableWriter.writeEndElement();
				}
				tableWriter.writeEndElement();
				
				tableWriter.writeStartElement(ELEMENT_ROWS);
				tableWriter.writeAttribute(ATTRIBUTE_ROWS_COUNT, String.valueOf(count));
				while (resultSet.next())
				{
					for (ColumnDescriptor column : columns)
					{
						// For blob columns this call also writes a blob file and returns that
						// file's name.
						String value = getValue(column, resultSet);
						column.setValue(value);
					}
					
					for (TableSaveRestoreMonitor monitor : i_monitors)
					{
						monitor.insertRow(inTable, columns);
					}
					
					tableWriter.writeStartElement(ELEMENT_ROW);
					for (ColumnDescriptor column : columns)
					{
						tableWriter.writeStartElement(ELEMENT_CELL);
						// A null value produces a cell with no value attribute, which keeps SQL
						// NULL apart from an empty string.
						if (column.getValue() != null)
						{
							tableWriter.writeAttribute(ATTRIBUTE_CELL_VALUE, column.getValue());
						}
						tableWriter.writeEndElement();
					}
					tableWriter.writeEndElement();
					rowsInserted++;
				}
				// These calls close the rows and table elements opened above.
				tableWriter.writeEndElement();
				tableWriter.writeEndElement();
				tableWriter.writeEndDocument();
				// end the stream with a crlf
				tableWriter.writeCharacters("\r\n");
				tableWriter.flush();
				tableOutputStream.close();

				// apply the transformation
				applyTransform(inTransform, tableFile);
				
				// copy the temp file to the table directory
				copyTempFile(tableFile, tableDescriptor.getTableFile(), i_tableDirectory);
			}
			finally
			{
				for (TableSaveRestoreMonitor monitor : i_monitors)
				{
					monitor.endTable(inTable, count, rowsInserted);
				}
			}
		}
		finally
		{
			// This closes whichever result set is current: the data result set, or the count
			// result set if the failure happened before the data query ran.
			close (resultSet);
			close (statement);
		}
	}

	/**
	 * Streams the temp file into a new output stream from the given manager. The finally block
	 * deletes the temp file whether or not the copy succeeds.
	 */
	private void copyTempFile(File inTempFile, String inFileName, IOutputStreamManager inOutputStreamManager) throws StreamManagerException, IOException
	{
		try
		{
			OutputStream outputStream = inOutputStreamManager.createOutputStream(inFileName);
			FileInputStream inputStream = new FileInputStream(inTempFile);
			
			StreamHelpers.copy(outputStream, inputStream);
			
			inputStream.close();
			outputStream.close();
		}
		finally
		{
			inTempFile.delete();
		}
	}
	
	/**
	 * Turns the current row's value for one column into its XML string, looked up by column name.
	 * wasNull is checked after each getter because primitive getters return 0 or false for SQL
	 * NULL. Binary values become lowercase hex: bytes 0x1F and 0xA0 give "1fa0". A blob is written
	 * to a new blob file and the file's name is returned instead. Decimals use toPlainString, so
	 * 1E+3 becomes "1000". Any type not listed throws and aborts saveTable.
	 */
	private String getValue(ColumnDescriptor inColumn, ResultSet inResultSet) throws SQLException, IOException, StreamManagerException
	{
		switch (inColumn.getType())
		{
			case Types.BIT:
			case Types.BOOLEAN:
			{
				boolean booleanValue = inResultSet.getBoolean(inColumn.getName());
				return inResultSet.wasNull() ? null : String.valueOf(booleanValue);
			}
			
			case Types.BINARY: 
			case Types.VARBINARY:
			{
				byte[] bytesValue = inResultSet.getBytes(inColumn.getName());
				if (inResultSet.wasNull())
				{
					return null;
				}
				return getBinaryString(bytesValue);
			}
			
			case Types.LONGVARBINARY:
			case Types.BLOB:
			{
				Blob blobValue = inResultSet.getBlob(inColumn.getName());
				if (inResultSet.wasNull())
				{
					return null;
				}
				String filename = MessageFormat.format(BLOB_FILE_FORMAT, String.valueOf(i_blobCounter++));
				OutputStream outputStream = i_blobDirectory.createOutputStream(filename);
				InputStream inputStream = blobValue.getBinaryStream();
				StreamHelpers.copy(outputStream, inputStream);
				inputStream.close();
				outputStream.close();
				
				return filename;
			}
			
			case Types.TINYINT:
			case Types.SMALLINT: 
			case Types.INTEGER:
			case Types.BIGINT:
			{
				// All four integer types are read as long, which covers the BIGINT range.
				long longValue = inResultSet.getLong(inColumn.getName());
				return inResultSet.wasNull() ? null : String.valueOf(longValue);
			}

			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			{
				double doubleValue = inResultSet.getDouble(inColumn.getName());
				return inResultSet.wasNull() ? null : String.valueOf(doubleValue);
			}

			case Types.DECIMAL:
			case Types.NUMERIC:
			{
				BigDecimal bigDecimalValue = inResultSet.getBigDecimal(inColumn.getName());
				return inResultSet.wasNull() ? null : bigDecimalValue.toPlainString();
			}

			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.CLOB:
			{
				String stringValue = inResultSet.getString(inColumn.getName());
				return inResultSet.wasNull() ? null : stringValue;
			}

			case Types.DATE:
			{
				Date dateValue = inResultSet.getDate(inColumn.getName());
				return inResultSet.wasNull() ? null : dateValue.toString();
			}
			
			case Types.TIME:
			{
				Time timeValue = inResultSet.getTime(inColumn.getName());
				return inResultSet.wasNull() ? null : timeValue.toString();
			}
			
			case Types.TIMESTAMP:
			{
				Timestamp timestampValue = inResultSet.getTimestamp(inColumn.getName());
				return inResultSet.wasNull() ? null : timestampValue.toString();
			}

			default:
				throw new IllegalStateException("Unsupported SQL Type " + inColumn.getType());
		}
	}
	
	/**
	 * JDBC column indexes start at 1. The descriptors keep the result set's column order, and that
	 * order is reused for the columns element and for every row's cells.
	 */
	private List<ColumnDescriptor> getColumnDescriptors(ResultSet inResultSet) throws SQLException
	{
		ResultSetMetaData rsmd = inResultSet.getMetaData();
		int columnCount = rsmd.getColumnCount();
		List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>(columnCount);
		for (int i=1; i<=columnCount; i++)
		{
			ColumnDescriptor descriptor = new ColumnDescriptor();
			descriptor.setIndex(i);
			descriptor.setName(rsmd.getColumnName(i));
			descriptor.setType(rsmd.getColumnType(i));
			columns.add(descriptor);
		}
		return columns;
	}
}
