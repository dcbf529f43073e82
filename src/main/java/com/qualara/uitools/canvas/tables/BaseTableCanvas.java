/*
 * A Swing canvas that holds one TableDimension for each type given to the constructor. Mouse
 * presses, releases, keys and focus changes go to the selection handler. Drops reach dropAt
 * through BaseCanvas, where hitTestCanvas picks the target and the change is wrapped in a
 * MoveNodesEdit or AddVariablesEdit on the undo manager. Copy and paste share one static clip tree
 * across all canvases. After each edit, undo or redo, refreshAll lays out again both the table
 * canvas and the layer canvas the handler knows, so both views stay in step.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.BaseCanvas;
import com.qualara.uitools.canvas.CanvasTransferData;
import com.qualara.uitools.canvas.tables.TableDimension.HitTestInfo;
import com.qualara.uitools.canvas.tables.TableDimension.HitType;
import com.qualara.uitools.canvas.tables.undo.AddVariablesEdit;
import com.qualara.uitools.canvas.tables.undo.MoveNodesEdit;
import com.qualara.uitools.canvas.tables.undo.RemoveNodesEdit;
import com.qualara.uitools.controls.drag_drop.DragPane;
import com.qualara.uitools.res.IResourceAccessor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * A canvas of table dimensions: paints them, hit tests them, takes drops of
 * variables and nodes onto them, and sends mouse and keys to the selection handler.
 * Every change of the tree goes through an undoable edit.
 */
public abstract class BaseTableCanvas extends BaseCanvas {

    protected CanvasState mCanvasState;
    protected TableDimension[] mDimensions;
    /**
     * Neither this nor mUndoManager is assigned in this class. The listeners, keys and edits call
     * through them without a null check, so both must be set before the canvas gets any event.
     */
    protected ITableSelectionHandler mSelectionHandler;
    protected UndoManager mUndoManager;
    /**
     * Paints over the dimensions, last in paintComponent, and is cleared by dragExit.
     */
    protected IDragHighlighter mHighlighter = new TableDragHighlighter(this);
    protected ICanvasChangeConnector mConnector = null;
    /** The nodes last copied, as the root of a selection tree. */
    protected static TreeNode sClipTree = null;
    /**
     * Together with mDragged, this keeps a release that ends a drag away from doMouseUp, so the
     * drag adapter alone handles that gesture.
     */
    private Point mPressPoint = null;
    private boolean mDragged = false;

    protected BaseTableCanvas(IResourceAccessor resources, CanvasState state, TableDimension.Type... types) {
        super(resources);
        mCanvasState = state;
        // The dimensions keep the order of the types given, and painting and hit testing follow
        // that order.
        mDimensions = new TableDimension[types.length];
        for (int i = 0; i < types.length; i++) {
            mDimensions[i] = new TableDimension(this, types[i]);
        }
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                mPressPoint = e.getPoint();
                // Reset on each press, so a drag never carries over to the next click.
                mDragged = false;
                getSelectionHandler().doMouseDown(e);
            }
            public void mouseDragged(MouseEvent e) {
                // The |= keeps the flag set once the threshold is passed. With a threshold of 5,
                // moving 8 pixels away and back to 2 still counts as a drag.
                mDragged |= mPressPoint != null && mPressPoint.distance(e.getPoint()) > DragSource.getDragThreshold();
            }
            public void mouseReleased(MouseEvent e) {
                if (!mDragged) {
                    getSelectionHandler().doMouseUp(e);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                doKey(e);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Tells the handler whether the focus came to a layer canvas or to a table canvas.
                getSelectionHandler().restoreFocus(BaseTableCanvas.this instanceof LayerCanvas);
                repaint();
            }
            public void focusLost(FocusEvent e) {
                repaint();
            }
        });
    }

    /** Alt and the header's mnemonic moves the focus to the header of the dimension. */
    protected void bindMnemonic(final String accessKey, final TableDimension.Type type) {
        Integer code = getResources().getDlgAccessKey(accessKey);
        // A dialog without this access key gets no binding.
        if (code == null) {
            return;
        }
        // WHEN_IN_FOCUSED_WINDOW makes Alt plus the key work while another component has the
        // focus. The access key string also serves as the action map key.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(code, InputEvent.ALT_DOWN_MASK), accessKey);
        getActionMap().put(accessKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                requestFocusInWindow();
                getSelectionHandler().setFocusNode(getDimension(type), getDimension(type).getRootNode());
            }
        });
    }

    /** Lets this canvas take the drops of the drag pane and drag its own nodes over it. */
    @Override
    public void setDragPane(DragPane dragPane) {
        super.setDragPane(dragPane);
        // Added after the constructor's own mouse listener, so the selection handler sees a press
        // before the drag adapter does.
        CanvasVarDragAdapter adapter = new CanvasVarDragAdapter(dragPane, this, "TreeNodes");
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
    }

    public TableDimension getDimension(TableDimension.Type type) {
        for (TableDimension dim : mDimensions) {
            if (dim.getDimensionType().equals(type)) {
                return dim;
            }
        }
        // Callers such as dropVariables and insertNodeTree use the result without a check, so a
        // hit info must name a dimension of this canvas.
        return null;
    }

    public TableDimension[] getDimensions() {
        return mDimensions;
    }

    public CanvasState getCanvasState() {
        return mCanvasState;
    }

    public ITableSelectionHandler getSelectionHandler() {
        return mSelectionHandler;
    }

    public UndoManager getUndoManager() {
        return mUndoManager;
    }

    public void setCanvasChangeConnector(ICanvasChangeConnector connector) {
        mConnector = connector;
    }

    public void fireCanvasChangeEvent(TableDimension.Type type, int variableCount) {
        if (mConnector != null) {
            mConnector.canvasChanged(new TableCanvasChangeEvent(type, variableCount));
        }
    }

    public void fireSelectionChange(TableDimension.Type type, TreeNode[] selectedNodes) {
        if (mConnector != null) {
            mConnector.selectionChanged(type, selectedNodes);
        }
    }

    /**
     * Hit tests the dimensions of this canvas.
     * A node hit wins over the drop zone of a header.
     * @return A hit test info of its own (the dimensions share one), with hit type
     *         none if no dimension was hit.
     */
    public HitTestInfo hitTestCanvas(Point pt, boolean fullHitTesting) {
        HitTestInfo headerHit = null, hit = null;
        for (TableDimension dim : mDimensions) {
            // Cloned because the dimensions share one hit info, and the next dimension's hitTest
            // would overwrite it.
            hit = dim.hitTest(pt, fullHitTesting).clone();
            if (!hit.getHitType().equals(HitType.none)) {
                // A non-root node hit returns at once. A header (root) hit is kept only if it is
                // the first one. With dimensions A and B, a header hit in A and a node hit in B
                // give B's node.
                if (!hit.getNode().isRootNode()) {
                    return hit;
                }
                headerHit = (headerHit == null) ? hit : headerHit;
            }
        }
        // With nothing hit, this is the last dimension's hit, whose type is none. With no
        // dimensions at all, it is null.
        return headerHit != null ? headerHit : hit;
    }

    /** @return The selected nodes as a tree, with the dimension they come from. */
    public TreeNodeTransferData makeSelectionTree() {
        TableDimension dim = getSelectionHandler().getSelectionDimension();
        if (dim == null) {
            return null;
        }
        // A new root collects the selected nodes as its subtree.
        TreeNode selRoot = new TreeNode(0, ITreeNodeFlags.NODE_SHOW_LABEL, null, null);
        getSelectionHandler().makeSelectionTree(selRoot);
        try {
            // A copy of the source dimension's root goes with the selection. If the copy fails,
            // there is no transfer data.
            return new TreeNodeTransferData(dim, selRoot, dim.getRootNode().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Removes the selected nodes as an undoable edit. */
    public void doRemoveNodesEdit() {
        TableDimension dim = getSelectionHandler().getSelectionDimension();
        if (dim != null) {
            // The edit object is not kept here; the removal relies on what its constructor does.
            new RemoveNodesEdit(getUndoManager(), getSelectionHandler());
            refreshAll();
        }
    }

    public void removeSelectedNodes() {
        for (TableDimension dim : mDimensions) {
            dim.removeSelectedNodes();
        }
    }

    public TreeNode[] dropVariables(HitTestInfo hitInfo, CanvasTransferData transferData) {
        return getDimension(hitInfo.getDimension()).dropVars(hitInfo, transferData.getVariables());
    }

    public TreeNode[] insertNodeTree(HitTestInfo hitInfo, TreeNodeTransferData transferData) {
        TreeNode[] nodes = getDimension(hitInfo.getDimension()).insertNodeTree(hitInfo, transferData.getRoot());
        refresh();
        return nodes;
    }

    /** Lays the canvas out again, tells the connector and repaints. */
    public void refresh() {
        recalcLayout();
        for (TableDimension dim : mDimensions) {
            // One change event goes out for each dimension, with that dimension's node count.
            fireCanvasChangeEvent(dim.getDimensionType(), dim.getNodeCount());
        }
        revalidate();
        repaint();
    }

    /** Lays out the dimensions and sets the preferred size. */
    public abstract void recalcLayout();

    /** Copies the selected nodes. */
    public void copySelection() {
        TreeNodeTransferData data = makeSelectionTree();
        if (data != null) {
            // Static, so nodes copied on one canvas can be pasted on another. An empty selection
            // leaves the earlier clip in place.
            sClipTree = data.getRoot();
        }
    }

    /** Pastes the copied nodes after the focus node, or into the focus dimension at its header. */
    public void paste() {
        ITableSelectionHandler handler = getSelectionHandler();
        TableDimension dim = handler.getTargetDimensionForPaste();
        TreeNode focus = handler.getFocusNode();
        if (sClipTree == null || dim == null || focus == null) {
            return;
        }
        // A header focus pastes below the root, that is, into the dimension. Any other focus
        // pastes after the focus node.
        HitTestInfo hitInfo = dim.makeHitTestInfo(focus.isRootNode() ? HitType.below : HitType.after, focus);
        new AddVariablesEdit(getUndoManager(), handler, hitInfo, sClipTree);
        refreshAll();   // the host sees the edit's name, the table its statistics source
    }

    public void undo() {
        if (getUndoManager().canUndo()) {
            getUndoManager().undo();
            refreshAll();
        }
    }

    public void redo() {
        if (getUndoManager().canRedo()) {
            getUndoManager().redo();
            refreshAll();
        }
    }

    private void refreshAll() {
        // Refreshes the handler's canvases rather than this one, so an edit started on either
        // canvas lays out both.
        getSelectionHandler().getTableCanvas().refresh();
        if (getSelectionHandler().getLayerCanvas() != null) {
            getSelectionHandler().getLayerCanvas().refresh();
        }
    }

    /** Arrows move the focus, space selects it, delete removes the selection, ctrl C/V/Z/Y copy, paste, undo and redo. */
    protected void doKey(KeyEvent e) {
        ITableSelectionHandler handler = getSelectionHandler();
        int code = e.getKeyCode();
        // Ctrl with any other key returns without consuming the event, so other bindings still get
        // it.
        if (e.isControlDown()) {
            if (code == KeyEvent.VK_C) copySelection();
            else if (code == KeyEvent.VK_V) paste();
            else if (code == KeyEvent.VK_Z) undo();
            else if (code == KeyEvent.VK_Y) redo();
            else return;
        } else if (code == KeyEvent.VK_DELETE) {
            doRemoveNodesEdit();
        } else if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
            TableDimension dim = handler.getFocusDimension();
            TreeNode from = handler.getFocusNode();
            // The arrow is consumed even when there is no next node, such as at an edge.
            TreeNode next = (dim != null && from != null) ? dim.getNextFocusNode(code, from) : null;
            if (next != null) {
                handler.setFocusNode(dim, next);
            }
        } else if (code == KeyEvent.VK_SPACE) {
            TreeNode focus = handler.getFocusNode();
            // The header root cannot be selected with space.
            if (focus != null && !focus.isRootNode()) {
                handler.setNodeSelections(handler.getFocusDimension(), new TreeNode[] { focus });
            }
        } else {
            return;
        }
        // Only keys handled above reach this line. Every other key has returned already.
        e.consume();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The whole area is filled first, because BaseCanvas makes the component opaque.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(getForeground());
        for (TableDimension dim : mDimensions) {
            dim.render(g);
        }
        mHighlighter.render((Graphics2D)g);
    }

    //-------------------------------------------------------------------
    // Drops
    //-------------------------------------------------------------------

    protected boolean acceptsData(Object data) {
        // Node trees from this kind of canvas are taken as they are. Any other data must turn into
        // canvas variables.
        return data instanceof TreeNodeTransferData || makeTransferData(data) != null;
    }

    protected boolean dragOverAt(Point pt, Object data) {
        HitTestInfo hit = hitTestCanvas(pt, true);
        boolean ok = !hit.getHitType().equals(HitType.none);
        // Passing null removes the highlight when nothing can take the drop.
        mHighlighter.dragHighlight(ok ? hit : null);
        return ok;
    }

    protected void dragExit() {
        mHighlighter.clearHighlights();
    }

    protected void dropAt(Point pt, Object data) {
        HitTestInfo hit = hitTestCanvas(pt, true);
        if (hit.getHitType().equals(HitType.none)) {
            return;
        }
        if (data instanceof TreeNodeTransferData) {
            new MoveNodesEdit(getUndoManager(), this, hit, (TreeNodeTransferData)data);
        } else {
            // makeTransferData is not null here, because itemDropped calls dropAt only after
            // canDrop has checked acceptsData.
            new AddVariablesEdit(getUndoManager(), this, hit, makeTransferData(data));
        }
        refreshAll();   // the host sees the edit's name, the table its statistics source
        // Takes the focus so the keys, such as ctrl Z, act on this canvas right after the drop.
        requestFocusInWindow();
    }
}
