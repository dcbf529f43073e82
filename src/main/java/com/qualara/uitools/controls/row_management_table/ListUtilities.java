package com.qualara.uitools.controls.row_management_table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * This class has static utility methods that provide:
 * <ol>
 *   <li>List Trimming</li>
 *   <li>Row order manipulation</li>
 * </ol>
 * <p>
 */
public class ListUtilities {

    public static ArrayList toList(Vector vector) {
        ArrayList results = new ArrayList();
        // A null vector yields an empty list; element references are copied in order.
        for (int i=0; vector != null && i < vector.size(); i++) {
            results.add(vector.get(i));
        }
        return results;
    }

    /**
     * Removes entries from the specified list based on whether it should be trimmed
     * at the beginning or the end of the list
     * 
     * 
     * @param list - the list to trim
     * @param size - the final size of the list
     * @param fromEnd true if trim the end otherwise false, if false we trim the beginning
     */
    public static void trimListToSize(List list, int size, boolean fromEnd){
        // A size at or above the current size leaves the list alone, and a negative size empties
        // it. Trimming from the front removes index 0 repeatedly, which shifts the remaining
        // elements each time on an array-backed list.
        if (fromEnd){
            // Start from the top of the list and remove the items at the end
            // until we are at the size expected.
            while (list.size() > size){
                list.remove (list.size() - 1);
            }
        }
        else{
            // Start from the beginning of the list and remove objects from the
            // beginning 
            while (list.size() > size){
                list.remove (0);
            }
        }
    }
    
       
    /**
     * Moves an item up in a list. Swaps the item at the index position specified with the index - 1.
     * 
     *
     * @param list The list containing the objects
     * @param index The index position of the item to swap
     * @return The new index of the item
     */
    public static int moveUp(List list, int index) {
        // Returns -1 only when index is 0 or less. An index at or past the end comes back
        // unchanged and the list is untouched.
        int results = -1;
        int[] resultsList = moveUp(list, new int[] { index });
        if (resultsList != null && resultsList.length > 0) {
            results = resultsList[0];
        }
        return results;
    }

    /**
     * Moves up the specified items in the list. Processes the set by starting at the first index in the array
     * and moving each item up by one. Nothing is moved if the first index is already at the top.
     *       
     * @param list
     *            The list of items to move
     * @param indexToMoveUp
     *            The index position of the item to move up
     * @return an array of indexes of the items after the move has been performed. Array has 0 length if move was
     *         not performed.
     */
    public static int[] moveUp(List list, int[] indexToMoveUp) {
        List results = new Vector();
        // Only the first entry is checked, so indexes must be ascending; each item then swaps into
        // the slot the previous one just left. Example: [a,b,c,d,e] with indexes [2,3] gives
        // [a,c,d,b,e] and returns [1,2]. An empty array, or a first index of 0, moves nothing and
        // returns an empty array.
        if (indexToMoveUp.length > 0 && indexToMoveUp[0] > 0) {
            for (int i = 0; i < indexToMoveUp.length; i++) {
                // moveItemUp never returns -1 (it returns the index unchanged when it cannot
                // move), so every input index yields a result entry.
                int newIndex = moveItemUp(list, indexToMoveUp[i]);
                if (newIndex != -1) {
                    results.add(new Integer(newIndex));
                }
            }
        }
        return createArray(results);
    }

    /**
     * Moves an item down in a list. Swaps the item at the index position specified with the index + 1.
     * 
     * 
     * @param list The list containing the objects
     * @param index The index position to move down
     * @return The new index of the move operation
     */
    public static int moveDown(List list, int index) {
        // Returns -1 when index is negative or at or past the last row.
        int results = -1;
        int[] resultsList = moveDown(list, new int[] { index });
        if (resultsList != null && resultsList.length > 0) {
            results = resultsList[0];
        }        
        return results;
    }

    /**
     * Moves down the specified items in the list. Processes the set by starting at the last index in the array
     * and moving each item down by one, working backward. Nothing is moved if the last index is already at the bottom.
     *       
     * @param list
     *            The list of items to move
     * @param indexToMoveDown
     *            The index position of the item to move Down
     * @return an array of indexes of the items after the move has been performed, in the order they were moved. 
     */
    public static int[] moveDown(List list, int[] indexToMoveDown) {
        List results = new Vector();
        // Only the last entry is checked against size-1, so indexes must be ascending. Moving from
        // the last back to the first keeps selected items from swapping with each other. Example:
        // [a,b,c,d] with indexes [1,2] gives [a,d,b,c] and returns [3,2], in descending order.
        if (indexToMoveDown.length > 0 && indexToMoveDown[indexToMoveDown.length - 1] < list.size() - 1) {
            // move down starting from the end of the list and work backward to firstIndex
            for (int i = indexToMoveDown.length - 1; i > -1; i--) {
                int newIndex = moveItemDown(list, indexToMoveDown[i]);
                if (newIndex != -1) {
                    results.add(new Integer(newIndex));
                }
            }
        }
        return createArray(results);
    }

    private static int[] createArray(List results) {
        int[] resultsIndexArray = new int[results.size()];
        for (int i = 0; i < results.size(); i++) {
            Object indexObj = results.get(i);
            // Entries that are not Integer leave 0 in their slot; the callers here add only
            // Integers.
            if (indexObj instanceof Integer) {
                resultsIndexArray[i] = ((Integer) indexObj).intValue();
            }
        }
        return resultsIndexArray;
    }
    
    
    /**
     *  Moves a row as high up in a list as possible 
     * @param list
     * @param index
     * @return the new index
     */
    public static int moveToTop(List list, int index){
        return moveToTop (list, index,0);
    }
    
    /**
     *  Moves a row as high up in a list as possible 
     * @param list
     * @param index
     * @param position  - the position where we place the row
     * @return the new index
     */    
    public static int moveToTop(List list, int index,int position){
        int results = -1;
        // For a single row this returns position, or -1 when the row is already at or above
        // position.
        int[] resultsList = moveToTop(list, new int[] { index },position);
        if (resultsList != null && resultsList.length > 0) {
            results = resultsList[0];
        }
        
        return results;
    }

    /**
     * Move the selected row as low as possible in the list
     * @param list
     * @param index -the index to move
     * @return the new index for the moved row
     */
    public static int moveToBottom(List list, int index){
        int results = -1;
        // For a single row this returns size-1, or -1 when the row is already last.
        int[] resultsList = moveToBottom(list, new int[] { index });
        if (resultsList != null && resultsList.length > 0) {
            results = resultsList[0];
        }
        
        return results;
    }

    
    
    /**
     * Move the list items as high up in the list as possible.  
     * <p/><b>Note:</b>The order of the selected items is not changed.  So if the items are rows 5,6,7 and we are moving to top
     * the row order will be 5,6,7.
     * @param list
     * @param indexToMove
     * @return the list of selected row indexes after the move operation has completed
     */
    public static int[] moveToTop(List list, int[] indexToMove){
        return moveToTop (list,indexToMove,0);
    }
    
    /**
     * Move the list items as high up in the list as possible.  
     * <p/><b>Note:</b>The order of the selected items is not changed.  So if the items are rows 5,6,7 and we are moving to top
     * the row order will be 5,6,7.
     * @param list
     * @param indexToMove
     * @param position  - the position where we want to insert the first item selected
     * @return the list of selected row indexes after the move operation has completed
     */
    public static int[] moveToTop(List list, int[] indexToMove,int position){
        return moveToTopOrBottom (list,indexToMove, true,position);
    }
    
    /**
     * Move the list items as low as possible in the list.
     * <p/><b>Note:</b>The order of the selected items is not changed.  So if the items are rows 5,6,7 and we are moving to Bottom
     * the row order will be 5,6,7.
     * @param list
     * @param indexToMove
     * @return the list of selected row indexes after the move operation has completed
     */
    public static int[] moveToBottom(List list, int[] indexToMove){
        return moveToTopOrBottom(list, indexToMove, false,-1);
    }
    
    /**
     * Moves a a list of items either to the top or the bottom as high or
     * as low in the list as possible.
     * 
     * <p/><b>Note:</b>The order of the selected items is not changed.  So if the items are rows 5,6,7 and we are moving to Bottom
     * the row order will be 5,6,7.
     * 
     * @param list The list containing the objects
     * @param indexToMove The array of item to move
     * @param doTop flag to perform the top or bottom processing
     * @param position the position where the first item is inserted when moving to the top
     * @return the new selected rows
     */
    public static int[] moveToTopOrBottom(List list, int[] indexToMove,boolean doTop,int position) {
        int[] results = new int[0];
        // The can* checks sort indexToMove in place, so from here on it is ascending, and the
        // caller sees it sorted too. Objects are collected in that order, which keeps the moved
        // rows in their original relative order.
        if (indexToMove.length > 0 && ((doTop && canMoveToTop (indexToMove,position)) 
                                || (!doTop && canMoveToBottom (indexToMove,list.size())))) {
            // Create as big as possible even though we may not be moving all items    
            results = new int[indexToMove.length];
            // In order to move items we need to collect a list of the selected objects and
            // then add those objects at the appropriate index (which depends on whether we are moving to the bottom or top.
            Object[] objectsToMove = getSelectedObjects(list,indexToMove);
            int newPosition =position;
            
            // if we decided to do the operation and items were selected,
            // remove the old entry and add it at the approate place.
            // Keep track of the index added at
            for (int i = indexToMove.length - 1; objectsToMove !=null && i >= 0; i--) {
                // Removal runs from the highest index down. With ascending indexes, each removal
                // leaves the lower indexes still to be removed unshifted.
                list.remove (indexToMove[i]);
            }
            for (int i =0; objectsToMove !=null && i< objectsToMove.length; i++) {
                if (doTop){
                    list.add (newPosition,objectsToMove[i]);
                    newPosition++;
                }
                else{
                    list.add (objectsToMove[i]);
                }
            }
            
            if (doTop){
                for (int i =0; i< indexToMove.length;i++){
                    // Example: 8 rows, indexes [5,6,7], position 0. The rows land at 0, 1 and 2,
                    // and results is [0,1,2]. position must stay within the list as it stands
                    // after the removals.
                    results[i]=i+position;
                }
            }
            else{
                // The moved items now occupy the last positions of the list
                int pos =0;
                // Example: 8 rows, indexes [1,4]. Both rows are appended at the end, and results
                // is [6,7].
                for (int i =list.size()-indexToMove.length; i<= list.size()-1;i++) {
                    results[pos]= i;
                    pos++;
                }            
            }

        }
        return results;
    }
    
    
    /**
     * This method returns an array of the items to be selected. Using the index array to grab the items and then
     * place them in the placeholder array in the correct order. So if the items are rows 1,2,5,7 and the array passed with the
     * objecst is rows 2,7,5,1 the order in the placeholder is 2,7,5,1. That is the order it is retruned.
     * @param list
     * @param indexArray
     * @return the array of objects that are being moved
     */
    protected static Object[] getSelectedObjects(List list,int[] indexArray){
        Object[] selectedObjects = null;
        // Returns null for an empty index array, or when there are more indexes than list entries.
        // The index values themselves are not range-checked. Objects come back in indexArray
        // order.
        if (indexArray.length >0 && list.size() >=indexArray.length){
            selectedObjects = new Object[indexArray.length];
            for (int i =0; i< indexArray.length;i++){
             selectedObjects[i]=list.get (indexArray[i]);   
            }
        }
        return selectedObjects;
    }
    

    /**
     * Helper method used to perform an up move
     * 
     * @param list The list containing the objects
     * @param index The index position of the item to swap
     * @return The new index of the move
     */
    protected static int moveItemUp(List list, int index) {
        // With the list size as lastIndex, only indexes 1 to size-1 move. Any other index comes
        // back unchanged.
        if (canMoveUp (index,list.size())) {
            // swap objects list.get(index with list.get(index-1)
            swap(list, index, index - 1);
            return index - 1;
        }
        return index;
    }

    /**
     * Helper method used to perform a down move
     * 
     * @param list The list containing the objects
     * @param index The index position of the item to swap
     * @return The new index of the move
     */
    protected static int moveItemDown(List list, int index) {
        // Only indexes 0 to size-2 move. Any other index comes back unchanged, so -1 stays -1.
        if (canMoveDown(index,list.size())) {
            // swap objects list.get(index with list.get(index+1).
            swap(list, index, index + 1);
            return index + 1;
        }
        return index;
    }

    /**
     * Swaps the objects in the list
     * 
     * @param list The list containing the objects
     * @param index The index position of the item to swap
     * @param secondIndex the index position of the other item to swap
     */
    protected static void swap(List list, int index, int secondIndex) {
        // swap objects list.get(index) with list.get(secondIndex)
        Object tempObj = list.get(index);
        list.set(index, list.get(secondIndex));
        list.set(secondIndex, tempObj);
    }

    /**
     * Finds the smallest value in an array
     * 
     * @param indexArray the array of values to find the minimum in
     * @return the smallest value of an array
     */
    public static int calculateMinRow(int[] indexArray) {
        int min = -1;

        // Sorts the caller's array in place as a side effect. Returns -1 for null or empty input.
        if (indexArray !=null && indexArray.length > 0) {
            // sort the array
            // the first element is the min
            // return the first element

            // sort the array in ascending order
            Arrays.sort(indexArray);

            min = indexArray[0];

        }
        return min;
    }

    /**
     * Finds the largest value in an array
     * 
     * @param indexArray the array of values to find the maximum in
     * @return the largest value of an array
     */
    public static int calculateMaxRow(int[] indexArray) {
        int max = -1;

        // Sorts the caller's array in place as a side effect. Returns -1 for null or empty input.
        if (indexArray !=null && indexArray.length > 0) {
            // sort the array
            // the last element is the max
            // return the last element

            // sort the array in ascending order
            Arrays.sort(indexArray);

            max = indexArray[indexArray.length - 1];

        }
        return max;
    }
    
    /**
     * Determines whether the items can be moved up in the array the 
     * same number of positions. This indicates that we can move all of the items up.
     *
     * @param indexArray the array to check
     * @param lastIndex  - the largest row number
     * @return true if an item can be moved or all items can be moved up in the array
     */
    public static boolean canMoveUp(int[] indexArray, int lastIndex) {
        return canMoveUp(indexArray, lastIndex,0);
    }
    
    
    /**
     * Determines whether the items can be moved up in the array the 
     * same number of positions. This indicates that we can move all of the items up.
     *
     * @param indexArray the array to check
     * @param lastIndex  - the largest row number
     * @param minIndex  - the first row position in the table
     * @return true if an item can be moved or all items can be moved up in the array
     */
    public static boolean canMoveUp(int[] indexArray, int lastIndex, int minIndex) {
        boolean canMoveUp = false;
        
        if (indexArray !=null && indexArray.length > 0) {
            // Sorts the caller's array in place. Only the smallest index decides, because the
            // block can move up only as far as its top row allows.
            Arrays.sort(indexArray);
            //if an item can be moved up then all can be moved up.
            canMoveUp = canMoveUp (indexArray[0],lastIndex,minIndex);
        }
        return canMoveUp;
    }

    /**
     * Determines if the index value falls in a range for moving up
     *
     * @param index
     * @param lastIndex
     * @return true if the index is greater than 0 and less than lastIndex
     */
    public static boolean canMoveUp(int index, int lastIndex) {
        return canMoveUp(index, lastIndex,0);
    }
    
    /**
     * Determines if the index value falls in a range for moving up
     *
     * @param index
     * @param lastIndex
     * @param minIndex - the first row number in the table
     * @return true if the index is greater than minIndex and less than lastIndex
     */
    public static boolean canMoveUp(int index, int lastIndex,int minIndex) {
        // Strict on both sides: an index equal to minIndex is already at the top. lastIndex acts
        // as an exclusive bound, so callers pass the list size.
        return index > minIndex && index < lastIndex ;
    }
    
    /**
     * Determines if the index value falls in a range for moving down
     *
     * @param index
     * @param lastIndex
     * @return true if the is between 0 and the lastIndex - 1
     */
    public static boolean canMoveDown(int index, int lastIndex) {
        // lastIndex is the row count: with 5 rows, indexes 0 to 3 can move down.
        return index >= 0 &&  index < (lastIndex - 1);
    }
    
    
    /**
     * Determines whether the items can be moved down in the array the 
     * same number of positions. This indicates that we can move all of the items down.
     *
     * @param indexArray the array to check
     * @param lastIndex  - the largest row number
     * @return true if all items can be moved down in the array
     */
    public static boolean canMoveDown(int[] indexArray, int lastIndex) {
        boolean canMoveDown = false;
        
        if (indexArray !=null && indexArray.length > 0) {
            // Sorts the caller's array in place. Only the largest index decides, and lastIndex is
            // the row count.
            Arrays.sort(indexArray);
            //if an item can be moved down then all can be moved down.
            canMoveDown = canMoveDown (indexArray[indexArray.length-1],lastIndex);
        }
        return canMoveDown;
    }
    
    /**
     * Determines whether the items can be moved to the top in the array the 
     * same number of positions. This indicates that we can move all of the items to the top.
     *
     * @param indexArray the array to check
     * @param position the position to move the items to
     * @return true if the items can be moved to the top in the array
     */
    public static boolean canMoveToTop(int[] indexArray, int position) {
        boolean canMoveToTop = false;
        int minValue =1;
        
        
        if (indexArray !=null && indexArray.length > 0) {
            Arrays.sort(indexArray);
            // Movable when the first selected row lies below position, or when the selection has a
            // gap that closing would shift up. With position 0: [1,2] is true, [0,1,2] is false,
            // and [0,2] is true. minValue is the step between neighbouring indexes.
            if (indexArray[0] > position){
                canMoveToTop = true;
            }
            // If the position is equals the value of the first element and min 
            // then there is no chance to move it up.
            else if (indexArray.length == minValue && indexArray[0] == position){
                canMoveToTop = false;
            }
            // Check if the items are a non-contiguous set
            else{
            // Walks adjacent pairs from the end; any pair not exactly one apart is a gap.
            int index =indexArray.length-2;
            while (index >=0){
                if (indexArray[index]+minValue != indexArray[index+1]){
                    canMoveToTop = true;  
                    break;
                }
                index--; 
            }
            }
        }
        return canMoveToTop;
    }
    
    /**
     * Determines whether the items can be moved to the bottom in the array. 
     *
     * @param indexArray the array to check
     * @param lastIndex
     * @return true if all items can be moved to the bottom in the array
     */
    public static boolean canMoveToBottom(int[] indexArray,int lastIndex) {
        boolean canMoveToBottom = false;
        int minValue =1;
        
        
        if (indexArray !=null && indexArray.length > 0) {
            Arrays.sort(indexArray);        
            // lastIndex is the row count. With 5 rows: [2,3] is true, [3,4] is false, and [2,4] is
            // true because of the gap.
            if (indexArray[indexArray.length-1] < lastIndex -1){
                canMoveToBottom = true;
            }
            else if (indexArray.length == minValue && indexArray[0] == lastIndex-1){
                canMoveToBottom = false;
            }
            else{
            // Check if the items are a non-contiguious set
            for (int i =1; i <indexArray.length;i++){
                if (indexArray[i]-minValue != indexArray[i-1]){
                    canMoveToBottom = true;  
                    break;
                }
            }
            }
        }
        return canMoveToBottom;
    }
    
    public static List concat(List first, List second) {
      // Builds a new list holding first's elements followed by second's; neither input is
      // modified.
      List result = new ArrayList();
      result.addAll(first);
      result.addAll(second);
      return result;
    }
}
