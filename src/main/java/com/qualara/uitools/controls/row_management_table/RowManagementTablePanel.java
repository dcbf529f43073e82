/*
 * Shows a JTable in a scroll pane with a vertical column of action buttons beside it, laid out
 * with GridBagLayout. Row edits, moves and editing settings are passed to a
 * TableRowManagementHelper, which the panel creates and binds to the table. Each addXxxButton call
 * puts the button in the next slot of the button column and then hands it to the helper for the
 * matching action. When the panel leaves its hierarchy, removeNotify calls the helper's cleanup
 * and detaches the table.
 */
package com.qualara.uitools.controls.row_management_table;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class RowManagementTablePanel extends JPanel 
{
	private ButtonPanel buttonPanel;
	protected JScrollPane scrollPane;
	/**
	 * The initializer runs before either constructor body, so setTable always finds a helper; an
	 * override of initRowEditableHelper runs before the subclass's own fields are set.
	 */
	protected TableRowManagementHelper rowEditableHelper = initRowEditableHelper();

	public RowManagementTablePanel(RowManagementTableModel dataModel)
	{
		this(new JTable(dataModel));
		// This renderer is installed only when the panel builds the table from a model; a JTable
		// passed straight to the other constructor keeps its own renderers.
		getTable().setDefaultRenderer(Double.class, new RowManagementTablePanel.DoubleRenderer());
	}

	public RowManagementTablePanel(JTable table)
	{
		setLayout(new GridBagLayout());
		rowEditableHelper.setTable(table);
		scrollPane = new JScrollPane(table);
		buttonPanel = new RowManagementTablePanel.ButtonPanel();
		
		GridBagConstraints c = new GridBagConstraints();
		int anchor = GridBagConstraints.NORTH;
		Insets insets = new Insets(0,0,0,0);
		
		// The scroll pane takes all extra space and fills both ways, while the button column in
		// grid column 1 gets no extra space, fills only vertically and has 10-pixel insets, 5 on
		// the right.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		addUsingGBL(this, scrollPane, c, 0, 0, 1, 1, anchor, insets);

		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.VERTICAL;
		anchor = GridBagConstraints.WEST;
	    insets = new Insets(10,10,10,5);
		addUsingGBL(this, buttonPanel, c, 1, 0, 1, 1, anchor, insets);
	}

	/**
	 * Sets position, size, anchor and insets on the caller's constraints; fill and weights carry
	 * over from the caller, and null insets become zero. GridBagLayout keeps its own copy on add,
	 * so the same object can be reused for the next component.
	 */
	public void addUsingGBL(Container container, JComponent comp,
			GridBagConstraints c, int gridx, int gridy, int gridwidth, int gridheight,
			int anchor, Insets insets) {
		c.gridx = gridx;
		c.gridy = gridy;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.anchor = anchor;
		
		if (insets == null) {
			c.insets = new Insets(0, 0, 0, 0);
		} else {
			c.insets = insets;
		}		
		container.add(comp, c);
	}
	
	public void removeNotify() 
	{
		// After cleanup the viewport view is set to null, so getTable returns null and a second
		// removeNotify skips this block.
		if (getTable() != null) {
			getTable();
			rowEditableHelper.cleanup();
			getScrollPane().getViewport().setView(null);
			removeAll();
		}
		super.removeNotify();
	}

	public JTable getTable()
	{
		return (JTable) getScrollPane().getViewport().getView();
	}

	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

	public RowManagementTableModel getTableModel()
	{
		// Throws ClassCastException if the table's model does not implement
		// RowManagementTableModel, as with a JTable built elsewhere on a plain model.
		return (RowManagementTableModel) getTable().getModel();
	}

	public boolean isDoMutliRowMoves()
	{
		return rowEditableHelper.isDoMutliRowMoves();
	}

	public void setDoMutliRowMoves(boolean doMutliRowMove)
	{
		rowEditableHelper.setDoMutliRowMoves(doMutliRowMove);
	}

	public ButtonPanel getButtonPanel()
	{
		return buttonPanel;
	}

	public void setFirstEditableColumn(int col)
	{
		rowEditableHelper.setFirstEditableColumn(col);
	}

	public int getFirstEditableColumn()
	{
		return rowEditableHelper.getFirstEditableColumn();
	}
	
	/**
	 * Stopping commits the editor's value into the model, while cancelTableEditing below discards
	 * it; both do nothing when no cell is being edited.
	 */
	public void stopTableEditing(){
		JTable table = getTable();
		if (table != null && table.isEditing()){
			 table.getCellEditor(table.getEditingRow(),
				table.getEditingColumn()).stopCellEditing();
		}
	}
	
	public void cancelTableEditing(){
		JTable table = getTable();
		if (table != null && table.isEditing()){
			 table.getCellEditor(table.getEditingRow(),
				table.getEditingColumn()).cancelCellEditing();
		}
	}
	
	public void doRemove(){
	  rowEditableHelper.doRemove();
	}
	
	public void doInsert(int row, int size){
		rowEditableHelper.doInsert(row, size);
	}
	
	protected int getInsertPosition() {
		return rowEditableHelper.getInsertPosition();
	}

	public void addButton(JComponent aButton) {
		getButtonPanel().addButton(aButton);
	}

	public JButton addAddButton(JButton aButton)
	{
		// The button is placed first and then handed to the helper's add handling; it is returned
		// so callers can keep configuring it.
		getButtonPanel().addAddButton(aButton);
		rowEditableHelper.handleAddButton(aButton);
		return aButton;
	}

	public JButton addRemoveButton(JButton aButton)
	{
		getButtonPanel().addRemoveButton(aButton);
		rowEditableHelper.handleRemoveButton(aButton);
		return aButton;
	}

	public void addMoveUpButton(JButton aButton)
	{
		getButtonPanel().addMoveUpButton(aButton);
		rowEditableHelper.handleUpButton(aButton);
	}

	public void addMoveDownButton(JButton aButton)
	{
		getButtonPanel().addMoveDownButton(aButton);
		rowEditableHelper.handleDownButton(aButton);
	}

	public void addMoveToTopButton(JButton aButton)
	{
		getButtonPanel().addMoveToTopButton(aButton);
		rowEditableHelper.handleToTopButton(aButton);
	}
	
	public void addMoveToBottomButton(JButton aButton)
	{
		getButtonPanel().addMoveToBottomButton(aButton);
		rowEditableHelper.handleToBottomButton(aButton);
	}
	
	protected TableRowManagementHelper initRowEditableHelper()
	{
		return new TableRowManagementHelper();
	}

	protected static class NumberRenderer extends DefaultTableCellRenderer
	{
		public NumberRenderer()
		{
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	/**
	 *
	 * We're creating a new DoubleRenderer from the NumberRenderer class
	 * This is to set the number formatter to support the notion of support for the
	 * alternate decimal separator
	 *
	 */
	protected static class DoubleRenderer extends NumberRenderer
	{
		NumberFormat formatter;

		public DoubleRenderer()
		{
			// The format follows the default locale, including its decimal separator; with at
			// least one fraction digit, 3.0 shows as "3.0", and the default three-digit maximum
			// shows 1.23456 as "1.235".
			formatter = NumberFormat.getInstance();
			// Always add ".0" at the end, if nothing else follows.
			formatter.setMinimumFractionDigits(1);
		}

		public void setValue(Object value)
		{
			setText((value == null) ? "" : formatter.format(value));
		}
	}

	private class ButtonPanel extends JPanel
	{
		/**
		 * Next free grid row: each addButton uses it, then increments it, so buttons stack top to
		 * bottom in call order with a 1-pixel gap below each.
		 */
		private int row;

		public ButtonPanel()
		{
			super();
			row = 0;
			this.setLayout(new GridBagLayout());
		}

		public void addButton(JComponent aButton) {
			GridBagConstraints c = new GridBagConstraints();
			int anchor = GridBagConstraints.CENTER;
			Insets insets = new Insets(0,0,1,0);
			c.fill = GridBagConstraints.NONE;
			addUsingGBL(this, aButton, c, 0, row++, 1, 1, anchor, insets);
		}
		
		public JButton addAddButton(JButton aButton)
		{
			addButton(aButton);
			return aButton;
		}

		public JButton addRemoveButton(JButton aButton)
		{
			addButton(aButton);
			return aButton;
		}

		public JButton addMoveUpButton(JButton aButton)
		{
			addButton(aButton);
			return aButton;
		}

		public JButton addMoveDownButton(JButton aButton)
		{
			addButton(aButton);
			return aButton;
		}
		
		public JButton addMoveToTopButton(JButton aButton){
			addButton(aButton);
			return aButton;
		}
		
		public JButton addMoveToBottomButton(JButton aButton){
			addButton(aButton);
			return aButton;
		}
	}
}
