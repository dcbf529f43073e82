package com.qualara.uitools.controls.drag_drop;

import java.awt.Component;
import java.awt.Point;

/**
 * An event fired when a drag'n drop operation in a
 * DragPane is stopped.<br/>
 * This event is used to communicate the new position of
 * an item to the model which is associated with the item.
 */
public class DropEvent
{
	private Point mDropPoint;
	
	private Component mSource;
	
	private DragDropAdapter mDragSourceAdapter;

	
	public DropEvent( Component source, Point dropPoint, DragDropAdapter dragSourceAdapter )
	{
		mSource = source;
		// The point is copied on entry, so later changes to the caller's point do not reach the
		// event. getDropLocation returns the stored instance, not a copy.
		mDropPoint = (Point)dropPoint.clone();
		mDragSourceAdapter = dragSourceAdapter;
	}
	
	
	
	public Component getSource()
	{
		return mSource;
	}
	
	/**
	 * @return Returns the point on which the drop operation was finished,
	 * as given when the event was created.
	 */
	public Point getDropLocation()
	{
		return mDropPoint;
	}
	
	/**
	 * @return The transfer object provided by the drag adapter of the drag'n drop operation 
	 * which is communicated by this drop event.
	 */
	public Object getTransferData()
	{
		// Read from the adapter when called. After ComponentDragAdapter.mouseReleased finishes
		// this returns null, so it is only meaningful inside itemDropped.
		return mDragSourceAdapter.getTransferData();
	}
	
	/**
	 * @return The drag adapter which lead to this drop event.
	 */
	public DragDropAdapter getDragSourceAdapter()
	{
		return mDragSourceAdapter;
	}
}
