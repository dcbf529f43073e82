package com.qualara.uitools.canvas.tables;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Provides the algorithm for laying out the axes of a table canvas
 */
public interface ICanvasLayout {

    /**
     * Called by a canvas when it needs to layout a particular axis

     * @param dim The dimension for which the canvas wants to layout
     * @param start The point at which the canvas wants to start laying out from
     */
    public void layoutDimension(TableDimension dim, Point start);

    /**
     * Used to get the size of this set of nodes when laying it out
     * @param dim The dimension to determine the size of. There could be some
     *            instances where two dimensions are nested together
     * @param nestedWith The nested with dimension
     * @return The size as a {@link Dimension} object
     */
    public Dimension getDimensionSize(TableDimension dim, TableDimension nestedWith);
}
