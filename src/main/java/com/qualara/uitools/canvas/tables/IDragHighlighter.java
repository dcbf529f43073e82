package com.qualara.uitools.canvas.tables;

import java.awt.Graphics2D;

/**
 * The highlighting information for a draggable item. The canvas will keep a reference
 * to this draggable information and will pass the gc/rect to this dragable item so
 * that the drag operation can use this information to render itself.
 */
public interface IDragHighlighter {
    /**
     * The canvas's perform drag event will call this. The implementor of this class
     * should prepare all of the pertinent drawing info for a highlight operation. The
     * draggable item will ask the canvas for a render as the draw opartion happens in
     * the canvas.performDragDrop
     */
    public void dragHighlight(TableDimension.HitTestInfo hitInfo);


    /**
     * Allows the draggable an opportunity to clear any and do any clean up
     */
    public void clearHighlights();

    /**
     * The actual rendering call for the draggable item. it has a handle to the graphics context
     *
     * @param gc The Graphics context to render upon
     */
    public void render(Graphics2D gc);
}
