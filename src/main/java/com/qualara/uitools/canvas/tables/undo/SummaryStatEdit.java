package com.qualara.uitools.canvas.tables.undo;

import com.qualara.uitools.canvas.tables.CatBag;
import com.qualara.uitools.canvas.tables.ITreeNodeFlags;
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

/**
 * A single undoable summary statistic edit, for either leaf or total dimension scope.
 * For leaf nodes constructor saves all of the new and old statistics. These stats are then 
 * set into all of the selected nodes in appropriate stat type vectors (stats vs totals).
 * Also sets the new stats on any linked categories of the selections. 
 * For total dimension scope constructor saves new and old stats of the dimension's leaf nodes,
 * as well as the stat type to receive them
 *
 */
public class SummaryStatEdit extends AbstractUndoableEdit {

	private TableCanvas mTableCanvas;
	private TreeNode[] mSelectedNodes;
	/**
	 * mOldStats and mOldTotalStats are filled only by the summary-dimension constructor. They hold
	 * the stats of every leaf node one after another, not one list per node.
	 */
	private Vector<StatPack> mOldStats = new Vector<StatPack>();
	private Vector<StatPack> mOldTotalStats = new Vector<StatPack>();
	/**
	 * Entry i snapshots mSelectedNodes[i]. doOldStats depends on this index alignment.
	 */
	private Vector<Vector<StatPack>> mOldNodeStats = new Vector<Vector<StatPack>>();
	private Vector<Vector<StatPack>> mOldNodeTotalStats = new Vector<Vector<StatPack>>();
	private Vector<StatPack> mNewStats;
	private Vector<StatPack> mNewTotalStats;
	private TableDimension mSrcStatDimension;
	private StatPack.StatType mStatType;

	/**
	 * constructor for leaf dimension undo
	 */
	public SummaryStatEdit(UndoManager undoManager, TableCanvas tableCanvas, NodeSelections nodeSelections, Vector<StatPack> newStats, 
	Vector<StatPack> newTotalStats) {
		mTableCanvas = tableCanvas;
		mSelectedNodes = nodeSelections.mSelectedNodes;
		mNewStats = newStats;
		mNewTotalStats = newTotalStats;
		
		for (TreeNode node : mSelectedNodes) {
			Vector<StatPack> nodeStats = new Vector<StatPack>();
			Vector<StatPack> nodeTotalStats = new Vector<StatPack>();
			// These are added before the try, so a failed clone still leaves one entry per
			// selected node and keeps the indexes aligned.
			mOldNodeStats.add(nodeStats);
			mOldNodeTotalStats.add(nodeTotalStats);
			try {
				for (StatPack sp : node.getStatistics()) {
					nodeStats.add(sp.clone()); // save all stats in node
			    }
				for (StatPack sp : node.getTotalsStatistics()) {
					nodeTotalStats.add(sp.clone()); // save all totals stats
			    }	
				
				
				// Linked node dimension is now assigned the proper stats
				for (CatBag cb : node.getCatVector()) {
					if (cb.hasFlag(ITreeNodeFlags.CAT_FLAG_COMP_CATEGORY)) {
						// Linked categories get mNewStats here, in the constructor only. undo and
						// redo do not revisit them.
						cb.setStatPacks(mNewStats);
					}
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		// The edit is applied before it is registered, so the undo manager holds only edits
		// already in effect.
		doStats(mNewStats, mNewTotalStats); // output new statistics to the selected nodes
		undoManager.addEdit(this);
	}

	/**
	 * constructor for summary dimension undo
	 */
	public SummaryStatEdit(UndoManager undoManager, TableDimension tableDimension, StatPack.StatType statType,
			Vector<StatPack> newStats, Vector<StatPack> newTotalStats) {
		mSrcStatDimension = tableDimension;
		mNewStats = newStats;
		mNewTotalStats = newTotalStats;
		mStatType = statType; // stat type that will receive new and old stats
		
		
		TreeNode root = mSrcStatDimension.getRootNode();
		for (TreeNode node : root.getLeafArray()) {
			try {
				for (StatPack sp : node.getStatistics()) {
					mOldStats.add(sp.clone()); // save all stats in node
			    }
				for (StatPack sp : node.getTotalsStatistics()) {
					mOldTotalStats.add(sp.clone()); // save all totals stats
			    }	
				
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		// Each leaf's old stats must be captured above before this call overwrites them.
		mSrcStatDimension.saveStatsToAllNodes(mStatType, mNewStats, mNewTotalStats); // output new statistics to all nodes of the dimension
		
		undoManager.addEdit(this);		
	}

	@Override
	public void undo() throws CannotUndoException {
		// super.undo() throws if the edit cannot be undone. Calling it first means no stats change
		// in that case.
		super.undo();
		doAction(true);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		doAction(false);
	}

	@Override
	public String getPresentationName() {
		return UIToolResUtil.getString("IDS_CANVASMENU_UNDO_STATS");
	}

	@Override
	public void die() {
		// The undo manager calls this when it discards the edit. Nulling the fields releases the
		// nodes and stat lists. Later undo or redo calls throw in super before reaching doAction.
		super.die();
		mTableCanvas = null;
		mSelectedNodes = null;
		mOldStats = null;
		mOldTotalStats = null;
		mOldNodeStats = null;
		mOldNodeTotalStats = null;
		mNewStats = null;
		mNewTotalStats = null;
		mSrcStatDimension = null;
		mStatType = null;
	}

	/**
	 * undo/redo action for either summary or leaf stat scope
	 * @param isUndo true for undo, false for redo
	 */
	private void doAction( boolean isUndo ) {
		// call different routines depending upon scope
		if (isUndo) {
			// A null mSrcStatDimension marks a leaf-scope edit. Only the summary constructor sets
			// it.
			if (mSrcStatDimension==null)
				doOldStats();
			else {
				mSrcStatDimension.saveStatsToAllNodes(mStatType, mOldStats, mOldTotalStats);
			}
		} else {
			if (mSrcStatDimension==null)
				doStats(mNewStats, mNewTotalStats);
			else {
				mSrcStatDimension.saveStatsToAllNodes(mStatType, mNewStats, mNewTotalStats);
			}			
		}
		
		// Only the leaf constructor sets mTableCanvas. Summary scope repaints through the
		// dimension's own canvas.
		if (mTableCanvas!=null)
			mTableCanvas.repaint();
		
		else if(mSrcStatDimension!=null)
			mSrcStatDimension.getCanvas().repaint();
	}

	private void doStats(Vector<StatPack> stats, Vector<StatPack> totalstats) {

		// With an empty selection nothing is applied and no defaults are copied.
		if (mSelectedNodes.length > 0) {
			
			TreeNode origNode = mSelectedNodes[0]; // from first selected node below

			for (TreeNode node : mSelectedNodes) {
				setStats(node, stats, totalstats);
			}
			// The first selected node also takes the given stats as its defaults.
			TreeNode.copyDefaultStatPacks(stats, origNode, false);  //set newly defined stats as defaults to first node
		}
	}

	private void doOldStats() {
		for (int i = 0; i < mSelectedNodes.length; i++) {
			setStats(mSelectedNodes[i], mOldNodeStats.get(i), mOldNodeTotalStats.get(i));
		}
		if (mSelectedNodes.length > 0)
			TreeNode.copyDefaultStatPacks(mOldNodeStats.get(0), mSelectedNodes[0], false);
	}

	private static void setStats(TreeNode node, Vector<StatPack> stats, Vector<StatPack> totalstats) {
		// Everything is cleared first, so stats missing from the given lists do not survive. The
		// snapshot replaces the node's stats as a whole.
		node.removeAllStatistics(false);
		for (StatPack sp : stats) {	// set stats
			node.setStatistic(sp);
		}
		for (StatPack sp : totalstats) { // set totals
			node.setTotalsStatistic(sp);
		}
	}
	
}
