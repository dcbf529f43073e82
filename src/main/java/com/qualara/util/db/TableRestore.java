/*
 * Restores tables from XML backup files into the database through a shared connection. A catalog
 * XML lists table names and their data files. It is read once into i_tableList, and then each
 * table file is copied to a temp file, passed to the inherited applyTransform and parsed with
 * StAX. Column elements build the descriptor's column list. The rows element prepares an INSERT
 * from that list, and each row element's cells are bound by SQL type and executed. An optional
 * adapter is called at fixed points, and monitors are told where each table starts, where each row
 * is inserted, and where each table ends. i_reader and i_blobStreams carry state from restoreTable
 * into insertRow and setParameter.
 */
package com.qualara.util.db;

import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.lf5.util.StreamUtils;

/**
 * Restores an XML table structure into a database. The restore only
 * populates the tables listed in the catalog and WILL NOT alter the schema
 * nor the indexes used in the original table. The
 * catalog of tables is read from the catalog file given to the constructor.
 * All data for a table is read from a file identified in the catalog. 
 * <p/>
 * The utility will populate all tables listed in the catalog file. A very common scenario
 * is to create an empty db, then restore data from backup.
 */
public class TableRestore extends TableSaveRestore
{
  /**
   * Supplies the catalog stream and, through getDirectory, the table and blob sub-directories.
   */
  private InputStreamManager i_inputStreamManager = null;
  /**
   * Reader for the table file being restored. insertRow continues reading from it right after the
   * row start element that restoreTable saw.
   */
  private XMLStreamReader i_reader = null;
  private List<TableDescriptor> i_tableList = null;
  /**
   * Blob streams bound to the current statement. They must stay open until execute and are closed
   * after each row by closeBlobStreams.
   */
  private List<InputStream> i_blobStreams = new ArrayList<InputStream>();

  public TableRestore(InputStreamManager inInputStreamManager,
                      String inXmlFileName,
                      Connection inConnection)
  {
    super(inXmlFileName, inConnection);

    i_inputStreamManager = inInputStreamManager;
  }

  private XMLStreamReader createXMLStreamReader(InputStream inInputStream) throws XMLStreamException
  {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    // DTD processing and external entities are turned off, so the parser does not load or expand
    // content from outside the backup file.
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    return factory.createXMLStreamReader(inInputStream, "UTF-8");
  }

  private void loadCatalog() throws StreamManagerException, XMLStreamException, IOException
  {
    // The catalog is read only on the first call; later calls reuse i_tableList, keeping catalog
    // order and any duplicate entries.
    if (i_tableList == null)
    {
      i_tableList = new ArrayList<TableDescriptor>();
      InputStream inputStream = i_inputStreamManager.getInputStream(i_xmlFileName);
      XMLStreamReader reader = createXMLStreamReader(inputStream);
      int event = 0;

      TableDescriptor table = null;

      while ((event = reader.next()) != XMLStreamConstants.END_DOCUMENT)
      { // skip whitespace

        switch (event)
        {
          case XMLStreamConstants.START_ELEMENT:
            String elementName = reader.getLocalName();

            // Only tableRef elements count; text, whitespace and other elements are skipped.
            if (elementName.equals(ELEMENT_TABLE_REF))
            {
              table = new TableDescriptor();
              table.setTableName(reader.getAttributeValue(null, ATTRIBUTE_TABLE_REF_NAME));
              table.setTableFile(reader.getAttributeValue(null, ATTRIBUTE_TABLE_REF_FILE));
              i_tableList.add(table);
            }
            break;
        }
      }
      inputStream.close();
    }
  }

  public List<String> listTables() throws Exception
  {
    loadCatalog();

    List<String> tableNameList = new ArrayList<String>(i_tableList.size());

    for (TableDescriptor table : i_tableList)
    {
      tableNameList.add(table.getTableName());
    }

    return tableNameList;
  }

  public void restoreTables(final Map<String, TableMetadataAdapter> inAdapterMap) throws Exception
  {
    restoreTables(inAdapterMap, null);
  }

  /**
   * Tables are restored in catalog order. A table with no entry in a map, or a null map, gets a
   * null adapter or transform, which means the step is skipped.
   */
  public void restoreTables(final Map<String, TableMetadataAdapter> inAdapterMap,
                            Map<String, TableTransform> inTransformMap) throws Exception
  {
    loadCatalog();

    for (TableDescriptor table : i_tableList)
    {
      TableMetadataAdapter adapter = null;
      TableTransform transform = null;

      if (inAdapterMap != null)
      {
        adapter = inAdapterMap.get(table.getTableName());
      }
      if (inTransformMap != null)
      {
        transform = inTransformMap.get(table.getTableName());
      }

      restoreTable(table, adapter, transform);
    }
  }

  /**
   * Restore a table by using the catalog file to find out means of identifing its data file
   * @param inTableName name of table used to find data file from catalog
   * @param inAdapter adapter that can read and write additional metadata
   * @throws Exception
   */
  public void restoreTable(final String inTableName,
                           final TableMetadataAdapter inAdapter) throws Exception
  {
    restoreTable(inTableName, inAdapter, null);
  }

  public void restoreTable(final String inTableName,
                           final TableMetadataAdapter inAdapter,
                           final TableTransform inTransform) throws Exception
  {
    // Needed because getTableDescriptor scans i_tableList, which is null until the catalog is
    // loaded.
    loadCatalog();
    restoreTable(getTableDescriptor(inTableName), inAdapter, inTransform);
  }

  public void restoreTable(final TableDescriptor inTableDescriptor, final TableMetadataAdapter inAdapter) throws Exception {
    restoreTable(inTableDescriptor, inAdapter, null);
  }

  /**
   * Restore a table using its definition from the catalog. The file for
   * the table will be read and its table data added to the database.
   *
   * @param inTableDescriptor the table discriptor used to restore an XML file.
   * @param inAdapter adapter that can read and write additional metadata
   * @param inTransform transform applied to the table file before it is read
   * @throws Exception
   */
  public void restoreTable(final TableDescriptor inTableDescriptor,
                           final TableMetadataAdapter inAdapter,
                           final TableTransform inTransform) throws Exception
  {
    // Table data files are looked up by the catalog's file name inside the table sub-directory.
    InputStreamManager tableDirectory = i_inputStreamManager.getDirectory(TABLE_DIRECTORY);

    // load the table file
    InputStream inputStream = tableDirectory.getInputStream(inTableDescriptor.getTableFile());
    // copy the table xml file locally

    File tableFile = File.createTempFile("util_table", ".xml");
    // The data is copied to a local temp file so that applyTransform works on a file before
    // parsing. The finally block closes both streams even if the copy fails.
    FileOutputStream tableOutputStream = new FileOutputStream(tableFile);
    try
    {
      StreamUtils.copy(inputStream, tableOutputStream);
    }
    finally
    {
      inputStream.close();
      tableOutputStream.close();
    }
    applyTransform(inTransform, tableFile);

    FileInputStream tableInputStream = new FileInputStream(tableFile);
    i_reader = createXMLStreamReader(tableInputStream);

    // Starts a fresh column list, so columns from an earlier restore with the same descriptor are
    // dropped.
    inTableDescriptor.setColumns(new ArrayList<ColumnDescriptor>());

    PreparedStatement statement = null;

    try
    {
      // Counts rows passed to insertRow, including rows whose failed insert the adapter chose to
      // ignore.
      int rowsInserted = 0;
      int event = 0;
      String tableName = null;

      int totalRows = 0;

      // iterate while there are more XML nodes to read in the file
      try
      {
        while ((event = i_reader.next()) != XMLStreamConstants.END_DOCUMENT)
        { // skip whitespace

          switch (event)
          {
            case XMLStreamConstants.START_ELEMENT:

              String elementName = i_reader.getLocalName();

              if (elementName.equals(ELEMENT_TABLE))
              {
                tableName = i_reader.getAttributeValue(null, ATTRIBUTE_TABLE_NAME);

              }
              else if (elementName.equals(ELEMENT_METADATA))
              {

                // The adapter reads from the same reader, and parsing carries on from wherever the
                // adapter leaves it.
                if (inAdapter != null)
                {
                  inAdapter.readMetadata(i_reader);
                }
              }
              else if (elementName.equals(ELEMENT_COLUMN))
              {
                ColumnDescriptor column = new ColumnDescriptor();

                column.setName(i_reader.getAttributeValue(null, ATTRIBUTE_COLUMN_NAME));
                // The type attribute must be a numeric java.sql.Types code; other text throws
                // NumberFormatException.
                column.setType(Integer.parseInt(i_reader.getAttributeValue(null, ATTRIBUTE_COLUMN_TYPE)));

                inTableDescriptor.getColumns().add(column);

              }
              else if (elementName.equals(ELEMENT_ROWS))
              {
                // The declared count is only reported to monitors and is never checked against the
                // rows actually read.
                totalRows = Integer.parseInt(i_reader.getAttributeValue(null, ATTRIBUTE_ROWS_COUNT));

                for (TableSaveRestoreMonitor monitor : i_monitors)
                {
                  monitor.startTable(inTableDescriptor.getTableName(), totalRows);
                }

                if (inAdapter != null)
                {
                  inAdapter.preTableRestore(inTableDescriptor);
                }
                
                // Any statement from an earlier rows element is closed first. The INSERT is built
                // from the columns read so far, so column elements must come before rows.
                close(statement);
                statement = createStatement(inTableDescriptor);

              }
              else if (elementName.equals(ELEMENT_ROW))
              {
                // insertRow consumes everything up to the row's end element, so this loop resumes
                // at the next row.
                insertRow(inTableDescriptor, statement, inAdapter);
                rowsInserted++;

              }

              break;
          }
        }
        // Reached only when the whole file parsed without an exception.
        if (inAdapter != null)
        {
          inAdapter.postTableRestore(inTableDescriptor);
        }
      } finally
      {
        // Monitors always get endTable, even after a failure, with the declared total and the rows
        // counted so far.
        for (TableSaveRestoreMonitor monitor : i_monitors)
        {
          monitor.endTable(inTableDescriptor.getTableName(), totalRows, rowsInserted);
        }
      }
    }
    finally
    {
      // Closes the statement and input and deletes the temp copy whether or not the restore
      // succeeded.
      close(statement);
      tableInputStream.close();
      tableFile.delete();
    }

    i_reader.close();
  }

  /**
   * Linear scan that returns the first catalog entry with an equal name, or null if none matches.
   */
  private TableDescriptor getTableDescriptor(String inTableName)
  {
    for (TableDescriptor table : i_tableList)
    {
      if (table.getTableName().equals(inTableName))
      {
        return table;
      }
    }

    return null;
  }

  private void insertRow(TableDescriptor inTableDescriptor,
                         PreparedStatement inStatement,
                         TableMetadataAdapter inAdapter) throws Exception
  {
    List<ColumnDescriptor> columnList = inTableDescriptor.getColumns();

    for (ColumnDescriptor column : columnList)
    {
      // Clears values left over from the previous row before this row's cells are read.
      column.setValue(null);
    }

    int event = 0;
    int idx = 0;

    while ((event = i_reader.next()) != XMLStreamConstants.END_ELEMENT)
    {
      switch (event)
      {
        case XMLStreamConstants.START_ELEMENT:
          String elementName = i_reader.getLocalName();

          // Cells are assigned by position in column order, e.g. columns ID, NAME and cells
          // "1","a" give ID=1 and NAME=a. A cell without a value attribute gives null. The inner
          // loop skips to the cell's end element so the outer loop stops only at the row's end
          // element.
          if (elementName.equals(ELEMENT_CELL))
          {
            String value = i_reader.getAttributeValue(null, ATTRIBUTE_CELL_VALUE);
            columnList.get(idx++).setValue(value);

            while (i_reader.next() != XMLStreamConstants.END_ELEMENT);
          }
          else
          {
            // Any child element of a row other than a cell aborts the restore.
            throw new IllegalStateException("Unknown element encountered: " + elementName);
          }

          break;
      }
    }

    // Fewer cells than columns is rejected here; extra cells fail earlier on the list index.
    if (idx != columnList.size())
    {
      throw new IllegalStateException("Not enough cell values for prepared statement!");
    }

    for (TableSaveRestoreMonitor monitor : i_monitors)
    {
      monitor.insertRow(inTableDescriptor.getTableName(), columnList);
    }

    // Called after values are filled and before binding, so any column values the adapter changes
    // in the descriptor are the ones inserted.
    if (inAdapter != null)
    {
      inAdapter.preRowInsert(inTableDescriptor);
    }
    // JDBC parameters are 1-based, so column i binds to parameter i + 1.
    for (int i = 0; i < columnList.size(); i++)
    {
      setParameter(inStatement, columnList.get(i), i + 1);
    }
    try
    {
      inStatement.execute();
    }
    catch (SQLException e)
    {
      // A failed insert is rethrown unless an adapter says to ignore it. For an ignored row,
      // postRowInsert still runs.
      boolean ignore = false;
       if(inAdapter != null){
          ignore = inAdapter.ignoreRowInsertError(inTableDescriptor, e);
      }
      if(!ignore){
        throw e;
      }

    }
    finally
    {
      // Blob streams are closed after every execute, whether it succeeded or failed.
      closeBlobStreams();
    }
    if (inAdapter != null)
    {
      inAdapter.postRowInsert(inTableDescriptor);
    }
  }

  private void setParameter(PreparedStatement inStatement, ColumnDescriptor inColumnDescriptor, int inIndex)
          throws SQLException, IOException, StreamManagerException
  {
    if (inColumnDescriptor.getValue() == null)
    {
      // A null value is bound as NULL of the column's declared type.
      inStatement.setNull(inIndex, inColumnDescriptor.getType());
    }
    else
    {
      switch (inColumnDescriptor.getType())
      {
        case Types.BIT:
        case Types.BOOLEAN:
          {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text binds
            // false.
            boolean booleanValue = Boolean.valueOf(inColumnDescriptor.getValue());
            inStatement.setBoolean(inIndex, booleanValue);
            break;
          }
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
          {
            // All integer types go through long; non-numeric or out-of-range text throws
            // NumberFormatException.
            long longValue = Long.parseLong(inColumnDescriptor.getValue());
            inStatement.setLong(inIndex, longValue);
            break;
          }
        case Types.LONGVARBINARY:
        case Types.BLOB:
          {
            // For blob columns, the cell value is a file name in the blob sub-directory, not the
            // data itself.
            String fileName = inColumnDescriptor.getValue();

            InputStreamManager blobDirectory = i_inputStreamManager.getDirectory(BLOB_DIRECTORY);
            InputStream inputStream = blobDirectory.getInputStream(fileName);

            int length = 0;
            int bytesRead = -1;

            // The file is read once just to total its length, because setBinaryStream needs it.
            // For example, a 2500-byte file reads 1024, 1024 and 452 bytes, giving 2500.
            byte[] buffer = new byte[1024];

            // need to determine blob size
            while ((bytesRead = inputStream.read(buffer)) != -1)
            {
              length += bytesRead;
            }
            inputStream.close();

            // reopen the stream
            inputStream = blobDirectory.getInputStream(fileName);
            // The reopened stream is bound unread and must stay open until the statement executes.
            i_blobStreams.add(inputStream);
            inStatement.setBinaryStream(inIndex, inputStream, length);
            break;
          }
        case Types.VARBINARY:
        case Types.BINARY:
          {
            // The cell text is turned into bytes by the inherited getBytes.
            byte[] bytesValue = getBytes(inColumnDescriptor.getValue());
            inStatement.setBytes(inIndex, bytesValue);
            break;
          }
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
        // CLOB values are bound as plain strings.
        case Types.CLOB:
          {
            String stringValue = inColumnDescriptor.getValue();
            inStatement.setString(inIndex, stringValue);
            break;
          }
        case Types.NUMERIC:
        case Types.DECIMAL:
          {
            BigDecimal bigDecimalValue = new BigDecimal(inColumnDescriptor.getValue());
            inStatement.setBigDecimal(inIndex, bigDecimalValue);
            break;
          }
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
          {
            double doubleValue = Double.parseDouble(inColumnDescriptor.getValue());
            inStatement.setDouble(inIndex, doubleValue);
            break;
          }
        case Types.DATE:
          {
            // Date.valueOf expects yyyy-[m]m-[d]d text, e.g. "2001-02-03". Time needs hh:mm:ss and
            // Timestamp needs yyyy-mm-dd hh:mm:ss[.f...].
            Date dateValue = Date.valueOf(inColumnDescriptor.getValue());
            inStatement.setDate(inIndex, dateValue);
            break;
          }
        case Types.TIME:
          {
            Time timeValue = Time.valueOf(inColumnDescriptor.getValue());
            inStatement.setTime(inIndex, timeValue);
            break;
          }
        case Types.TIMESTAMP:
          {
            Timestamp timestampValue = Timestamp.valueOf(inColumnDescriptor.getValue());
            inStatement.setTimestamp(inIndex, timestampValue);
            break;
          }
        default:
          // Any type code not listed above stops the restore.
          throw new IllegalStateException("Unsupported SQL Type " + inColumnDescriptor.getType());
      }
    }

  }

  private void closeBlobStreams() throws IOException
  {
    for (InputStream blobStream : i_blobStreams)
    {
      blobStream.close();
    }
    // Cleared so the next row starts with no streams.
    i_blobStreams.clear();
  }

  private PreparedStatement createStatement(TableDescriptor inTableDescriptor) throws SQLException
  {
    StringBuilder fields = new StringBuilder();
    StringBuilder parameters = new StringBuilder();

    List<ColumnDescriptor> columnList = inTableDescriptor.getColumns();
    for (int i = 0; i < columnList.size(); i++)
    {
      ColumnDescriptor column = columnList.get(i);

      parameters.append(" ?");
      // Names are joined with a leading space and separating commas. Columns ID and NAME in table
      // T give "INSERT INTO T( ID, NAME) VALUES ( ?, ?)", and no columns give "INSERT INTO T()
      // VALUES ()". Table and column names are inserted as written in the file.
      fields.append(" ").append(column.getName());

      if (i + 1 < columnList.size())
      {
        parameters.append(",");
        fields.append(",");
      }
    }

    String sql = MessageFormat.format("INSERT INTO {0}({1}) VALUES ({2})",
            inTableDescriptor.getTableName(), fields.toString(), parameters.toString());

    // The statement is prepared on the connection given to the constructor and is reused for every
    // row of the table.
    return i_connection.prepareStatement(sql);
  }
}
