package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.tables.undo.MoveNodesEdit;
import com.qualara.uitools.canvas.tables.undo.RemoveNodesEdit;
import com.qualara.uitools.canvas.tables.undo.SwapDimensionsEdit;
import com.qualara.uitools.res.IResourceAccessor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The canvas of the rows and columns of a table. With a LayerCanvas beside it,
 * it gives the CTABLES command for the table built on it.
 */
public class TableCanvas extends BaseTableCanvas {

    /** How nodes are shown: with categories and statistics, or one cell each. */
    public static enum NodeView { full, compact }

    /** The canvas version from which variables are saved field by field; the version saved now. */
    public static final int CANVAS_VERSION_2 = 2;

    private NodeView mNodeView = NodeView.full;
    private ICanvasLayout mLayout;
    /** The statistics source the host chose, and the one this canvas set while that was empty. */
    private TableDimension.Type mChosenSource, mAutoSource = null;

    public TableCanvas(IResourceAccessor resources) {
        super(resources, new CanvasState(), TableDimension.Type.rows, TableDimension.Type.columns);
        mCanvasState.setTableCanvas(this);
        mUndoManager = new UndoManager() {
            /** The drop of a drag is one edit with the cut made when the drag began. */
            public synchronized boolean addEdit(UndoableEdit edit) {
                if (!(edit instanceof MoveNodesEdit)) {
                    return super.addEdit(edit);
                }
                CompoundEdit move = new CompoundEdit() {
                    public boolean replaceEdit(UndoableEdit cut) {
                        if (cut instanceof RemoveNodesEdit) {
                            edits.insertElementAt(cut, 0);
                        }
                        return cut instanceof RemoveNodesEdit;
                    }
                };
                move.addEdit(edit);
                move.end();
                return super.addEdit(move);
            }
        };
        mSelectionHandler = new TableSelectionHandler(this);
        applyNodeView();
        bindMnemonic("IDK_ROWS_KEY", TableDimension.Type.rows);
        bindMnemonic("IDK_COLUMNS_KEY", TableDimension.Type.columns);
    }

    public NodeView getNodeView() {
        return mNodeView;
    }

    /** Switches between the full and the compact view, if the connector agrees. */
    public void setNodeView(NodeView view) {
        if (mConnector != null && !mConnector.setNodeView(view)) {
            return;
        }
        mNodeView = view;
        applyNodeView();
        refresh();
    }

    private void applyNodeView() {
        boolean full = mNodeView == NodeView.full;
        mLayout = full ? new FullCanvasLayout() : new CompactCanvasLayout();
        for (TableDimension dim : mDimensions) {
            dim.setNodeRenderer(full ? new FullNodeRenderer() : new CompactNodeRenderer());
        }
    }

    /** @return The nodes selected on this canvas or its layer canvas. */
    public NodeSelections getNodeSelections() {
        return mSelectionHandler.getNodeSelections();
    }

    /** @return A new Dimension with the size of the rows or the columns. */
    public Dimension getDimensionSize(boolean rows) {
        TableDimension dim = getDimension(rows ? TableDimension.Type.rows : TableDimension.Type.columns);
        TableDimension opp = getDimension(rows ? TableDimension.Type.columns : TableDimension.Type.rows);
        return new Dimension(mLayout.getDimensionSize(dim, opp));
    }

    /** Lays out the columns right of the rows and the rows below the columns. */
    public void recalcLayout() {
        checkStatSource();
        TableDimension rows = getDimension(TableDimension.Type.rows);
        TableDimension cols = getDimension(TableDimension.Type.columns);
        rows.resetHeaderBounds();
        cols.resetHeaderBounds();
        Dimension rowSize = getDimensionSize(true);
        Dimension colSize = getDimensionSize(false);
        int x0 = (int)rows.getHeaderBounds().getMaxX() + DimensionHeader.SIDE_MARGIN;
        int y0 = (int)cols.getHeaderBounds().getMaxY() + DimensionHeader.TOP_MARGIN;
        mLayout.layoutDimension(cols, new Point(x0 + rowSize.width + cols.getOpposingDimOffset(true), y0));
        mLayout.layoutDimension(rows, new Point(x0, y0 + colSize.height + rows.getOpposingDimOffset(true)));

        Rectangle all = mNodeView == NodeView.full ? rows.getBounds().union(cols.getBounds())
                                                   : rows.getNodeBounds().union(cols.getNodeBounds());
        setPreferredSize(new Dimension((int)all.getMaxX() + DimensionHeader.CORNER_MARGIN,
                (int)all.getMaxY() + DimensionHeader.CORNER_MARGIN));
    }

    /**
     * Keeps the statistics source on a dimension that has variables: an empty
     * source gives no statistics, and the other dimension then no cells. A
     * dimension that the connector says has scale variables is the source, their
     * statistics come from there. The source chosen by the host comes back as
     * soon as it has variables again.
     */
    private void checkStatSource() {
        TableDimension.Type current = mCanvasState.getStatSource();
        if (current != mAutoSource) {
            mChosenSource = current;
        }
        TableDimension.Type want = hasNodes(mChosenSource) ? mChosenSource : null;
        TableDimension.Type[] order = { TableDimension.Type.rows, TableDimension.Type.columns, TableDimension.Type.layers };
        for (int i = 0; i < order.length && !hasScaleVariables(want); i++) {
            want = hasScaleVariables(order[i]) ? order[i] : want;
        }
        for (int i = 0; i < order.length && want == null; i++) {
            want = hasNodes(order[i]) ? order[i] : null;
        }
        if (want != null && want != current) {
            mAutoSource = (want == mChosenSource) ? null : want;
            mCanvasState.setStatSource(want);
        }
    }

    private boolean hasScaleVariables(TableDimension.Type type) {
        return mConnector != null && hasNodes(type) && mConnector.hasScaleVariables(type);
    }

    private boolean hasNodes(TableDimension.Type type) {
        LayerCanvas layerCanvas = mCanvasState.getLayerCanvas();
        TableDimension dim = type != TableDimension.Type.layers ? getDimension(type)
                : (layerCanvas != null ? layerCanvas.getDimension(type) : null);
        return dim != null && dim.getNodeCount() > 0;
    }

    /** Swaps rows and columns as an undoable edit. */
    public void swapDimensions() {
        new SwapDimensionsEdit(mUndoManager, this);
        refresh();   // the host sees the edit's name
    }

    /**
     * Gives the CTABLES command of the table: rows BY columns BY layers, with the
     * variable labels, computed categories and categories of its variables.
     */
    public String generateSyntax() {
        TableDimension rows = getDimension(TableDimension.Type.rows);
        TableDimension cols = getDimension(TableDimension.Type.columns);
        LayerCanvas layerCanvas = mCanvasState.getLayerCanvas();
        TableDimension layers = layerCanvas != null ? layerCanvas.getDimension(TableDimension.Type.layers) : null;
        TableDimension[] dims = layers != null ? new TableDimension[] { rows, cols, layers }
                                               : new TableDimension[] { rows, cols };

        Vector<TreeNode> allNodes = new Vector<TreeNode>();
        Vector<TreeNode> catNodes = new Vector<TreeNode>();
        for (TableDimension dim : dims) {
            dim.buildUniqueNodeList(allNodes, false, null);
            dim.buildUniqueNodeList(catNodes, true, null);
        }
        StringBuffer buffer = new StringBuffer("CTABLES\n");
        if (allNodes.size() > 0) {
            rows.generateVLabelsSyntax(buffer, allNodes);
            buffer.append("\n");
        }
        buffer.append(rows.generatePComputeSyntax(catNodes, mCanvasState.getCatPosition()));
        buffer.append("  /TABLE");
        for (int i = 0; i < dims.length; i++) {
            boolean more = false;
            for (int j = i; j < dims.length; j++) {
                more |= dims[j].getNodeCount() > 0;
            }
            if (i > 0 && more) {
                buffer.append(" BY");
            }
            if (dims[i].getNodeCount() > 0) {
                buffer.append(" ");
                dims[i].generateSyntax(buffer, null);
            }
        }
        rows.generateCategoriesSyntax(buffer, catNodes, mCanvasState.getCatPosition());
        buffer.append(".\n");
        return buffer.toString();
    }

    /** Saves the canvas state and the trees of rows, columns and layers. */
    public void serializeOut(DataOutputStream out) throws IOException {
        out.writeInt(CANVAS_VERSION_2);
        mCanvasState.serializeOut(out);
        for (TableDimension dim : mDimensions) {
            dim.serializeOut(out);
        }
        LayerCanvas layerCanvas = mCanvasState.getLayerCanvas();
        out.writeBoolean(layerCanvas != null);
        if (layerCanvas != null) {
            layerCanvas.getDimension(TableDimension.Type.layers).serializeOut(out);
        }
    }

    /** Reads back what serializeOut saved. */
    public void serializeIn(DataInputStream in) throws IOException {
        int version = in.readInt();
        mCanvasState.serializeIn(in, version);
        for (TableDimension dim : mDimensions) {
            dim.clear();
            dim.serializeIn(in, version);
        }
        LayerCanvas layerCanvas = mCanvasState.getLayerCanvas();
        if (in.readBoolean() && layerCanvas != null) {
            TableDimension layers = layerCanvas.getDimension(TableDimension.Type.layers);
            layers.clear();
            layers.serializeIn(in, version);
            layerCanvas.refresh();
        }
        mUndoManager.discardAllEdits();   // the edits made before were on the trees replaced
        refresh();
    }
}
