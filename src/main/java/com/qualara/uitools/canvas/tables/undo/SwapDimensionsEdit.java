/*
 * Records an undoable exchange of a table canvas's row and column trees. The swap is its own
 * inverse, so the constructor, undo and redo all call the same doAction, which trades the two root
 * nodes and refreshes the canvas. Any exception during the swap is printed and otherwise ignored.
 */
package com.qualara.uitools.canvas.tables.undo;

import com.qualara.uitools.canvas.tables.TableCanvas;
import com.qualara.uitools.canvas.tables.TableDimension;
import com.qualara.uitools.canvas.tables.TreeNode;
import com.qualara.uitools.res.UIToolResUtil;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class SwapDimensionsEdit extends AbstractUndoableEdit
{
	private TableCanvas mCanvas;
	
	public SwapDimensionsEdit (UndoManager parent, TableCanvas canvas)
	{
		mCanvas = canvas;
		this.doAction();
		
		parent.addEdit(this);
	}
	
	@Override
	public void redo () throws CannotRedoException
	{
		super.redo();
		this.doAction();
	}

	@Override
	public void undo () throws CannotUndoException
	{
		super.undo();
		// Swapping a second time restores the original layout, so undo needs no stored state.
		this.doAction();
	}
	
	@Override
	public void die ()
	{
		super.die();
		mCanvas = null;
	}
	
	@Override
	public String getPresentationName ()
	{
		return UIToolResUtil.getString("IDS_CANVASMENU_UNDO_SWAP");
	}

	private void doAction ()
	{
		try
		{
			TableDimension rows = mCanvas.getDimension(TableDimension.Type.rows);
			TableDimension cols = mCanvas.getDimension(TableDimension.Type.columns);
			
			// Swap the models
			TreeNode temp = rows.getRootNode();
			rows.setRootNode(cols.getRootNode());
			cols.setRootNode(temp);
	
			mCanvas.refresh();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
