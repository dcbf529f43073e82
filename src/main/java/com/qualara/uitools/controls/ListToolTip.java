package com.qualara.uitools.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.ref.WeakReference;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Extension of JToolTip that paints the list item corresponding to the index variable <i>listIndex</i>.
 * To show no item, configure the listIndex to -1
 */
@SuppressWarnings( "serial" )
public final class ListToolTip extends JToolTip
{
	public ListToolTip( JList list )
	{
		setUI( new ImageToolTipUI() );
		// Weak reference so the tooltip does not keep the list alive. getParentList may then
		// return null, and paint draws only the border.
		mParentListRef = new WeakReference( list );

		// Paints the renderer component without adding it to the tooltip's hierarchy.
		cellRendererPane = new CellRendererPane();
	}

	/**
	 * Set the index of the list item shown by the tooltip
	 */
	public void initTooltip( int listIndx )
	{
		mListIndex = listIndx;
	}

	public int getListIndex()
	{
		return mListIndex;
	}

	public Dimension getToolTipDimension()
	{
		// The UI never uses its component argument, so null is passed.
		return ( (ImageToolTipUI) getUI() ).getPreferredSize( null );
	}

	//ToolTip Creation
	private final class ImageToolTipUI extends BasicToolTipUI
	{
		public ImageToolTipUI()
		{
			super();
		}

		@Override
		public void paint( Graphics g, JComponent c )
		{
			Component renderingComponent = getRenderingComponent();
			Dimension size = getPreferredSize( null );
			JList list = getParentList();

			if( renderingComponent != null && list != null )
			{
				// The renderer is painted at its preferred size, not the tooltip's actual size.
				cellRendererPane.paintComponent( g, renderingComponent, list, 0, 0, (int) size.getWidth(), (int) size.getHeight() );
			}

			g.setColor( Color.BLACK );
			// The border is drawn last, one pixel in, so the right and bottom edges fall inside
			// the preferred size.
			g.drawRect( 0, 0, (int) size.getWidth() - 1, (int) size.getHeight() - 1 );
		}

		private Component getRenderingComponent()
		{
			Component renderingComponent = null;

			// -1, the default, means no item; the size is then 1x1 and only the border shows.
			if( mListIndex >= 0 )
			{
				JList list = getParentList();
				Object listItemObject = list.getModel().getElementAt( mListIndex );
				ListCellRenderer cellRenderer = null;
				// Rendered with the item's real selection state so the tip matches how the row
				// looks.
				boolean isSelected = list.isSelectedIndex( mListIndex );
				if( mCustomTooltipCallback != null )
				{
					cellRenderer = mCustomTooltipCallback.getCustomizeTooltipRenderer();

				}
				// A callback returning null falls back to the list's own renderer.
				if( cellRenderer == null )
				{
					cellRenderer = list.getCellRenderer();
				}
				renderingComponent = cellRenderer.getListCellRendererComponent(
				    list,
				    listItemObject,
				    mListIndex,
				    isSelected,
				    false );
			}

			return renderingComponent;

		}

		@Override
		public Dimension getPreferredSize( JComponent c )
		{
			Dimension dim;
			Component p = getRenderingComponent();
			if( p != null )
			{
				dim = p.getPreferredSize();
			}
			else
			{
				dim = new Dimension( 1, 1 );
			}
			return dim;
		}
	}

	private JList getParentList()
	{
		return (JList) mParentListRef.get();

	}

	/**
	 * @param customTooltipCallback The customTooltipCallback to set.
	 */
	public void setCustomTooltipCallback( CustomTooltipCallback customTooltipCallback )
	{
		mCustomTooltipCallback = customTooltipCallback;

	}

	/**
	 * @return Returns the autoFit.
	 */
	public boolean isAutoFit()
	{
		return mAutoFit;
	}

	/**
	 * @param autoFit The autoFit to set.
	 */
	public void setAutoFit( boolean autoFit )
	{
		mAutoFit = autoFit;
	}

	/**
	 * The purpose of this interface is to determine
	 * whether a specific tip requires special renderer or not.
	 *
	 */
	public interface CustomTooltipCallback
	{
		public ListCellRenderer getCustomizeTooltipRenderer();
	}

	private final CellRendererPane cellRendererPane;

	private int mListIndex = -1;

	private WeakReference mParentListRef;

	private boolean mAutoFit = true;

	private CustomTooltipCallback mCustomTooltipCallback;
}
