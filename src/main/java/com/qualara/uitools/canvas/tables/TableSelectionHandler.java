package com.qualara.uitools.canvas.tables;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A class implementing the ITableSelectionHandler interface.
 */
public class TableSelectionHandler implements ITableSelectionHandler {

    /**
     * Constructor.
     * 
     * @param tcanvas A table canvas
     */
    public TableSelectionHandler(BaseTableCanvas tcanvas) {
        super();
        mCanvas = tcanvas;
        TableDimension rowTab = mCanvas.getDimension(TableDimension.Type.rows);
        // mCanvas must be set first, because setFocusNode repaints through it. mLayers is still
        // null here, so the initial focus is always the row root.
        this.setFocusNode(rowTab, rowTab.getRootNode());
    }

    /**
     * Access the related canvas.
     * 
     * @return A BaseTableCanvas object.
     */
    public BaseTableCanvas getTableCanvas() {
        return mCanvas;
    }

    /**
     * Method getLayerCanvas.
     * 
     * @return LayerCanvas
     */
    public LayerCanvas getLayerCanvas() {
        return mLayers;
    }

    /**
     * Set the reference to the layers canvas.
     * 
     * @param layers A LayerCanvas object.
     */
    public void setLayerCanvas(LayerCanvas layers) {
        mLayers = layers;
    }

    /**
     * Get the current focus node.
     * 
     * @return The focus node.
     */
    public TreeNode getFocusNode() {
        return mFocusNode;
    }

    /**
     * Get the current focus dimension.
     * 
     * @return A TableDimension object.
     */
    public TableDimension getFocusDimension() {
        return mFocusDimension;
    }

    /**
     * Get the target dimension for pasted data.
     * 
     * @return A TableDimension object.
     */
    public TableDimension getTargetDimensionForPaste() {
        // the paste target is the current focus dimension
        return mFocusDimension;
    }

    /**
     * Restore the focus node to the last row/column/layer node.
     * 
     * @param doLayers Boolean value indicating whether or not we are restoring focus to
     * a layer
     */
    public void restoreFocus(boolean doLayers) {
        // Focus moves to layers only from a row or column and only if a layer node was focused
        // before. Otherwise focus is left unchanged.
        if (doLayers) {
            if ((mFocusDimension.getDimensionType() != TableDimension.Type.layers) &&
                    (mLayerFocus != null)) {
                TableDimension layerDim = mLayers.getDimension(TableDimension.Type.layers);
                this.setFocusNode(layerDim, mLayerFocus);
            }
        } else if (mFocusDimension.getDimensionType() == TableDimension.Type.layers) {
            if (mTableFocus != null) {
                this.setFocusNode(mTableDim, mTableFocus);
            }
        }
    }

    /**
     * Set the focus node.
     * 
     * @param dimension The dimension holding the node
     * @param node The node to be focused
     */
    public void setFocusNode(TableDimension dimension, TreeNode node) {
        // The previous node and dimension are kept so the old node can be unfocused and repainted
        // on its own canvas, which may be the layer canvas.
        TreeNode prioNode = mFocusNode;
        TableDimension prioDimension = mFocusDimension;
        mFocusDimension = dimension;
        mFocusNode = node;

        TableDimension.Type dType = dimension.getDimensionType();
        // Row or column focus and layer focus are remembered separately so restoreFocus can switch
        // back between the table and the layers.
        if ((dType == TableDimension.Type.rows) || (dType == TableDimension.Type.columns)) {
            mTableFocus = node;
            mTableDim = dimension;
        } else if (dType == TableDimension.Type.layers) {
            mLayerFocus = node;
        }
        // Refocusing the same node neither clears its flag nor repaints it.
        if (prioNode != null && prioNode != mFocusNode) {
            prioNode.setFocused(false);
        }
        if (mFocusNode != null) {
            mFocusNode.setFocused(true);
        }

        if ((prioNode != null) && (prioNode != node)) {
            this.repaintNode(prioNode, prioDimension);
        }
        if ((mFocusNode != null) && (prioNode != mFocusNode)) {
            this.repaintNode(mFocusNode, dimension);
        }
    }

    /**
     * Get the selections.
     * 
     * @return NodeSelections
     */
    public NodeSelections getNodeSelections() {
        Vector<TreeNode> selections = new Vector<TreeNode>();
        NodeSelections retSelections = new NodeSelections();

        // Rows win over columns and columns over layers, matching getSelectionDimension. Each
        // earlier search added nothing, so the array holds nodes from one dimension only.
        int count = this.getDimensionSelections(getDimension(TableDimension.Type.rows),
                selections);
        if (count != 0) {
            retSelections.mDimension = getDimension(TableDimension.Type.rows);
        } else {
            count = this.getDimensionSelections(getDimension(TableDimension.Type.columns),
                    selections);
            if (count != 0) {
                retSelections.mDimension = getDimension(TableDimension.Type.columns);
            } else if (mLayers != null) {
                count = this.getDimensionSelections(getDimension(TableDimension.Type.layers),
                        selections);
                if (count != 0) {
                    retSelections.mDimension = getDimension(TableDimension.Type.layers);
                }
            }
        }
        // With no selection the array is empty and mDimension is not set.
        retSelections.mSelectedNodes = new TreeNode[selections.size()];
        selections.toArray(retSelections.mSelectedNodes);
        return retSelections;
    }

    /**
     * Make a tree of selected nodes, copying the selected nodes in the selection
     * dimension into the <CODE>selTree</CODE> root.
     * 
     * @param selTree The tree whose root will receive a copy of the selected nodes.
     */
    public void makeSelectionTree(TreeNode selTree) {
        TableDimension dim = this.getSelectionDimension();
        if (dim != null) {
            TreeNode srcRoot = dim.getRootNode();
            this.buildSelections(srcRoot, selTree);
        }
    }

    /**
     * Set the array of selected nodes in the given dimensions.
     * 
     * @param dimension The dimension in which the selections occur.
     * @param nodes The array of selected nodes.
     */
    public void setNodeSelections(TableDimension dimension, TreeNode[] nodes) {
        // Clearing fires its own change event, so listeners see a clear followed by the new
        // selection.
        this.clearNodeSelections();
        for (int i = 0; i < nodes.length; i++) {
            // Root nodes are never marked selected but are still passed to listeners.
            if (!nodes[i].isRootNode()) {
                nodes[i].setSelected(true);
            }
        }
        TableDimension.Type selType = TableDimension.Type.none;
        // A null dimension is reported as Type.none and causes no repaint.
        if (dimension != null) {
            selType = dimension.getDimensionType();
        }
        mCanvas.fireSelectionChange(selType, nodes);
        this.repaintDimension(dimension);
    }

    /**
     * Get the dimension (layer, row, or column) where the current selection occurs.
     * 
     * @return A TableDimension object.
     */
    public TableDimension getSelectionDimension() {
        TableDimension dimension = mCanvas.getDimension(TableDimension.Type.rows);
        if (dimension != null) {
            if (dimension.hasAnySelectedNode()) {
                return dimension;
            }
        }
        dimension = mCanvas.getDimension(TableDimension.Type.columns);
        if (dimension != null) {
            if (dimension.hasAnySelectedNode()) {
                return dimension;
            }
        }
        dimension = (mLayers != null) ? mLayers.getDimension(TableDimension.Type.layers)
                : null;
        if (dimension != null && dimension.hasAnySelectedNode()) {
            return dimension;
        }

        return null;
    }

    /**
     * Clear all selections. Iterate and deselect all the selected nodes in the
     * selection dimension.
     */
    public void clearNodeSelections() {
        // Only the first dimension holding a selection is cleared. Roots are skipped, and an event
        // fires only when something was cleared.
        final TableDimension selectionD = this.getSelectionDimension();
        if (selectionD != null) {
            TreeNode root = selectionD.getRootNode();
            for (TreeNode leaf : root.getLeafArray()) {
                this.clearSelections(leaf, selectionD);
            }
            mCanvas.fireSelectionChange(TableDimension.Type.none, new TreeNode[0]);
        }
    }

    /**
     * Handle the mouse pressed operations wrapping up selections as necessary.
     * 
     * @param evt The mouse pressed mouse event
     */
    public void doMouseDown(MouseEvent evt) {
        TableDimension.HitTestInfo hitInfo = null;

        // Events from any other source are ignored.
        if (evt.getSource() == mCanvas) {
            hitInfo = mCanvas.hitTestCanvas(evt.getPoint(), false);
        } else if (evt.getSource() == mLayers) {
            hitInfo = mLayers.hitTestCanvas(evt.getPoint(), false);
        } else {
            return;
        }

        boolean ctrlDown = evt.isControlDown();
        boolean shiftDown = evt.isShiftDown();
        TreeNode lastNode = hitInfo.getNode();
        TableDimension hitD = this.getDimension(hitInfo.getDimension());
        // Focus falls back to the hit dimension's root, then to the row root.
        if ((hitD != null) && (lastNode != null)) {
            this.setFocusNode(hitD, lastNode);
        } else if (hitD != null) {
            this.setFocusNode(hitD, hitD.getRootNode());
        } else {
            TableDimension rowD = mCanvas.getDimension(TableDimension.Type.rows);
            this.setFocusNode(rowD, rowD.getRootNode());
        }

        TableDimension selectionD = this.getSelectionDimension();
        // Pressing on an already selected node keeps the current selection. A ctrl-press extends
        // it only inside the dimension that already holds it, so selected nodes never span two
        // dimensions. selectionD is read before any clearing.
        boolean mustClear = (lastNode != null) ? !lastNode.isSelected() : true;
        if (mustClear && (!ctrlDown || (selectionD != hitD))) {
            this.clearNodeSelections();
        }
        if (lastNode != null && (!hitInfo.getHitType().equals(TableDimension.HitType.none))) {
            if (!shiftDown) {
                // A plain press selects, ctrl toggles, and shift selects the node with all its
                // descendants.
                boolean selFlag = ctrlDown ? !lastNode.isSelected() : true;
                lastNode.setSelected(selFlag);
                this.repaintNode(lastNode, hitD);
            } else {
                this.recursiveSelect(lastNode, hitD);
            }
            NodeSelections selections = this.getNodeSelections();
            TableDimension.Type selType = TableDimension.Type.none;
            if (selections.mDimension != null) {
                selType = selections.mDimension.getDimensionType();
            }
            mCanvas.fireSelectionChange(selType, selections.mSelectedNodes);
        }
    }

    /**
     * Handle the mouse up operations wrapping up selections as necessary.
     * 
     * @param evt The mouse up event
     */
    public void doMouseUp(MouseEvent evt) {
        TableDimension.HitTestInfo hitInfo = null;
        boolean ctrlDown = evt.isControlDown();
        boolean shiftDown = evt.isShiftDown();

        if ((!ctrlDown) && (!shiftDown)) {

            if (evt.getSource() == mCanvas) {
                hitInfo = mCanvas.hitTestCanvas(evt.getPoint(), false);
            } else if (evt.getSource() == mLayers) {
                hitInfo = mLayers.hitTestCanvas(evt.getPoint(), false);
            } else {
                return;
            }
            // An unmodified release collapses any multi-selection to the released node. Releasing
            // on a root or on empty space leaves nothing selected.
            this.clearNodeSelections();
            TreeNode lastNode = hitInfo.getNode();
            if ((lastNode != null) && (!lastNode.isRootNode()) &&
                    (!hitInfo.getHitType().equals(TableDimension.HitType.none))) {
                lastNode.setSelected(true);
                this.repaintNode(lastNode, this.getDimension(hitInfo.getDimension()));
                mCanvas.fireSelectionChange(hitInfo.getDimension(),
                        new TreeNode[] { lastNode });
            }
            // The full repaint runs even when nothing was hit.
            mCanvas.repaint();
        }
    }

    /**
     * Repaint the area of the node and, where needed, the related statistics area. A
     * 3 pixel margin in each direction is added around each node rectangle.
     * <p>
     * 
     * @param node The node to repaint
     * @param dimension The dimension to which the node belongs
     * @see #repaintDimension
     */
    public void repaintNode(TreeNode node, TableDimension dimension) {
        boolean forLayer = dimension.getDimensionType().equals(TableDimension.Type.layers);
        Vector<Rectangle> nodeRectangles = node.getNodeRectangles();

        // Each box is grown by 3 pixels per side, with repaint requested within 200 ms. (10, 20,
        // 50, 16) becomes (7, 17, 56, 22). Layer nodes use the layer canvas only when it exists.
        for (Rectangle nodeBox : nodeRectangles) {
            if ((!forLayer) || (mLayers == null)) {
                mCanvas.repaint(200, nodeBox.x - 3, nodeBox.y - 3, nodeBox.width + 6,
                        nodeBox.height + 6);
            } else {
                mLayers.repaint(200, nodeBox.x - 3, nodeBox.y - 3, nodeBox.width + 6,
                        nodeBox.height + 6);
            }
        } // next box

        // Roots have no statistics area to refresh.
        if (node.isRootNode()) {
            return;
        }

        CanvasState state = mCanvas.getCanvasState();
        // The compact node view has no statistics area.
        if (((state.getTableCanvas() != null) &&
                (!state.getTableCanvas().getNodeView().equals(TableCanvas.NodeView.compact)))) {
            boolean sourceMatch = state.getStatSource().equals(dimension.getDimensionType());
            boolean posMatch = state.getStatPosition().equals(dimension.getDimensionType());

            // The node counts as shown in the statistics area only when its dimension is the
            // statistics source but not where the statistics are placed, and it is either
            // non-categorical or a leaf with no scale parent.
            boolean inStat = posMatch == false && sourceMatch == true;
            inStat = inStat &&
                    (node.getNodeVar().isCategorical() == false
                            || (node.isLeaf() == true && node.findScaleParent() == null));

            boolean ctState = state.getCatPosition().equals(
                    CanvasState.ComperimeterState.rowsInColumns);
            boolean inComp = dimension.getDimensionType().equals(TableDimension.Type.rows) &&
                    ctState;

            ctState = state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows);
            // && binds tighter than ||, so this adds the case of a non-row dimension while
            // categories are placed columns in rows.
            inComp = inComp || !dimension.getDimensionType().equals(TableDimension.Type.rows) &&
                    ctState;

            if (inStat || inComp) {
                Rectangle statBounds = null;
                // A comperimeter layout reserves a strip twice the usual leaf size, so the
                // repainted band doubles too.
                int multiplier = inComp ? 2 : 1;
                TableDimension statDim = inStat ? dimension : null;
                // When inStat is true this else branch replaces statDim, so the strip is always
                // taken from the statistics-position dimension. Only a comperimeter-only repaint
                // uses the dimension opposite the category placement.
                if ((statDim == null) && inComp) {
                    TableDimension.Type statDimType = state.getCatPosition().equals(
                            CanvasState.ComperimeterState.rowsInColumns) ? TableDimension.Type.columns
                            : TableDimension.Type.rows;
                    statDim = state.getTableCanvas().getDimension(statDimType);
                } else {
                    TableDimension.Type statDimType = state.getStatPosition();
                    statDim = state.getTableCanvas().getDimension(statDimType);
                }
                boolean columnStat = state.getStatPosition().equals(TableDimension.Type.columns);

                if (statDim.getNodeCount() > 0) {
                    statBounds = statDim.getNodeBounds();
                } else {
                    statBounds = FullNodeRenderer.getEmptyDimBounds(state, statDim);
                }
                // merge the node's rectangles into the statistics bounds
                nodeRectangles = node.getNodeRectangles();
                for (Rectangle nodeBox : nodeRectangles) {
                    statBounds = statBounds.union(nodeBox);
                }

                Rectangle statPart;
                // The band is the bottom LEAF_HEIGHT * multiplier rows of the bounds, or the right
                // leafWidth() * multiplier columns. With bounds (0, 0, 400, 300) and multiplier 2,
                // the column case starts at y = 300 - 2 * LEAF_HEIGHT.
                if (columnStat) {
                    statPart = new Rectangle(statBounds.x,
                            statBounds.y + statBounds.height - IFullViewConstants.LEAF_HEIGHT * multiplier,
                            statBounds.width, IFullViewConstants.LEAF_HEIGHT * multiplier);
                } else {
                    int shortSide = TreeNode.leafWidth() * multiplier;
                    statPart = new Rectangle(statBounds.x + statBounds.width - shortSide,
                            statBounds.y, shortSide, statBounds.height);
                }
                // Statistics are always repainted on the table canvas, even for layer nodes.
                mCanvas.repaint(200, statPart.x, statPart.y, statPart.width, statPart.height);
            }
        }
    }

    /**
     * Builds <CODE>selRoot</CODE> children from <CODE>selected</CODE> nodes.
     * 
     * @param src The source nodes
     * @param selRoot The root of the selections tree
     */
    private void buildSelections(TreeNode src, TreeNode selRoot) {
        Vector<TreeNode> leaves = src.getLeafArray();
        for (TreeNode aNode : leaves) {
            if (aNode.isSelected()) {
                try {
                    TreeNode copyOfNode = aNode.clone();
                    copyOfNode.removeChildNodes();
                    selRoot.insertChild(copyOfNode, -1);
                    // Children are searched under the copy, so the copy tree keeps ancestry
                    // between selected nodes only. For A(selected) > B(unselected) > C(selected)
                    // the result is selRoot > A' > C'.
                    buildSelections(aNode, copyOfNode);
                } catch (CloneNotSupportedException err) {
                    // If a clone fails, that node and its whole subtree are left out.
                    err.printStackTrace();
                }
            } else {
                // An unselected node adds no copy, but its selected descendants attach to the
                // nearest selected ancestor's copy, or to selRoot.
                buildSelections(aNode, selRoot);
            }
        }
    }

    /**
     * Repaint the canvas holding the given dimension.
     * <p>
     * 
     * @param dimension The affected dimension
     * @see #repaintNode
     */
    private void repaintDimension(TableDimension dimension) {
        if (dimension != null) {
            // Without a layer canvas, layer repaints go to the table canvas.
            if ((mLayers == null) || (!dimension.getDimensionType().equals(TableDimension.Type.layers))) {
                mCanvas.repaint(100);
            } else {
                mLayers.repaint(100);
            }
        }
    }

    /**
     * Recursively select a node and all of its children.
     * 
     * @param node The node to be selected
     * @param dimension The dimension in which selection occurs.
     */
    private void recursiveSelect(TreeNode node, TableDimension dimension) {
        TreeNode lastNode = node;
        Vector<TreeNode> leaves = null;

        lastNode.setSelected(true);
        this.repaintNode(lastNode, dimension);
        leaves = lastNode.getLeafArray();
        for (TreeNode leaf : leaves) {
            this.recursiveSelect(leaf, dimension);
        }
    }

    /**
     * Recursively build the current selections.
     * 
     * @param node The parent node
     * @param vsel The resultant vector of selected nodes.
     */
    private void checkForSelections(TreeNode node, Vector<TreeNode> vsel) {
        Vector<TreeNode> leaves = null;

        // Traversal is pre-order, so a parent is listed before its children.
        if (node.isSelected()) {
            vsel.add(node);
        }

        leaves = node.getLeafArray();
        for (TreeNode leaf : leaves) {
            this.checkForSelections(leaf, vsel);
        }
    }

    /**
     * Return the number of selections within a given dimension.
     * 
     * @param dimension A table dimension
     * @param vsel Vector with current selections
     * @return N int indicating number of selections in table dimension
     */
    private int getDimensionSelections(TableDimension dimension, Vector<TreeNode> vsel) {
        int origCount = vsel.size();
        Vector<TreeNode> leaves = dimension.getRootNode().getLeafArray();
        for (TreeNode leaf : leaves) {
            this.checkForSelections(leaf, vsel);
        }
        // Only nodes added by this call are counted, because vsel may already hold entries. The
        // root itself is never checked.
        return vsel.size() - origCount;
    }

    /**
     * Clear all selections stemming from (and including) a node.
     * 
     * @param node The node from which selections should be cleared
     * @param dimension The dimension in which selections are being cleared out.
     */
    private void clearSelections(TreeNode node, TableDimension dimension) {
        node.setSelected(false);
        this.repaintNode(node, dimension);
        for (TreeNode leaf : node.getLeafArray()) {
            this.clearSelections(leaf, dimension);
        }
    }

    /**
     * Get a table dimension.
     * 
     * @param dim The type of dimension requested
     * @return A TableDimension object
     */
    private TableDimension getDimension(TableDimension.Type dim) {
        TableDimension dimension = null;
        // When there is no layer canvas, layer requests go to the table canvas.
        if (dim.equals(TableDimension.Type.layers) && (mLayers != null)) {
            dimension = mLayers.getDimension(dim);
        } else {
            dimension = mCanvas.getDimension(dim);
        }
        return dimension;
    }

    /**
     * The related table canvas.
     */
    protected BaseTableCanvas mCanvas = null;

    /**
     * The related layer canvas.
     */
    protected LayerCanvas mLayers = null;

    /**
     * Current focus node.
     */
    protected TreeNode mFocusNode = null;

    /**
     * The dimension of the current focus node (row, column, or layer dimension).
     */
    protected TableDimension mFocusDimension = null;

    /**
     * The table node (row or column) that was previously focused.
     */
    protected TreeNode mTableFocus = null;

    /**
     * The previous table dimension (row or column) focused.
     */
    protected TableDimension mTableDim = null;

    /**
     * The last layer node focused.
     */
    protected TreeNode mLayerFocus = null;
}
