/*
 * Stand-in for the JDK's Windows-only com.sun.java.swing.plaf.windows.WindowsBorders, which
 * Linux JDKs lack. Only what uitools/toolbar/RaisedToolBarBorder uses: the ToolBarBorder with
 * its shadow and highlight colours, which draws the grip of a floatable toolbar.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JToolBar;
import javax.swing.border.AbstractBorder;

public class WindowsBorders {

    public static class ToolBarBorder extends AbstractBorder {

        protected Color shadow;
        protected Color highlight;

        public ToolBarBorder(Color shadow, Color highlight) {
            this.shadow = shadow;
            this.highlight = highlight;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            if (!(c instanceof JToolBar) || !((JToolBar) c).isFloatable()) {
                return;
            }
            boolean horizontal = ((JToolBar) c).getOrientation() == JToolBar.HORIZONTAL;
            // the grip: a raised bar along the leading edge
            int gx = horizontal ? x + (c.getComponentOrientation().isLeftToRight() ? 3 : width - 6) : x + 3;
            int gy = y + 3;
            int gw = horizontal ? 3 : width - 6;
            int gh = horizontal ? height - 6 : 3;
            g.setColor(highlight);
            g.drawLine(gx, gy, gx + gw - 1, gy);
            g.drawLine(gx, gy, gx, gy + gh - 1);
            g.setColor(shadow);
            g.drawLine(gx + gw - 1, gy, gx + gw - 1, gy + gh - 1);
            g.drawLine(gx, gy + gh - 1, gx + gw - 1, gy + gh - 1);
        }
    }
}
