package com.qualara.uitools.canvas.tables;

import java.awt.Graphics;

/**
 * Implementations draw nodes, opposing-dimension data and the cell region, using the Graphics
 * passed in.
 */
public interface INodeRenderer {
    /** Tells the dimension to render a child node */
    public void renderNode(Graphics gc, TableDimension dim, TreeNode node);
    /** Called by a dimension when it needs to render opposing data */
    public void renderOpposingData(Graphics graphicsContext, TableDimension opposing);
    /**
     * renders the table data in the region between the two dimensions of the canvas
     */
    public void renderTableData(Graphics graphicsContext, CanvasState state);
}
