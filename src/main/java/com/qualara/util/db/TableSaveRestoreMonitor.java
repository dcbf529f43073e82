/*
 * Progress callbacks per table: start with the counted rows, each row's columns, and end with the
 * rows processed.
 */
package com.qualara.util.db;

import java.util.List;

public interface TableSaveRestoreMonitor
{
	public void startTable(String inTable, int inRowCount);
	public void endTable(String inTable, int inRowCount, int inRowsInserted);
	public void insertRow(String inTable, List<ColumnDescriptor> inColumns);
}
