package com.qualara.uitools.canvas.tables;

/**
 * The interface between the LayerCanvas and other objects. The reason this is being defined. is
 * to allow for a simpler communication between the LayerCanvas and the parent LayoutCanvas and
 * the TabbedCanvas
 */
public interface ICanvasChangeConnector {
    public void canvasChanged(TableCanvasChangeEvent event);
    public void selectionChanged(TableDimension.Type type, TreeNode[] selectedNodes);
    /**
     * Answered per dimension type, so rows and columns are asked separately.
     */
    public boolean hasScaleVariables(TableDimension.Type type);
    public boolean setNodeView(TableCanvas.NodeView view);
}
