package com.qualara.uitools.controls;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label control that paints a focus rectangle when it has focus.
 */

public class FocusableLabel extends JLabel
{
	public FocusableLabel( String text, int horizontalAlignment )
	{
		this( text,null, horizontalAlignment );
	}

	public FocusableLabel( String text )
	{
		this( text,null, JLabel.LEADING );
	}

	public FocusableLabel( Icon image, int horizontalAlignment )
	{
		this( null, image, horizontalAlignment );
	}

	public FocusableLabel( Icon image )
	{
		this( null, image, JLabel.CENTER );
	}

	public FocusableLabel()
	{
		this( "", null, JLabel.LEADING );
	}

	/**
	 * Create a label
	 */
	public FocusableLabel(String text, Icon icon,int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
		// The focus rect comes only from this UI, so replacing the UI (for example through
		// updateUI on a look-and-feel change) removes it.
		setUI(new FocusRectLabelUI());
		setFocusable(true);
		// Focus changes alter only the focus rect, not the label's state, so it must repaint on
		// both gain and loss; otherwise the rect would not appear, or would stay after focus
		// leaves.
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				repaint();
			}
		});
    }

	/**
	 * Get the text that is announced to screen readers when the component does not have any info text. Defaults to a single space.
	 */
	public String getAccessibleNoInfoText()
	{
		return accessibleNoInfoText;
	}

	/**
	 * Set the text that is announced to screen readers when the component does not have any info text.
	 */
	public void setAccessibleNoInfoText(String accessibleNoInfoText)
	{
		this.accessibleNoInfoText = accessibleNoInfoText;
	}

	protected String accessibleNoInfoText = " ";

	@Override
    public AccessibleContext getAccessibleContext()
    {
		// Rebuilt on every call, so the name and description follow text changes. Null or blank
		// text falls back to accessibleNoInfoText. For example, text " Age " with an empty
		// description gives "Age ", with a trailing space from the separator.
		String text = getText();
		String infoText = text != null ? text.trim() : null;
		if (infoText == null || infoText.length() <= 0)
		{
			infoText = accessibleNoInfoText;
		}

		String msg = infoText + " " + getComponentDescription();
		AccessibleContext accessibleContext = super.getAccessibleContext();
		if (accessibleContext != null)
		{
			// set both the name and the description to the same text
			accessibleContext.setAccessibleName(msg);
           accessibleContext.setAccessibleDescription(msg);
			return accessibleContext;
        }

		return null;

	} 
	
	/**
	 * get text used to describe what component types the element has ( e.g. "Button",  or "Checkbox"). Defaults to empty string. Override in subclass to provide
	 * content.
	 */
	public String getComponentDescription()
	{
		return "";
	}
	
	/**
	 * Paint a focus rect around the specified graphics context
	 */
	public static void paintFocus( Graphics g )
	{
		// The dashed rect is inset 3 px inside the clip: a clip at 0,0 of 100x20 gives a rect at
		// 3,3 of 94x14.
		g.setColor( UIManager.getColor( "ToggleButton.focus" ));
		Rectangle clip = g.getClipBounds();
		clip.grow( -3, -3 );
		BasicGraphicsUtils.drawDashedRect( g, clip.x, clip.y, clip.width, clip.height );
	}

	/**
	 * Use a custom label UI to make sure a dotted focus rect is painted if the label has focus
	 */
	static class FocusRectLabelUI extends BasicLabelUI
	{
		@Override
        public void paint(Graphics g, JComponent c)
		{
	        // Painted after the label content so the rect stays on top of it.
	        super.paint(g, c);
			if( c.hasFocus())
			{
				paintFocus( g );
			}
		}
	}
}
