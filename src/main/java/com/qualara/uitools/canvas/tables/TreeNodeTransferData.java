package com.qualara.uitools.canvas.tables;

/**
 * A class holding data used in copy-paste and drag-drop operations.
 */
public class TreeNodeTransferData {
    /**
     * Constructor.
     * 
     * @param pasteDimension The dimension where paste occurs.
     * @param pastedRoot The root of the pasted nodes structure.
     * @param srcRoot The cloned source root.
     */
    public TreeNodeTransferData(TableDimension pasteDimension, TreeNode pastedRoot,
                                TreeNode srcRoot) {
        // Arguments are stored as given with no copies. No setters exist, so the references never
        // change after construction, though the nodes themselves stay mutable.
        mDimension = pasteDimension;
        mRoot = pastedRoot;
        mClonedSrcRoot = srcRoot;
    }

    /**
     * Get the dimension of the paste.
     * 
     * @return A TableDimension object.
     */
    public TableDimension getDimension() {
        return mDimension;
    }

    /**
     * Get the pasted root node.
     * 
     * @return A TreeNode object.
     */
    public TreeNode getRoot() {
        return mRoot;
    }

    /**
     * Get the cloned source root.
     * 
     * @return The cloned source root
     */
    public TreeNode getClonedSrcRoot() {
        return mClonedSrcRoot;
    }

    /**
     * Holds the target dimension where paste occurs.
     */
    private TableDimension mDimension;

    /**
     * Holds the pasted root node.
     */
    private TreeNode mRoot;

    /**
     * Holds the cloned source root.
     */
    private TreeNode mClonedSrcRoot;
}
