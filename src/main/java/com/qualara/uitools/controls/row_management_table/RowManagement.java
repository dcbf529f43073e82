package com.qualara.uitools.controls.row_management_table;

/**
 * The RowManagement interface provides the contract for moving, adding and removing
 * entries of a collection.
 */
public interface RowManagement {
    
    /**
     * Move the row as high up in the collection as possible.
     * The row value is value of the row that was moved
     * 
     * @param row the row to move
     * @return the new row number
     */
    public int moveToTop(int row);
    
    /**
     *  Move the selected rows as high up in the collection as possible.  
     *  <p/><b>Note:</b>The order of the selected items is not changed.  So if the items are rows 5,6,7 and we are moving to top
     *  the row order will be 5,6,7.
     * @param rows the rows to move
     * @return the list of selected rows after the move operation
     */
    public int[] moveToTop(int[] rows);
    
    /**
     * Moves the row as low as possible in the collection.
     * The row value is value of the row that was moved
     * @param row the row index to move
     * @return the new row value
     */
    public int moveToBottom(int row);
    
    /**
     * Move the selected rows as low as possible in the collection.
     * 
     * @param rows the rows to move
     * @return the list of selected rows after the move operation
     */
    public int[] moveToBottom(int[] rows);
    
    /**
     * Moves a single item in a collection up by one when it is selected
     * @param row the row to move up.
     * @return the new index of the item
     */
    public int moveUp(int row);
    
    /**
     * Moves a single or multiple rows or columns up one when they are selected
     * @param rows the rows or columns to move
     * @return an array of int, the array can be 0 -> n in length
     */
    public int[] moveUp(int[] rows);
    
    /**
     * Moves a single row or column down when it is selected
     * @param row the row or col to move
     * @return the new index of the item
     */
    public int moveDown(int row);
    
    /**
     * Moves a multiple set of rows or columns down one when they are selected
     * @param rows the rows to move
     * @return an array of int, the array can be 0 -> n in length
     */
    public int[] moveDown(int[] rows);
    
    /**
     * Adds a new entry to the collection
     *
     */
    public void addNewEntry();
    
    /**
     * Adds a new entry to the collection at givem index position
     * @param row - the position to insert the new row
     */
    public void insertNewEntryAt(int row);
    
    /**
     * Inserts numRows at index
     * @param row - the row where we should insert
     * @param numRows - the number of rows to insert
     */
    public void insertNewEntriesAt(int row, int numRows);
    
    /**
     * Removes a single entry from the collection
     *
     * @param row the row to remove
     * @return whether it was removed
     */
    public boolean remove(int row);

    /**
     * Removes all of the selected entries from the collection
     */
    public void remove(int[] rows);

}
