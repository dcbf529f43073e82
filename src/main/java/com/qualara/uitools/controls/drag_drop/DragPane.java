package com.qualara.uitools.controls.drag_drop;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A transparent JPanel except the drag image is rendered.
 * This object must be attached to the glass pane of a
 * JFrame in order to implement drag'n drop.
 */
public class DragPane extends JPanel
{	
	private static Cursor sNoDropCursor = null;
	
	private BufferedImage mDragImage = null;
	
	private AlphaComposite mAlphaComposite;
	
	private boolean mAlphaComposited = false;
	
	private Point mDragLocation = null;
	/**
	 * The drag image is drawn at the drag location shifted back
	 * by this point.
	 */
	private Point mImageHotSpot = null;
	
	
	/**
	 * List of objects which need to be notified when a drop of drag'n drop
	 * operation takes place.
	 */
	private Vector<IDropListener> mListeners = new Vector<IDropListener>();
	
	
	
	public DragPane()
	{
		// Not double buffered, and not opaque, so the components beneath stay visible around the
		// drag image.
		super( false );
		setOpaque( false );
		mAlphaComposite = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.5f );
	}
	
	/**
	 * Sets the image which is drawn by this drag pane.
	 * @param image
	 * @param isAlphaComposited If false, then 50% transparency is added
	 * to the image's rendering; if true, the image is drawn as it is.
	 */
	public void setDragImage( BufferedImage image, boolean isAlphaComposited )
	{
		mDragImage = image;
		mAlphaComposited = isAlphaComposited;
	}
	
	public void setDragPoint( Point dragPoint )
	{
		mDragLocation = dragPoint;
	}
	
	
	/**
	 * Sets the translation point which is used to shift the drag image
	 * during drawing.
	 */
	public void setImageHotSpot( Point hotSpot )
	{
		mImageHotSpot = hotSpot;
	}
	
	/**
	 * Returns the translation point which is used to shift the drag image
	 * during drawing.
	 */
	public Point getImageHotSpot()
	{
		return mImageHotSpot;
	}
	
	/**
	 * Returns the rectangle in glassPane coordinates, in which the
	 * drag image currently is painted.
	 */
	public Rectangle getDragImageBounds()
	{
		Point hotSpot = null;
		if ( mImageHotSpot != null )
		{	hotSpot = mImageHotSpot;
		}
		else
		{	hotSpot = new Point( 0, 0 );
		}
		
		if ( mDragLocation != null && mDragImage != null )
		{
			// The hot spot shifts the image back from the drag point. With location (100,40), hot
			// spot (10,5) and a 30x20 image, the result is (90,35,30,20). It is empty without a
			// location or image.
			return new Rectangle(
					(int)(mDragLocation.getX() - hotSpot.x),
					(int)(mDragLocation.getY() - hotSpot.y),
					mDragImage.getWidth(), mDragImage.getHeight() );
		}
		else
		{	return new Rectangle();
		}								
	}
	
	
	/**
	 * Acquires the drop listener that the current drag location is over.
	 * Sets the fitting cursor for that listener.
	 * @param adapter The drag adapter of the current drag operation.
	 */
	public void dragOver( DragDropAdapter adapter )
	{
		if ( mDragLocation == null )
		{
			// The assert only takes effect with assertions enabled. Otherwise this returns
			// silently.
			assert( false );
			return;
		}
		
		// Convert to screen coordinates
		Point screenPoint = (Point)mDragLocation.clone();
		SwingUtilities.convertPointToScreen( screenPoint, this );
		// Check which listener is currently hit by this point and
		// return some usable cursor if possible
				
		Cursor currentCursor = null;
		for( IDropListener dropListener : mListeners )
		{
			// Listeners are asked in order of registration. The first non-null cursor wins, and
			// later listeners are not asked.
			if ( ( currentCursor = dropListener.dragItemOver(
					screenPoint, adapter ) ) != null )
				break;
		}
		
		// getNoDropCursor may itself return null. setCursor(null) makes the pane use its parent's
		// cursor.
		if ( currentCursor == null )
		{	currentCursor = getNoDropCursor();
		}
		
		setCursor( currentCursor );
	}

	
	/**
	 * This returns the live list, so changes made through it affect notification directly.
	 */
	public Vector<IDropListener> getDropListeners()
	{
		return mListeners;
	}
	
	public void addDropListener( IDropListener dropListener )
	{
		if ( dropListener != null )
		{
			// Duplicates are kept and notified once per entry. removeDropListener removes only the
			// first occurrence.
			mListeners.add( dropListener );
		}
	}
	public void removeDropListener( IDropListener dropListener )
	{
		if ( dropListener != null )
		{
			mListeners.remove( dropListener );
		}
	}
	
	/**
	 * The cursor is loaded lazily and cached. If loading fails, the field stays null and loading
	 * is retried on the next call.
	 */
	public static Cursor getNoDropCursor()
	{
		if ( sNoDropCursor == null )
		{
			try
			{
				sNoDropCursor = Cursor.getSystemCustomCursor( "Invalid.32x32" );
			}
			catch ( AWTException e )
			{
				e.printStackTrace();
			}
		}
		
		return sNoDropCursor;
	}
	
	
	/**
	 * Fires the given event to all drop listeners.
	 * @param dropEvent
	 */
	public void fireDropEvent( DropEvent dropEvent )
	{
		SwingUtilities.convertPointToScreen(
			(Point)mDragLocation.clone(), this ); 
		
		// Notify all drop listeners in case
		for ( IDropListener dropListener : mListeners )
		{
			// Every listener gets the event, whatever its canDrop answer. Adding or removing
			// listeners inside itemDropped makes the Vector iterator throw a
			// ConcurrentModificationException.
			dropListener.itemDropped( dropEvent );
		}
		
		// Reset everything to initial state ..
		setCursor( null );
		// With the location cleared, paintComponent draws nothing, and a stale hot spot does not
		// carry into the next drag.
		mDragLocation = null;
		mImageHotSpot = null;
	}
	

	
	@Override
	public void paintComponent( Graphics g )
	{
    	if ( mDragImage == null || mDragLocation == null ) return;
    	
    	Graphics2D g2 = (Graphics2D)g;
    	if ( !mAlphaComposited )
    	{
    		g2.setComposite( mAlphaComposite );
    	}
    	
    	Point hotSpot = null;
		if ( mImageHotSpot != null )
		{	hotSpot = mImageHotSpot;
		}
		else
		{	hotSpot = new Point( 0, 0 );
		}
    	
    	// This uses the same hot spot offset as getDragImageBounds, so the two must change
    	// together.
    	g2.drawImage( mDragImage,
    		(int)(mDragLocation.getX() - hotSpot.x),
    		(int)(mDragLocation.getY() - hotSpot.y),
    		null );
	}
}
