/*
 * Describes one cell of a color grid: its row and column, its color, and a rectangle whose size is
 * fixed by the constructor and whose position is set later through setLocation.
 */
package com.qualara.uitools.drop_menu_button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class ColorItemDescriptor {

    private Rectangle mRect = new Rectangle();
    private Color mColor;

    private int mRow;
    private int mColumn;

    public ColorItemDescriptor(Dimension cellSize, int row, int column, Color color) {
        mRow = row;
        mColumn = column;
        mColor = color;

        mRect.width = cellSize.width;
        mRect.height = cellSize.height;
    }

    public void setLocation(Point pt) {
        mRect.x = pt.x;
        mRect.y = pt.y;
    }

    /**
     * Returns the live rectangle rather than a copy, so any change a caller makes to it moves or
     * resizes the cell.
     */
    public final Rectangle getBounds() {
        return mRect;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public int getRow() {
        return mRow;
    }

    public int getColumn() {
        return mColumn;
    }
}
