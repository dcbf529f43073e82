package com.qualara.uitools.canvas.tables;

/**
 * The selected nodes of a canvas and the dimension they are in.
 */
public class NodeSelections {
    /** The dimension holding the selection, or null when nothing is selected. */
    public TableDimension mDimension = null;

    /** The selected nodes. */
    public TreeNode[] mSelectedNodes = new TreeNode[0];
}
