/*
 * Records an undoable change of summary statistics, either for a set of selected nodes or for all
 * nodes of a dimension. Each constructor clones the current StatPacks into the old-state vectors,
 * applies the new statistics and registers itself. Whether mSrcStatDimension is null records which
 * constructor ran; doAction uses it to choose between rewriting the selected nodes through doStats
 * and calling saveStatsToAllNodes with the stored stat type, then repaints the matching canvas.
 */
package com.qualara.uitools.canvas.tables.undo;

import com.qualara.uitools.canvas.tables.CatBag;
import com.qualara.uitools.canvas.tables.NodeSelections;
import com.qualara.uitools.canvas.tables.StatPack;
import com.qualara.uitools.canvas.tables.TableCanvas;
import com.qualara.uitools.canvas.tables.TableDimension;
import com.qualara.uitools.canvas.tables.TreeNode;
import com.qualara.uitools.res.UIToolResUtil;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class SummaryStatEdit extends AbstractUndoableEdit
{
	/**
	 * Set only by the selection constructor; mSrcStatDimension and mStatType are set only by the
	 * dimension constructor.
	 */
	private TableCanvas mTableCanvas;
	private TreeNode[] mSelectedNodes;
	/**
	 * Clones from each visited node, appended in node order, so several nodes' packs end up in one
	 * flat list.
	 */
	private Vector<StatPack> mOldStats;
	private Vector<StatPack> mOldTotalStats;
	private Vector<StatPack> mNewStats;
	private Vector<StatPack> mNewTotalStats;
	private TableDimension mSrcStatDimension;
	private StatPack.StatType mStatType;
	
	public SummaryStatEdit (UndoManager parent, TableCanvas canvas, NodeSelections nodeSelections,
							Vector<StatPack> newStats, Vector<StatPack> newTotalStats)
	{
		mOldStats = new Vector<StatPack> ();
		mOldTotalStats = new Vector<StatPack> ();
				
		mTableCanvas = canvas;
		mSelectedNodes = nodeSelections.mSelectedNodes;
		mNewStats = newStats;
		mNewTotalStats = newTotalStats;
		
		// Each node's statistics are cloned before new ones are written, so undo gets back the
		// values that were there first.
		for (TreeNode node : mSelectedNodes) {
			try
			{
				for (StatPack stat : node.getStatistics())
					mOldStats.add(stat.clone());
				for (StatPack total : node.getStatistics())
					mOldTotalStats.add(total.clone());
				this.doStats(mNewStats, mNewTotalStats);
				// Category bags carrying flag 128 also receive the new stat list.
				for (CatBag bag : node.getCatVector()) {
					if (bag.hasFlag(128)) {
						bag.setStatPacks(mNewStats);
					}
				}
			}
			catch(CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		
		parent.addEdit(this);
	}

	/** Constructor for edits based on whole dimension being effected */
	public SummaryStatEdit (UndoManager parent, TableDimension dim, StatPack.StatType statType, 
							Vector<StatPack> newStats, Vector<StatPack> newTotalStats)
	{
		mOldStats = new Vector<StatPack> ();
		mOldTotalStats = new Vector<StatPack> ();
		
		mSrcStatDimension = dim;
		mNewStats = newStats;
		mNewTotalStats = newTotalStats;
		mStatType = statType;

		TreeNode root = mSrcStatDimension.getRootNode();
		// Only the direct children of the root are read for the old state.
		for (TreeNode node : root.getLeafArray()) {
			try
			{
				for (StatPack stat : node.getStatistics())
					mOldStats.add(stat.clone());
				for (StatPack total : node.getStatistics())
					mOldTotalStats.add(total.clone());
	            mSrcStatDimension.saveStatsToAllNodes(mStatType, mNewStats, mNewTotalStats);
			}
			catch(CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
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
		return UIToolResUtil.getString("IDS_CANVASMENU_UNDO_STATS");
	}

	@Override
	public void die ()
	{
		super.die();
		mTableCanvas = null;
		mSelectedNodes = null;
		mOldStats = null;
		mOldTotalStats = null;
		mNewStats = null;
		mNewTotalStats = null;
		mSrcStatDimension = null;
		mStatType = null;
	}
	
	private void doAction (boolean undo)
	{
		if (undo) {
			// A null dimension means the selection constructor built this edit, so the stored
			// nodes are rewritten directly.
			if(mSrcStatDimension == null)
				this.doStats(mOldStats, mOldTotalStats);
			else 
				mSrcStatDimension.saveStatsToAllNodes(mStatType, mOldStats, mOldTotalStats);
		}
		else {
			if(mSrcStatDimension == null)
				this.doStats(mNewStats, mNewTotalStats);
			else
				mSrcStatDimension.saveStatsToAllNodes(mStatType, mNewStats, mNewTotalStats);
		}
				
		// The selection constructor sets mTableCanvas and the dimension constructor sets
		// mSrcStatDimension, so exactly one branch repaints.
		if(mTableCanvas != null)
			mTableCanvas.repaint();
		else if(mSrcStatDimension != null)
			mSrcStatDimension.getCanvas().repaint();
	}
	
	/**
	 * For each selected node, clears all statistics, then adds each pack from statPacks and each
	 * totals pack; with an empty selection nothing changes.
	 */
	private void doStats (Vector<StatPack> statPacks, Vector<StatPack> totalStats)
	{
		if (mSelectedNodes.length > 0) {
			TreeNode firstNode = mSelectedNodes[0];
				
			for (TreeNode node : mSelectedNodes) {
				node.removeAllStatistics(false);
				for (StatPack pack : statPacks) {
					node.setStatistic(pack);
				}
				for (StatPack pack : totalStats) {
					node.setTotalsStatistic(pack);
				}
			}
			// Runs once after the loop, passing the first selected node and the applied packs.
			TreeNode.copyDefaultStatPacks(statPacks, firstNode, false);
		}
	}
}
