package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.CanvasValue;
import com.qualara.uitools.canvas.CanvasVariable;
import com.qualara.uitools.canvas.ICanvasVariable;
import com.qualara.uitools.res.ITableStats;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

public class TreeNode implements Cloneable, ITreeNodeFlags {

	public final static int TOTALS = CAT_FLAG_TOTALS;	// Both types of totals
	public final static int EXCLUDED_ITEMS = CAT_FLAG_EXCLUDED_ITEMS; 
	
	protected static int sVarLabelDefaults = 0;
	protected static int sCatLabelDefaults = 0;
	
	protected int					mNodeID;
	protected int					mNodeFlags;
	protected TreeNode				mParentNode;
	protected ICanvasVariable		mNodeVar;
	protected Vector<Rectangle>		mNodeRectangles = new Vector<Rectangle>(); 
	protected Vector<TreeNode>		mLeafArray = new Vector<TreeNode>();
	protected Vector<StatPack>		mStatPacks = new Vector<StatPack>();
	protected BitSet 				mStatistics = new BitSet(ITableStats.MAX_STAT);
	protected Vector<StatPack>		mTotalsStatPacks = new Vector<StatPack>();
	protected BitSet 				mTotalsStatistics = new BitSet(ITableStats.MAX_STAT);
	protected String				mStrSortStat;
	protected String				mStrSyntaxStat;
	protected Vector<CatBag>		mCatVector = new Vector<CatBag>();
	private static Vector<StatPack> sDefaultStatPackForScale = new Vector<StatPack>();
	private static Vector<StatPack> sDefaultStatPackForNonScale = new Vector<StatPack>();
	
	// Constructors
	
	public TreeNode(int nodeId, int nodeFlags, TreeNode parent, ICanvasVariable nodeVar) {
		super();
		mNodeID = nodeId;
		mNodeFlags = nodeFlags;
		mParentNode = parent;
		mNodeVar = nodeVar;
		mStrSortStat = "";
		mStrSyntaxStat = "";
		// This must follow the mNodeVar assignment, since the stat type and the stat packs'
		// variable name come from the variable.
		setDefaultStatistics(mStatistics, mStatPacks);
	}

	/**
	 * Leaves ID and flags 0, the variable and stat strings null, and adds no default statistics;
	 * serializeIn fills these in.
	 */
	public TreeNode(TreeNode par) {
		super();
		mParentNode = par;
	}

	public boolean isRootNode() {
		// A detached node with ID 0 also counts as the root.
		return getNodeID() == 0 && getParentNode() == null;
	}

	/**
	 * With no variable the type is categorical numeric, and multiple response takes precedence
	 * over the other checks. A var type of 0 is numeric and above 0 is string.
	 */
	public StatPack.StatType getStatType() {
		StatPack.StatType stattype = StatPack.StatType.eST_CategoricalNumeric;
		if (mNodeVar != null) {
			if (mNodeVar.isMultipleResponse()) {
				stattype = StatPack.StatType.eST_MultipleResponse;
			} else if (mNodeVar.isCategorical() && mNodeVar.getVarType() == 0) {
				stattype = StatPack.StatType.eST_CategoricalNumeric;
			} else if (mNodeVar.isCategorical() && mNodeVar.getVarType() > 0) {
				stattype = StatPack.StatType.eST_CategoricalString;
			} else if (!mNodeVar.isCategorical()) {
				stattype = StatPack.StatType.eST_Scale;
			}
		}
		return stattype;
	}
	
	// public methods
	public Rectangle getBounds(boolean includeLeaves) {
		// Always returns a new rectangle: the union of all replicants and, if asked, of every
		// descendant. A node with nothing to union gives an empty rectangle at the origin.
		Rectangle ret = null;
		for (Rectangle rect : mNodeRectangles) {
			if (ret == null) {
				ret = (Rectangle)rect.clone();
			} else {
				Rectangle2D.union(ret, rect, ret);
			}
		}
		if (includeLeaves) {
			for (TreeNode leaf : mLeafArray) {
				if (ret == null) {
					ret = (Rectangle)leaf.getBounds(true).clone();
				} else {
					Rectangle2D.union(ret, leaf.getBounds(true), ret);
				}
			}
		}
		if (ret == null) {
			ret = new Rectangle();
		}
		return ret;
	}
	
	/**
	 * Tests whether a specified point is contained in this node's boundary
	 * or in the boundary of one of its descendants.
	 * 
	 * @param testPt the point to test
	 * @param hitTestInfo receives the hit type and the node that was hit
	 * @param rows <code>true</code> if testing the rows dimension; otherwise
	 * 		  the columns dimension is assumed. 
	 * @param inclusive <code>true</code> if each boundary should be expanded
	 * 		  before <code>testPt</code> is tested against it; otherwise the
	 * 		  boundary is used as is.
	 * @return <code>true</code> if <code>testPt</code> is contained within this
	 * 		   tree node's boundary or one of its descendants' boundaries
	 */
	public boolean hitTestPoint(Point testPt, TableDimension.HitTestInfo hitTestInfo, boolean rows, boolean inclusive) {
		boolean found = false;
		
		// Every replicant is tested, and a later hit overwrites what an earlier one stored in
		// hitTestInfo.
		for (Rectangle boundary : mNodeRectangles) {
			Rectangle testRect = inclusive ?  expandHitTestRect(boundary, rows) : boundary; 
			if (testRect.contains(testPt)) {

				// Test the center hit region first
				Rectangle hitRect = new Rectangle(boundary);
				// The center region is the boundary shrunk by a quarter of its size on each side.
				// For example, a 100x40 boundary leaves a 50x20 center at offset (25,10).
				hitRect.grow(-(int)(hitRect.width*0.25), -(int)(hitRect.height*0.25));
				if (hitRect.contains(testPt)) {
					hitTestInfo.setHitType(TableDimension.HitType.center);
					hitTestInfo.setNode(this);
					found = true;
				} else {
					// Not the center, now test the edge we're over
					Rectangle edgeRect = new Rectangle();
					// Bands are tested top, left, bottom, right in that order, so a point in a
					// corner gets the top or left result.
					edgeRect.setBounds(boundary.x, testRect.y, boundary.width, hitRect.y - testRect.y);
					if (edgeRect.contains(testPt)) {
						// For rows the top band means above and the left band before; for columns
						// the two are swapped.
						if (rows) {
							hitTestInfo.setHitType(TableDimension.HitType.above);
						} else {
							hitTestInfo.setHitType(TableDimension.HitType.before);
						}
						hitTestInfo.setNode(this);
						found = true;
					}
					if (!found) {
						edgeRect.setBounds(testRect.x, boundary.y, hitRect.x - testRect.x, boundary.height);
						if (edgeRect.contains(testPt)) {
							if (rows) {
								hitTestInfo.setHitType(TableDimension.HitType.before);
							} else {
								hitTestInfo.setHitType(TableDimension.HitType.above);
							}
							hitTestInfo.setNode(this);
							found = true;
						}
					}
					if (!found) {
						// Without expansion this band is a quarter of the boundary. For example, a
						// height of 40 with a center of 20 gives 10.
						edgeRect.setBounds(boundary.x, hitRect.y + hitRect.height, boundary.width, (testRect.height - hitRect.height)/2);
						if (edgeRect.contains(testPt)) {
							if (rows) {
								hitTestInfo.setHitType(TableDimension.HitType.below);
							} else {
								hitTestInfo.setHitType(TableDimension.HitType.after);
							}
							hitTestInfo.setNode(this);
							found = true;
						}
					}
					if (!found) {
						edgeRect.setBounds(hitRect.x + hitRect.width, boundary.y, (testRect.width - hitRect.width)/2, boundary.height);
						if (edgeRect.contains(testPt)) {
							if (rows) {
								hitTestInfo.setHitType(TableDimension.HitType.after);
							} else {
								hitTestInfo.setHitType(TableDimension.HitType.below);
							}
							hitTestInfo.setNode(this);
							found = true;
						}
					}
				}
			}
		}

		if (!found) {
			// Children are searched only when no replicant of this node was hit, and the first
			// child reporting a hit ends the search.
			for (TreeNode leaf : mLeafArray) {
				found = leaf.hitTestPoint(testPt, hitTestInfo, rows, inclusive);
				if (found) {
					break;
				}
			}
		}
		
		return found;
	}

	/**
     * Returns the node's name.
     */
    public String getNodeName() {
    	String ret = null;
    	if (mNodeVar != null) {
    		ret = mNodeVar.getName();
    	}
    	return ret;
    }

    /**
     * Returns the node's label.
     */
    public String getNodeLabel() {
    	return getNodeLabel(false);
    }

    /**
     * Returns the node's label, optionally using the node name if its label
     * is <code>null</code> or empty. 
     * @param useNameFallback <code>true</code> if the node name is to be used in place of the
     *		node label when the node has no label.
     * @return the node's label, or <code>null</code> if the node has no label and 
     *		<code>useNameFallback</code> is <code>false</code>.
     */
    public String getNodeLabel(boolean useNameFallback) {
    	String ret = null;
    	if (mNodeVar != null) {
    		ret = mNodeVar.getLabel();
    		if ((ret == null || ret.length() == 0) && useNameFallback) {
    			ret = mNodeVar.getName();
    		}
    	}
    	return ret;
    }

    /**
     * Returns the icon for the node's variable.
     * 
     * @return <code>mNodeVar</code>'s icon if it is non-null;  <code>null</code>
     * otherwise.
     */
    public Icon getNodeIcon() {
    	return mNodeVar != null ? mNodeVar.getIcon() : null;
    }
    
    /**
     * Sets <code>mNodeVar</code>'s icon to the specified icon.
     * 
     * @param icon the icon to set
     */
    public void setNodeIcon(Icon icon) {
    	if (mNodeVar != null) {
    		mNodeVar.setIcon(icon);
    	}
    }

    /**
     * Returns the ID for this tree node.
     */
    public	int		getNodeID()		{ return mNodeID; }
    
    /**
     * Sets the ID for this tree node.
     */
    public void setNodeID(int id) {
    	mNodeID = id;
    }
    
    /**
     * Returns the flags for this tree node.
     */
    public	int		getNodeFlags()		{ return mNodeFlags; }

    /**
     * Sets the flags for this tree node.
     */
    public void setNodeFlags(int flags) { mNodeFlags = flags; }
    
    /**
     * Returns this node's parent.
     */
    public	TreeNode		getParentNode() { return mParentNode; }

    /**
     * Sets this node's parent.
     */
    public void setParentNode(TreeNode node) { mParentNode = node; }

    /**
     * Adds the specified flag to the flags for this tree node.  Will not replace
     * or remove existing flags.
     */
    public	void	addFlag(int flag)		{ mNodeFlags |= flag; }
    
    /**
     * Removes the specified flag from the flags for this tree node.  Will
     * not remove any existing flags other than <code>flag</code>.
     */
    public void removeFlag(int flag) { mNodeFlags &= ~flag; }

    /**
     * Tests whether this node has a specified flag.
     * 
     * @param flag the flag to test against
     * @return <code>true</code> if <code>flag</code> is set for this node;
     * 			   <code>false</code> otherwise.
     */
    public boolean hasFlag(int flag) { return (mNodeFlags & flag) > 0; }

    /**
     * Returns the category label defaults flags.
     */
	public static int getCatLabelDefaults() {
		return sCatLabelDefaults;
	}

	/**
	 * Sets the category label defaults flags.
	 */ 
	public static void setCatLabelDefaults(int catLabelDefaults) {
		sCatLabelDefaults = catLabelDefaults;
	}

	/**
	 * Returns the variable label defaults flags.
	 */
	public static int getVarLabelDefaults() {
		return sVarLabelDefaults;
	}

	/**
	 * Sets the variable label defaults flags.
	 */
	public static void setVarLabelDefaults(int varLabelDefaults) {
		sVarLabelDefaults = varLabelDefaults;
	}

	/**
	 * Returns the current leaf width in the table, based on the current variable
	 * label defaults.
	 */
	public static int leafWidth() {
		int ret;
		
		// The label defaults are static, so one setting applies to every node.
		if ((sVarLabelDefaults & NODE_WIDE_LEAF) != 0) {
			ret = IFullViewConstants.LARGE_LEAF_WIDTH;
		} else {
			ret = IFullViewConstants.SMALL_LEAF_WIDTH;
		}
		
		return ret;
	}
	

	/**
	 * Tests whether this node is currently selected.
	 * 
	 * @return <code>true</code> if this node has the selected
	 * 			   flag set; <code>false</code> otherwise.
	 */
	public boolean isSelected() {
		return (mNodeFlags & NODE_SELECTED) != 0;
	}
	
	/**
	 * Sets whether this node is currently selected.
	 * 
	 * @param selected <code>true</code> to set this node as selected; <code>
	 * 			  false</code> otherwise
	 */
	public void setSelected(boolean selected) {
		if (selected) {
			mNodeFlags |= NODE_SELECTED;
		} else {
			mNodeFlags &= ~NODE_SELECTED;
		}
	}
	
	/**
	 * Tests whether this node is currently focused.
	 * 
	 * @return <code>true</code> if this node has the focused
	 * 			   flag set; <code>false</code> otherwise.
	 */
	public boolean isFocused() {
		return (mNodeFlags & NODE_FOCUSED) != 0;
	}

	/**
	 * Sets whether this node is currently focused.
	 * 
	 * @param focused <code>true</code> to set this node as focused; <code>
	 * 			  false</code> otherwise
	 */
	public void setFocused(boolean focused) {
		if (focused) {
			mNodeFlags |= NODE_FOCUSED;
		} else {
			mNodeFlags &= ~NODE_FOCUSED;
		}
	}
	
    /**
     * Returns the number of children for this node.
     */
	public int getChildCount() {
		return mLeafArray.size();
	}
	
	/**
	 * Gets the depth of the tree under this node.
	 * 
	 * @return the depth of the tree, where a node with no children is considered
	 * 		a depth of 0
	 */
	public int getChildDepth() {
		int depth = 0;
		
		for (TreeNode leaf : mLeafArray) {
			int leafDepth = leaf.getChildDepth();
			// For example, a node with one child that itself has a child has a depth of 2.
			depth = depth > leafDepth + 1 ? depth : leafDepth + 1;
		}
		
		return depth;
	}
	/**
	 * Checks whether this node is a leaf (terminal node) in the tree.
	 * 
	 * @return <code>true</code> if this node not the root node
	 * 		and the node has no children
	 */
	public boolean isLeaf() {
		return mLeafArray.size() == 0 && !isRootNode();
	}
	
	/**
	 * Gets this node's child at the specified index.
	 * 
	 * @param index the index of the requested child node, starting
	 * 		with the left-most child at 0
	 * @return the child node at <code>index</code>, or <code>null</code>
	 * 		if the specified child can not be found
	 */
	public TreeNode getChildAt(int index) {
		TreeNode ret = null;
		if (index >= 0 && index < getChildCount()) {
			ret = mLeafArray.get(index);
		}
		
		return ret;
	}

    /**
     * Returns the index in the parent node that represents this node.
     * 
     * @return the index at which this node appears in its parent, or -1 if this
     * 		node has no parent 
     */
	public int getParentIndex() {
		int index = -1;
		TreeNode parent = getParentNode();
		if (parent != null) {
			index = parent.getChildIndex(this);
		}
		
		return index;
	}
	
	/**
	 * Gets the index of the specified child node.
	 * 
	 * @param leaf the child node to look for
	 * @return the index of <code>leaf</code> in this node's
	 * 		child array, or -1 if <code>leaf</code> is not
	 * 		a child of this node
	 */
	public int getChildIndex(TreeNode leaf) {
		for (int i = 0; i < mLeafArray.size(); ++i) {
			if (mLeafArray.get(i) == leaf) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Inserts the given child at the specified index in this node's
	 * array of children.
	 * 
	 * @param child the child to insert
	 * @param index the index at which to insert the child node. If this
	 * 		parameter is less than 0 or not less than the node's current
	 * 		number of children, the child node is appended in order as
	 * 		this node's right-most child. If a valid index is specified,
	 * 		the child is inserted into the node's child array and the
	 * 		children already in the array are "shifted right" to follow
	 * 		the inserted child node.
	 */
	public void insertChild(TreeNode child, int index) {
		if (index < 0 || index >= getChildCount()) {
			// Either caller wants to append in right-most position (index < 0)
			// or specified index is past the right-most position
			index = getChildCount();
		}
		// The child is not removed from any previous parent.
		child.setParentNode(this);
		mLeafArray.insertElementAt(child, index);
	}
	
	/**
	 * Removes the specified child node from this node's child array, optionally moving
	 * <code>child</code>'s children ahead of <code>child</code> so that they are not
	 * removed with it.
	 * 
	 * @param child the child node to remove
	 * @param moveChildren if <code>false</code> the child node's children are moved
	 * 		into the child array in front of <code>child</code>, shifting the
	 * 		siblings of <code>child</code> <code>n</code> (where <code>n</code> is
	 * 		<code>child</code>'s number of children) indicies to the right in the
	 * 		child array.  If <code>true</code> then only <code>child</code> is removed
	 * 		from this node's child array, together with its children.
	 * @return <code>true</code> if <code>child</code> was deleted from this node's array;
	 * 		<code>false</code> otherwise
	 */
	public boolean removeChild(TreeNode child, boolean moveChildren) {
		boolean ret = false;
		
		int removeIdx = getChildIndex(child);
		if (removeIdx > -1) {
			if (!moveChildren) {
				// The grandchildren take the removed child's place in order and get this node as
				// parent. For example, removing B from [A,B,C], where B has x and y, gives
				// [A,x,y,C]. B's own child list is left unchanged.
				for (TreeNode grandchild : child.getLeafArray()) {
					insertChild(grandchild, removeIdx++);
				}
			}
			// Vector.remove uses Object.equals, not the equals(TreeNode) overload, so the child is
			// matched by identity.
			mLeafArray.remove(child);
			child.setParentNode(null);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Removes all children of this node.
	 */
	public void removeChildNodes() {
		// The removed children keep their parent reference.
		mLeafArray.clear(); 
	}
	
	/**
	 * Gets this node's CanvasVariable.
	 * 
	 * @return this node's CanvasVariable object, or <code>null</code>
	 * 		if this node's variable has not been set
	 */
	public ICanvasVariable getNodeVar() {
		return mNodeVar;
	}
	
	/**
	 * Sets this node's CanvasVariable.
	 * 
	 * @param var the CanvasVariable to set for this node
	 */
	public void setNodeVar(ICanvasVariable var) {
		mNodeVar = var;
	}

	/**
	 * Gets the boundary for the first replicant of this node.
	 * 
	 * @return this node's first replicant's boundary rectangle, or
	 * 		an empty Rectangle if it has no replicants
	 */
	public final Rectangle getFirstNodeRectangle() {
		// Returns the stored rectangle itself, so changing it moves the node. A new empty one is
		// returned when the node has none.
		return mNodeRectangles.size() > 0 ? mNodeRectangles.firstElement() : new Rectangle(0, 0, 0, 0);
	}
	
	/**
	 * Gets a specific replicant boundary for this node.
	 * 
	 * @param replicantIdx the index of the desired replicant in this node's
	 * 		replicant vector.  If <code>replicantIdx</code> is less than 0 or
	 * 		not less than this node's replicant count, an empty rectangle is
	 * 		returned.
	 * @return the boundary for the replicant of this node at <code>
	 * 		replicantIdx</code>.
	 */
	public final Rectangle getNodeRectangle(int replicantIdx) {
		return replicantIdx >= 0 && mNodeRectangles.size() > replicantIdx ? mNodeRectangles.get(replicantIdx) : new Rectangle(0, 0, 0, 0);
	}
	
	public Vector<TreeNode> getLeafArray() {
		return mLeafArray;
	}
	
	public String	getStrSortStat() {
		return mStrSortStat;
	}

	public void setStrSortStat(String strSort) {
		mStrSortStat = strSort;
	}
	
	public String getStrSyntaxStat() {
		return mStrSyntaxStat;
	}
	
	public void setStrSyntaxStat(String strSyntax) {
		mStrSyntaxStat = strSyntax;
	}

	/**
	 * convient way of returning a string that represents this node's
	 * name and/or label, based on the current label display settings
	 * for variable names and labels
	 */
	public	String	getVarString() {
		// Requires a variable, and a non-null label when NODE_SHOW_LABEL is set. The name and
		// label are joined by a space, and the name is used when both come out empty.
		String strVal = "";
		
		if ((mNodeFlags & NODE_SHOW_NAME) > 0) {
			strVal = mNodeVar.getName();
		}
		if ((mNodeFlags & NODE_SHOW_LABEL) > 0) {
			String strLabel = mNodeVar.getLabel();
			if (strLabel.length() > 0) {
				if (strVal.length() > 0) {
					strVal += " ";
				}
				strVal += strLabel;
			}
		}
		if (strVal.length() == 0) {
			strVal = mNodeVar.getName();
		}
		
		return strVal;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections do not use it. Only the
	 * stat pack lists are compared, in order.
	 */
	public boolean equals(TreeNode node) {
		if (node == null) {
			return false;
		}
		
		Vector statisticsB = node.getStatistics();
		if (statisticsB == null) {
			return false;
		}
		
		int iStatArraySize = mStatPacks.size();
		if (statisticsB.size() != iStatArraySize) {
			return false;
		}
		
		for (int i = 0; i < iStatArraySize; i++) {
			if (!mStatPacks.get(i).equals((StatPack)statisticsB.get(i))) {
				return false;
			}
		}
		
		return true;
	}
	

	public Vector<Rectangle>	getNodeRectangles() {
		// Returns the live vector.
		return mNodeRectangles; 
	}
	
	public void setNodeRectangles(Vector<Rectangle> vNodeRect) {
		mNodeRectangles = vNodeRect;
	}
	
	/**
	 * Checks whether this node has a specified statistic
	 * 
	 * @param statIndex the index of the statistic
	 * @return <code>true</code> if statistic <code>statIndex</code> is selected for
	 * 		display for this node's values; <code>false</code> otherwise
	 */
	public boolean hasStatistic(int statIndex) {
		return mStatistics.get(statIndex);
	}

	public void setStatistic(StatPack pack) {
		// This keeps one pack per stat value and the bit in step with the list.
		int idx = getStatPackIndex(pack.getStatValue());
		if (idx > -1) {
			mStatPacks.set(idx, pack);
		} else {
			mStatPacks.add(pack);
		}
		mStatistics.set(pack.getStatValue(), true);
	}
	
	public void removeStatistic(int statIndex) {
		int idx = getStatPackIndex(statIndex);
		if (idx > -1) {
			mStatPacks.remove(idx);
		}
		// The bit is cleared even when no pack exists for it.
		mStatistics.set(statIndex, false);
	}
	
	public void removeAllStatistics(boolean useDefaults) {
		mStatistics.clear();
		mStatPacks.clear();
		if (useDefaults) {
			setDefaultStatistics(mStatistics, mStatPacks);
		}
	}

	/**
	 * Counts the number of statistics for this node.
	 * 
	 * @return the number of selected statistics for this node.
	 */
	public int getStatisticCount() {
		return mStatistics.cardinality();
	}

	public int getTotalStatisticCount() {
		int ret = mTotalsStatistics.cardinality();
		// Bit 95 holds the "totals before" setting, not a statistic
		if (mTotalsStatistics.get(ITableStats.STAT_FLAG_TOTALS_BEFORE_POS)) {
			--ret;
		}
		return ret;
	}
	
	public final BitSet getStatisticFlags() {
		return mStatistics;
	}

	public final Vector<StatPack> getStatistics() {
		return mStatPacks;
	}

	public boolean hasTotalsStatistic(int statIndex) {
		return mTotalsStatistics.get(statIndex);
	}
	
	public boolean hasTotalsSubtotalInCompExp() {
		boolean bRet = false;
		for (CatBag catBag : mCatVector) {
			// These are substring tests and are case-sensitive.
			String strCat = catBag.getFormattedValue();
			
			if ((strCat.indexOf("SUBTOTAL") > -1) || 
					(strCat.indexOf("TOTAL") > -1)) {
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	public void setTotalsStatistic(StatPack pack) {
		int idx = getTotalsStatPackIndex(pack.getStatValue());
		if (idx > -1) {
			mTotalsStatPacks.set(idx, pack);
		} else {
			mTotalsStatPacks.add(pack);
		}
		mTotalsStatistics.set(pack.getStatValue(), true);
	}

	public void removeTotalsStatistic(int statIndex) {
		int idx = getTotalsStatPackIndex(statIndex);
		if (idx > -1) {
			mTotalsStatPacks.remove(idx);
		}
		mTotalsStatistics.set(statIndex, false);
	}

	public void removeAllTotalsStatistics(boolean useDefaults) {
		mTotalsStatistics.clear();
		mTotalsStatPacks.clear();
		if (useDefaults) {
			setDefaultStatistics(mTotalsStatistics, mTotalsStatPacks);
		}
	}
	
	public final BitSet getTotalsStatisticFlags() {
		return mTotalsStatistics;
	}

	public final Vector<StatPack> getTotalsStatistics() {
		return mTotalsStatPacks;
	}
	
	public TreeNode clone() throws CloneNotSupportedException {
		TreeNode ret = null;
		Vector<Rectangle> vRects = null;
		
		try {
			// super.clone copies fields shallowly, so every collection is replaced below.
			// Categories get a new vector but share the same CatBag objects, while rectangles and
			// stat packs are copied. The parent reference stays that of the original.
			ret = (TreeNode)super.clone();
			if (mNodeVar != null) {
				ret.mNodeVar = mNodeVar.clone();
			} else {
				ret.mNodeVar = null;
			}
			Vector<CatBag> vCats = new Vector<CatBag>();
			for (CatBag bag : mCatVector) {
				vCats.add(bag);
			}
			ret.setCatVector(vCats);
			vRects = new Vector<Rectangle>(mNodeRectangles.size());
			for (Rectangle rect : mNodeRectangles) {
				vRects.add((Rectangle)rect.clone());
			}
			ret.mStatistics = (BitSet)mStatistics.clone();
			ret.mTotalsStatistics = (BitSet)mTotalsStatistics.clone();
			Vector<StatPack> vStatPacks = new Vector<StatPack>(mStatPacks.size());
			for (StatPack pack : mStatPacks) {
				vStatPacks.add(pack.clone());
			}
			ret.mStatPacks = vStatPacks;
			Vector<StatPack> vTotalsStatPacks = new Vector<StatPack>(mTotalsStatPacks.size());
			for (StatPack pack : mTotalsStatPacks) {
				vTotalsStatPacks.add(pack.clone());
			}
			ret.mTotalsStatPacks = vTotalsStatPacks;
			ret.mNodeRectangles = vRects;
			// Until this call the copy's child vector is still the original's. It is replaced by
			// copies whose parent is the copy.
			cloneChildNodes(ret);
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Sets this TreeNode's position.
	 * <p><b>Note:</b> this method clears any existing replicants before adding
	 * the specified boundary as this node's first replicant.
	 * @param nodeRect
	 */
	public void setNodeRectangle(Rectangle nodeRect) {
		mNodeRectangles.clear();
		// A copy is stored, so later changes to nodeRect do not move the node.
		mNodeRectangles.add((Rectangle)nodeRect.clone());
	}
	
	public Vector<CatBag>	getCatVector() {
		return mCatVector;
	}

	public void setCatVector(Vector<CatBag> vCats) {
		mCatVector = vCats;
	}

	/**
	 * With includeTotals set the index counts the same categories as categoryCount(true) and
	 * getVisibleCategories. Otherwise it is the raw vector index. Any index out of range gives
	 * null.
	 */
	public CatBag getCategory(int index, boolean includeTotals) {
		CatBag catBag = null;
		
		if (index >= 0 && index < categoryCount(includeTotals)) {
			if (includeTotals) {
				// When missing values are not shown, their flag joins the skip mask.
				boolean includeMissing = !hasFlag(NODE_SHOW_MISSING_VALUES);
				int flags = 0x1031;
				if (includeMissing) {
					flags |= CAT_FLAG_MISSING_VALUE;
				}
				int i = 0;
				for (CatBag bag : mCatVector) {
					if ((bag.getCatFlags() & flags) == 0) {
						if (i == index) {
							catBag = bag;
							break;
						}
						++i;
					}
				}
			} else {
				catBag = mCatVector.get(index);
			}
		}
		
		return catBag;
	}
	
	/**
	 * With clearTotals set, only the first grand-total category is removed and the scan stops.
	 * Otherwise everything is removed except the last missing-value category found.
	 */
	public void clearCategories(boolean clearTotals) {
		CatBag missingCat = null;
		int i, count = mCatVector.size();
		
		for (i = 0; i < count; ++i) {
			if (clearTotals) {
				if ((mCatVector.get(i).getCatFlags() & CAT_FLAG_GRAND_TOTAL) != 0) {
					mCatVector.remove(i);
					break;
				}
			} else {
				if ((mCatVector.get(i).getCatFlags() & CAT_FLAG_MISSING_VALUE) != 0) {
					missingCat = mCatVector.get(i);
				}
			}
		}
		
		if (!clearTotals) {
			mCatVector.clear();
			if (missingCat != null) {
				mCatVector.add(missingCat);
			}
		}
	}
	
	public int getMissingCatIdx() {
		int missingIdx = -1;
		int i, count = mCatVector.size();
		
		for (i = 0; i < count; ++i) {
			if (mCatVector.get(i).hasFlag(CAT_FLAG_MISSING_VALUE)) {
				missingIdx = i;
				break;
			}
		}
		
		return missingIdx;
	}
	
	
	public void setTotalsBefore(boolean isTotalBefore) {
		mTotalsStatistics.set(ITableStats.STAT_FLAG_TOTALS_BEFORE_POS, isTotalBefore);
	}
	
	public boolean getTotalsBefore() {
		return mTotalsStatistics.get(ITableStats.STAT_FLAG_TOTALS_BEFORE_POS);
	}

	/**
	 * Counts of non-totals categories must match. Then each non-totals category here must match
	 * some category of nodeB by both label and formatted value.
	 */
	public boolean	sharesCategories(TreeNode nodeB) {
		int i;
		boolean sameCats = true;
		int iSelfCatCount = this.categoryCount(false);
		int iOtherCatCount = this.subCategoryCount(false, false);
		
		if (iOtherCatCount != nodeB.subCategoryCount(false, false)) {
			sameCats = false;
		} else {
			// Need to compare each category in nodeB with each in nodeA 
			for (i = 0; i < iSelfCatCount; i++) {
				// Don't compare the categories if we are dealing with totals
				if ((mCatVector.get(i).getCatFlags() & CAT_FLAG_TOTALS) > 0) {
					continue;
				}

				boolean foundIt = false;
				for (CatBag m : nodeB.mCatVector) {
					if (m.getLabel().equals(mCatVector.get(i).getLabel()) &&
							m.getFormattedValue().equals(mCatVector.get(i).getFormattedValue())) {
						foundIt = true;
						break;
					}
				}
				// If we didn't find a match, there's at least one category
				// that appears in nodeA not nodeB so the they are not the same
				if (!foundIt) {
					sameCats = false;
					break;
				}
			}
		}

		return sameCats;
	}

	/**
	 * Without a merging level, the categories are compared as sets. On a merging level the CatBag
	 * objects at one index are compared by identity. With ignoreNonsensical, catIdx is first
	 * mapped through mask 0x31 in this node, and that raw index is used in both nodes. An index
	 * that maps to nothing returns false.
	 */
	public boolean equalCategoryInfo(TreeNode nodeB, int catIdx, boolean mergingLevel, boolean ignoreNonsensical ) {
		if (!mergingLevel) {
			return sharesCategories(nodeB);
		}
		
		if (!ignoreNonsensical) {
			if (catIdx > -1 && catIdx < mCatVector.size() && catIdx < nodeB.mCatVector.size()) {
				return mCatVector.get(catIdx) == nodeB.mCatVector.get(catIdx);
			}
		} else {
			int i, count = mCatVector.size();
			int nonExcludeCount = 0;
			int cat2use = -1;
			
			for (i = 0; i < count; ++i) {
				if (0 == (mCatVector.get(i).getCatFlags() & 0x31)) {
					if (nonExcludeCount == catIdx) {
						cat2use = i;
						break;
					}
					++nonExcludeCount;
				}
			}
			assert cat2use > -1;
			if (cat2use > -1) {
				return mCatVector.get(cat2use) == nodeB.mCatVector.get(cat2use);
			}
		}
		
		assert false;
		return false;
	}
	
	// Returns the product of the visible category counts of the categorical
	// ancestors of this node, not counting the root node
	public int categoryMultiplier()
	{
		int multiplier = 1;
		
		// Nodes directly under the root keep a multiplier of 1
		if (mParentNode != null && mParentNode.getParentNode() != null) {
			// This multiplies the visible category counts of every ancestor below the root. For
			// example, parent 3 and grandparent 4 give 12. Scale ancestors and ancestors with no
			// visible categories leave it unchanged. Every such ancestor must have a variable.
			TreeNode ancestorNode = mParentNode;
			while (ancestorNode.getParentNode() != null) {
				if (ancestorNode.getNodeVar().isCategorical()) {
					int iCatCount = 0;
					if ((iCatCount = ancestorNode.visibleCategoryCount()) > 0) {
						multiplier *= iCatCount;
					}
				}
				ancestorNode = ancestorNode.getParentNode();
			}
		}

		return multiplier;
	}
	
	
	/**
	 * With noExclude false this is the raw vector size. Otherwise it counts categories outside
	 * mask 0x1031, skipping missing-value ones unless NODE_SHOW_MISSING_VALUES is set, and adds
	 * one for any number of overflow categories. For example, MAX_CAT_DISPLAY shown categories
	 * plus 3 overflow ones give MAX_CAT_DISPLAY + 1.
	 */
	public int categoryCount(boolean noExclude) {
		int count = 0;
		int catCount = mCatVector.size();
		int hiddenCatCount = 0;
		
		if (!noExclude) {
			count = catCount;
		} else {
			boolean includeMissing = !hasFlag(NODE_SHOW_MISSING_VALUES);
			int flags = 0x1031;
			if (includeMissing) {
				flags |= CAT_FLAG_MISSING_VALUE;
			}
			int iCurrFlags;
			
			for (int i = 0; i < catCount; i++) {
				iCurrFlags = mCatVector.get(i).getCatFlags();
				if (0 == (iCurrFlags & flags)) {
					count++;
				} else {
					if ((iCurrFlags & CAT_FLAG_OVERFLOW_VALUE) > 0) {
						hiddenCatCount++;
					}
				}
				// Don't let count of total categories go over limit of 20.
				if (count == MAX_CAT_DISPLAY && hiddenCatCount > 0) {
					break;
				}
			}
			
			// Hidden categories add one more category, even when the limit
			// of 20 has been reached
			if (hiddenCatCount > 0) {
				count++;
			}
			
		}
		return count;
	}

	/**
	 * totalCats selects totals or non-totals categories, and noExclude skips those under mask
	 * 0x1031. Overflow categories are tallied before that skip, only for non-totals with noExclude
	 * set, and add one in all.
	 */
	public int subCategoryCount(boolean totalCats, boolean noExclude) {
		int count = 0;
		int iCurrFlags;
		int catSize = mCatVector.size();

		// Hidden categories are counted as a single extra category
		int hiddenCatCount = 0;
		
		for (int i = 0; i < catSize; i++) {

			iCurrFlags = mCatVector.get(i).getCatFlags();
			
			if (!totalCats && noExclude && (iCurrFlags & CAT_FLAG_OVERFLOW_VALUE) > 0) {
				hiddenCatCount++;
			}
			
			if (noExclude) {
				if (0 != (iCurrFlags & 0x1031)) {
					continue;
				}
			}
			if (totalCats) {
				if (0 != (iCurrFlags & CAT_FLAG_TOTALS)) {
					++count;
				}
			} else {
				if (0 == (iCurrFlags & CAT_FLAG_TOTALS)) {
					++count;
				}
			}
		}

		if (hiddenCatCount > 0) {
			count++;
		}
		
		return count;
	}
	
	public int visibleCategoryCount() {
		return categoryCount(true);
	}
	
	public Vector<CatBag>	getVisibleCategories()
	{
		Vector<CatBag> array = new Vector<CatBag>();
		boolean includeMissing = !hasFlag(NODE_SHOW_MISSING_VALUES);
		int flags = 0x1031;
		if (includeMissing) {
			flags |= CAT_FLAG_MISSING_VALUE;
		}
		
		for (CatBag bag : mCatVector) {
			if ((bag.getCatFlags() & flags) == 0) {
				array.add(bag);
			}
		}
		
		return array;
	}

	public boolean hasStatistic(BitSet flagsToTest, boolean mergingLevel, int catIdx) {
		BitSet copyFlags;
		TreeNode testNode = this;
		boolean result = false;
		if (mNodeVar != null) {
			// A totals category is tested against the totals flags, falling back to the regular
			// flags when no totals statistics are set.
			boolean isTotalsCat = mNodeVar.isCategorical() && isTotalsCat(catIdx);
			copyFlags = getStatisticFlags(isTotalsCat);
			if (isTotalsCat && copyFlags.isEmpty()) {
				copyFlags = getStatisticFlags(false);
			}
			// Cloned before and() because getStatisticFlags(false) returns the node's live set,
			// whose bits would otherwise be cleared.
			copyFlags = (BitSet)copyFlags.clone();
			copyFlags.and(flagsToTest);
			result = !copyFlags.isEmpty();
			if (mergingLevel) {
				// On a merging level the answer comes only from the regular flags of the nearest
				// scale ancestor, replacing the result above. Without such an ancestor the result
				// above stands.
				testNode = findScaleParent();
				if (testNode != null) {
					copyFlags = (BitSet)testNode.getStatisticFlags(false).clone();
					copyFlags.and(flagsToTest);
					result = !copyFlags.isEmpty();
				}
			}
		}
		return result;
	}
	
    public TreeNode findScaleParent() {

        TreeNode scaleParent = getParentNode();
        
        while (scaleParent != null) {
        	if (scaleParent.getNodeVar() != null && !scaleParent.getNodeVar().isCategorical()) {
        		return scaleParent;
        	}
        	scaleParent = scaleParent.getParentNode();
        }
   
        return null;
    }

	
	/**
	 * Returns the number of replicants for this node.
	 * @return the number of boundaries associated with this node
	 */
	public int replicantCount() {
		return mNodeRectangles.size();
	}
	
	/**
	 * Sorts the categories of this node, keeping a leading totals category
	 * first and the missing categories last.
	 * @param catSortInfo
	 */
	public void sortCategories(CatSortInfo catSortInfo) {
		Vector<CatBag> vCatsForSort = new Vector<CatBag>();
		Vector<CatBag> vSpecialCats = new Vector<CatBag>();
		int iCatsForSortIdx = 0, iSpecialCatsIdx = 0, i;
		int iSortedVecStartIdx = 0;
		int iTotNonSpecCats, iTotSpecCats;
		iTotNonSpecCats = iTotSpecCats = 0;
		// See if we need to preserve the totals after value
		CatBag totalsBeforeCat = null;
		int catCount = categoryCount(false);
		// A leading totals category stays in front only when the node has totals, totals-before is
		// set and category 0 is a totals category. It is copied so that clearing the vector below
		// cannot lose it.
		if (hasTotals(false) && this.getTotalsBefore() && isTotalsCat(0)) {
			iSortedVecStartIdx = 1;
			CatBag bag = getCategory(0, false);
			totalsBeforeCat = new CatBag(bag.getFormattedValue(), bag.getLabel(), bag.getRawValue(),
					bag.getCatFlags());
		}
				
		// Separate the "special" and "non-special" categories and count them
		for (i = iSortedVecStartIdx; i < catCount; i++) {
			int catFlags = getCategory(i, false).getCatFlags();
			// Strip out the hidden flag as that may have changed
			getCategory(i, false).setCatFlags(catFlags & ~CAT_FLAG_OVERFLOW_VALUE);
			if ((catFlags & CAT_FLAG_MISSING_VALUE) != 0) {
				continue; // the missing value category is kept by clearCategories
			} else if ((catFlags & CAT_FLAG_OMIT) != 0) {
				// The missing value categories do not go through the sorting
				iTotSpecCats++;
			} else {
				iTotNonSpecCats++;
			}
		}
		
		// Assign each of the vectors the appropriate size
		vCatsForSort.setSize(iTotNonSpecCats);
		vSpecialCats.setSize(iTotSpecCats);
		
		// Copy the array vector CatBag's into the appropriate vectors
		for (i = iSortedVecStartIdx; i < catCount; i++) {
			CatBag bag = getCategory(i, false);
			if (bag.hasFlag(CAT_FLAG_MISSING_VALUE)) {
				continue;
			}
			CatBag newBag = new CatBag(bag.getFormattedValue(), bag.getLabel(), bag.getRawValue(),
					bag.getCatFlags());
			if ((newBag.getCatFlags() & CAT_FLAG_EXCLUDED_ITEMS) != 0) {
				vSpecialCats.set(iSpecialCatsIdx++, newBag);
			} else {
				vCatsForSort.set(iCatsForSortIdx++, newBag);
			}
		}

		// Sort the non-special cats using the comparator defined in this class
		CatBag catBagArray[] = new CatBag[vCatsForSort.size()];
		vCatsForSort.toArray(catBagArray);
		// Arrays.sort on objects is stable, so categories that compare equal keep their current
		// order.
		Arrays.sort(catBagArray, TreeNode.this.new SortComparator(catSortInfo));
		vCatsForSort.clear();
		vCatsForSort.addAll(Arrays.asList(catBagArray));
		
		// Sort done, now put the results back into the array vector
		int insertIdx = 0;
		// Clearing keeps only the missing-value category. Inserting from index 0 then leaves it
		// after every sorted and special category.
		clearCategories(false);
		if (totalsBeforeCat != null)  {
			getCatVector().insertElementAt(totalsBeforeCat, insertIdx++);
		}
		// i counts only sorted categories, not the leading totals one. With MAX_CAT_DISPLAY + 5
		// sorted categories, the last 5 are flagged as overflow.
		for (i = 0; i < vCatsForSort.size(); i++) {
			CatBag catBag = vCatsForSort.get(i);
			// Categories beyond the first 20 are hidden
			if (MAX_CAT_DISPLAY <= i) {
				catBag.addFlag(CAT_FLAG_OVERFLOW_VALUE);
			}
			getCatVector().insertElementAt(catBag, insertIdx++);
		}
		for (CatBag pack : vSpecialCats) {
			getCatVector().insertElementAt(pack, insertIdx++);
		}
		
	}
	
	/**
	 * Small utility class to compare strings so that we can sort according
	 * to the settings provided in a CatSortInfo class.
	 *
	 */
	class SortComparator implements Comparator<CatBag> {
		private CatSortInfo		mSortInfo;
		
		SortComparator(CatSortInfo catSortInfo) {
			mSortInfo = catSortInfo;
		}
		
		public int  compare(CatBag o1, CatBag o2) {
			int iRet = 0;
		    
			if (mSortInfo.isSortByValue()) {
				// In ascending order a missing value sorts after every other value. The descending
				// negation below flips that too, so it then sorts first.
				if ((CAT_FLAG_MISSING_VALUE & o1.getCatFlags()) != 0) {
					iRet = 1;
				} else if ((CAT_FLAG_MISSING_VALUE & o2.getCatFlags()) != 0) {
					iRet = -1;
				} else {
					// If the type is a string, do a string compare
					if (mSortInfo.getVarType() > 0) {
						// String order here is case-sensitive and follows String.compareTo.
						iRet = o1.getFormattedValue().compareTo(o2.getFormattedValue());
					} else {
						try {
			    			double d1 = o1.getRawValue();
			    			double d2 = o2.getRawValue();
			    			iRet = d1 > d2 ? 1 :(d1 == d2 ? 0 : -1);
			    		} catch (NumberFormatException ex) {
			    			ex.printStackTrace();
			    		}
					}
				}
			} else {
				// Sort based on category label using string comparison
				iRet = o1.getLabel().compareTo(o2.getLabel());
			}
			if (! mSortInfo.isSortAscending()) {
				iRet = -iRet;
			}
			
			return iRet;
		}
	}

	boolean hasTotals(boolean onlySubtotals) {
		boolean hasTotal = false;
		if (mNodeVar != null && mNodeVar.isCategorical()) {
			int i;
			int flags = onlySubtotals ? 0x0002 : 0x0006;
			// Only the first 500 categories are examined.
			int catCount = Math.min(mCatVector.size(), 500);
			
			for (i = 0; i < catCount; ++i) {
				if ((mCatVector.get(i).getCatFlags() & 0x31) == 0) {
					if ((mCatVector.get(i).getCatFlags() & flags) != 0) {
						hasTotal = true;
						break;
					}
				}
			}
		}
		
		return hasTotal;
	}

	boolean hasComps() {
		boolean hasComp = false;
		if (mNodeVar != null && mNodeVar.isCategorical()) {
			int i;
			int flags = CAT_FLAG_COMP_CATEGORY;
			int catCount = mCatVector.size();
			
			for (i = 0; i < catCount; ++i) {
				if ((mCatVector.get(i).getCatFlags() & 0x31) == 0) {
					if ((mCatVector.get(i).getCatFlags() & flags) != 0) {
						hasComp = true;
						break;
					}
				}
			}
		}
		
		return hasComp;
	}

	
	// Serialization methods
	
	/**
	 * Writes this node, and all of its children, out to the given output stream.
	 *  
	 * @param dataOut the stream to which the node information is to be written
	 * @return <code>true</code> if writing this node and its children were successful;
	 * 		   <code>false</code> otherwise.
	 */
	public boolean	serializeOut(DataOutputStream dataOut) {
		// Stream layout per node: ID, flags, sort stat, syntax stat, then (for a nonzero ID) the
		// variable, statistics and categories, then the child count and each child in the same
		// layout. serializeIn reads it back in this same order.
		try {
			dataOut.writeInt(mNodeID);
			dataOut.writeInt(mNodeFlags);
			dataOut.writeUTF(mStrSortStat);
			dataOut.writeUTF(mStrSyntaxStat);
			// serializeIn reads a variable whenever the ID is nonzero, so a node with a nonzero ID
			// needs a variable here for the stream to read back. The ID 0 node writes no variable,
			// stats or categories.
			if (mNodeVar != null && mNodeID != 0) {
				if (!mNodeVar.serializeOut(dataOut)) {
					return false;
				}
				serializeOutStats(dataOut);
				
				serializeOutCats(dataOut);
			}
			dataOut.writeInt(mLeafArray.size());
			for (TreeNode child : mLeafArray) {
				if (!child.serializeOut(dataOut)) {
					return false;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Restores this node, and all of its children, from the given input stream.
	 * 
	 * @param dataIn the stream from which the node information is to be read
	 * @return <code>true</code> if reading this node and its children was successful;
	 * 		   <code>false</code> otherwise.
	 */
	public boolean	serializeIn(DataInputStream dataIn, int version) {
		try {
			mNodeID = dataIn.readInt();
			mNodeFlags = dataIn.readInt();
			mNodeFlags &= ~NODE_FOCUSED; // don't allow "focused" state to be loaded
			mStrSortStat = dataIn.readUTF();
			mStrSyntaxStat = dataIn.readUTF();
			// This mirrors the writer: only a nonzero ID is followed by variable, statistics and
			// categories.
			if (mNodeID != 0) {
				mNodeVar = new CanvasVariable();
				if (!mNodeVar.serializeIn(dataIn, version)) {
					mNodeVar = null;
					return false;
				}
				// This must follow reading the variable, because each stat pack read takes its
				// variable name from getNodeName().
				serializeInStats(dataIn, version);
				
				serializeInCats(dataIn, version);
			}
			
			int childCount = dataIn.readInt();
			for (int i = 0; i < childCount; ++i) {
				// Children are built with the bare constructor, so they get no default statistics
				// before their own data is read. They are appended without clearing mLeafArray, so
				// this is called on a node with no children.
				TreeNode child = new TreeNode(this);
				if (!child.serializeIn(dataIn, version)) {
					return false;
				}
				mLeafArray.add(child);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * With totals set this returns a copy without the totals-before bit. Otherwise it returns the
	 * live set, so callers must not modify it.
	 */
	public BitSet getStatisticFlags(boolean totals) {
		if (totals) {
			BitSet totalFlags = (BitSet)mTotalsStatistics.clone();
			totalFlags.set(ITableStats.STAT_FLAG_TOTALS_BEFORE_POS, false);
			return totalFlags;
		}
		return mStatistics;
	}

	
	public boolean isTotalsCat(int catIdx) {
		int nonExcludeIdx;
		boolean ret = false;
		
		// Requires a variable. isCompsCat below has the same requirement.
		if (!mNodeVar.isCategorical()) {
			return false;
		}
		nonExcludeIdx = findIndexExclude(catIdx);
		if (nonExcludeIdx > -1) {
			ret = (mCatVector.get(nonExcludeIdx).getCatFlags() & CAT_FLAG_TOTALS) > 0;
		}
		return ret;
	}

	
	public boolean isCompsCat(int catIdx) {
		int nonExcludeIdx;
		boolean ret = false;
		
		if (!mNodeVar.isCategorical()) {
			return false;
		}
		nonExcludeIdx = findIndexExclude(catIdx);
		if (nonExcludeIdx > -1) {
			ret = (mCatVector.get(nonExcludeIdx).getCatFlags() & CAT_FLAG_COMP_CATEGORY) > 0;
		}
		return ret;
	}

	
	/**
	 * This uses mask 0x1039, unlike getCategory and categoryCount, so the same index can name a
	 * different category there. It returns -1 past the end.
	 */
	public int findIndexExclude(int catIdx) {
		int i, nonExcludeIdx, nonExcludeCount;
		int count = mCatVector.size();
		
		// Map the visible category index to the raw index in the category vector
		nonExcludeCount = 0;
		nonExcludeIdx = -1;
		for (i = 0; i < count; ++i) {
			if (0 == (mCatVector.get(i).getCatFlags() & 0x1039)) {
				if (nonExcludeCount == catIdx) {
					nonExcludeIdx = i;
					break;
				}
				++nonExcludeCount;
			}
		}
		
		return nonExcludeIdx;
	}
	
	/**
	 * get the 'real' syntax oriented category name for a given index.
	 * 
	 * @param index, the 'displayed' category index. 'displayed' here means
	 * 					row/col in the UI, NOT incled. array/vector
	 */
	public String	getFormatCatForSyntax(int index, boolean bDisplay) {
		// Returns the formatted value only when it equals the string or formatted number of a
		// non-missing value label. In every other case it returns "", including when there is no
		// variable or the index is out of range.
		String strCat = "";
		int	iPhysIndex = -1;
		
		if (!bDisplay) {
			if (index > -1 && index < this.mCatVector.size()) {
				iPhysIndex = index;
			}
		} else {
			int i, count = mCatVector.size();
			int nonExcludeCount = 0;
			
			for (i = 0; i < count; ++i) {
				if (0 == (mCatVector.get(i).getCatFlags() & 0x31)) {
					if (nonExcludeCount == index) {
						iPhysIndex = i;
						break;
					}
					++nonExcludeCount;
				}
			}
		}
		
		if (iPhysIndex > -1) {
			String formattedValue = mCatVector.get(iPhysIndex).getFormattedValue();
			//now compare this to the value label formatted values
			//and return it if there's a match. This is so we don't get
			//back SUBTOTAL 2 (12) or anything.
			if (mNodeVar != null) {
				for (Map.Entry entry : mNodeVar.getValueLabels().entrySet()) {
					//take out reserved numerics
					CanvasValue cv = (CanvasValue)entry.getKey();
					if (mNodeVar.isMissingValue(cv)) {
						continue;
					}
					String tempStr = null;
					if (cv.isString()) {
						tempStr = cv.getString();
					} else {
						//it's numeric
						double numVal = cv.getNum();
						tempStr = mNodeVar.getFormat().format(Double.valueOf(numVal));
					}
					if (tempStr.equals(formattedValue)) {
						//it's a match
						return formattedValue;
					}
				}
				//if no match
				return "";
			}
		}
		
		return strCat;
	}

	// Utility methods to be used during cloning
	private void cloneChildNodes(TreeNode parent) {
		TreeNode child;
		TreeNode clonedChild;
		Vector<TreeNode> vClonedNodes = new Vector<TreeNode>(parent.mLeafArray.size());
		
		for (TreeNode treeNode : parent.mLeafArray) {
			child = treeNode;
			try {
				clonedChild = child.clone();
				cloneChildNodes(clonedChild);
				vClonedNodes.add(clonedChild);
				clonedChild.setParentNode(parent);
			}
			catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
		}
		parent.mLeafArray = vClonedNodes;
	}
	
	/**
	 * Mean for scale nodes and count otherwise are used only when the list is empty and no
	 * defaults are recorded for that type. Otherwise the recorded defaults replace the list
	 * contents.
	 */
	private void setDefaultStatistics(BitSet statistics, Vector<StatPack> vStatPacks) {
		if (getStatType() == StatPack.StatType.eST_Scale) {
			if (vStatPacks.size() == 0 && sDefaultStatPackForScale.size() == 0) {
				statistics.set(ITableStats.STAT_MEAN);
				StatPack scaleMean = new StatPack(ITableStats.STAT_MEAN, StatFormat.eSF_Auto, 0);
				scaleMean.setVariableName(getNodeName());
				vStatPacks.add(scaleMean);
			} else {
				// Use the defaults we already have set
				copyDefaultStatPacks(vStatPacks, this, true);
			}
		} else {
			if (vStatPacks.size() == 0 && sDefaultStatPackForNonScale.size() == 0) {
				statistics.set(ITableStats.STAT_COUNT);
				StatPack catCount = new StatPack(ITableStats.STAT_COUNT, StatFormat.eSF_nnnn, 0);
				catCount.setVariableName(getNodeName());
				vStatPacks.add(catCount);
			} else {
				// Use the defaults we already have set
				copyDefaultStatPacks(vStatPacks, this, true);
			}
		}
	}
	
	/**
	 * Writes the stat pack objects contained in this node's statistics
	 * out to the specified output stream.
	 * 
	 * @param dataOut the stream to write the data out to
	 * @return <code>true</code> if stat packs were sucessfully written;
	 * 		<code>false</code> if an I/O error occurred.
	 */
	protected boolean	serializeOutStats(DataOutputStream dataOut) {
		try {
			dataOut.writeInt(mStatPacks.size());
			for (StatPack sp : mStatPacks) {
				sp.serializeOut(dataOut);
			}
			for (int i = 0; i < ITableStats.MAX_STAT; ++i) {
				dataOut.writeBoolean(mStatistics.get(i));
			}
			dataOut.writeInt(mTotalsStatPacks.size());
			for (StatPack sp : mTotalsStatPacks) {
				sp.serializeOut(dataOut);
			}
			for (int i = 0; i < ITableStats.MAX_STAT; ++i) {
				dataOut.writeBoolean(mTotalsStatistics.get(i));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Attempts to populate this node's statistics array with StatPacks
	 * streamed in from the given data input stream.
	 * 
	 * @param dataIn the stream presumed to contain streaminized
	 * 		StatPack objects, some number of which are to be read by this
	 * 		method.
	 * @return <code>true</code> if StatPacks were successfully read from
	 * 		the stream and added to this node's statistics array;
	 * 		<code>false</code> if not.
	 */
	protected boolean	serializeInStats(DataInputStream dataIn, int version) {
		try {
			// Each set is a pack count, the packs, then exactly MAX_STAT booleans. MAX_STAT must
			// be the same for writer and reader or every later field is misread.
			int count = dataIn.readInt();
			mStatPacks.clear();
			for (int i = 0; i < count; ++i) {
				StatPack pack = new StatPack();
				pack.serializeIn(dataIn, version);
				pack.setVariableName(getNodeName());
				mStatPacks.add(pack);
			}
			for (int i = 0; i < ITableStats.MAX_STAT; ++i) {
				mStatistics.set(i, dataIn.readBoolean());
			}
			count = dataIn.readInt();
			mTotalsStatPacks.clear();
			for (int i = 0; i < count; ++i) {
				StatPack pack = new StatPack();
				pack.serializeIn(dataIn, version);
				pack.setVariableName(getNodeName());
				mTotalsStatPacks.add(pack);
			}
			for (int i = 0; i < ITableStats.MAX_STAT; ++i) {
				mTotalsStatistics.set(i, dataIn.readBoolean());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

	protected boolean	serializeOutCats(DataOutputStream dataOut) {
		try {
			dataOut.writeInt(mCatVector.size());
			for (CatBag catBag : mCatVector) {
				catBag.serializeOut(dataOut);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	protected boolean	serializeInCats(DataInputStream dataIn, int version) {
		try {
			int count = dataIn.readInt();
			mCatVector.clear();
			for (int i = 0; i < count; ++i) {
				CatBag cat = new CatBag();
				cat.serializeIn(dataIn, version);
				mCatVector.add(cat);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a new Rectangle whose dimensions have been expanded from those
	 * of the passed Rectangle. 
	 * 
	 * @param boundary the original Rectangle whose dimensions are to be expanded
	 * @param rows determines how <code>boundary</code> is expanded: edges
	 * 		next to the first or last sibling, and the outer edge of a node
	 * 		without children, are expanded more than the other edges.
	 * @return a new expanded Rectangle
	 */
	private Rectangle expandHitTestRect(Rectangle boundary, boolean rows) {
		// Needs a parent, since the parent index and the parent's child count are read. The root
		// cannot be hit-tested with inclusive set.
		Rectangle expandedRect = new Rectangle(boundary); 
		TreeNode parentNode = getParentNode();
		int parentIndex = getParentIndex();
		boolean parentRightMost = parentIndex == parentNode.getChildCount() - 1;
		final int HIT_EXPANSION = 2;
		final int ROOT_HIT_EXPANSION = 20;
		final int OVERALL_HIT_EXPANSION = 1;
		
		// Example for rows: a 100x20 node at (0,0) that is the only child and has no children
		// becomes (-20,-1) and 140x41.
		if (rows) {
			expandedRect.x -= parentIndex == 0 ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.y -= OVERALL_HIT_EXPANSION;
			expandedRect.width += (parentIndex == 0) ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.width += parentRightMost ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.height += getChildCount() == 0 ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.height += OVERALL_HIT_EXPANSION;
		} else {
			expandedRect.x -= OVERALL_HIT_EXPANSION;
			expandedRect.y -= parentIndex == 0 ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.width += getChildCount() == 0 ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.width += OVERALL_HIT_EXPANSION;
			expandedRect.height += parentIndex == 0 ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
			expandedRect.height += parentRightMost ? ROOT_HIT_EXPANSION : HIT_EXPANSION;
		}
		
		return expandedRect;
	}
	
	private int getStatPackIndex(int statId) {
		for (int i = 0; i < mStatPacks.size(); ++i) {
			if (mStatPacks.get(i).getStatValue() == statId) {
				return i;
			}
		}
		return -1;
	}
	
	private int getTotalsStatPackIndex(int statId) {
		for (int i = 0; i < mTotalsStatPacks.size(); ++i) {
			if (mTotalsStatPacks.get(i).getStatValue() == statId) {
				return i;
			}
		}
		return -1;
	}


	public Vector<StatPack>	getCompStatForCategory(int iIdx) {
		Vector<StatPack> vStatPacks = null;
		
		CatBag catBag = getCategory(iIdx, true);
		
		if (catBag != null && catBag.hasFlag(CAT_FLAG_COMP_CATEGORY)) {
			vStatPacks = catBag.getStatPacks();
		}
		return vStatPacks;
	}

	public Vector<StatPack> getCompStatForCategory(CatBag bag) {
		Vector<StatPack> vStatPacks = null;
		
		if (bag != null && bag.hasFlag(CAT_FLAG_COMP_CATEGORY)) {
			vStatPacks = bag.getStatPacks();
		}
		return vStatPacks;
	}

	public int getCompStatisticCount(int catIdx) {
		Vector<StatPack> vStatPacks;
		int					icCount = 0;
		
		// The count is 0 unless the node has comp categories and the visible category at catIdx is
		// one.
		if (hasComps()) {
			if ((vStatPacks = getCompStatForCategory(catIdx)) != null) {
				icCount = vStatPacks.size();
			}
		}
		
		return icCount;
	}
	
	/**
	 * Forward: destVector is cleared, then clones of the defaults for the node's type go in
	 * through setStatistic, or setTotalsStatistic when destVector is mTotalsStatPacks, so the bits
	 * are set too. Bits already set are not cleared. Backward: the defaults for the type are
	 * replaced by clones of destVector. The defaults are shared by all nodes until
	 * clearStaticDefaultStats.
	 */
	public static void copyDefaultStatPacks(Vector<StatPack> destVector, TreeNode destNode, boolean bForward) {
		StatPack.StatType type = destNode.getStatType();
		Vector<StatPack> sourceCollection = bForward ? 
				(type == StatPack.StatType.eST_Scale ? sDefaultStatPackForScale : sDefaultStatPackForNonScale) :
				destVector;
		Vector<StatPack> destCollection = bForward ?  
				destVector :
				(type == StatPack.StatType.eST_Scale ? sDefaultStatPackForScale : sDefaultStatPackForNonScale);
		destCollection.clear();
		for (StatPack pack : sourceCollection) {
			try {
				StatPack clonedPack = pack.clone();
				clonedPack.setVariableName(destNode.getNodeName());
				if (bForward) {
					if (destVector == destNode.mTotalsStatPacks) {
						destNode.setTotalsStatistic(clonedPack);
					} else {
						destNode.setStatistic(clonedPack);
					}
				} else {
					destCollection.add(clonedPack);
				}
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
		}		
	}
	
	public static void clearStaticDefaultStats() {
		sDefaultStatPackForScale.clear();
		sDefaultStatPackForNonScale.clear();
	}

}
