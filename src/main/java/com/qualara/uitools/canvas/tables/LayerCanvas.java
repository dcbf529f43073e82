package com.qualara.uitools.canvas.tables;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The layers strip beside a TableCanvas: its layer variables are laid out side
 * by side. It shares the state, selection handler and undo manager of the table canvas.
 */
public class LayerCanvas extends BaseTableCanvas {

    private static final int NODE_WIDTH = 96, NODE_GAP = 6;

    private TableCanvas mTableCanvas;
    private boolean mUseNesting = false;

    public LayerCanvas(TableCanvas tableCanvas) {
        super(tableCanvas.getResources(), tableCanvas.getCanvasState(), TableDimension.Type.layers);
        mTableCanvas = tableCanvas;
        mCanvasState.setLayerCanvas(this);
        mSelectionHandler = tableCanvas.getSelectionHandler();
        mSelectionHandler.setLayerCanvas(this);
        mUndoManager = tableCanvas.getUndoManager();
        getDimension(TableDimension.Type.layers).setNodeRenderer(new CompactNodeRenderer());
        bindMnemonic("IDK_LAYERS_KEY", TableDimension.Type.layers);
        recalcLayout();
    }

    /** @return Whether the layers nest (&gt;) rather than stack (+) in the syntax. */
    public boolean useNesting() {
        return mUseNesting;
    }

    public void setUseNesting(boolean useNesting) {
        mUseNesting = useNesting;
    }

    public void recalcLayout() {
        TableDimension dim = getDimension(TableDimension.Type.layers);
        Rectangle header = dim.getHeaderBounds();
        dim.getRootNode().setNodeRectangle(header);
        int x = (int)header.getMaxX() + NODE_GAP;
        for (TreeNode node : dim.getAllNodes()) {
            node.setNodeRectangle(new Rectangle(x, header.y, NODE_WIDTH, header.height));
            x += NODE_WIDTH + NODE_GAP;
        }
        setPreferredSize(new Dimension(x, header.height + 2 * header.y));
    }

    @Override
    public void fireCanvasChangeEvent(TableDimension.Type type, int variableCount) {
        mTableCanvas.fireCanvasChangeEvent(type, variableCount);
    }

    @Override
    public void fireSelectionChange(TableDimension.Type type, TreeNode[] selectedNodes) {
        mTableCanvas.fireSelectionChange(type, selectedNodes);
    }
}
