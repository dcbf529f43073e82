/*
 * Records an undoable insertion of variable nodes into a table dimension, either dropped from
 * transfer data or pasted from a clipboard tree. Each constructor performs the insertion at once,
 * refreshes the canvas and registers itself with the given UndoManager, so building the edit is
 * the action itself. Undo detaches each stored node from its parent. Redo repeats the insertion
 * path the constructor used, chosen by which of mTransferData or mClipTree is non-null.
 */
package com.qualara.uitools.canvas.tables.undo;

import com.qualara.uitools.canvas.CanvasTransferData;
import com.qualara.uitools.canvas.tables.BaseTableCanvas;
import com.qualara.uitools.canvas.tables.ITableSelectionHandler;
import com.qualara.uitools.canvas.tables.TableDimension;
import com.qualara.uitools.canvas.tables.TreeNode;
import com.qualara.uitools.res.UIToolResUtil;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class AddVariablesEdit extends AbstractUndoableEdit
{
	private CanvasTransferData mTransferData;
	private TableDimension.HitTestInfo mHitTestInfo;
	private TableDimension mDimension;
	/**
	 * Nodes created by the latest insertion; redo replaces them, so undo always removes the
	 * instances that are currently in the tree.
	 */
	private TreeNode[] mTreeNodes;
	private TreeNode mClipTree;
	private ITableSelectionHandler mSelectionHandler;
	
	public AddVariablesEdit (UndoManager parent, BaseTableCanvas canvas, TableDimension.HitTestInfo hitInfo, CanvasTransferData transferData)
	{
		mTransferData = transferData;
		mHitTestInfo = hitInfo;

		mDimension = canvas.getDimension(hitInfo.getDimension());
		mTreeNodes = canvas.dropVariables(hitInfo, transferData);
		mDimension.getCanvas().refresh();

		parent.addEdit(this);
	}
	
	/**
	 * Paste path: the handler's focus dimension is the target, and the inserted nodes become the
	 * selection, with the first of them focused.
	 */
	public AddVariablesEdit (UndoManager parent, ITableSelectionHandler handler, TableDimension.HitTestInfo hitInfo, TreeNode clipTree)
	{
		mHitTestInfo = hitInfo;
		mDimension = handler.getFocusDimension();

		mClipTree = clipTree;
		mTreeNodes = this.getNodes(mClipTree);
		mSelectionHandler = handler;
		this.doClipTreeToCanvas();
		mDimension.getCanvas().refresh();

		parent.addEdit(this);
	}
	
	@Override
	public void undo () throws CannotUndoException
	{
		// AbstractUndoableEdit checks canUndo here and throws CannotUndoException before any model
		// change, so a dead or already undone edit leaves the tree alone.
		super.undo();
		this.doAction(true);
	}

	@Override
	public void redo () throws CannotRedoException
	{
		super.redo();
		this.doAction(false);
	}
	
	@Override
	public String getPresentationName ()
	{
		return UIToolResUtil.getString("IDS_CANVASMENU_UNDO_ADDVARS");
	}

	@Override
	public void die ()
	{
		super.die();
		mTreeNodes = null;
		mTransferData = null;
		mHitTestInfo = null;
		mDimension = null;
		mClipTree = null;
		mSelectionHandler = null;
	}
	
	private void doAction (boolean undo)
	{
		if (undo) {
			// Each node is detached from the parent it has at undo time, so removal follows the
			// tree as the insertion left it.
			for (TreeNode node : mTreeNodes) {
				node.getParentNode().removeChild(node, false);
			}
		}
		else if (mTransferData != null) {
			mTreeNodes = mDimension.getCanvas().dropVariables(mHitTestInfo, mTransferData);
		}
		else if (mClipTree != null) {
			this.doClipTreeToCanvas();
		}

		mDimension.getCanvas().refresh();
	}
	
	private void doClipTreeToCanvas () 
	{
		// Selection is cleared before inserting so the new nodes become the only selected ones;
		// selection and focus are set only when insertNodeTree returned at least one node.
		mSelectionHandler.clearNodeSelections();
		mTreeNodes = mDimension.insertNodeTree(mHitTestInfo, mClipTree);
		if (mTreeNodes != null && mTreeNodes.length > 0) {
			mSelectionHandler.setNodeSelections(mDimension, mTreeNodes);
			mSelectionHandler.setFocusNode(mDimension, mTreeNodes[0]);
		}
	}

	private TreeNode[] getNodes (TreeNode clipTree)
	{
		Vector<TreeNode> allNodes = new Vector<TreeNode>();
		this.addNodes(allNodes, clipTree);
		return allNodes.toArray(new TreeNode[allNodes.size()]);
	}
	
	/**
	 * Pre-order recursion over getLeafArray: for a root with children A and B, where A has child
	 * C, the order is root, A, C, B.
	 */
	private void addNodes (Vector<TreeNode> nodes, TreeNode node)
	{
		nodes.add(node);
		for (TreeNode leaf : node.getLeafArray()) {
			this.addNodes(nodes, leaf);
		}			
	}
}
