package com.qualara.uitools.controls.row_management_table;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class TableRowManagementHelper extends RowManagementHelper{

  private int firstEditableColumn = 0;
	
	public TableRowManagementHelper() {
		super();
	}
	
	public TableRowManagementHelper(JComponent component) {
		super(component);
	}

	/**
	 * Parameter order differs from the superclass constructors. Move-to-bottom is always disabled
	 * here.
	 */
	public TableRowManagementHelper(boolean moveUpEnabled, boolean moveDownEnabled, boolean addEnabled, boolean removeEnabled, boolean moveToTopEnabled) {
		super();
		initDoFlags(moveUpEnabled, moveDownEnabled, moveToTopEnabled, false, removeEnabled, addEnabled);
	}

	public TableRowManagementHelper(JTable component, JButton upButton, JButton downButton) {
		this(component, upButton, downButton, null, null);
	}

	public TableRowManagementHelper(JTable component, JButton upButton, JButton downButton, JButton topButton, JButton bottomButton) {
		this(component, upButton, downButton, topButton, bottomButton, null, null);
	}

	public TableRowManagementHelper(JTable component, JButton upButton, JButton downButton, JButton topButton, JButton bottomButton, JButton add, JButton remove) {
		// RowManagementHelper swaps add and remove again before passing them on.
		super(component, upButton, downButton, topButton, bottomButton, add, remove);
	}
	
	protected RowManagement getRowEditable() {
		// The table model must implement RowManagement, or this cast throws.
		return (getTable() != null  ? (RowManagement)getTable().getModel() : null);
	}

	protected int getRowCount() {
		 return (getTable() != null ? getTable().getRowCount() : 0);
	}
	
	/**
	 * Overriding the parent's implementation so we can stop any editing 
	 * that should only occur one time for every add or remove
	 */
	public void doRemove(){
		stopTableEditing();
		// A stop that refuses an invalid value leaves the editor open. It is cancelled only when
		// it sits in a row about to be removed.
		cancelEditingInSelectedRows();
		super.doRemove();
	}
	
	/**
	 * Cancels the cell editor if it is currently editing a selected row
	 */
	private void cancelEditingInSelectedRows() {
		JTable table = getTable();
		if (table != null && table.isEditing()) {
			int row = table.getEditingRow();
			if (table.isRowSelected(row))  {
				table.getCellEditor(table.getEditingRow(),
				table.getEditingColumn()).cancelCellEditing();
			}
		}
	}
	
	/**
	 * 
	 * Overriding the parent's implementation so we can stop any editing 
	 * that should only occur one time for every add or remove
	 * 
	 * We're checking to see if the current editor field is not going to validate.
	 * If it doesn't validate, then we let the manageEditingErrorMessage handle 
	 * whatever should be done with it and make sure to cancel editing at the 
	 * appropriate time
	 */
	protected void doAdd()
	{
		stopTableEditing();
		JTable table = getTable();
		// Still editing means stopCellEditing refused the value. The default
		// manageEditingErrorMessage returns true, so the edit is cancelled before the insert.
		if (table.isEditing()) {
			if (manageEditingErrorMessage(table.getEditingRow(), table.getEditingColumn()))
				table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).cancelCellEditing();
		}
		super.doAdd();
	}
	
	/**
	 *   We're allowing the table to do an editing error message so we can 
	 *   replace the cell with the old value if an add is placed in the middle of editing.
	 * @param row
	 * @param column
	 * @return
	 */
	public boolean manageEditingErrorMessage(int row, int column) {
		return true;
	}
	
	
	/**
	 * 
	 * Overriding the parent's implementation so we can stop any editing 
	 * that should only occur one time for every add or remove
	 * 
	 */
	public void doInsert(final int row, int size){
		stopTableEditing();
		super.doInsert(row, size);
	}
	
	/**
	 * Editing is stopped before the rows are moved.
	 */
	protected void doMoveUp() {
	  stopTableEditing();
	  super.doMoveUp();
  }
	
	protected void doMoveDown() {
	  stopTableEditing();
	  super.doMoveDown();
	}
	
	protected void doMoveToTop() {
	  stopTableEditing();
	  super.doMoveToTop();
	}

	protected void doMoveToBottom() {
	  stopTableEditing();
	  super.doMoveToBottom();
	}

	protected ListSelectionModel getSelectionModel() {
		return (getTable() != null ? getTable().getSelectionModel() : null);
	}

	protected JTable getTable() {
	  // The component must be a JTable, or this cast throws.
	  return (component != null) ? (JTable) component : null;
	}
	
	public void setTable(JTable table) {
		super.setComponent(table);
	}

	protected void scrollIndexToVisible(boolean scrollToTop, int[] rowsAdded) {
	  int rowToScrollTo = (scrollToTop) ? ListUtilities.calculateMinRow(rowsAdded) : ListUtilities.calculateMaxRow(rowsAdded);
	  if (rowToScrollTo != -1)
	    TableRowManagementHelper.scrollIndexToVisible(getTable(), rowToScrollTo);
	}

	/**
	 * Stops the cell editor if the table is currently editing.
	 */
	public void stopTableEditing(){
		JTable table = getTable();
		if (table != null && table.isEditing()){
			/*We're stopping editing here in case we're moving rows.
			 *If we don't stop editing first, the last row being edited will change 
			 *to the row being moved up or down.*/
			 table.getCellEditor(table.getEditingRow(),
				table.getEditingColumn()).stopCellEditing();
		}
	}

	protected void setNewRowEditable(int rowAdded) {
		ListSelectionModel selectionModel = getTable().getSelectionModel();
		int colToEdit = getFirstEditableColumn();
		// Row and column selection are both set so the lead cell matches the cell being edited.
		selectionModel.setSelectionInterval(rowAdded, rowAdded);
		getTable().getColumnModel().getSelectionModel().setSelectionInterval(colToEdit, colToEdit);
		getTable().editCellAt(rowAdded, colToEdit);
		Component textField = getTable().getEditorComponent();
		// Only a text-field editor gets focus and select-all, so typing replaces the whole value.
		if (textField != null && textField instanceof JTextField) {
			textField.requestFocus();
			((JTextField) textField).selectAll();
		}
	}

	public void setFirstEditableColumn(int firstCol) {
		this.firstEditableColumn = firstCol;
	}
	
	public int getFirstEditableColumn() {
		return firstEditableColumn;
	}
	
	public static void scrollIndexToVisible(JTable table, int rowIndex)
	{
		// Column 0 is used only for its vertical position; the horizontal scroll is whatever that
		// cell needs.
		table.scrollRectToVisible(table.getCellRect(rowIndex, 0, false));
	}
}
