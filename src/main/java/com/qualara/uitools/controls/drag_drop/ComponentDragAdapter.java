package com.qualara.uitools.controls.drag_drop;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * An adapter which can be attached to a component in order to
 * perform drag gestures.
 */
public abstract class ComponentDragAdapter extends DragDropAdapter
{
	public ComponentDragAdapter( DragPane dragPane,	String actionName )
	{
		super( dragPane, actionName );
	}
	
	/**
	 * Arms any mouse click so that a mouse drag can be handled.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		// Reset mDndArmedEvent so that we know if it was
		// set by this press, because we don't really
		// want to drop on a click.
		mDndArmedEvent = null;
		
		// Return if another listener has marked this event as used.
		if ( e.isConsumed() )
		{	return;
		}

		// Only initiate drag with the left or middle mouse button.
		if ( e.getButton() == MouseEvent.BUTTON1 ||
			 e.getButton() == MouseEvent.BUTTON2 )
		{
			// Arm a mouse drag.
			mDndArmedEvent = e;
			// Mark event as 'used' so that other listeners for this
			// component will ignore it.
			e.consume();
		}		
	}
	
	/**
	 * Drop action which is internally triggered when mouse is released.
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		// A click without a started drag must not cause a drop.
		if ( mDndArmedEvent != null || mTransferData == null )
		{
			// Reached when the press was armed but the drag threshold was never passed, or when no
			// drag carries data. Clearing the armed event here means a plain click never drops.
			mDndArmedEvent = null;
			return;
		}
		
		// Drop the object onto the parent component
		Component droppedOnComponent = e.getComponent();
		
		// Drop location, converted to screen and then to drag pane coordinates
		Point dropLocationLocal = (Point)e.getPoint().clone();
		// The screen point is copied before it is converted again, because the DropEvent carries
		// screen coordinates while the drag pane keeps its own.
		SwingUtilities.convertPointToScreen( dropLocationLocal, droppedOnComponent );
		Point dropLocationScreen = (Point)dropLocationLocal.clone();
		SwingUtilities.convertPointFromScreen(
			dropLocationLocal, mDragPane );
		
		// Disable dragging on glass pane ...
		mDragPane.setVisible( false );
		// .. and finally reset the drag image
		mDragPane.setDragImage( null, false );
		mDragPane.setDragPoint( dropLocationLocal );
		
		// Notify drop listeners on object that drag was stopped
		DropEvent dropEvent = new DropEvent( droppedOnComponent, dropLocationScreen, this );
		// The pane is hidden and its image cleared before listeners run, so any repaint they
		// trigger shows no drag image.
		mDragPane.fireDropEvent( dropEvent );
	
		// Cleared only after firing, because DropEvent.getTransferData reads the adapter at call
		// time, and listeners need the data during itemDropped.
		mTransferData = null;		
		
		e.consume();
	}
	
	
	/**
	 * Takes care for the necessary visual drag behaviour.
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	{
		if ( mDndArmedEvent != null )
		{
			// True distance to the arming mouse press.
			int diffX = Math.abs( e.getX() - mDndArmedEvent.getX() );
			// The threshold applies to each axis on its own. With a threshold of 5, a move of 6
			// pixels across and 0 down starts the drag.
			int diffY = Math.abs( e.getY() - mDndArmedEvent.getY() );
			/* Check for exceeded drag threshold. */
			if( diffX > DragSource.getDragThreshold() ||
				diffY > DragSource.getDragThreshold() )
			{
				/* Tell the source to drag. */
				startDrag( mDndArmedEvent );
				// Reset the armed event so that we know that
				// the drag has been started.
				mDndArmedEvent = null;
			}
			
			// Consumed even below the threshold, so other listeners ignore motion while a press is
			// armed.
			e.consume();
		}
		// Only do this if a drag is in progress, which is indicated
		// by a non-null data transfer object.
		else if ( mTransferData != null )
		{
			Component dragListener = e.getComponent();
			Point eventLocation = (Point)e.getPoint().clone();
			SwingUtilities.convertPointToScreen( eventLocation, dragListener );
			SwingUtilities.convertPointFromScreen( eventLocation, mDragPane );
			
			mDragPane.setDragPoint( eventLocation );
	
			// Painted at once rather than queued with repaint, so the image follows the mouse
			// within this event.
			mDragPane.paintImmediately( mDragPane.getBounds() );
			mDragPane.dragOver( this );
			
			e.consume();			
		}
	}
	
	
	/**
	 * Starts the drag operation and uses getDragImage to return
	 * the correct image to be dragged.
	 * @param sourceEvent The event which has started the drag operation.
	 */
	@Override
	protected void startDrag( MouseEvent sourceEvent )
	{
		Component dragSource = sourceEvent.getComponent();
		BufferedImage dragImage = getDragImage( dragSource );
		
		/* if a transfer object was not initialized ... */
		if ( mTransferData == null )
		{
			// Data set before the drag is kept; it is acquired here only if none exists yet.
			acquireTransferData();
		}
		
		Point eventLocation = (Point)sourceEvent.getPoint().clone();
		SwingUtilities.convertPointToScreen( eventLocation, dragSource );
		SwingUtilities.convertPointFromScreen( eventLocation, mDragPane );
		mDragPane.setDragImage( dragImage, false );
		mDragPane.setDragPoint( eventLocation );

		// Shown only after the image and point are set, so the first paint has both.
		mDragPane.setVisible( true );
		mDragPane.repaint();
	}	
	
	/**
	 * Returns the drag image which is used when data is dragged over
	 * the GUI by rendering the source component. 
	 * @param dragSource The source which is pointed on when the
	 * drag operation is started and must be rendered into the drag image.
	 * @return A buffered image which contains the drag image of <i>dragSource</i>.
	 */
	@Override
	protected BufferedImage getDragImage( Component dragSource )
	{	
		// The image has the component's size. A component of zero width or height makes the
		// BufferedImage constructor throw an IllegalArgumentException.
		BufferedImage image = new BufferedImage(
			dragSource.getWidth(), dragSource.getHeight(),
			BufferedImage.TYPE_INT_ARGB );
		Graphics g = image.getGraphics();
		dragSource.paint( g );
		g.dispose();
		
		return image;
	}
}
