package com.qualara.uitools.canvas.tables;

import java.awt.event.MouseEvent;

/**
 * An interface to encapsulate all the calls sent between the LayerCanvas and other components to
 * handle selection and focus.
 */
public interface ITableSelectionHandler {
    public BaseTableCanvas getTableCanvas();
    public LayerCanvas getLayerCanvas();
    public void setLayerCanvas(LayerCanvas layerCanvas);
    public TreeNode getFocusNode();
    public TableDimension getFocusDimension();
    /**
     * The paste target is queried apart from the focus and selection dimensions.
     */
    public TableDimension getTargetDimensionForPaste();
    public NodeSelections getNodeSelections();
    public TableDimension getSelectionDimension();
    public void makeSelectionTree(TreeNode node);
    public void clearNodeSelections();
    public void doMouseDown(MouseEvent e);
    public void doMouseUp(MouseEvent e);
    public void restoreFocus(boolean singleSelect);
    public void setFocusNode(TableDimension dim, TreeNode node);
    /**
     * Selections are set per dimension as a node array, in the same form selectionChanged reports
     * them.
     */
    public void setNodeSelections(TableDimension dim, TreeNode[] nodes);
}
