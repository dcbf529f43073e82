package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;
import com.qualara.uitools.util.DrawUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class ColorRadioButton extends JToggleButton implements Icon {

	public static final int BLACK_COLOR_WELL_BUTTON = 0;
	public static final int WHITE_COLOR_WELL_BUTTON = 1;
	public static final int NOCOLOR_WELL_BUTTON = 2;  // tiny button with Red "no" slash
	public static final int NORMAL_COLOR_BUTTON = 3;
	public static final int NOCOLOR_SWATCH_BUTTON = 4;

	private static final int TEXT_XPOSITION = 8;
	private static final int TEXT_YPOSITION = 15;

	private int buttonType = NORMAL_COLOR_BUTTON;

	public ColorRadioButton(int type) {
		super();
		buttonType = type;
		setBorderPainted(true);
		setOpaque(false);
		if (buttonType == BLACK_COLOR_WELL_BUTTON) {
			setToolTipText(UIToolResUtil.getString("IDS_COLOR_RADIO_BUTTON_BLACK"));
		} else if (buttonType == WHITE_COLOR_WELL_BUTTON) {
			setToolTipText(UIToolResUtil.getString("IDS_COLOR_RADIO_BUTTON_WHITE"));
		} else if (buttonType == NOCOLOR_WELL_BUTTON) {
			setToolTipText(UIToolResUtil.getString("IDS_COLOR_RADIO_BUTTON_NONE"));
		}
		
		setDisabledIcon(new ImageIcon(UIToolResUtil.getImageResource("lock.gif")));

		setPreferredSize(new Dimension(18,18));
	}

	public String toString(boolean verbose) {
		Color color;
		String toString;

		if ((buttonType == NOCOLOR_WELL_BUTTON) || (buttonType == NOCOLOR_SWATCH_BUTTON)) {
			toString = UIToolResUtil.getString("IDS_COLOR_RADIO_BUTTON_NONE");
		} else {
			color = getBackground();
			if (!verbose)
				toString = "(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ")";
			else
				toString = UIToolResUtil.getString("ColorRadioButtonRed_SPEECH") + color.getRed() + " "
							+ UIToolResUtil.getString("ColorRadioButtonGreen_SPEECH") + color.getGreen() + " "
							+ UIToolResUtil.getString("ColorRadioButtonBlue_SPEECH") + color.getBlue(); 
		}

		return(toString);
	}

	/**
	 * Overriding this so that the default button icon is not displayed.
	 */
	public void paintComponent(Graphics g) {
		paintIcon(this, g, getBounds().width, getBounds().height);
	}

	/**
	 * Implements <code>Icon.getIconWidth()</code>
	 */
	public int getIconWidth() {
		return getBounds().width;
	}

	/**
	 * Implements <code>Icon.getIconHeight()</code>
	 */
	public int getIconHeight() {
		return getBounds().height;
	}

	/**
	 * return the button type
	 * @return button type
	 */
	public int getType() {
		return buttonType;
	}

	/**
	 * Represents the selected and unselected color when clicked
	 * @param transparent whether the button shows no color
	 * @param background color to set
	 */
	public void setTransparent(boolean transparent, Color background) {

		// set the color
		if (transparent) {
			buttonType = NOCOLOR_SWATCH_BUTTON;
		} else {
			buttonType = NORMAL_COLOR_BUTTON;
			if (background != null)
				setBackground(background);
		}

		repaint();

	}

	/**
	 * return if the color radio button has a None color (or transparent) associated with it
	 * @return Returns <code>true</code> if a radio button is for None color, <code>false</code> otherwise
	 */
	public boolean isTransparent() {
		return ((buttonType == NOCOLOR_SWATCH_BUTTON) || (buttonType == NOCOLOR_WELL_BUTTON));
	}
	
	/**
	 * Implements <code>Icon.paintIcon()</code>
	 */
	public void paintIcon(Component c, Graphics g, int width, int height) {
		int offset = 0;

		Rectangle fill = new Rectangle(offset + 1, offset + 1, width - 2, height -2);
		ImageIcon disabledIcon = (ImageIcon) getDisabledIcon();
		
		// only gray out the regular colored and swatch buttons

		if (!isEnabled() && disabledIcon != null && (buttonType == NORMAL_COLOR_BUTTON || buttonType == NOCOLOR_SWATCH_BUTTON)) {
			
			fill.setSize(disabledIcon.getIconWidth(), disabledIcon.getIconHeight());
			fill.setLocation(2, 2);  // hardcoded
			DrawUtil.fillImage(g, disabledIcon, fill, null);
			
			return;
		}

		switch (buttonType) {
			case BLACK_COLOR_WELL_BUTTON:
				setBackground(Color.black);
				DrawUtil.fillRect(g, Color.black, fill);
				break;
			case NOCOLOR_WELL_BUTTON:
			case NOCOLOR_SWATCH_BUTTON: {
				setBackground(Color.white);         // Do these two lines before fillRect(), use getBackground everywhere else.
				DrawUtil.fillRect(g, getBackground(), fill);
				DrawUtil.drawForwardLineCross(g, Color.red, fill);
				break;
			}
			case WHITE_COLOR_WELL_BUTTON:
				setBackground(Color.white);
				DrawUtil.fillRect(g, Color.white, fill);
				break;
			case NORMAL_COLOR_BUTTON:
			default:
				DrawUtil.fillRect(g, getBackground(), fill);
				break;
		}

		paintFocus(this, g, width, height);
	}

	/*
	* paint the focused border for the button
	*/
	private void paintFocus(JComponent c, Graphics g, int width, int height) {
		if (c.hasFocus()) {
			Color oldColor = g.getColor();
			//use the focus color in L&F
			Color focusColor = UIManager.getColor("ToggleButton.focus");

			//get the color that is not equal to the background of the color radio button
			focusColor = DrawUtil.convertIfColorEqualsBackground(c.getBackground(), focusColor);
			g.setColor(focusColor);
			//the focus rect is derived from the clip bounds
			Rectangle clipBounds = g.getClipBounds();
			clipBounds.grow(-3, -3);
			BasicGraphicsUtils.drawDashedRect(g, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
			g.setColor(oldColor);
		}
	}

	private void paintTextColorButton(Graphics g, Color fontColor, Color windowColor, String text, Rectangle bounds) {
		// paint the window display
		setBackground(windowColor);
		DrawUtil.fillRect(g, windowColor, bounds);

		// paint the font display
		g.setColor(fontColor);
		g.drawString(text, TEXT_XPOSITION, TEXT_YPOSITION);

	}

}
