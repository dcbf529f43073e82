/*
 * Windows toolbar border that adds a one-pixel raised bevel around a docked toolbar and reserves a
 * grip strip on the leading edge of a floatable toolbar.
 */
package com.qualara.uitools.toolbar;

import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicToolBarUI;

public class RaisedToolBarBorder extends WindowsBorders.ToolBarBorder {
	public RaisedToolBarBorder(Color shadow, Color highlight) {
		super (shadow, highlight);
	}
	public void paintBorder(Component c, Graphics g, 
	int x, int y, int w, int h) {
		super.paintBorder(c, g, x, y, w, h);
		// The bevel is drawn only when docked: highlight on the top and left edges, shadow on the
		// right and bottom.
		if (this.isDockedToolBar(c)) {
			g.setColor(this.highlight);
			g.drawLine(x, y + h - 1, x, y);
			g.drawLine(x, y, x + w - 1, y);
			g.setColor(this.shadow);
			g.drawLine(x + w - 1, y, x + w - 1, y + h - 1); 	
			g.drawLine(x + w - 1, y + h - 1, x, y + h - 1);

		}
	}
	/**
	 * True only for a JToolBar whose BasicToolBarUI or MultiDockToolBarUI reports it is not
	 * floating; any other component or UI counts as not docked.
	 */
	protected boolean isDockedToolBar(Component c) {
		boolean docked = false;
		if (c instanceof JToolBar) {
			if (((JToolBar)c).getUI() instanceof BasicToolBarUI) {
				docked = !((BasicToolBarUI)((JToolBar)c).getUI()).isFloating();
			}
			else if (((JToolBar)c).getUI() instanceof MultiDockToolBarUI) {
				docked = !((MultiDockToolBarUI)((JToolBar)c).getUI()).isFloating();
			}
		}
		return docked;
	}
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(1, 1, 1, 1));
	}

	/*
	 * sets all insets to 1, widening the grip side
	 * of a floatable toolbar
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		// Resetting all sides to 1 first means a reused Insets never keeps an old grip width. The
		// grip goes left, or right for right-to-left, or top when the toolbar is vertical.
		insets.right = insets.bottom = insets.left = insets.top = 1;
		if (((JToolBar)c).isFloatable()) {
			if (((JToolBar)c).getOrientation() == JToolBar.HORIZONTAL) {
				if (c.getComponentOrientation().isLeftToRight()) {
					insets.left = 9; /* magic number - defines the size of the grip */
				} else {
					insets.right = 9;
				}
			} else { // vertical
				insets.top = 9;
			}
		}
		return insets;
	}
}
