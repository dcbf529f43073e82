/*
 * Records an undoable deletion of the selected nodes by keeping whole root trees. The constructor
 * deletes from a clone of the root, keeping the original root as the before state and a clone of
 * the result as the after state; undo and redo only swap these roots back into the dimension. If
 * cloning throws, nothing is registered with the UndoManager.
 */
package com.qualara.uitools.canvas.tables.undo;

import com.qualara.uitools.canvas.tables.ITableSelectionHandler;
import com.qualara.uitools.canvas.tables.TableDimension;
import com.qualara.uitools.canvas.tables.TreeNode;
import com.qualara.uitools.res.UIToolResUtil;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class RemoveNodesEdit extends AbstractUndoableEdit
{
	private TableDimension mDimension;
	private TreeNode mRootBeforeDelete;
	private TreeNode mRootAfterDelete;
	
	public RemoveNodesEdit (UndoManager parent, ITableSelectionHandler handler)
	{
		mDimension = handler.getSelectionDimension();

        try {
            // store the initial state
            // the nodes themselves stay with the initial state, which earlier edits undo on
            mRootBeforeDelete = mDimension.getRootNode();
            // Deletion works on a copy, so the original root object stays intact and undo can
            // reinstate it as is.
            mDimension.setRootNode(mRootBeforeDelete.clone());
            mDimension.getCanvas().removeSelectedNodes();
            handler.clearNodeSelections();
            // Save the new state.
            mRootAfterDelete = mDimension.getRootNode().clone();
            mDimension.getCanvas().repaint();
            parent.addEdit(this);
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
	}
	
	@Override
	public void undo () throws CannotUndoException
	{
		super.undo();
		mDimension.setRootNode(mRootBeforeDelete);
	}

	@Override
	public void redo () throws CannotRedoException
	{
		super.redo();
		mDimension.setRootNode(mRootAfterDelete);
	}
	
	@Override
	public String getPresentationName ()
	{
		return UIToolResUtil.getString("IDS_CANVASMENU_UNDO_REMOVEVARS");
	}

	@Override
	public void die ()
	{
		super.die();
		mDimension = null;
		mRootBeforeDelete = null;
		mRootAfterDelete = null;
	}
}
