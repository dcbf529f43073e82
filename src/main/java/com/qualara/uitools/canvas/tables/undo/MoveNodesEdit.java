/*
 * Records an undoable drag-move of tree nodes from a source dimension into a target dimension,
 * which may be the same one. The constructor inserts the nodes, keeps clones of the source root
 * from before the move (from the transfer data) and after it, then registers itself. Undo removes
 * the inserted nodes from the target and puts back the pre-move source root; redo puts back the
 * post-move root and reinserts from the same transfer data. Both canvases are refreshed after
 * either direction.
 */
package com.qualara.uitools.canvas.tables.undo;

import com.qualara.uitools.canvas.tables.BaseTableCanvas;
import com.qualara.uitools.canvas.tables.TableDimension;
import com.qualara.uitools.canvas.tables.TreeNode;
import com.qualara.uitools.canvas.tables.TreeNodeTransferData;
import com.qualara.uitools.res.UIToolResUtil;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class MoveNodesEdit extends AbstractUndoableEdit
{
	private TreeNodeTransferData mTransferData;
	private TableDimension.HitTestInfo mHitTestInfo;
	private TableDimension mTargetDimension;
	private TableDimension mSrcDimension;
	private TreeNode[] mTreeNodes;
	private TreeNode mSrcRootBeforeMove;
	private TreeNode mSrcRootAfterMove;
	
	public MoveNodesEdit (UndoManager parent, BaseTableCanvas canvas, TableDimension.HitTestInfo hitInfo, TreeNodeTransferData transferData)
	{
		mTransferData = transferData;
		mHitTestInfo = hitInfo;

		mTargetDimension = canvas.getDimension(hitInfo.getDimension());
		mSrcDimension = mTransferData.getDimension();
		// The pre-move snapshot comes from the transfer data, captured before the drop changed the
		// source tree.
		mSrcRootBeforeMove = mTransferData.getClonedSrcRoot();
		
		mTreeNodes = canvas.insertNodeTree(hitInfo, transferData);
		try
		{
			// Cloned after insertion so redo can restore the source tree exactly as the move left
			// it.
			mSrcRootAfterMove = mSrcDimension.getRootNode().clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		parent.addEdit(this);
	}
	
	@Override
	public void undo () throws CannotUndoException
	{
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
		return UIToolResUtil.getString("IDS_CANVASMENU_UNDO_MOVEVARS");
	}

	@Override
	public void die ()
	{
		super.die();
		mTreeNodes = null;
		mTransferData = null;
		mHitTestInfo = null;
		mTargetDimension = null;
		mSrcDimension = null;
		mSrcRootBeforeMove = null;
		mSrcRootAfterMove = null;
	}
	
	/* Model restoration:
	 * Undo: 
	 *     clear nodes from canvas
	 *     use mSrcRootBeforeMove
	 *     
	 * Redo:
	 *     insert nodes to canvas
	 *     use mSrcRootAfterMove
	 */
	private void doAction (boolean undo)
	{
		if (undo) {
			mTargetDimension.removeNodes(mTreeNodes);
			mSrcDimension.setRootNode(mSrcRootBeforeMove);
		}
		else {
			// The source root is restored before the reinsert, so insertion runs against the
			// post-move source; mTreeNodes takes the fresh nodes for the next undo.
			mSrcDimension.setRootNode(mSrcRootAfterMove);
			mTreeNodes = mTargetDimension.getCanvas().insertNodeTree(mHitTestInfo, mTransferData);
		}

		mTargetDimension.getCanvas().refresh();
		mSrcDimension.getCanvas().refresh();
	}
}
