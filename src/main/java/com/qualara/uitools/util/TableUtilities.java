package com.qualara.uitools.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Miscellaneous Table utility functions
 */
public class TableUtilities {
	/**
	 *  Save off the row selections
	 */
	public static int[] saveRowSelection(JTable table) {
		// These are view positions. After the model changes they reselect whatever rows now sit at
		// those positions.
		return table.getSelectedRows();
	}
	
	/**
	 *  Restore the selections when the model is refreshed, based on the passed arrays.
	 */
	public static void restoreSelections(JTable table, int[] rows, int[] cols) {
		// Both arrays must be non-null; otherwise the current selection is left untouched.
		// Clearing first keeps old selections from merging with the restored ones, and each index
		// is re-added as a one-element interval.
		if (rows != null && cols != null) {
			table.getSelectionModel().clearSelection();
			table.getColumnModel().getSelectionModel().clearSelection();
			for (int row : rows) {
				table.getSelectionModel().addSelectionInterval(row, row);
			}
			for (int col : cols) {
				table.getColumnModel().getSelectionModel().addSelectionInterval( col, col);
			}
		}
	}
	
	/**
	 *  Restore the selections for a row when the table model is refreshed,  based on the passed array of row indices.
	 */
	public static void restoreRowSelection(JTable table, int[] rows) {
		// Unlike restoreSelections, the existing selection is not cleared, so these rows are added
		// to it.
		if (rows != null && table != null) {
			ListSelectionModel model = table.getSelectionModel();
			
			for (int i = 0; i < rows.length; i++) {
				model.addSelectionInterval(rows[i], rows[i]);
			}
		}
		
	}
	
	/**
	 * Restore the column sizes based on int[].
	 */
	public static void restoreColSizes(JTable table, int[] colSizes) {
		if (colSizes != null && table != null) {
			// Stops at the shorter of the current column count and the saved array, so sizes saved
			// from a table with a different column count apply only to the leading columns.
			for (int c = 0; c < table.getColumnCount() && c < colSizes.length; c++) {
				table.getColumnModel().getColumn(c).setPreferredWidth(colSizes[c]);
			}
		}
	}
	
	/**
	 * @return the width of all columns, based on the true width of the table as shown onscreen.
	 */
	public static int[] saveColSizes(JTable table) {
		int[] colSizes = null;
		
	    if (table != null) {
	    	// A null table gives null, not an empty array.
	    	colSizes = new int[table.getColumnCount()];
			for (int col = 0; col < table.getColumnCount(); col++) {
			    // The laid-out width is read here, and restoreColSizes later applies it as the
			    // preferred width.
			    colSizes[col] = table.getColumnModel().getColumn(col).getWidth();				
			} // end for
	    }
		
		return colSizes;
	}
	
	
	/**
	 * @return the current displayed width; inside a scroll pane, the scroll pane width plus the width
	 * of the vertical scrollbar
	 */
	public static int getTotalWidth(JTable table) {
		int displayedWidth = table.getWidth();
		JViewport viewPort = getViewPortParent(table);
		displayedWidth = (viewPort != null)?viewPort.getWidth():displayedWidth;

		// Inside a JScrollPane, the pane's width replaces the viewport width.
		if (viewPort != null && viewPort.getParent() != null && viewPort.getParent() instanceof JScrollPane) {
			displayedWidth = viewPort.getParent().getWidth();
			
			JScrollBar vScrollBar = ((JScrollPane)viewPort.getParent()).getVerticalScrollBar();
			// A pane with zero width, such as one not yet laid out, keeps 0 instead of reporting
			// only the scrollbar width.
			if (displayedWidth > 0 && vScrollBar != null) {
				displayedWidth += vScrollBar.getWidth();
			}
		}
		
		return displayedWidth;
	}
	
	
	/** 
	 * Scroll to the selected cell, if necessary, so it's visible
	 */ 
	public static void scrollToSelectedIndex(JTable table) {
		if (table != null) {
			int col = table.getSelectedColumn();
			int row = table.getSelectedRow();
			Rectangle r = table.getCellRect(row, col, false);
			if (r != null) {
				table.scrollRectToVisible(r);
			}
		}
	}
	
	
	/**
	 * Return values of minimal size required to display column headers, using a delta of 15
	 */
	public static int [] calculateMinColumnHeaderSizes(JTable table) {
		return calculateMinColumnHeaderSizes(table, 15);
	}
	
	/**
	 * Return values of minimal size required to display column headers
	 * @return value equal to @param delta plus the value required to display the column header
	 */
	public static int [] calculateMinColumnHeaderSizes(JTable table, int delta) {
		 int [] minSize = new int [table.getColumnCount() ];
		
		 if (table != null) {
		    	for (int i = 0; i < table.getColumnCount(); i++) {
		    		Component c = (Component) table.getTableHeader().getDefaultRenderer();
		    		if (c instanceof DefaultTableCellRenderer) {
		    			// For DefaultTableCellRenderer this call configures the renderer itself
		    			// for column i, so c holds this column's icon and text when it is read
		    			// below.
		    			Object obj = ((DefaultTableCellRenderer)c).getTableCellRendererComponent(table, table.getColumnName(i), false, false, 0, i);
		    			if (obj instanceof JLabel) {
		    				Icon icon = ((JLabel)c).getIcon();
		    				if (icon != null) {
			    				minSize [i] = icon.getIconWidth();
		    				}
		    				
			    			String columnLabel = ((JLabel)c).getText();
			    			if (columnLabel != null) {
			    				Font f = c.getFont();
			    				
			    				FontMetrics fm = c.getFontMetrics(f);
			    				if (fm != null) {
			    					// The icon width and the text width are added, then delta. An
			    					// icon of 16, text of 60 and delta 15 give 91.
			    					minSize [i] += fm.stringWidth(columnLabel) + delta;
			    				}
			    			}
		    			}
		    		}

		    		// A column that measured nothing, such as one with no label and no icon or a
		    		// non-default renderer, falls back to its column name in the renderer's font.
		    		if (minSize [i] == 0) {
		    			Font f = c.getFont();
		    			FontMetrics fm = c.getFontMetrics(f);
	    				if (fm != null) {
	    					minSize[i] =  fm.stringWidth(table.getColumnName(i)) + delta;
	    				}		    			
		    		}
		    	}
		 }
		 
		 return minSize;
	}
	
	/**
	 * Are all the cells in the table selected?
	 * @return true if all cells in the table are selected
	 */
	public static boolean isAllSelected(JTable table) {
		// Only counts are compared. A table with no rows and no columns reports true.
		return table.getSelectedRows().length == table.getRowCount() && table.getSelectedColumnCount() == table.getColumnCount();
	}
	
	/**
	 * Are any of the selected cells editable?
	 * @return true if any selected cell in the table is editable, else false
	 */
	public static boolean areAnyCellsEditable(JTable table) {
		return checkEditableUniformity(table, false);
	}
	
	/**
	 * Are all selected cells of the table editable?  
	 * @return true only if all selected cells in the table are editable, else false
	 */
	public static boolean areAllCellsEditable(JTable table) {
		return checkEditableUniformity(table, true);
	}
	
	/**
	 * The result starts as testValue and flips only when some selected cell's editability equals
	 * !testValue. With true it answers "all editable"; with false it answers "any editable". An
	 * empty selection returns testValue unchanged, so areAllCellsEditable gives true and
	 * areAnyCellsEditable gives false.
	 */
	protected static boolean checkEditableUniformity(JTable table, boolean testValue) {		
		boolean result = testValue;
		boolean shortCircuit = false;

		int[] cols = table.getSelectedColumns();
		int[] rows = table.getSelectedRows();
		
		if (cols != null && rows != null) {
			// The break below leaves only the inner loop, so this flag is what stops the outer
			// loop after the first deciding cell.
			for (int i = 0; i < rows.length && shortCircuit == false; i++) {
				for (int j = 0; j < cols.length; j++) {
					if (table.isCellEditable(rows[i], cols[j]) == !testValue) {
						result = !testValue;
						shortCircuit = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/** 
	 * Is the table set to single-select mode?
	 * @return true if the table has a single selection mode in place, else false
	 */
	static public boolean isSingleSelectionMode(JTable table) {
		return table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION;
	}
	
	/**
	 * Return an array of all the row indices for the given TableModel
	 */
	protected int[] getArrayForAllRows(TableModel model) {
		int[] indices = new int[model.getRowCount() ];
		
		for (int i = 0; i < model.getRowCount(); i++) {
			indices[i] = i;
		}
		
		return indices;
	}

	
	/**
	 * Return an array of all the column indices for the given TableModel
	 */
	protected int[]  getArrayForAllColumns(TableModel model) {
		int[] indices = new int [model.getColumnCount() ];
		
		for (int i = 0; i < model.getColumnCount(); i++) {
			indices[i] = i;
		}
		
		return indices;
	}

	
	public static int calculateColFromIndex(int i, int colCount) {
		int col = -1;
		if (i >= 0) {
			// The column is what remains after removing the full rows. For index 7 and colCount 3
			// that is 7 - 2 * 3 = 1. A negative index gives -1.
			col = i - (calculateRowFromIndex(i, colCount) * colCount);
		}
		
		return col;
	}
	
	public static  int calculateRowFromIndex(int index, int colCount) {
		int row = -1;
		if (index >= 0) {
			// The loop finds the smallest row whose row * colCount reaches index + 1, then steps
			// back one, so the result equals index / colCount. For index 7 and colCount 3 it tries
			// 1 (3 < 8), 2 (6 < 8) and stops at 3 (9), giving row 2. colCount must be at least 1
			// for the loop to end.
			for (row =  1; row * colCount <  index + 1;  row++);
			row--;
		}
		
		return row;
	}
	
	/**
	 * @return the index of the cell in the row/column provide, given
	 * a TableModel with @param numCols columns in it
	 */
	public static  int calculateIndex(int row, int col, int numCols) {
		int index = -1;
		if (row >= 0 && col >= 0 && numCols >= 0) {
			// Row-major numbering, the inverse of calculateRowFromIndex and calculateColFromIndex:
			// row 2, col 1 with 3 columns gives 7. Any negative argument gives -1.
			index = ((row ) * numCols) + col;
		}
		
		return index;
	}
	
	/**
	 * This method listens for key release events on the parent <code>JTable</code>.  The event
	 * is used to activate the editable control of the active cell.
	 *  
	 * @param table
	 */
	public static void enableSpaceActivatesEditableControl(final JTable table) {
		table.addKeyListener(new KeyAdapter() {
			/**
			 * This method checks for a SPACE BAR event, and if detected determines if the current selection
			 * has an editable cell.  If so, the cell entry is activated.
			 * 
			 * @param e The KeyEvent to process
			 */
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					// The anchor is the cell most recently used as a selection starting point,
					// which need not be the first selected cell.
					int rIndex = table.getSelectionModel().getAnchorSelectionIndex();
					int cIndex = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
					
					if (table.isCellEditable(rIndex, cIndex)) {
						table.editCellAt(rIndex, cIndex, null);
						Component c = table.getEditorComponent();
						if (c != null) {
							// Focus moves to the editor so that the keys that follow are typed
							// into it rather than into the table.
							c.requestFocus();
						}
						// Consumed only when an edit was started, so keys on non-editable cells
						// still reach the table's other listeners.
						e.consume();
					}
				}
				
			}
		});
	}
	
	/**
	 * This method listens for keypress events on the parent <code>JTable</code>.  The event
	 * is used to activate the editable control of the active cell.
	 *  
	 * @param table
	 */
	public static void enableKeyActivatesEditableControl(final JTable table) {
		table.addKeyListener(new KeyAdapter() {
			/**
			 * This method checks for an unconsumed key event that is neither a modifier nor a movement key,
			 * and if detected determines if the current selection has an editable cell.  If so, the cell
			 * entry is activated.
			 * 
			 * @param e The KeyEvent to process
			 */
			public void keyPressed(KeyEvent e) {
				// Events already consumed, for example by a space listener added earlier, are
				// skipped so a single keystroke does not trigger a second edit.
				if (!isModifierOrMovementKey(e) && !e.isConsumed()) {
					int rIndex = table.getSelectionModel().getAnchorSelectionIndex();
					int cIndex = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
					
					if (table.isCellEditable(rIndex, cIndex)) {
						table.editCellAt(rIndex, cIndex, null);
						Component c = table.getEditorComponent();
						if (c != null) {
							c.requestFocus();
						}
						e.consume();
					}
				}
					
			}
		});
	}	
	
	/**
	 * A convenience method to test for a keystroke event typically used to navigate around the table
	 * 
	 * @param evt
	 */
	private static boolean isModifierOrMovementKey(KeyEvent evt) {
		// A key pressed while Shift, Ctrl or Alt is held counts here, so a capital letter typed
		// with Shift does not start editing through enableKeyActivatesEditableControl.
		return (evt.isShiftDown() || evt.isControlDown() || evt.isAltDown() || 
				evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN ||
				evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_RIGHT ||
				evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyCode() == KeyEvent.VK_ENTER ||
				evt.getKeyCode() == KeyEvent.VK_ESCAPE || evt.getKeyCode() == KeyEvent.VK_PAGE_UP ||
				evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN || evt.getKeyCode() == KeyEvent.VK_HOME ||
				evt.getKeyCode() == KeyEvent.VK_END);

	}

	
	/**
	 * This convenience method returns the names of the selected columns of the table as a single string,
	 * with each name followed by the provided <code>colDelim</code>
	 * 
	 * @param table The table from which to obtain column names
	 * @param colDelim The delimiter to use
	 */
	public static String getSelectedColumnNames(JTable table, String colDelim) {
		StringBuffer strBuf = new StringBuffer();
		
		int[] columns = getSelectedColumns(table);
		for (int a = 0; a < columns.length; a++) {
			// Every name, including the last, is followed by the delimiter: columns A and B with
			// "," give "A,B,".
			strBuf.append(table.getColumnName(columns[a]) + colDelim);
		}

		return strBuf.toString();
	}
	
	/**
	 * This convenience method returns all column names of the table as a single string,
	 * with each name followed by the provided <code>colDelim</code>
	 * 
	 * @param table The table from which to obtain column names
	 * @param colDelim The delimiter to use
	 */
	public static String getColumnNames(JTable table, String colDelim) {
		StringBuffer strBuf = new StringBuffer();
		
		for (int a = 0; a < table.getColumnCount(); a++) {
			strBuf.append(table.getColumnName(a) + colDelim);
		}

		return strBuf.toString();
	}
	
	/**
	 * This convenience method returns all column indices of selected columns.  When the
	 * <code>JTable</code> is in row select mode without cell selection and has a selection,
	 * all columns in the table are returned.
	 * 
	 * @param table The table from which to obtain columns
	 */
	
	public static int[] getSelectedColumns(JTable table) {
		int[] columns = table.getSelectedColumns();
		// At least one row and one column must be selected; otherwise the table's own column array
		// is returned as is.
		if (table.getSelectedRows().length > 0 && columns.length > 0 && !table.getCellSelectionEnabled() ) {
			if (table.getRowSelectionAllowed()) {
				columns = new int[table.getColumnCount()];
				for (int a = 0; a < table.getColumnCount(); a++) {
					columns[a] = a;
				}				
			}
			else if (table.getColumnSelectionAllowed()){
				int[] rows =  new int[table.getRowCount()];
				for (int a = 0; a < rows.length; a++) {
					rows[a] = a;
				}
			}
		}
		
		return columns;
	}
	
	/**
	 * Programatically scroll the viewable area so that the provided
	 * row is displayed
	 */
	public static void scrollIndexToVisible(JTable table, int row) {
		// Column 0 is used, so the view may also scroll horizontally back to the first column.
		table.scrollRectToVisible(table.getCellRect(row, 0, false));
	}
	
	/**
	 * Tests whether the given mouse event is a left-button double click
	 */
	public static boolean isLeftButtonDBLClick(MouseEvent e) {
		// A count of two or more also accepts triple clicks. Press and release events never match,
		// only MOUSE_CLICKED.
		return e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(e);
	}

	/**
	 * Obtain a sensible location for a popup menu linked to the supplied <em>JTable</em>.
	 * There is no requirement to return a location within a cell.
	 *
	 * @param table	<ul>
	 *				<li>The table for which is to be dsiplayed a popup menu</li>
	 *				</ul>
	 * @return		<ul>
	 *				<li>The X-Y coordinates of a suitable display position for the popup menu
	 *					within the table
	 *				</li>
	 *				</ul>
	 */
	public static Point getPopupDisplayLocation(JTable table)
		{
		//	Initialize storage for the point of location to be returned:
		Point	table_location = null;
		//	Index selected columns and rows in the table:
		int[]	selected_columns	= table.getSelectedColumns();
		// A cell being edited takes precedence over the selection. If neither gives a visible
		// point, the visible top-left of the table is used.
		int[]	selected_rows		= table.getSelectedRows();
		
		//	If the cell is being edited, use it:
		if	(table.isEditing())
			table_location =  getPopupDisplayLocation(table, table.getEditingRow(), table.getEditingColumn());
		//	Else, if there are selected cells, then find out if any of them is visible:
		else
			table_location = getPopupDisplayLocation(table, selected_columns, selected_rows);
		
		//	If a visible selected column/row was not found, return the top-left corner of the table frame:
		return (table_location != null)?table_location:getDefaultPopupLocation(table);
		}
	
	/**
	 * If any of the specified <em>JTable</em> selected cells are visible, return a value to
	 * suit a popup menu location.
	 *
	 * @param table	<ul>
	 *				<li>The table for which is to be dsiplayed a popup menu</li>
	 *				</ul>
	 * @param optional_column_array	<ul>
	 *								<li>The columns of the selected cells; empty if the user
	 *									did not select any column(s).
	 *								</li>
	 *								</ul>
	 * @param optional_row_array	<ul>
	 *								<li>The rows of the selected cells; empty if the user
	 *									did not select any rows(s).
	 *								</li>
	 *								</ul>
	 * @return						<ul>
	 *								<li>The X-Y coordinates of a suitable display position for the popup menu
	 *									within the first visible selected cell, or<br/>
	 * 									The top-left corner of the table frame if no columns or rows were
	 *									selected, or:<br/>
	 * 									<code>NULL</code> if none of the selected cells was at least partially visible
	 *								</li>
	 *								</ul>
	 */
	private static Point getPopupDisplayLocation(JTable table, int[] optional_column_array, int[] optional_row_array)
		{
		//	Default the popup menu location to the top-left corner of the table frame:
		Point	table_location = getDefaultPopupLocation(table);
		//	Obtain the location of the scroll panel that contains the table, if any:
		JViewport viewport_scroll = getViewPortParent(table);
		
		//	Look for the first visible cell in the selection:
		search:
		for	(int column_index : optional_column_array)
			for	(int row_index : optional_row_array)
				if	((table_location = getPopupDisplayLocation(table, row_index, column_index)) != null)
					break search;
	
		//	Return the table-relative coordinates for the popup menu display location:
		return table_location;
		}

	
	/**
	 * If the specified <em>JTable</em> active cell is visible, return a value to
	 * suit a popup menu location.
	 *	@param table the table with the active cell
	 * @param row_index		<ul>
	 * 						<li>The row of the active cell</li>
	 *						</ul>
	 * @param column_index	<ul>
	 * 						<li>The column of the active cell</li>
	 *						</ul>
	 * @return				<ul>
	 *						<li>The X-Y coordinates of a suitable display position for the popup menu
	 *							within the specified selected cell, or:<br/>
	 * 							<code>NULL</code> if the active cell isn't visible.
	 *						</li>
	 *						</ul>
	 */
	private static Point getPopupDisplayLocation(JTable table, int row_index, int column_index)
		{
		Point table_location = null;
		//	If the cell is visible:
		if	(isCellVisible(table, row_index, column_index))
			{
			//	Obtain the location of the scroll panel that contains the table, if any:
			JViewport viewport_scroll = getViewPortParent(table);
			//	Calculate the X-Y coordinates for popup menu display location:
			Rectangle cell_bounds = table.getCellRect(row_index, column_index, true);
			Point cell_tl = new Point(cell_bounds.x,								cell_bounds.y);
			// The - 1 keeps each corner inside the cell: for x = 0 and width 75, the right edge is
			// x = 74.
			Point cell_bl = new Point(cell_bounds.x,								(int)(cell_bounds.y + cell_bounds.getHeight() - 1));
			Point cell_tr = new Point((int)(cell_bounds.x + cell_bounds.getWidth() - 1),	cell_bounds.y);
			Point cell_br = new Point((int)(cell_bounds.x + cell_bounds.getWidth() - 1),	(int)(cell_bounds.y + cell_bounds.getHeight() - 1));
			Point cell_tl_at_viewport = new Point(cell_tl);
			Point cell_bl_at_viewport = new Point(cell_bl);
			Point cell_tr_at_viewport = new Point(cell_tr);
			Point cell_br_at_viewport = new Point(cell_br);
			Rectangle display_bounds = table.getBounds();
			//	If the table was scrolled, then translate the selection bounds to the display area:
			if	(viewport_scroll != null)
				{
				// The extent rectangle starts at (0, 0), so the corners must be tested in viewport
				// coordinates, which is why copies of them are converted below.
				display_bounds = new Rectangle(viewport_scroll.getExtentSize());
				convertPointToViewportCoordinates(cell_tl_at_viewport, table, viewport_scroll);
				convertPointToViewportCoordinates(cell_bl_at_viewport, table, viewport_scroll);
				convertPointToViewportCoordinates(cell_tr_at_viewport, table, viewport_scroll);
				convertPointToViewportCoordinates(cell_br_at_viewport, table, viewport_scroll);
				}
			//	Select the first point on display:
			if	(display_bounds.contains(cell_br_at_viewport))
				table_location = cell_br;
			else	if	(display_bounds.contains(cell_bl_at_viewport))
				table_location = cell_bl;
			else	if	(display_bounds.contains(cell_tr_at_viewport))
				table_location = cell_tr;
			else	if	(display_bounds.contains(cell_tl_at_viewport))
				table_location = cell_tl;
			}
	
		//	Return the table-relative coordinates for the popup menu display location:
		return table_location;
		}
	
	
	/**
	 * Obtain the top-left corner of the table frame in table-relative coordinates
	 *
	 * @param table	<ul>
	 *				<li>The table for which is to be dsiplayed a popup menu</li>
	 *				</ul>
	 * @return		<ul>
	 *				<li>The X-Y coordinates of the top-left corner of the table frame in table-relative<br/>
	 *					coordinates
	 *				</li>
	 *				</ul>
	 */
	private static Point getDefaultPopupLocation(JTable table)
		{
		//	Obtain the location of the scroll panel that contains the table, if any:
		JViewport	viewport_scroll	= getViewPortParent(table);
		//	Initialize storage for the point of location to be returned:
		Point		table_location	= new Point(0, 0);
	
		//	If a viewport was found, then use the top-left corner of the viewport:
		if	(viewport_scroll != null)
			{
			// Converting the viewport origin into table coordinates gives the visible top-left of
			// the table. With the view scrolled to (0, 200), the result is (0, 200).
			SwingUtilities.convertPointToScreen(table_location, viewport_scroll);
			SwingUtilities.convertPointFromScreen(table_location, table);
			}
	
		//	Return the top-left corner of the table frame in table-relative coordinates:
		return table_location;
		}

		
	/**
	 * Obtain cell coordinates in <em>JViewport</em>-relative coordinates
	 * 
	 * @param cell_coordinate	<ul>
	 *							<li>The cell coordinate to be made relative to the viewport's visible area</li>
	 *							</ul>
	 * @param table				<ul>
	 *							<li>The table for which is to be dsiplayed a popup menu</li>
	 *							</ul>
	 * @param viewport			<ul>
	 *							<li>The viewport frame</li>
	 *							</ul>
	 */
	private static void convertPointToViewportCoordinates(Point cell_coordinate, JTable table, JViewport viewport)
		{
		//	Translate cell coordinates from table bounds  to screen coordinates: 
		SwingUtilities.convertPointToScreen(cell_coordinate, table);

		//	Translate cell coordinates from screen coordinates to viewport bounds: 
		SwingUtilities.convertPointFromScreen(cell_coordinate, viewport);

		}
	

	/**
	 * If a <em>JViewport</em> is the container of a table, then return it.
	 * 
	 * @param table	<ul>
	 * 				<li>The table possibly within an <em>JViewport</em></li>
	 *				</ul>
	 * @return		<ul>
	 * 				<li>The <em>JViewport</em>, if any, that contains the table, or:<br/>
	 * 					<code>NULL</code> if the table isn't within an <em>JViewport</em>.
	 *				</li>
	 *				</ul>

	 */
	public static JViewport getViewPortParent(JTable table)
		{
		// Only the direct parent is checked, so a table wrapped in another container before the
		// viewport yields null.
		JViewport parent_view_port = null;
		Container parent = table.getParent();
		//	If the table is in a viewport, then remember it:
		if	(parent instanceof JViewport)
			parent_view_port = (JViewport)parent;
		//	Return the viewport, if any:
		return parent_view_port;
		}

	/**
	 * Is a table cell visible on the screen?
	 * 
	 * @param table		<ul>
	 * 					<li>The table possibly contained within a <em>JScrollPane</em></li>
	 *					</ul>
	 * @param row		<ul>
	 * 					<li>The row of the cell</li>
	 *					</ul>
	 * @param column	<ul>
	 * 					<li>The column of the cell</li>
	 *					</ul>
	 * @return			<ul>
	 * 					<li><code>TRUE</code> indicates at least a part of the cell is visible:<br/>
	 * 						<code>FALSE</code> indicates at the whole cell is off-screen, or the table
	 * 						isn't within a <em>JViewport</em>.
	 *					</li>
	 *					</ul>
	 */
	public static boolean isCellVisible(JTable table, int row, int column)
		{
		//	Initialize the return value to the default:
		boolean is_visible = false;
		//	Only a table within a viewport is checked:
		if	(table.getParent() instanceof JViewport)
			{
			//	Obtain the viewport associated with the scroll-pane:
			JViewport viewport_scroll = (JViewport)(table.getParent());
			//	Establish the bounds of the specified cell in table-relative coordinates:
			Rectangle cell_bounds = table.getCellRect(row, column, true);
			//	Translate the top-left corner of the cell into viewport-relative screen coordinates:
			Point view_position = viewport_scroll.getViewPosition();
			// Subtracting the view position puts the cell in viewport coordinates: a cell at y =
			// 480 with the view at y = 400 lands at y = 80.
			cell_bounds.setLocation(cell_bounds.x - view_position.x, cell_bounds.y - view_position.y);
			//	Obtain the visible bounds of the viewport:
			final Rectangle display_bounds = new Rectangle(viewport_scroll.getExtentSize());
			//	Set the return value to FALSE only when all four corners of the cell are off-screen:
			//	Top-left:
			is_visible =	is_visible							||
							display_bounds.contains(cell_bounds.x,							cell_bounds.y);
			//	Top-right:
			is_visible =	is_visible							||
							display_bounds.contains(cell_bounds.x + cell_bounds.width,		cell_bounds.y);
			//	Bottom-left:
			is_visible =	is_visible							||
							display_bounds.contains(cell_bounds.x,							cell_bounds.y + cell_bounds.height);
			//	Bottom-right:
			is_visible =	is_visible							||
							display_bounds.contains(cell_bounds.x + cell_bounds.width,		cell_bounds.y + cell_bounds.height);
			}
		//	Else, the cell is treated as not visible:
		else
			is_visible = false;
		//	Return the is-visible indicator:
		return is_visible;
		}
	
	public static int calculateColumnHeaderTextWidth(JTable table, int col) {
		int cellTextWidth = -1;
		String header = table.getModel().getColumnName(col);
		FontMetrics fontMetrics = getColumnHeaderFontMetric(table);
		if (fontMetrics != null) {
			// The name comes from the model, so col is a model index, not a view index. A 20 pixel
			// margin is added: text 80 wide gives 100. The result is -1 when there is no header or
			// header font.
			cellTextWidth = fontMetrics.stringWidth(header) + 20;
		}
		
		return cellTextWidth;
	}

	/**
	 * Returns null when the table has no header or the header has no font.
	 */
	public static FontMetrics getColumnHeaderFontMetric(JTable table) {
		FontMetrics fontMetrics = null;
		JTableHeader tableHeader = table.getTableHeader();
		if (tableHeader != null) {
			Font f = tableHeader.getFont();
			if (f != null) {
				fontMetrics = tableHeader.getFontMetrics(f);
			}
		}
		
		return fontMetrics;
	}
	
	/** 
	 * Is the given row a selected row in the table?
	 */
	public static boolean isSelectedRow(JTable table, int row) {
		// A linear scan over the selected rows; an empty selection gives false.
		int[] selectedRows = table.getSelectedRows();
		boolean isSelectedRow = false;
		
		for (int i = 0; i < selectedRows.length; i++) {
			if (selectedRows[i] == row) {
				isSelectedRow = true;
				break;
			}
		}
		
		return isSelectedRow;
	}
	
	/**
	 * @return and array of ints ranging from 0 to n-1, where n is the row count of the table.
	 */
	public static int[] getRowArray(JTable table) {
		int[] rows = new int[table.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i;
		}
		
		return rows;
	}
	
	public static int[] getColumnArray(JTable table) {
		int[] cols = new int[table.getColumnCount()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = i;
		}

		return cols;
	}
}
