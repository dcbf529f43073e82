/*
 * Backs a Swing table with a mutable List whose elements are the rows, fixing the column names
 * once from the subclass at construction. Each insert, move and remove edits that list directly
 * and then fires the table event that matches the change, so views stay in step. Row moves are
 * passed to ListUtilities and fire a full data change only when its result shows that something
 * moved.
 */
package com.qualara.uitools.controls.row_management_table;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model class for row-management tables.
 */
public abstract class AbstractListTableModel extends AbstractTableModel implements
		RowManagementTableModel
{
	protected List valueList;
	
	private String[] columnNames;
	
	/**
	 * Passed only to the two moveToTop calls; defaults to 0.
	 */
	private int minRowMoveUp = 0;
	
	
	/**
	 * Creates the model without a list of values.
	 */
	public AbstractListTableModel()
	{
		this( null );
	}
	
	public AbstractListTableModel( List valueList )
	{
		columnNames = createDefaultColumnNames();
		this.valueList = valueList;
	}
	
	/**
	 * @return Returns the minRowMoveUp.
	 */
	public int getMinRowMoveUp()
	{
		return this.minRowMoveUp;
	}
	
	/**
	 * @param minRowMoveUp The minRowMoveUp to set.
	 */
	public void setMinRowMoveUp( int minRowMoveUp )
	{
		this.minRowMoveUp = minRowMoveUp;
	}
	
	
	protected abstract String[] createDefaultColumnNames();
	
	/**
	 * Returns a new default entry which is added when rows are inserted.
	 */
	protected abstract Object createDefaultEntry();
	
	protected String[] getColumnNames()
	{
		return columnNames;
	}
	
	/**
	 * Returns the list which is visualized by this model and contains
	 * the data of this model.
	 */
	public List getList()
	{
		return valueList;
	}
	
	/**
	 * Sets the list which is visualized by this model and contains
	 * the data of this model.
	 */
	public void setList( List valueList )
	{	
		// Deletion is announced while the old list is still in place, so listeners see the old row
		// count; for example, 3 old rows fire deleted 0..2, then 5 new rows fire inserted 0..4.
		if ( this.valueList != null && this.valueList.size() > 0 )
		{	fireTableRowsDeleted( 0, this.valueList.size() - 1 );
		}
		this.valueList = valueList;
		if ( this.valueList != null && this.valueList.size() > 0 )
		{	fireTableRowsInserted( 0, this.valueList.size() - 1 );
		}		
	}


	@Override
	public int getRowCount()
	{
		// A null list counts as an empty table.
		return valueList == null ? 0 : valueList.size();
	}
	
	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}
	
	@Override
	public String getColumnName( int column )
	{
		return columnNames[column];
	}
	
	@Override
	public void addNewEntry()
	{
		// Requires a list to be set; it appends by inserting at index size().
		insertNewEntryAt( valueList.size() );
	}
	
	@Override
	public void insertNewEntryAt( int index )
	{
		valueList.add( index, createDefaultEntry() );
		fireTableRowsInserted( index, index );
	}
	
	@Override
	public void insertNewEntriesAt( int index, int count )
	{
		// Entries go to consecutive indices; for example, index 2 and count 3 fill rows 2, 3 and
		// 4, and one event then covers 2..4.
		for ( int i = 0; i < count; i++ )
		{	
			valueList.add( index + i, createDefaultEntry() );
		}
		
		fireTableRowsInserted( index, index + count - 1 );		
	}
	
	@Override
	public int moveUp( int row )
	{
		int newRow = ListUtilities.moveUp( valueList, row );
		// A result of -1 is taken to mean no move, so no event is fired.
		if ( newRow != -1 )
		{	fireTableDataChanged();
		}
		
		return newRow;
	}
	
	@Override
	public int[] moveUp( int[] rows )
	{
		int[] newRows = ListUtilities.moveUp( valueList, rows );
		if ( newRows != null && newRows.length > 0 )
		{	fireTableDataChanged();
		}
		
		return newRows;
	}

	@Override
	public int moveDown( int row )
	{
		int newRow = ListUtilities.moveDown( valueList, row );
		if ( newRow != -1 )
		{	fireTableDataChanged();
		}
		
		return newRow;
	}
	
	@Override
	public int[] moveDown( int[] rows )
	{
		int[] newRows = ListUtilities.moveDown( valueList, rows );
		if ( newRows != null && newRows.length > 0 )
		{	fireTableDataChanged();
		}
		
		return newRows;
	}
	
	@Override
	public int moveToTop( int row )
	{
		int newRow = ListUtilities.moveToTop( valueList, row, minRowMoveUp );
		if ( newRow != -1 )
		{	fireTableDataChanged();
		}
		
		return newRow;
	}
	
	@Override
	public int[] moveToTop( int[] rows )
	{
		int[] newRows = ListUtilities.moveToTop( valueList, rows, minRowMoveUp );
		if ( newRows != null && newRows.length > 0  )
		{	fireTableDataChanged();
		}
		
		return newRows;
	}
	
	@Override
	public int moveToBottom( int row )
	{
		int newRow = ListUtilities.moveToBottom( valueList, row );
		if ( newRow != -1 )
		{	fireTableDataChanged();
		}
		
		return newRow;
	}
	
	@Override
	public int[] moveToBottom( int[] rows )
	{
		int[] newRows = ListUtilities.moveToBottom( valueList, rows );
		if ( newRows != null && newRows.length > 0 )
		{	fireTableDataChanged();
		}
		
		return newRows;
	}
	
	@Override
	public boolean remove( int row )
	{
		// Out-of-range rows are skipped without any change or event.
		if ( row < 0 || row >= valueList.size() )
		{	return true;
		}
		
		valueList.remove( row );
		fireTableRowsDeleted( row, row );
		
		return true;
	}
	
	@Override
	public void remove( int[] rows )
	{
		valueList.size();
		
		// This sorts the caller's array in place. Removing from the highest index down keeps lower
		// indices valid: for {1,4}, row 4 goes first, whereas removing row 1 first would shift row
		// 4 to 3.
		Arrays.sort( rows );
		for ( int i = rows.length-1; i >= 0; i-- )
		{
			// Abort if <remove(int)> did not succeed, because then
			// something rather bad has happened.
			if ( !remove( rows[i] ) )
			{	return;
			}
		}
		
		fireTableDataChanged();			
	}

}
