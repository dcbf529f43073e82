package com.qualara.uitools.controls.drag_drop;

import java.awt.Cursor;
import java.awt.Point;

/**
 * Interface for objects that want to listen to DragPane's drag-actions.<br/>
 * i.e.: dropping something in a listener's region, find out if a region is a proper one.
 */
public interface IDropListener
{
	/**
	 * Called when an item has been dropped. It is up to the listener
	 * to decide what to do with it or not.
	 * @param dropEvent The event describing the drop, holding the drag's data.
	 */
	public void itemDropped( DropEvent dropEvent );
	
	/**
	 * Called while an item is dragged. The drag pane asks its listeners in order
	 * and uses the first non-null cursor.
	 * @param glassPaneDropPoint The location of the mouse.
	 * @param adapter The drag adapter that recieved the drag event in the first place,
	 * holding the drag's data.
	 * @return The cursor to show for this listener, or {@code null} if the point
	 * is not handled by this listener.
	 */
	public Cursor dragItemOver( Point glassPaneDropPoint,
			final DragDropAdapter adapter );
	
	/**
	 * @param glassPanePoint Returns if the given point in the format of the glass pane
	 * is located over the drop listener.
	 */
	public boolean contains( Point glassPanePoint  );
	
	/**
	 * @param adapter The drag adapter that recieved the drag event in the first place,
	 * holding the drag operation's data.
	 * @return if this listener can be a drop area for the adapter's transfer data
	 */
	public boolean canDrop( DragDropAdapter adapter  );
}
