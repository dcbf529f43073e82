package com.qualara.uitools.controls.row_management_table;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/** 
 * This row editable helper has only the management routines to add control functionality for a table or 
 * list. It provides the 
 * initSelectionListener
 * method to enable selection detection on the different class types extending this model. It also implements the PropertyChangeListener to get notified 
 * when the JTable.selectionModel changes.
 *
 */
public abstract class RowManagementHelper extends AbstractRowOrderHelper implements PropertyChangeListener {

	public RowManagementHelper() {
        super();
    }

	public RowManagementHelper(JComponent component) {
		super(component);
	}

	/**
	 * Argument order differs from the super constructor: add and remove come first here but are
	 * passed last, with remove before add. Keep both signatures in mind when editing either one.
	 */
	public RowManagementHelper(JComponent component, boolean addEnabled, boolean removeEnabled, boolean moveUpEnabled, boolean moveDownEnabled, boolean moveToTopEnabled, boolean moveToBottomEnabled) {
		super(component, moveUpEnabled, moveDownEnabled, moveToTopEnabled, moveToBottomEnabled, removeEnabled, addEnabled);
	}

	/**
	 * Move-to-bottom is always disabled through this constructor.
	 */
	public RowManagementHelper(JComponent component, boolean addEnabled, boolean removeEnabled, boolean moveUpEnabled, boolean moveDownEnabled, boolean moveToTopEnabled) {
		super(component, moveUpEnabled, moveDownEnabled, moveToTopEnabled, false, removeEnabled, addEnabled);
	}

	public RowManagementHelper(JComponent component, JButton upButton, JButton downButton) {
		this(component, upButton, downButton, null, null);
	}

	public RowManagementHelper(JComponent component, JButton upButton, JButton downButton, JButton topButton, JButton bottomButton) {
		super(component, upButton, downButton, topButton, bottomButton);
	}

	/**
	 * The super constructor receives remove before add, the reverse of this signature.
	 */
	public RowManagementHelper(JComponent component, JButton upButton, JButton downButton, JButton topButton, JButton bottomButton, JButton add, JButton remove) {
		super(component, upButton, downButton, topButton, bottomButton, remove, add);
	}

	protected abstract ListSelectionModel getSelectionModel();

	protected abstract void scrollIndexToVisible(boolean scrollToTop, int[] rows);

	protected abstract void setNewRowEditable(int row);

	protected abstract RowManagement getRowEditable();

	protected abstract int getRowCount();

	/**
	 * Force the selection model to replace any selected rows with the values passed in
	 * the array.  This method clears any selections first.
	 * @param selectionModel
	 * @param rows
	 */
	public static void addSelectionInterval(ListSelectionModel selectionModel, int[] rows) {
		// A null or empty array leaves the current selection exactly as it was; it is not cleared.
		if (rows != null && rows.length > 0) {
			selectionModel.clearSelection();
			for (int i = 0; i < rows.length; i++) {
				// Each index is added as its own one-row interval, so a scattered set such as {2,
				// 5, 7} selects exactly those rows.
				selectionModel.addSelectionInterval(rows[i], rows[i]);
			}
		}
	}

	@Override
	public void setComponent(JComponent component) {
		super.setComponent(component);
		getRowEditable();
	}
	
  protected void doMoveUp() {
      int[] selectedRows = getSelectedRows();
      if (canMoveUp(selectedRows, getRowCount())) {
          int[] newCellsToSelect;
          // A single row goes through the int overload, which returns the row's new index. Several
          // rows go through the array overload, which returns all new indexes.
          if (selectedRows.length == 1) {
              int rowMoved = getRowEditable().moveUp(selectedRows[0]);
              newCellsToSelect = new int[] { rowMoved };
          } else {
              newCellsToSelect = getRowEditable().moveUp(selectedRows);
          }
          // Passing true scrolls to the topmost moved row; the move-down and move-to-bottom paths
          // pass false so the lowest moved row is shown.
          updateUIComponent(true, newCellsToSelect);
      } else {
          // The move is refused: the rows and the selection stay unchanged.
          Toolkit.getDefaultToolkit().beep();
      }
  }


  protected void doMoveDown() {
			int[] selectedRows = getSelectedRows();
			if (canMoveDown(selectedRows, getRowCount())) {
				int[] newCellsToSelect;
				if (selectedRows.length == 1) {
					int rowMoved = getRowEditable().moveDown(selectedRows[0]);
					newCellsToSelect = new int[] { rowMoved };
				} else {
					newCellsToSelect = getRowEditable().moveDown(selectedRows);
				}
        updateUIComponent(false, newCellsToSelect);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
  }


  protected void doMoveToBottom() {
		int[] selectedCells = getSelectedRows();
			if (canMoveToBottom(selectedCells, getRowCount())) {
			  int[] newCellsToSelect;
			  if (selectedCells.length == 1) {
			    int rowMoved = getRowEditable().moveToBottom(selectedCells[0]);
			    newCellsToSelect = new int[] { rowMoved };
        } else {
			  	newCellsToSelect = getRowEditable().moveToBottom(selectedCells);
        }
			  updateUIComponent(false, newCellsToSelect);
		 } else {
			 Toolkit.getDefaultToolkit().beep();
		 }
	}


  protected void doMoveToTop() {
		int[] selectedCells = getSelectedRows();
	  if (canMoveToTop(selectedCells)) {
	    int[] newCellsToSelect;
	  	if (selectedCells.length == 1) {
	  		int rowMoved = getRowEditable().moveToTop(selectedCells[0]);
        newCellsToSelect = new int[] { rowMoved };
      } else {
	  		newCellsToSelect = getRowEditable().moveToTop(selectedCells);
      }
	  	updateUIComponent(true, newCellsToSelect);
    } else {
	  	Toolkit.getDefaultToolkit().beep();
	  }
	}


  protected void doRemove() {
	  int[] selectedRows = getSelectedRows();
    if (canRemove(selectedRows)) {
	    int firstRowSelected = selectedRows[0];
	    if (selectedRows != null && selectedRows.length > 0) {
        getRowEditable().remove(selectedRows);
      }

	    // figure out what row to select next if needed
	    int newSelectedRow = (firstRowSelected >= getRowCount()) ? firstRowSelected - 1 : firstRowSelected;

	    getSelectionModel().setSelectionInterval(newSelectedRow, newSelectedRow);
	    // An empty table leaves an empty selection, which valueChanged skips when
	    // ignoreClearSelection is set, so the control states are refreshed here instead.
	    if (getRowCount() == 0) {
        processControlStates();
      }

	  } else {
	    Toolkit.getDefaultToolkit().beep();
	  }
	}

  protected void doAdd() {
	  ListSelectionModel selectionModel = getSelectionModel();
	  int rowAdded = getInsertPosition();

	  if (rowAdded >= 0) {
	    // Clearing before the insert leaves only the new row selected afterwards.
	    selectionModel.clearSelection();
  	  getRowEditable().insertNewEntryAt(rowAdded);
  	  selectionModel.addSelectionInterval(rowAdded, rowAdded);

	  	// make sure the newly created row is visible
	  	scrollIndexToVisible(true, new int[] { rowAdded });

	  	// The row is made editable after scrolling, so the editor opens on a visible row.
	  	setNewRowEditable(rowAdded);
	  }
	}

  /**
   * Unlike doAdd, this leaves the selection cleared and neither scrolls nor starts editing.
   */
  protected void doInsert(int row, int size) {
    ListSelectionModel selectionModel = getSelectionModel();
    if (row >= 0) {
      selectionModel.clearSelection();
      getRowEditable().insertNewEntriesAt(row, size);
    }
  }


  /**
   * Selects the given rows and scrolls them into view; beeps if there are none.
   * @param scrollToTop
   * @param rowsAdded
   */
  protected void updateUIComponent(boolean scrollToTop, int[] rowsAdded) {
    if (rowsAdded != null && rowsAdded.length > 0) {
      addSelectionInterval(rowsAdded);
      scrollIndexToVisible(scrollToTop, rowsAdded);
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  protected void addSelectionInterval(int[] rows) {
    addSelectionInterval(getSelectionModel(), rows);
  }

	protected void initSelectionListener() {
		if (getSelectionModel() != null) {
			getSelectionModel().addListSelectionListener(this);
        }
		// Listening on the component itself lets propertyChange move the selection listener when
		// the selection model is replaced.
		component.addPropertyChangeListener(this);
	}

	/**
	 * This is invoked from the PropertyChangeListener interface.
	 * When the selection model is changed, we remove the listener
	 * from the old selection model, and add the listener to the 
	 * new selection model.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().compareTo("selectionModel") == 0) {
		  // get the selectionModel out
		  ListSelectionModel oldSelection = (ListSelectionModel) event.getOldValue();
		  ListSelectionModel newSelection = (ListSelectionModel) event.getNewValue();
			
			/*
			 *  if the source of this event is the table, we want to 
			 *  apply/remove the listener on the model. If it isn't, we 
			 *  just ignore it. 
			 */
			if (event.getSource() == component) {
			  if (oldSelection != null && oldSelection instanceof ListSelectionModel) {
          removeSelectionListener(oldSelection);
        }

			  if (newSelection != null && newSelection instanceof ListSelectionModel) {
          newSelection.addListSelectionListener(this);
        }
			}
		}
	}

	/**
	 * This is invoked to remove the selection listener from an arbitrary selection model
	 * @param aSelectionModel
	 */
	public void removeSelectionListener(ListSelectionModel aSelectionModel) {
		if (aSelectionModel != null) {
			aSelectionModel.removeListSelectionListener(this);
        }
	}

	public void removeListeners() {
		if (getSelectionModel() != null) {
			getSelectionModel().removeListSelectionListener(this);
        }
		// Undoes both registrations made in initSelectionListener.
		component.removePropertyChangeListener(this);
	}


	/**
	 * This is invoked when changes to the table selection have occurred. The control 
	 * states are updated unless an empty selection is to be ignored.
	 */
	public void valueChanged(ListSelectionEvent event) {
		// With ignoreClearSelection set, a cleared selection leaves the buttons in their previous
		// state.
		if (getSelectedRows().length > 0 || !ignoreClearSelection) {
			processControlStates();
    }
	}

	/**
	 * use this method to get the selected rows off the JList/JTable
	 * 
	 * @return an integer container containing all of the rows that are selected, and 
	 * 		   a size = to the number of rows selected.
	 */
	public int[] getSelectedRows() {
	  // Never returns null: the result is empty when there is no selection model or nothing is
	  // selected. Indexes come out in ascending order. For selection {2, 5}, the scan covers 2..5
	  // with a 4-slot buffer and returns [2, 5].
	  int[] selectedRows = new int[0];
	  ListSelectionModel selectionModel = getSelectionModel();
  
	  if (selectionModel != null) {
	    //If a range is selected, minRow and maxRow will be the min and max values of the selection range.
	    //If not, both will be -1.
	    int minRow= selectionModel.getMinSelectionIndex();
	    int maxRow= selectionModel.getMaxSelectionIndex();
	  
	    //No range is selected.
	    if (minRow== -1 || maxRow == -1) {
        return new int [0];
      }
	  
	    //Walk through the range looking for selected items.
	    //There could be as many items as the range.
	    int aBuffer[] = new int[1+(maxRow- minRow)];
	    int selIndex = 0;
	  
	    for (int i= minRow; i<= maxRow; i++){
	      if (selectionModel.isSelectedIndex(i)) { 
          aBuffer[selIndex++] = i;// add the selected row to an array
        }
      }
	
	    // cut off unneeded elements (if any)  and create the result array										
	    selectedRows = new int[selIndex];
	    System.arraycopy(aBuffer, 0, selectedRows, 0, selIndex);
	  }
	  return selectedRows;
	}
	
  /**
   * This method looks at the addWhere preference: 0 inserts at the first selected row,
   * 1 inserts at the end; any other value inserts at the start.
   * @return
   */
  public int getInsertPosition() {
    int rowIdx = -1;
    // A selection model must be present here; it is used without a null check.
    int selectedRow = getSelectionModel().getMinSelectionIndex();
    if (addWhere == 0) {
      // addWhere 0 with nothing selected inserts at 0. With rows 3 and 6 selected, it inserts at
      // 3.
      rowIdx = (selectedRow == -1) ? 0 : selectedRow;
    } else if (addWhere == 1) {
      // Inserting at the row count appends: with 7 rows, the new row gets index 7.
      rowIdx = (getRowCount() > 0) ? getRowCount() : 0;
    } else {
      rowIdx = 0;
    }
    
    return rowIdx;
  }
  
	protected boolean canRemove() {
	  return canRemove(getSelectedRows());
	}
	
  protected boolean canRemove(int[] selectedRows) {
    return (selectedRows.length > 0 && getRowCount() > 0);
  }

	protected boolean canMoveUp() {
    boolean returnValue = false;
  
    int[] selectedRows = getSelectedRows();
    // A single row can always be checked. Several rows only when doMutliRowMoves is on. No
    // selection gives false.
    if (selectedRows.length == 1 || (selectedRows.length > 1 && doMutliRowMoves)) {
      // Moving up is limited by the topmost selected row.
      returnValue = canMoveUp((selectedRows.length > 0 ? selectedRows[0] : -1));
    }
    
    return returnValue;
  }
	
	/**
	 * This one is a helper to get all the conditions for moving up. Override this
	 * function if you wish to customize the behavior for any of the
	 * conditions that have to be met prior to allowing this action.
	 * <p/>
	 * @return The "can move up" enabled state based on the current context.
	 */
	protected boolean canMoveUp(int selectedRow) {
		return ListUtilities.canMoveUp(selectedRow, getRowCount(), getMinRowMoveUp());
	}
	
	/**
	 * Lower bound passed to the move-up and move-to-top checks; override to raise it.
	 */
	protected int getMinRowMoveUp() {
	  return 0;
	}

	/**
	 * This one is a helper to get all the conditions for moving up. Override this
	 * function if you wish to customize the behavior for any of the
	 * conditions that have to be met prior to allowing this action.
	 * <p/>
	 * @return The "can move up" enabled state based on the current context.
	 */
	protected boolean canMoveUp(int[] selectedRowList, int rowCount) {
    boolean returnValue = false;
  
    if (selectedRowList.length == 1 || (selectedRowList.length > 1 && doMutliRowMoves)) {
		  int firstRowSelected = selectedRowList.length > 0 ? selectedRowList[0] : -1; 
		  returnValue = ListUtilities.canMoveUp(selectedRowList, rowCount, getMinRowMoveUp());
    }
    return returnValue;
  }

	protected boolean canMoveDown() {
	  boolean returnValue = false;

    int[] selectedRows = getSelectedRows();
    if (selectedRows.length == 1 || (selectedRows.length > 1 && doMutliRowMoves)) {
	    // The last entry is the lowest selected row, because getSelectedRows returns ascending
	    // indexes.
	    returnValue = canMoveDown((selectedRows.length > 0) ? selectedRows[selectedRows.length - 1] : -1);
	  }

	  return returnValue;
	}
	
	/**
	 * This one is a helper to get all the conditions for moving down. Override this
	 * function if you wish to customize the behavior for any of the
	 * conditions that have to be met prior to allowing this action.
	 * <p/>
	 * @return The "can move down" enabled state based on the current context.
	 */
	protected boolean canMoveDown(int selectedRow) {
		return ListUtilities.canMoveDown(selectedRow, getRowCount());
	}
	
	/**
	 * This one is a helper to get all the conditions for moving down. Override this
	 * function if you wish to customize the behavior for any of the
	 * conditions that have to be met prior to allowing this action.
	 * <p/>
	 * @return The "can move down" enabled state based on the current context.
	 */
	protected boolean canMoveDown(int[] selectedRowList, int rowCount) {
    boolean returnValue = false;
  
    if (selectedRowList.length == 1 || (selectedRowList.length > 1 && doMutliRowMoves)) {
		  int firstRowSelected = selectedRowList.length > 0 ? selectedRowList[0] : -1; 
		  returnValue = ListUtilities.canMoveDown(selectedRowList, rowCount);
    }
    return returnValue;
  }
	
	protected boolean canMoveToTop() {
	  return canMoveToTop(getSelectedRows());
	}
	
	/**
	 * @return The "can move to top" enabled state based on the current context.
	 */
	protected boolean canMoveToTop(int[] selectedRowList) {
    boolean returnValue = false;
  
    if (selectedRowList.length == 1 || (selectedRowList.length > 1 && doMutliRowMoves)) {
      returnValue = ListUtilities.canMoveToTop(selectedRowList, getMinRowMoveUp());
    }
    return returnValue;
  }

	protected boolean canMoveToBottom() {
	  return ListUtilities.canMoveToBottom(getSelectedRows(), getRowCount());
	}
	
	/**
	 * @return The "can move to bottom" enabled state based on the current context.
	 */
	protected boolean canMoveToBottom(int[] selectedRowList, int rowCount) {
    boolean returnValue = false;
  
    if (selectedRowList.length == 1 || (selectedRowList.length > 1 && doMutliRowMoves)) {
      returnValue = ListUtilities.canMoveToBottom(selectedRowList, rowCount);
    }
    return returnValue;
  }

}
