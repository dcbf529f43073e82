package com.qualara.uitools.controls.drag_drop;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * A non-null mDndArmedEvent means a press is armed and no drag has started yet. A non-null
 * mTransferData means a drag is running. Subclasses keep these two states apart.
 */
public abstract class DragDropAdapter extends MouseAdapter 
  	implements MouseMotionListener
{

	/** the GlassPane to be used for drag operations */
	protected DragPane mDragPane;
	
	/** the name of the action to be executed or undone. */
	protected String mAction;
	
	/** the object holding the data which is transferred via the drag operation. */
	protected Object mTransferData = null;
	
	/** Reference to the event which has started drag'n drop. */
	protected MouseEvent mDndArmedEvent = null;
	
	/**
	 * The constructor does not register the adapter. The caller adds it as both mouse listener and
	 * mouse motion listener.
	 */
	public DragDropAdapter( DragPane dragPane, String actionName )
	{
		mDragPane = dragPane;
		mAction = actionName;
	}
	
	public DragPane getDragPane()
	{
		return mDragPane;
	}
	
	
	/**
	 * Null whenever no drag is running.
	 */
	public Object getTransferData()
	{
		return mTransferData;
	}
	
	/**
	 * Acquires a transfer object which is associated with the DnD-operation.
	 */
	protected abstract void acquireTransferData();
	
	/**
	 * Mouse motion without a pressed button is ignored.
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	{
	}
	
	/**
	 * Starts the drag operation and uses getDragImage to return
	 * the correct image to be dragged.
	 * @param sourceEvent The event which has started the drag operation.
	 */
	protected abstract void startDrag( MouseEvent sourceEvent );
	
	/**
	 * Returns the drag image which is used when data is dragged over the GUI.
	 * @param dragSource The source which is pointed on when the
	 * drag operation is started and must be rendered into the drag image.
	 * @return A buffered image which contains the drag image of <i>dragSource</i>.
	 */
	protected abstract BufferedImage getDragImage( Component dragSource );
}
