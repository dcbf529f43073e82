package com.qualara.util.db;

import java.sql.SQLException;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Interface that can be used to read and write additional metadata
 * in a backup XML file. The adapter can also be used to hook into
 * various stages of backup or restore process. Following steps are
 * executed by TableRestore when a table is being restored:
 * 
 * <ul>
 *   <li>adapter#readMetadata() called after reading 'metadata' element.</li>
 *   <li>adapter#preTableRestore() called after reading opening 'rows' element, before the rows are read and restored into db.</li>
 *   <li>
 *      for each row from the xml, adapter#preRowInsert() and adapter#postRowInsert() are called;
 *      adapter#ignoreRowInsertError() decides whether a failed insert is ignored.
 *   </li>
 *   <li>adapter#postTableRestore() called after the whole table file has been read.</li>
 * </ul>
 * <p/>
 * Use of adapter is scenario dependent. Typically, a custom adapter would
 * be needed when the target system supports a more recent schema than the source.
 */
public interface TableMetadataAdapter
{
  void writeMetadata(XMLStreamWriter inWriter) throws Exception;

  /**
   * Called with the reader on the metadata start element; whatever the adapter leaves unread is
   * then seen by the restore loop.
   */
  void readMetadata(XMLStreamReader inReader) throws Exception;

  void preTableRestore(TableDescriptor inTableDescriptor) throws Exception;

  void postTableRestore(TableDescriptor inTableDescriptor) throws Exception;
  /**
   * Called after the row's cell values are stored in the descriptor's columns and before they are
   * bound, so values changed here are the ones inserted.
   */
  void preRowInsert(TableDescriptor inTableDescriptor) throws Exception;

  /**
   * Return true to skip the failed row and continue, in which case postRowInsert is still called;
   * false rethrows the exception and stops the table.
   */
  boolean ignoreRowInsertError(TableDescriptor inTableDescriptor, SQLException inException) throws Exception;
  void postRowInsert(TableDescriptor inTableDescriptor) throws Exception;
}
