package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.CanvasValue;
import com.qualara.uitools.canvas.ICanvasVariable;
import com.qualara.uitools.canvas.tables.CanvasState.ComperimeterState;
import com.qualara.uitools.canvas.tables.StatPack.StatType;
import com.qualara.uitools.res.ITableStats;
import com.qualara.uitools.res.UIToolResUtil;
import com.qualara.uitools.util.CharacterUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Represents a dimension in the Table Canvas which may either be rows,
 * columns, or layers. The rows and columns dimensions are the row and column
 * trees of the table. Layers of the layer canvas are also handled by a
 * table dimension.
 * 
 */
public class TableDimension implements ITreeNodeFlags
{
    /**
     * Specifies a hit test type from a location hit tested on a canvas.
     */
    public enum HitType
    {
        /** No hit occurred. */
        none,
        /** Center hit. */
        center,
        /** Above hit. */
        above,
        /** Before hit. */
        before,
        /** Below hit. */
        below,
        /** After hit. */
        after;
    };

    /** Specifies a type of dimension. */
    public enum Type
    {
        /** Unknown dimension. */
        none,
        /** Row type dimension. */
        rows,
        /** Column type dimension. */
        columns,
        /** Layers dimension of the layer canvas. */
        layers;
    };

    /**
     * Keeps track of hit test return information used during mouse actions
     * on a canvas.
     */
    public static class HitTestInfo implements Cloneable
    {
        /** Hit type for the hit test info object. */
        private HitType mHitType;
        /** Node hit tested by the mouse on a canvas. */
        private TreeNode mNode;
        /** Dimension type hit tested for the mouse location. */
        private Type mType;

        /**
         * Constructs a default hit test info object.
         */
        public HitTestInfo()
        {
            // Leaves the dimension type null. clear() resets only the hit type and the node.
            clear();
        }

        /**
         * Constructs a new hit test info object for the given hit type, tree
         * node, and dimension parameters.
         * 
         * @param hitType   Hit type for the hit test info object.
         * @param node      Node hit tested by the mouse on a canvas.
         * @param type      Dimension type hit tested for the mouse location.
         */
        public HitTestInfo(HitType hitType, TreeNode node, Type type)
        {
            mHitType = hitType;
            mNode = node;
            mType = type;
        }

        /**
         * Resets the hit test info object with default parameters.
         */
        public void clear()
        {
            // The dimension type is kept, so the shared object of a dimension keeps naming that
            // dimension across calls.
            mHitType = HitType.none;
            mNode = null;
        }

        /**
         * Gets the hit type indicating where the hit type occurred.
         * 
         * @return The location of the hit.
         */
        public HitType getHitType()
        {
            return mHitType;
        }

        /**
         * Sets the hit type.
         * 
         * @param hitType   The new hit type.
         */
        public void setHitType(HitType hitType)
        {
            mHitType = hitType;
        }

        /**
         * Gets the node hit tested for the location determined during
         * hit testing.
         * 
         * @return  The node hit tested for the location determined during
         * hit testing.
         */
        public TreeNode getNode()
        {
            return mNode;
        }

        /**
         * Sets the new node for the hit test.
         * 
         * @param node  The new node for the hit test.
         */
        public void setNode(TreeNode node)
        {
            mNode = node;
        }

        /**
         * Gets the dimension hit tested for the location determined during
         * hit testing.
         * 
         * @return  The dimension hit tested for the location determined
         * during hit testing.
         */
        public Type getDimension()
        {
            return mType;
        }

        /**
         * Creates a copy of this hit test info object.
         * 
         * @return  A copy of this hit test info object.
         */
        @Override
        public HitTestInfo clone()
        {
            HitTestInfo hti = null;
            try
            {
                // The class implements Cloneable, so this does not throw. The copy is shallow and
                // shares the same TreeNode.
                hti = (HitTestInfo)super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return hti;
        }

        /**
         * Sets the dimension for the hit test info object.
         * 
         * @param type  The new dimension type.
         */
        private void setDimension(Type type)
        {
            // Only the enclosing TableDimension assigns the dimension type.
            mType = type;
        }
    }

    //***********************
    //*****  Static data *****
    //***********************

    // The next available node id to be assigned to a new node.
    protected static int sNextNodeId = 1;

    //***************************
    //*****  Member data   ******
    //***************************

    /** Dimension typpe of this table dimension. */
    protected Type mDimensionType;
    /** Canvas owning this table dimension. */
    protected BaseTableCanvas mCanvas;
    /** The header for the table dimension. */
    protected DimensionHeader mHeader;
    /** Top of tree for the dimension. */
    protected TreeNode mRoot;
    /** Node renderer used to draw nodes of the dimension. */
    protected INodeRenderer mNodeRenderer = null;
    /** Hit test info object used by hit test methods. */
    private HitTestInfo mHitInfo;
    
    //***************************
    //*****  Constructors   *****
    //***************************

    /**
     * Constructs a table dimension object for the corresponding type of
     * dimension in the table canvas.
     * 
     * @param canvas        The canvas owning the dimension.
     * @param type          Type of dimension.
     */
    public TableDimension(BaseTableCanvas canvas, Type type)
    {
        mDimensionType = type;
        mCanvas = canvas;

        // A layers dimension gets a LayerHeader only on a LayerCanvas. Any other pairing gets a
        // plain DimensionHeader.
        if (type.equals(Type.layers) && mCanvas instanceof LayerCanvas)
            mHeader = new LayerHeader((LayerCanvas)mCanvas);
        else
            mHeader = new DimensionHeader(mCanvas, type);

        // The dimension type is stored once here. clear() leaves it alone, so every hit test
        // reports this dimension.
        mHitInfo = new HitTestInfo();
        mHitInfo.setDimension(type);

        // The root has id 0 and no parent or variable. Generated node ids start at 1.
        mRoot = new TreeNode(0, NODE_SHOW_LABEL, null, null);
    }

    //************************
    //*****  Properties  *****
    //************************

    /**
     * Gets the canvas owning this dimension.
     * 
     * @return  The canvas owning this dimension.
     */
    public BaseTableCanvas getCanvas()
    {
        return mCanvas;
    }

    /**
     * Gets the type of this dimension.
     * 
     * @return  The type of this dimension.
     */
    public Type getDimensionType()
    {
        return mDimensionType;
    }

    //*******************************
    //*****  Public Interface   *****
    //*******************************
    
    /**
     * Clears the node tree of a dimension and resets its bounds.
     */
    public void clear()
    {
        // Only the root's children are removed. The root object and the header bounds are kept.
        mRoot.removeChildNodes();
    }

    /**
     * Resets the bounds of the dimension's header.
     */
    public void resetHeaderBounds()
    {
        mHeader.resetHeaderBounds();
    }
    
    /**
     * Returns a bounding rectangle around all the nodes of this dimension.
     * 
     * @return  A bounding rectangle around all the nodes of this dimension.
     */
    public Rectangle getBounds()
    {
        // The extent of the root and all its children is the starting bounds.
        Rectangle bounds = mRoot.getBounds(true);
    
        // Add stats and categories if they are displayed in line.
        if (getLeafCount(null) != 0 &&
            mDimensionType != Type.layers &&
            ((TableCanvas)mCanvas).getNodeView() == TableCanvas.NodeView.full)
        {
            CanvasState state = mCanvas.getCanvasState();
            boolean isRowDim = mDimensionType.equals(Type.rows);
            // Here the flag is true when the stat position is the other table dimension.
            boolean statsDimOpposing =
                isRowDim && state.getStatPosition().equals(Type.columns) ||
                !isRowDim && state.getStatPosition().equals(Type.rows);
            boolean catsInDim =
                !isRowDim && state.getCatPosition().equals(ComperimeterState.columnsInRows) ||
                isRowDim && state.getCatPosition().equals(ComperimeterState.rowsInColumns);

            // The extent along this dimension's own axis is replaced by the full-view size.
            Dimension dim = ((TableCanvas)mCanvas).getDimensionSize(isRowDim);
            if (isRowDim)
                 bounds.height = dim.height;
            else bounds.width  = dim.width;

            // If the other dimension has nodes we need to add its size.
            Type opposingType = (mDimensionType == Type.columns ? Type.rows : Type.columns);
            TableDimension oppDim = mCanvas.getDimension(opposingType);
            if (oppDim.getLeafCount(null) != 0)
            {
                // The origin moves past the other dimension's extent when that dimension has
                // leaves.
                dim = ((TableCanvas)mCanvas).getDimensionSize(!isRowDim);
                if (isRowDim)
                     bounds.y += dim.height;
                else bounds.x += dim.width;
            }

            if (statsDimOpposing || catsInDim)
            {
                // Counts default to 1 so that a strip that is not shown does not zero the product.
                int statCount = 1, catCount = 1;

                // Determine number of stat or cat rows or columns.
                int boundSize = statsDimOpposing && catsInDim ? 2 : 1;
                if (statsDimOpposing)
                    statCount = getTotalStatCount(null, false);
                if (catsInDim)
                    catCount = getComperimeterCategoryCount();

                // Add space to the dimension bounds for stat/cat labels.
                Rectangle addedRect = new Rectangle(bounds);
                if (mDimensionType == Type.columns)
                {
                    // For example, with a leaf width of 60 and 2 strips, the nodes shift right by
                    // 120 and the added block is 120 wide. With 3 categories and 2 stats it is 6
                    // leaf heights tall.
                    bounds.translate(TreeNode.leafWidth()*boundSize, 0);
                    addedRect.y = (int)bounds.getMaxY();
                    addedRect.width = TreeNode.leafWidth()*boundSize;
                    addedRect.height = (catCount*statCount)*IFullViewConstants.LEAF_HEIGHT;
                }
                else
                {
                    bounds.translate(0, IFullViewConstants.LEAF_HEIGHT*boundSize);
                    addedRect.x = (int)bounds.getMaxX();
                    addedRect.height = IFullViewConstants.LEAF_HEIGHT*boundSize;
                    addedRect.width = (catCount*statCount)*TreeNode.leafWidth();
                }
                // The result covers both the shifted nodes and the label block.
                bounds = bounds.union(addedRect);
            }
        }

        return bounds;
    }

    /**
     * Gets the width or height of the opposing dimension when stats or category
     * labels are displayed within the opposing dimension.
     * 
     * @param onlyIfOpposingEmpty   Indicates that the result should be 0 when
     *                              opposing nodes exist.
     * 
     * @return  The width or height of the opposing dimension when stats or
     *          category labels are displayed within the opposing dimension.
     */
    public int getOpposingDimOffset(boolean onlyIfOpposingEmpty)
    {
        int offset = 0;
        CanvasState state = mCanvas.getCanvasState();
        // Add stats and categories if they are displayed in line.
        if (getLeafCount(null) != 0 &&
            mDimensionType != Type.layers &&
            ((TableCanvas)mCanvas).getNodeView() == TableCanvas.NodeView.full)
        {
            boolean isRowDim = mDimensionType.equals(Type.rows);
            boolean statsDimOpposing =
                isRowDim && state.getStatPosition().equals(Type.columns) ||
                !isRowDim && state.getStatPosition().equals(Type.rows);
            boolean catsInDim =
                !isRowDim && state.getCatPosition().equals(ComperimeterState.columnsInRows) ||
                isRowDim && state.getCatPosition().equals(ComperimeterState.rowsInColumns);

            // Only offset when the other dimension is empty or the offset is always wanted.
            Type opposingType = (mDimensionType == Type.columns ? Type.rows : Type.columns);
            TableDimension oppDim = mCanvas.getDimension(opposingType);
            // With onlyIfOpposingEmpty false the offset is returned even when the other dimension
            // has leaves.
            if (oppDim.getLeafCount(null) == 0 || !onlyIfOpposingEmpty)
            {
                if (statsDimOpposing || catsInDim)
                {
                    // Determine number of stat or cat rows or columns.
                    int boundSize = statsDimOpposing && catsInDim ? 2 : 1;
                    // Add space to the dimension bounds for stat/cat labels.
                    if (mDimensionType == Type.columns)
                         offset = TreeNode.leafWidth()*boundSize;
                    else offset = IFullViewConstants.LEAF_HEIGHT*boundSize;
                }
            }
        }
        // The offset is 0 for layers, for empty dimensions and outside the full node view.
        return offset;
    }
    
    /**
     * Returns the bounds of the dimension'e header.
     * 
     * @return  The bounds of the dimension'e header.
     */
    public Rectangle getHeaderBounds()
    {
        return mHeader.getBounds();
    }

    /**
     * Returns a bounding rectangle around all the nodes of this dimension.
     * 
     * @return  A bounding rectangle around all the nodes of this dimension.
     */
    public Rectangle getNodeBounds()
    {
        // An empty dimension gives an empty rectangle at the origin, not null.
        if (mRoot.getChildCount() == 0)
            return new Rectangle();

        Rectangle bounds = null;
    
        Vector<TreeNode> leaves = mRoot.getLeafArray();
        for (TreeNode node: leaves)
        {
            if (bounds == null)
            {
                // The first child seeds the bounds. Later children are merged into the same
                // rectangle.
                bounds = node.getBounds(true);
                continue;
            }
            Rectangle2D.union(bounds, node.getBounds(true), bounds);
        }
    
        return bounds;
    }

    /**
     * Gets the root node for this dimension.
     * 
     * @return  The root node for this dimension.
     */
    public TreeNode getRootNode()
    {
        return mRoot;
    }
    
    /**
     * Sets the new root node of this dimension and returns the old root node.
     * 
     * @param root  The new root node for the dimension.
     * 
     * @return  The old root node for the dimension.
     */
    public TreeNode setRootNode(TreeNode root)
    {
        TreeNode oldRoot = mRoot;
        mRoot = root;
        return oldRoot;
    }

    /**
     * Generates a canvas resize event and repaints the canvas.
     */
    public void repaintCanvas()
    {
        // Focus is requested before the change event, which carries the current node count.
        mCanvas.requestFocusInWindow();
        Type dimType = getDimensionType();
        mCanvas.fireCanvasChangeEvent(dimType, getNodeCount());
    }

    /**
     * Returns the longest tree depth of the child nodes of a root node
     * including categories and stats.
     * 
     * @return  The longest tree depth of the child nodes of a root node
     *          including categories and stats.
     */
    public int getCompleteChildDepth()
    {
        // Gives 0 when the root has no children.
        int nDepth = 0;

        Vector<TreeNode> leaves = mRoot.getLeafArray();
        
        for (TreeNode node: leaves)
        {
            int nRootDepth = getCompleteChildDepth(node, true);

            nDepth = nDepth > nRootDepth ? nDepth : nRootDepth;
        }

        return nDepth;
    }

    /**
     * Returns the number of statistics displayed at the table canvas.
     * 
     * @param startNode         Node to start the count.
     * @param selectedNodesOnly Indicates that only selected nodes should be processed.
     * 
     * @return  The number of statistics displayed at the table canvas.
     */
    public int getTotalStatCount(TreeNode startNode, boolean selectedNodesOnly)
    {
        if (startNode == null)
            startNode = mRoot;
        
        // The size is only a hint. cardinality counts distinct statistics, so a statistic used by
        // several nodes counts once.
        BitSet statFlags = new BitSet(ITableStats.MAX_STAT);

        getCompositeStatFlags(startNode, statFlags, selectedNodesOnly);
        
        return statFlags.cardinality();
    }

    /**
     * Returns the composite for the node.
     * 
     * @param startNode         Node to start the count.
     * @param selectedNodesOnly     Indicates that only selected nodes should be processed.
     * 
     * @return  The composite for the node.
     */
    public BitSet getCompositeStatFlags(TreeNode startNode, boolean selectedNodesOnly)
    {
        if (startNode == null)
            startNode = mRoot;
        
        BitSet statFlags = new BitSet(ITableStats.MAX_STAT);
        getCompositeStatFlags(startNode, statFlags, selectedNodesOnly);
        return statFlags;
    }

    /**
     * Returns the composite statistics for the specified node.
     * 
     * @param startNode             The node whose statistics list is being returned.
     * @param selectedNodesOnly     The tree is being traversed for a selection of nodes.
     * 
     * @return  A vector containing the merged stat objects for the nodeObj (start node) and all
     *          subsumed categorical variable(s).
     */
    public Vector<StatPack> getCompositeStatistics(TreeNode startNode, boolean selectedNodesOnly)
    {
        if (startNode == null)
            startNode = mRoot;
        
        Vector<StatPack> statistics = new Vector<StatPack>();
        getCompositeStatistics(startNode, statistics, selectedNodesOnly);
        
        return statistics;
    }

    /**
     * Adds to the result vector the statistics for the node and any child nodes.
     * 
     * @param startNode             The node whose statistics list is being returned.
     * @param statistics            Result of all statistics to be displayed for all
     *                              leaf nodes under the start node.
     * @param selectedNodesOnly     The tree is being traversed for a selection of nodes.
     */
    public void getCompositeStatistics(TreeNode startNode, Vector<StatPack> statistics,
                                       boolean selectedNodesOnly)
    {
        getStatistics(startNode, statistics, selectedNodesOnly, true);
    }

    /**
     * Adds to the result vector the statistics for the node and any child nodes.
     * 
     * @param startNode                 The node whose statistics list is being returned.
     * @param statistics                Result of all statistics to be displayed for all
     *                                  leaf nodes under the start node.
     * @param selectedNodesOnly         The tree is being traversed for a selection of nodes.
     * @param ignoreVarNameInCompare    The variable name of the stat pack is not
     *                                  included in the comparison.
     */
    public void getStatistics(TreeNode startNode, Vector<StatPack> statistics, boolean selectedNodesOnly, boolean ignoreVarNameInCompare)
    {
        getStatistics(startNode, statistics, selectedNodesOnly, ignoreVarNameInCompare, false);
    }

    /**
     * Adds to the result vector the statistics for the node and any child nodes.
     * 
     * @param startNode                     The node whose statistics list is being returned.
     * @param statistics                    Result of all statistics to be displayed for all
     *                                      leaf nodes under the start node.
     * @param selectedNodesOnly             The tree is being traversed for a selection of nodes.
     * @param ignoreVarNameInCompare        The variable name of the stat pack is not
     *                                      included in the comparison.
     * @param calledFromGetTotalStatCount   True if only the totals statistics
     *                                      should be added.
     */    
    public void getStatistics(TreeNode startNode, Vector<StatPack> statistics, boolean selectedNodesOnly, boolean ignoreVarNameInCompare, boolean calledFromGetTotalStatCount)
    {
        if (startNode == null)
            startNode = mRoot;

        // This flag only enables totals here and does not filter by selection. It is passed down
        // as selectedNodesOnly, so once set it stays set for the whole recursion.
        boolean processNode = selectedNodesOnly | calledFromGetTotalStatCount;

        // Categorical nodes with a scale parent are skipped.
        boolean hasScaleChild = !startNode.isRootNode() && !startNode.getNodeVar().isCategorical();
        if (startNode.isRootNode() || (!startNode.isLeaf() && !hasScaleChild))
        {
            Vector<TreeNode> leaves = startNode.getLeafArray();
            for (TreeNode node: leaves)
            {
                getStatistics(node, statistics, processNode, ignoreVarNameInCompare, calledFromGetTotalStatCount);
            }
        }
        else
        {
            // A categorical leaf below a scale ancestor adds nothing, because that ancestor
            // already contributed its statistics.
            if (!hasScaleChild && startNode.findScaleParent() != null)
                return;
            
            boolean hasTotals = startNode.hasTotals(false);
            boolean totalsFirst = startNode.getTotalsBefore();

            // Process the nodes appropriately based on whether or
            // not totals is to be first, last, or absent.

            if (processNode && hasTotals && totalsFirst)
            {
                Vector<StatPack> totalsStatisticPacks = startNode.getTotalsStatistics();
                for (StatPack statPack: totalsStatisticPacks)
                {
                    // Duplicates are skipped by stat value, and also by variable name unless
                    // ignoreVarNameInCompare is set. Because of the name check, the same stat from
                    // two variables can appear twice.
                    if (!vectorHasStat(statistics, statPack, ignoreVarNameInCompare))
                    {
                        // The pack is renamed only when it is added. Later comparisons see this
                        // node's name.
                        statPack.setVariableName(startNode.getNodeName());
                        statistics.add(statPack);
                    }
                }
            }

            // When called for the total stat count, only totals packs are collected.
            if (!calledFromGetTotalStatCount)
            {
                Vector<StatPack> statisticPacks = startNode.getStatistics();
                for (StatPack statPack: statisticPacks)
                {
                    if (!vectorHasStat(statistics, statPack, ignoreVarNameInCompare))
                    {
                        statPack.setVariableName(startNode.getNodeName());
                        statistics.add(statPack);
                    }
                }
            }

            if (processNode && hasTotals && !totalsFirst)
            {
                Vector<StatPack> totalsStatisticPacks = startNode.getTotalsStatistics();
                for (StatPack statPack: totalsStatisticPacks)
                {
                    if (!vectorHasStat(statistics, statPack, ignoreVarNameInCompare))
                    {
                        statPack.setVariableName(startNode.getNodeName());
                        statistics.add(statPack);
                    }
                }
            }
        }
    }

    /**
     * Counts all nodes below the root and excludes the root itself.
     */
    public int getNodeCount()
    {
        // Account for nodes logically contained in dimension.
        int totalNodeCount = 0;
        TreeNode rootNode = mRoot;
        Vector<TreeNode> leaves = rootNode.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            totalNodeCount += getNodeCount(leaf);
        }
        return totalNodeCount;
    }
    
    /**
     * Counts the node and all its descendants. A root node counts 0 and null counts 0.
     */
    public int getNodeCount(TreeNode node)
    {
        if (node == null)
            return 0;
        int count = node.isRootNode() ? 0 : 1;
        Vector<TreeNode> leaves = node.getLeafArray();
        for (TreeNode leaf : leaves)
        {
            count += getNodeCount(leaf);
        }
        return count;
    }

    /** 
     * Returns all nodes in the tree.
     * 
     * @return  All nodes in the tree.
     */
    public Vector<TreeNode> getAllNodes()
    {
        // Lists the nodes in pre-order and leaves out the root. For example, root → A(B, C) gives
        // A, B, C.
        Vector<TreeNode> allNodes = new Vector<TreeNode>();
        
        TreeNode rootNode = mRoot;
        Vector<TreeNode> leaves = rootNode.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            allNodes.addElement(leaf);
            addChildNodes(allNodes, leaf);
        }
        
        return allNodes;
    }

    /**
     * Returns all statistic nodes in the tree. Only used with categorical
     * trees from which statistics are being displayed.
     * 
     * @return  All statistic nodes in the tree.
     */
    public Vector<TreeNode> getAllStatisticNodes()
    {
        Vector<TreeNode> statNodes = new Vector<TreeNode>();
        CanvasState state = mCanvas.getCanvasState();        
        // Only the stat source dimension has statistic nodes. Any other dimension gives an empty
        // vector.
        if (state.getStatSource().equals(getDimensionType()))
        {
            Vector<TreeNode> children = mRoot.getLeafArray();
            for (TreeNode child: children)
            {
                getStatNodes(child, statNodes);
            }
        }
        return statNodes;
    }

    /**
     * Tests for the availability of category variables in this dimension.
     * 
     * @return  True if there is a category variable in this dimension; false
     *          otherwise.
     */
    public boolean hasCatVariables()
    {
        return findMeasurementVars(mRoot, false);
    }

    /**
     * Test for the availability of scale variables in this dimension.
     * 
     * @return True if there is a scale variable in this dimension; false
     *          otherwise.
     */
    public boolean hasScaleVariables()
    {
        return findMeasurementVars(mRoot, true);
    }

    /**
     * Indicates whether or not all the leaf nodes that correlate to a column
     * width share the common set of categories amongst each other.  Currently,
     * categorical variables that contain no values would show empty cells
     * representing the number of categories under the variable.
     * 
     * @return True if all the categories are equal; false otherwise.
     */
    public boolean hasCommonLeafCats()
    {
        boolean hasCommonLeafCats = false;

        // Without children, or when the first leaf shows no categories, the result is false.
        if (mRoot != null && mRoot.getLeafArray().size() != 0)
        {
            Vector<CatBag> catBags = getFirstLeaf(mRoot).getVisibleCategories();
            if (catBags != null && catBags.size() != 0)
                hasCommonLeafCats = checkForCommonLeafCats(mRoot, catBags);
        }
        
        return hasCommonLeafCats;
    }

    /**
     * Indicates whether this table dimension contains any selected nodes.
     * 
     * @return  True indicates there are selected nodes in this dimension;
     *          false otherwise.
     */
    public boolean hasAnySelectedNode()
    {
        return hasSelectedNode(mRoot);
    }
    
    /**
     * Drops the specified nodes onto the specified drop location of the
     * dimension, with the dropped node being matched against the specified
     * hit test info.
     * 
     * @param hitTestInfo   Specifies the location where the nodes should be
     *                      dropped.
     * @param vars          The array of nodes to be dropped on a dimension.
     * 
     * @return  The drop nodes.
     */
    public TreeNode[] dropVars(HitTestInfo hitTestInfo,
                               ICanvasVariable[] vars)
    {
        // A hit type of none leaves the result empty.
        TreeNode[] dropNodes = new TreeNode[0];
        
        TreeNode node = hitTestInfo.getNode();
        HitType hitType = hitTestInfo.getHitType();

        if (hitType.equals(HitType.center))
        {
            // A slot of the result stays null when inserting its variable threw.
            dropNodes = replace(node, vars);
        }
        else if (hitType.equals(HitType.above))
        {
            dropNodes = insertParents(node, vars);
        }
        else if (hitType.equals(HitType.below))
        {
            dropNodes = insertChildren(node, vars);
        }
        else if (hitType.equals(HitType.before))
        {
            dropNodes = insertBefore(node, vars);
        }
        else if (hitType.equals(HitType.after))
        {
            dropNodes = insertAfter(node, vars);
        }

        return dropNodes;
    }

    /**
     * Inserts a node tree into this dimension according to the hit test
     * information.  The nodes inserted must be cloned.
     * 
     * @param hitTestInfo        Specifies the location where the nodes
     *                           should be dropped.
     * @param treeNodeTemplate   The node tree to be used as a template for 
     *                           the inserted nodes.
     * 
     * @return  The drop nodes.
     */
    public TreeNode[] insertNodeTree(HitTestInfo hitTestInfo, TreeNode treeNodeTemplate)
    {
        TreeNode node = hitTestInfo.getNode();
        HitType hitType = hitTestInfo.getHitType();

        Vector<TreeNode> allDropNodes = new Vector<TreeNode>();
        
        if (hitType.equals(HitType.center))
            treeReplace(node, treeNodeTemplate, allDropNodes);
        else if (hitType.equals(HitType.above))
            treeInsertParent(node, treeNodeTemplate, allDropNodes);
        else if (hitType.equals(HitType.below))
            treeInsertChild(node, treeNodeTemplate, allDropNodes);
        else if (hitType.equals(HitType.before))
            treeInsertBefore(node, treeNodeTemplate, allDropNodes);
        else if (hitType.equals(HitType.after))
            treeInsertAfter(node, treeNodeTemplate, allDropNodes);

        return allDropNodes.toArray(new TreeNode[allDropNodes.size()]);
    }

    /**
     * Renders the header and node tree of this dimension to the canvas
     * resources.
     * 
     * @param g Graphics resources for renderer to use for rendering
     *          the dimension.
     */
    public void render(Graphics g)
    {
        // The header is drawn first, so the nodes paint over it.
        mHeader.render(g);
        renderNodes(g, mRoot);
    }
    
    /**
     * Returns hit test information for a point which is assumed to be
     * on this dimension's part of the canvas.
     * 
     * @param pt    The point to hit test.
     * @param fullHitTesting    Set to true to do the most detailed hit
     *                          testing possible. Set to false to disable
     *                          the detailed hit testing.
     * 
     * @return  Hit test information for the point.
     */
    public HitTestInfo hitTest(Point pt, boolean fullHitTesting)
    {
        // One HitTestInfo object is reused by every call. Callers that keep a result must clone it
        // before the next hit test.
        mHitInfo.clear();
        
        // First of all check in the header.
        Rectangle headerRect = mHeader.getBounds();
        // The header area is enlarged by 2 pixels. An empty row or column dimension enlarges it by
        // 40, which leaves a bigger drop target.
        int buffer = 2;
        if (mRoot.getChildCount() == 0)
        {
            // An empty layers dimension treats the whole canvas as its header.
            if (mDimensionType.equals(Type.layers))
            {
                headerRect = mCanvas.getBounds();
            }
            else
            {
                buffer = 40;
            }
        }

        // Rows grow to the right, while columns and layers grow downwards.
        if (mDimensionType.equals(Type.rows))
        {
            headerRect.width += buffer;
        }
        else
        {
            headerRect.height += buffer;
        }

        // A header hit means a drop as a child of the root.
        if (headerRect.contains(pt))
        {
            mHitInfo.setHitType(HitType.below);
            mHitInfo.setNode(mRoot);
        }
        else
        {
            // We didn't hit the header so now check the nodes.
            if (!hitTestNodes(pt, mRoot, mHitInfo, false) && fullHitTesting)
            {
                // We didn't hit anything so we make a sloppy hit test.
                hitTestNodes(pt, mRoot, mHitInfo, true);
            }
        }

        return mHitInfo;
    }

    /**
     * Creates the corresponding hit test info object for the given parameters.
     * 
     * @param hitType   The hit type to be used by the hit test info.
     * @param node      The node to be used by the hit test info.
     * 
     * @return  The hit test info object created by the given parameters.
     */
    public HitTestInfo makeHitTestInfo(HitType hitType, TreeNode node)
    {
        // Unlike hitTest, this gives a new object that callers may keep.
        return new HitTestInfo(hitType, node, mDimensionType);
    }

    /**
     * Gets the node renderer used to render nodes in this dimension.
     * 
     * @return  The node renderer used to render nodes in this dimension.
     */
    public INodeRenderer getNodeRenderer()
    {
        return mNodeRenderer;
    }
    
    /**
     * Sets the new node renderer for use in this dimension.
     * 
     * @param nodeRenderer  The new node renderer to be used in this
     *                      dimension.
     */
    public void setNodeRenderer(INodeRenderer nodeRenderer)
    {
        mNodeRenderer = nodeRenderer;
    }
    
    /**
     * Removes any nodes that are currently selected.
     */
    public void removeSelectedNodes()
    {
        removeSelected(mRoot);
    }
    
    /**
     * Removes the specified nodes from this canvas.
     * 
     * @param nodes The nodes to be removed from the dimension.
     */
    public void removeNodes(TreeNode[] nodes)
    {
        removeNodes(mRoot, nodes);
    }

    /**
     * Returns the depth of the specified node including its category and
     * statistic levels.
     * 
     * @param node              The node whose depth is returned.
     * @param includeChildren   True to include the depth of the child nodes.
     * 
     * @return  The depth of the specified node.
     */
    public int getCompleteChildDepth(TreeNode node, boolean includeChildren)
    {
        CanvasState state = mCanvas.getCanvasState();
        // Rows and layers both count as row-like here.
        boolean isRowDimension = !getDimensionType().equals(Type.columns);
        // Here stats are "opposing" when the stat position equals this dimension's own type.
        boolean statsDimOpposing = isRowDimension && state.getStatPosition().equals(Type.rows) ||
                                   !isRowDimension && state.getStatPosition().equals(Type.columns);
        // The node's own level counts as 1. Each child level adds one through the recursion.
        int childDepth = 1;
        if (includeChildren)
        {
            Vector<TreeNode> leaves = node.getLeafArray();
            for (TreeNode leaf: leaves)
            {
                int leafDepth = getCompleteChildDepth(leaf, includeChildren) + 1;
                childDepth = childDepth > leafDepth ? childDepth : leafDepth;
            }
        }
        // The category levels depend on the comperimeter state. For example, a categorical leaf in
        // the default state with stats shown here has depth 1 + 1 + 1 = 3.
        int depth = childDepth + getCatLevelDepth(node, state, isRowDimension);

        // Leaves get one more level for the statistics.
        if (node.isLeaf() && statsDimOpposing && !state.getStatsHidden())
            depth++;
        return depth;
    }

    //*********************************
    //*****  Internal methods     *****
    //*********************************

    /**
     * Gets the number of leaves in the specified node tree.
     * 
     * @param root   The root node of the tree to be iterated to count leaves.
     * 
     * @return  The number of leaves in the specified node tree.
     */
    public int getLeafCount(TreeNode root)
    {
        // A null argument counts the whole dimension. A node that reports isLeaf counts as one
        // leaf.
        TreeNode node = root != null ? root : mRoot;
        if (node.isLeaf())
            return 1;
        
        int count = 0;
        Vector<TreeNode> leaves = node.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            count += getLeafCount(leaf);
        }
        return count;
    }
    
    /**
     * Returns the total number of leaf nodes in the specified node tree.
     * This will include multiplied width for leaf nodes containing scale
     * variables or trailing/nested categorical variables.
     * 
     * @param root   The root node of the tree to be iterated to count leaves.
     * 
     * @return  The total number of leaf nodes in the specified node tree.
     */
    public int getTotalLeafCount(TreeNode root)
    {
        CanvasState state = mCanvas.getCanvasState();
        TreeNode node = root != null ? root : mRoot;
        boolean isRowDimension = !getDimensionType().equals(Type.columns);
        boolean statsInThisDim = isRowDimension && state.getStatSource().equals(Type.rows) ||
                                 !isRowDimension && state.getStatSource().equals(Type.columns);
        boolean statsDimOpposing = isRowDimension && state.getStatPosition().equals(Type.rows) ||
                                   !isRowDimension && state.getStatPosition().equals(Type.columns);
        boolean catsDimOpposing = !isRowDimension && !state.getCatPosition().equals(ComperimeterState.columnsInRows) ||
                                  isRowDimension && !state.getCatPosition().equals(ComperimeterState.rowsInColumns);
        boolean catsInThisDim = !isRowDimension && state.getCatPosition().equals(ComperimeterState.rowsInColumns) ||
                                 isRowDimension && state.getCatPosition().equals(ComperimeterState.columnsInRows);
        boolean isRootNode = node.isRootNode();
        boolean isLeafNode = node.isLeaf();
        boolean nodeNotCategorical = !isRootNode && !node.getNodeVar().isCategorical();
        boolean displayVarLabel = !isRootNode && !nodeNotCategorical && (!isLeafNode || catsDimOpposing);
        boolean leafCatInThisDim = !isRootNode && catsInThisDim && isLeafNode;
        TableDimension statDim = null;

        // Keep track of results when count needs to be greater than simple leaf count.

        TreeNode parentScale = node.findScaleParent();
        TreeNode scaleNode = parentScale != null ? parentScale : node;

        int count = 0;
        int leaves = 0;
        int stats = 1;
        // Only non-root leaves carry statistics, and only when the stat position is this
        // dimension's own type. Every other node keeps stats at 1 so that it does not scale the
        // product.
        if (!isRootNode && isLeafNode && statsDimOpposing)
        {
            // When the stats are also sourced here, the count comes from the nearest scale
            // ancestor, or from the node itself. Otherwise it is the number of distinct statistics
            // in the whole stat source dimension, so every leaf reserves the same number of stat
            // cells.
            if (statsInThisDim)
                stats = scaleNode.getStatisticFlags().cardinality();
            else
            {
                // Get the dimension containing the stats.
                if (state.getStatSource().equals(Type.rows))
                    statDim = state.getTableCanvas().getDimension(Type.rows);
                else if (state.getStatSource().equals(Type.columns))
                    statDim = state.getTableCanvas().getDimension(Type.columns);
                else
                {
                    LayerCanvas canvas = state.getLayerCanvas();
                    statDim = canvas.getDimension(Type.layers);
                }
                stats = statDim.getTotalStatCount(statDim.getRootNode(), false);
            }
        }

        Vector<TreeNode> leafNodes = node.getLeafArray();
        for (TreeNode childNode: leafNodes)
        {
            leaves += getTotalLeafCount(childNode);
        }
        // A node without children counts as one slot, so leaves is never 0. An empty dimension
        // therefore reports 1, not 0.
        if (leaves == 0)
            leaves = 1;

        // Categories vary so determine numbers based on these circumstances.
        int cats = 1;
        // A non-leaf categorical node always multiplies by its visible categories. A categorical
        // leaf does so only while the comperimeter categories are not placed in this dimension.
        if (displayVarLabel)
        {
            cats = node.visibleCategoryCount();
        }

        // Comperimeter categories vary so determine number based on these circumstances.
        int compCats = 1;
        // From here on statDim refers to the other table dimension, not the stat source. The
        // totals branch below reads its first leaf from that comperimeter dimension.
        if (leafCatInThisDim)
        {
            // Get the dimension containing the comperimeter categories.
            if (isRowDimension)
                statDim = state.getTableCanvas().getDimension(Type.columns);
            else
                statDim = state.getTableCanvas().getDimension(Type.rows);
            compCats = statDim.getComperimeterCategoryCount();
        }

        int statWidth = 0;
        int totalStats = node.getTotalStatisticCount();
        boolean displayTotals =  node.hasTotals(false) && totalStats > 0;
        // Totals widen the count only when the statistics are both positioned and sourced in this
        // dimension.
        if (displayTotals && !isRootNode && isLeafNode && statsDimOpposing && statsInThisDim)
        {
            // Each visible category gets its own stat width, because a totals category shows the
            // totals statistics instead of the regular ones.
            if (displayVarLabel) // Needed to properly count cat totals stats
            {
                for (int i = 0; i < cats; i++)
                {
                    // Adjust stat width for categorical cat totals.
                    if (node == scaleNode && scaleNode.isTotalsCat(i) && totalStats > 0)
                        statWidth += compCats*totalStats;
                    else
                        statWidth += compCats*stats; 
                }
            }
            else
                statWidth = stats + totalStats;
            // For example, take 3 visible categories, 1 comperimeter category, 2 stats and 1
            // totals stat, with category 2 being a totals category. That gives 2 + 2 + 1 = 5 cells
            // per leaf slot. Without a variable label it is simply 2 + 1 = 3.
            count = leaves*statWidth;
        }
        else if (!isRootNode && isLeafNode && statsDimOpposing && !statsInThisDim && leafCatInThisDim && statDim != null)
        {
            // The first leaf of the comperimeter dimension stands as the model for the stat and
            // totals counts of every cell in this leaf.
            TreeNode firstLeaf = statDim.getFirstLeaf(null);
            TreeNode firstScaleParent = firstLeaf.findScaleParent();
            TreeNode firstScaleNode = firstScaleParent != null ? firstScaleParent : firstLeaf;
            int drawStats = firstScaleNode.getStatisticCount();
            int drawCatTotals = firstScaleNode.getTotalStatisticCount();
            if (firstLeaf.hasTotals(false) && drawCatTotals > 0)
            {
                if (displayVarLabel)
                {
                    // Adjust stat width for categorical cat totals.
                    for (int i = 0; i < cats; i++)
                    {
                        for (int j = 0; j < compCats; j++)
                        {
                            // Adjust stat width for categorical cat totals.
                            if (firstLeaf == firstScaleNode && firstScaleNode.isTotalsCat(j) && drawCatTotals > 0)
                                statWidth += drawCatTotals;
                            else 
                                statWidth += drawStats; 
                        }
                    }
                }
                else
                    statWidth = drawStats + drawCatTotals;
                count = leaves*statWidth;
            }
            else
                count = leaves*(cats*compCats*drawStats);
        }
        else
            count = leaves*(cats*compCats*stats);
        
        return count;
    }

    /**
     * Gets the number of visible categories of the first leaf node of the
     * table.
     * 
     * @return  The number of visible categories of the first leaf node, or 0
     *          when there is no leaf node.
     */
    public int getComperimeterCategoryCount()
    {
        // Get the first leaf of the node tree.
        TreeNode firstLeafNode = getFirstLeaf(mRoot);
        // Gives 0 when the dimension has no leaf. Callers that multiply by this get 0.
        return firstLeafNode == null ? 0 : firstLeafNode.visibleCategoryCount();
    }

    /**
     * Gets info for the categories of the first leaf node of the table.
     * 
     * @return  Info for the categories of the first leaf node of the table.
     */
    public Vector<CatBag> getComperimeterCategories()
    {
        // Get the first leaf of the node tree.
        TreeNode firstLeafNode = getFirstLeaf(mRoot);
        // Gives an empty vector rather than null when there is no leaf.
        return firstLeafNode != null ? firstLeafNode.getVisibleCategories() : new Vector<CatBag>();
    }

    /**
     * Gets the next node in the specified direction from the specified node.
     * 
     * @param direction     Direction from which we find the next node. Should
     *                      be one of VK_UP, VK_DOWN, VK_LEFT, or VK_RIGHT from
     *                      the KeyEvent class.
     * @param from          The node from which we find the next node.
     * 
     * @return  The next node in the specified direction from the specified 
     *          node.
     */
    public TreeNode getNextFocusNode(int direction, TreeNode from)
    {
        // Declare vars for member of previous and next nodes to focus on.
        TreeNode nextNode = from;
        // The layout differs by dimension. Columns nest downwards and siblings sit left to right,
        // while rows nest to the right and siblings sit top to bottom.
        int leafNum = from.getParentIndex();
        TreeNode parent = from.getParentNode();

        // Allow for specific behavior based on direction the user pressed. 
        switch (direction)
        {
            case KeyEvent.VK_UP:
                // Up from a column moves to the parent, so the result can be the root or null.
                if (mDimensionType == Type.columns)
                {
                    // If go up with a column, go to the parent.
                    nextNode = from.getParentNode();
                }
                else
                {
                    // If go up with a row, go to the next sibling above it if it exists.
                    if (parent != null && leafNum-1 >= 0)
                        nextNode = parent.getLeafArray().get(leafNum-1);
                }
                break;
            case KeyEvent.VK_DOWN:
                if (mDimensionType == Type.columns)
                {
                    // If go down with a column, go under it if it has nodes under it.
                    nextNode = from.getLeafArray().size() > 0 ? from.getLeafArray().get(0) : null;
                }
                else
                {
                    // If go down with a row, go to the next sibling below it if it exists.
                    if (parent != null && leafNum < parent.getLeafArray().size()-1)
                        nextNode = parent.getLeafArray().get(leafNum+1); // Next leaf sibling
                }
                break;
            case KeyEvent.VK_LEFT:
                if (mDimensionType == Type.columns)
                {
                    // If go left with a column, go to its sibling to the left. 
                    if (parent != null && leafNum-1 >= 0)
                        nextNode = parent.getLeafArray().get(leafNum-1); // Previous leaf sibling
                }
                else
                {
                    // If go left with a row, go to its parent if it has one.
                    nextNode = from.getParentNode();
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (mDimensionType == Type.columns)
                {
                    // If go right with a column, go to its sibling to the right.
                    if (parent != null && leafNum < parent.getLeafArray().size()-1)
                        nextNode = parent.getLeafArray().get(leafNum+1); // Next leaf sibling
                }
                else
                {
                    // Right from a row goes to the last child, not the first.
                    if (from.getLeafArray().size() > 0)
                    {
                        // If go right with a row, go to its last child (if it has one).
                        int childNum = from.getLeafArray().size()-1;
                        TreeNode lastChild = from.getLeafArray().get(childNum);
                        nextNode = lastChild;
                    }
                }
                break;
        }

        // Other keys, and moves that are not possible, return the starting node.
        return nextNode;
    }
    
    /**
     * Remove all selected nodes from the dimension.
     * 
     * @param node  The node under which the removals should be made.
     */
    public void removeSelected(TreeNode node)
    {
        // Removals are collected first and done after the loop, so the vector being iterated is
        // not changed.
        Vector<TreeNode> removeNodes = new Vector<TreeNode>();
        Vector<TreeNode> leaves = node.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            // Descendants are handled first, which clears selections deeper in a branch even when
            // its parent is removed too.
            removeSelected(leaf);
            if (leaf.isSelected())
            {
                // Check if the node has focus.
                if (leaf.isFocused())
                    mCanvas.getSelectionHandler().setFocusNode(this, node);
                
                removeNodes.add(leaf);
            }
        }
        for (TreeNode node1: removeNodes)
        {
            node.removeChild(node1, false);
        }
    }
    
    /**
     * Removes the specified nodes from this canvas.
     * 
     * @param parentNode    The parent of the nodes to be removed.
     * @param nodes         The nodes to be removed from the dimension.
     */
    public void removeNodes(TreeNode parentNode, TreeNode[] nodes)
    {
        Vector<TreeNode> removeNodes = new Vector<TreeNode>();
        Vector<TreeNode> leaves = parentNode.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            removeNodes(leaf, nodes);
            for (TreeNode node: nodes)
            {
                // Nodes are matched by identity, not by equality.
                if (leaf == node)
                {
                    // Check if the node has focus.
                    if (leaf.isFocused())
                        mCanvas.getSelectionHandler().setFocusNode(this, parentNode);
                    
                    removeNodes.add(leaf);
                    break;
                }
            }
        }
        for (TreeNode node1: removeNodes)
        {
            parentNode.removeChild(node1, false);
        }
    }
    
    /**
     * Adds nodes from the node tree to a list for each variable one time only.
     * 
     * @param nodes             Result list of nodes.
     * @param categoricalOnly   Indicates that only categorical variables should
     *                          be added.
     * @param node              Parent node of a portion of the node tree to search.
     */
    protected void buildUniqueNodeList(Vector<TreeNode> nodes,
                                              boolean categoricalOnly,
                                              TreeNode node)
    {
        // A null or root argument restarts at this dimension's own root.
        if (node == null || node.isRootNode())
        {
            node = getRootNode();
        }
        else if (!categoricalOnly || node.getNodeVar().isCategorical())
        {
            // Search for the node's variable in the node list and add it only if
            // it does not exist in the node list.
            boolean varExists = false;
            String varName = node.getNodeName();
            int i, count = nodes.size();
            for (i = 0; i < count; i++)
            {
                TreeNode oldNode = nodes.get(i);
                // Uniqueness is by node name, and the first node in pre-order wins.
                if (oldNode != null && oldNode.getNodeName().equals(varName))
                {
                    varExists = true;
                    break;
                }
            }
            if (!varExists)
            {
                // Variable does not exist so add the new node to the list.
                nodes.add(node);
            }
        }
        
        Vector<TreeNode> leaves = node.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            buildUniqueNodeList(nodes, categoricalOnly, leaf);
        }
    }
    
    /**
     * Generates syntax for variable labels used by the specified list of nodes.
     * 
     * @param buffer    The buffer where the syntax is written to.
     * @param nodes     The list of nodes used to generate the VLABELS syntax.
     */
    protected void generateVLabelsSyntax(StringBuffer buffer, Vector<TreeNode> nodes)
    {
        // writeVLabelsSyntax removes at least the lead node on each call, so this loop ends and
        // leaves the caller's list empty.
        while (nodes.size() > 0)
        {
            buffer.append("  /VLABELS VARIABLES=");
            writeVLabelsSyntax(buffer, nodes);
        }
    }

    /**
     * Generates a PCOMPUTE syntax statement.
     * 
     * @param nodes                         An array of nodes from which the syntax is written.
     * @param comperimeterState             Incoming state of the comperimeter.
     * 
     * @return      A PCOMPUTE syntax statement.
     */
    protected StringBuffer generatePComputeSyntax(Vector<TreeNode> nodes,
                                                         ComperimeterState comperimeterState)
    {
        // Create syntax for the pcompute.
        StringBuffer buffer = new StringBuffer();

        try
        {
            Vector<String> pcomputePropStrings = new Vector<String>();
            for (int i = 0; i < nodes.size(); i++)
            {

                // Store pcompute syntax and don't duplicate strings.

                String currentPProp = writePComputeSyntax(nodes.get(i));
                boolean matched = false;
                if (0 == i && currentPProp.length() > 0)
                {
                    pcomputePropStrings.add(currentPProp);
                }
                else if (currentPProp.length() > 0)
                {
                    for (String existingPropStrings : pcomputePropStrings)
                    {
                        // Two strings count as duplicates when the text from the first "EXPR" up
                        // to the first "/PPROPERTIES" matches and everything from the first "LABEL
                        // =" on matches.
                        if (currentPProp.substring(currentPProp.indexOf("EXPR"), currentPProp.indexOf("/PPROPERTIES")).equals(existingPropStrings.substring(existingPropStrings.indexOf("EXPR"), existingPropStrings.indexOf("/PPROPERTIES")))
                        && currentPProp.substring(currentPProp.indexOf("LABEL =")).equals(existingPropStrings.substring(existingPropStrings.indexOf("LABEL ="))))
                        {
                            matched = true;
                        }
                    }
                    if (!matched) pcomputePropStrings.add(currentPProp);
                }
            }
            // Output is appended only after the whole loop. An exception anywhere in the loop
            // therefore leaves the buffer empty.
            for (String pcomputeProp : pcomputePropStrings)
            {
                buffer.append(pcomputeProp);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return buffer;
    }

    /**
     * Generates syntax for the x or y dimension.
     * 
     * @param buffer    The buffer where the syntax is written to.
     * @param root      The root of the x or y dimension tree.
     */
    protected void generateSyntax(StringBuffer buffer, TreeNode root)
    {
        // Any other dimension type writes nothing.
        if (mDimensionType == Type.rows || mDimensionType == Type.columns)
        {
            generateRowOrColSyntax(buffer, root);
        }
        else if (mDimensionType == Type.layers)
        {
            generateLayerSyntax(buffer, root);
        }
    }

    /**
     * Generates syntax for categories statement.
     * 
     * @param buffer            The buffer where the syntax is written to.
     * @param nodes             An array of nodes from which the syntax is written.
     * @param comperimeterState   State of the comperimeter.
     */
    protected void generateCategoriesSyntax(StringBuffer buffer,
                                                   Vector<TreeNode> nodes,
                                                   ComperimeterState comperimeterState)
    {
        if (nodes.size() == 0)
        {
            return;
        }

        // The first node serves as the model for the following nodes.
        TreeNode newDefaultNode = nodes.get(0);
        int i = 0;

        while (0 < nodes.size())
        {
            // Compare the cats of the model node with the current node.
            if (i > 0)
            {
                Vector<CatBag> defaultCats = newDefaultNode.getCatVector();

                Vector<CatBag> currentCats = nodes.get(0).getCatVector();

                Vector<CatBag> defaultCatBags = new Vector<CatBag>();
                Vector<CatBag> currentcatBags = new Vector<CatBag>();
                for (CatBag catbag : defaultCats)
                {
                	if (catbag.hasFlag(CAT_FLAG_COMP_CATEGORY))
                		defaultCatBags.add(catbag);
                }

                for (CatBag catbag : currentCats)
                {
                	if (catbag.hasFlag(CAT_FLAG_COMP_CATEGORY))
                		currentcatBags.add(catbag);
                }

                ArrayList<PComputeProp> defaultPComputeProps = getConsolidatedPComputeProps(defaultCatBags);
                ArrayList<PComputeProp> currentPComputeProps = getConsolidatedPComputeProps(currentcatBags);

                // If the model has no computed categories, the loop never runs, valuesMatch stays
                // false and the current node is left as it is.
                boolean valuesMatch = false;

                for (int j = 0; j < defaultCatBags.size(); j++)
                {
                    PComputeProp defaultProps = findPropByShareName(defaultPComputeProps, defaultCatBags.get(j).getName());

                    // Once the current node has fewer computed categories than position j, every
                    // later position fails too, so the result ends false.
                    if (currentcatBags.size() > j && currentcatBags.get(j) != null)
                    {
                        PComputeProp currentProps = findPropByShareName(currentPComputeProps, currentcatBags.get(j).getName());

                        // Computed categories match position by position on formatted value and on
                        // the label, format string and hide flag of the consolidated properties.
                        if (defaultCatBags.get(j).getFormattedValue().equals(currentcatBags.get(j).getFormattedValue())
                        && defaultProps.getLabel().equals(currentProps.getLabel())
                        && defaultProps.getFormatStr().equals(currentProps.getFormatStr())
                        && defaultProps.getHideValue().equals(currentProps.getHideValue()))
                        {
                            valuesMatch = true;
                        }
                        else
                        {
                            valuesMatch = false;
                            break;
                        }
                    }
                    else
                    {
                        valuesMatch = false;
                    }
                }

                if (valuesMatch)
                {
                    // In the default comperimeter state, only the computed categories are
                    // replaced. They are replaced in order with the model's CatBag objects, and
                    // the current node's other categories keep their places.
                    if (comperimeterState == ComperimeterState.defaultState)
                    {
                        //Weld the labels together
                        int idx = 0;

                        for (int k = 0; k < currentCats.size() && idx < defaultCatBags.size(); k++)
                        {
                            if (currentCats.get(k).hasFlag(CAT_FLAG_COMP_CATEGORY))
                            {
                                CatBag defaultCatbag = defaultCatBags.get(idx++);
                                currentCats.set(k, defaultCatbag);
                            }
                        }
                    }
                    else
                    {
                        // Store the cats of the model node on the current node.
                        nodes.get(0).setCatVector(newDefaultNode.getCatVector());
                    }
                }
            }

            // Write the node to the buffer.
            buffer.append("\n  /CATEGORIES VARIABLES=");
            // writeCatSyntax removes at least the lead node on each call, which is what ends this
            // loop. The caller's list is empty afterwards.
            writeCatSyntax(buffer, nodes);

            i++;
        }
    }

    //**************************************
    //*****  Internal command methods  *****
    //**************************************

    /**
     * Returns the rectangle of a column or row at the specified column
     * number.
     *  
     * @param node  The node whose column or row rectangle will be returned.
     * @param viewBounds    The trimmed bounds of the corresponding dimension
     *                      in view coordinate space.
     * @param colNum        The column or row for which the rectangle is to be
     *                      returned.
     * 
     * @return  The column rectangle for the corresponding column or row number.
     */
    public Rectangle getCatRect(TreeNode node, Rectangle viewBounds, int colNum)
    {
        Rectangle catRect = new Rectangle(viewBounds);
        CanvasState state = mCanvas.getCanvasState();
        boolean isColumnDimension = mDimensionType.equals(Type.columns);
        boolean statsInThisDim = !isColumnDimension && state.getStatSource().equals(Type.rows) ||
                                 isColumnDimension && state.getStatSource().equals(Type.columns);
        // Here "opposing" means the stat position equals this dimension's own type. Rows and
        // layers both count as the non-column case.
        boolean statsDimOpposing = !isColumnDimension && state.getStatPosition().equals(Type.rows) ||
                                   isColumnDimension && state.getStatPosition().equals(Type.columns);
        boolean catsInThisDim = !isColumnDimension && state.getCatPosition().equals(ComperimeterState.columnsInRows) ||
                                 isColumnDimension && state.getCatPosition().equals(ComperimeterState.rowsInColumns);
        boolean isRootNode = node.isRootNode();
        boolean isLeafNode = node.isLeaf();
        boolean leafCatInThisDim = !isRootNode && catsInThisDim && isLeafNode;

        int cats = 1;
        if (leafCatInThisDim)
        {
            TableDimension statCategoryDim = isColumnDimension ? state.getTableCanvas().getDimension(Type.rows) :
                                                                 state.getTableCanvas().getDimension(Type.columns);
            cats = statCategoryDim.getComperimeterCategoryCount();
        }
        int stats = 1;
        if (statsDimOpposing && statsInThisDim && !isRootNode && isLeafNode)
        {
            TreeNode parentScale = node.findScaleParent();
            TreeNode scaleNode = parentScale != null ? parentScale : node;
            // A totals category of a node that is its own scale source is sized by the totals
            // statistics, not by the regular ones.
            if (scaleNode == node && scaleNode.isTotalsCat(colNum) && scaleNode.getTotalStatisticCount() > 0)
                stats = scaleNode.getTotalStatisticCount();
            else
                stats = scaleNode.getStatisticCount();
        }
        else if (statsDimOpposing && !statsInThisDim && !isRootNode && isLeafNode)
        {
            // Get the dimension whose nodes determine the stats.
            BitSet flags = FullNodeRenderer.getStatSrcDimension(state).getCompositeStatFlags(null, false);
            stats = flags.cardinality();
        }

        int leaves = 0;
        Vector<TreeNode> leafNodes = node.getLeafArray();
        for (TreeNode childNode: leafNodes)
        {
            leaves += getTotalLeafCount(childNode);
        }
        if (leaves == 0)
            leaves = 1;

        // Calculate the previous column or row counts.  We need these 
        // to compute the cell rectangle for this cell.
        int previousCellCount = countPriorLeaves(node, colNum);

        // First account for any variable label cell that exists.
        Rectangle varRect = getVarRect(node, viewBounds);
        if (isColumnDimension)
        {
            // Inset the canvas rect down by variable height.
            catRect.translate(0, varRect.height);
            // The variable label strip, when present, takes the first leaf-sized band. The
            // category cells start below it.
            catRect.height -= varRect.height;

            // Adjust for contributing cells like stats or comperimeter cats.
            if (isLeafNode && (statsDimOpposing || catsInThisDim))
                catRect.height = IFullViewConstants.LEAF_HEIGHT;

            // Adjust for previous columns.
            catRect.translate(previousCellCount*TreeNode.leafWidth(), 0);

            // Adjust the column width to include multiplied stats or categories.
            if (leafCatInThisDim && !statsInThisDim)
                catRect.width = (getTotalLeafCount(node)/node.visibleCategoryCount())*TreeNode.leafWidth();
            else
                catRect.width = (cats*stats)*leaves*TreeNode.leafWidth();
        }
        else
        {
            // Inset the canvas rect right by variable width.
            catRect.translate(varRect.width, 0);
            catRect.width -= varRect.width;

            // Adjust for contributing cells like stats or comperimeter cats.
            if (isLeafNode && (statsDimOpposing || catsInThisDim))
                catRect.width = TreeNode.leafWidth();

            // Adjust for previous rows.
            catRect.translate(0, previousCellCount*IFullViewConstants.LEAF_HEIGHT);

            // Adjust the row height to include multiplied stats or categories.
            if (leafCatInThisDim && !statsInThisDim && statsDimOpposing)
                catRect.height = (getTotalLeafCount(node)/node.visibleCategoryCount())*IFullViewConstants.LEAF_HEIGHT;
            else
                catRect.height = (cats*stats)*leaves*IFullViewConstants.LEAF_HEIGHT;
        }
        return catRect;
    }

    /**
     * Counts the cells of the columns or rows of the specified node that
     * come before the specified column or row number.
     * 
     * @param node      The node whose prior cells are counted.
     * @param colNum    The column or row number up to which cells are counted.
     * 
     * @return  The number of cells before the specified column or row number.
     */
    private int countPriorLeaves(TreeNode node, int colNum)
    {
        int count = 0;
        CanvasState state = mCanvas.getCanvasState();
        boolean isColumnDimension = mDimensionType.equals(Type.columns);
        boolean statsInThisDim = !isColumnDimension && state.getStatSource().equals(Type.rows) ||
                                 isColumnDimension && state.getStatSource().equals(Type.columns);
        boolean statsDimOpposing = !isColumnDimension && state.getStatPosition().equals(Type.rows) ||
                                   isColumnDimension && state.getStatPosition().equals(Type.columns);
        boolean catsInThisDim = !isColumnDimension && state.getCatPosition().equals(ComperimeterState.columnsInRows) ||
                                 isColumnDimension && state.getCatPosition().equals(ComperimeterState.rowsInColumns);
        boolean isRootNode = node.isRootNode();
        boolean isLeafNode = node.isLeaf();
        boolean leafCatInThisDim = !isRootNode && catsInThisDim && isLeafNode;

        int leaves = 0;
        Vector<TreeNode> leafNodes = node.getLeafArray();
        for (TreeNode childNode: leafNodes)
        {
            leaves += getTotalLeafCount(childNode);
        }
        if (leaves == 0)
            leaves = 1;

        int cats = 1;
        TreeNode firstLeaf = null;
        int stats = 1;
        int catTotalStats = 0;
        if (leafCatInThisDim)
        {
            TableDimension statCategoryDim = isColumnDimension ? state.getTableCanvas().getDimension(Type.rows) :
                                                                 state.getTableCanvas().getDimension(Type.columns);
            cats = statCategoryDim.getComperimeterCategoryCount();
            firstLeaf = statCategoryDim.getFirstLeaf(null);
            // The first leaf of the comperimeter dimension supplies the stat counts for every
            // comperimeter category in this cell.
            stats = firstLeaf.getStatisticCount();
            catTotalStats = firstLeaf.getTotalStatisticCount();
        }

        // Once the cells are counted per category they are not counted again.
        boolean counted = false;
        // Adds up the cells of the columns or rows 0 to colNum-1, so colNum 0 gives 0. For
        // example, if stats are sourced here, with 2 regular stats and category 1 a totals
        // category with 1 totals stat, colNum 2 gives 2 + 1 = 3 cells.
        for (int i = 0; i < colNum; i++)
        {
            if (statsDimOpposing && !isRootNode && isLeafNode)
            {
                if (statsInThisDim)
                {
                    TreeNode parentScale = node.findScaleParent();
                    TreeNode scaleNode = parentScale != null ? parentScale : node;
                    // This applies the same totals-category rule as getCatRect, so the offsets and
                    // widths of adjacent cells agree.
                    if (scaleNode == node && scaleNode.isTotalsCat(i) && scaleNode.getTotalStatisticCount() > 0)
                        stats = scaleNode.getTotalStatisticCount();
                    else
                        stats = scaleNode.getStatisticCount();
                }
                else if (leafCatInThisDim)
                {
                    for (int j = 0; j < cats; j++)
                    {
                        // Each prior column adds one cell group per comperimeter category of the
                        // opposing dimension's first leaf. Totals categories there use the totals
                        // stat count.
                        count += firstLeaf.isTotalsCat(j) && catTotalStats > 0 ? catTotalStats : stats;
                    }
                    // Once counted is set, the generic product below is skipped on this pass and
                    // on every later one. This branch still adds its own sum on each pass.
                    counted = true;
                }
                else
                {
                    BitSet flags = FullNodeRenderer.getStatSrcDimension(state).getCompositeStatFlags(null, false);
                    stats = flags.cardinality();
                }
            }
            else if (!statsDimOpposing && leafCatInThisDim && !isRootNode && isLeafNode)
            {
                // Without stats here, each prior column spans the comperimeter categories times
                // this node's leaf slots.
                count += cats*leaves;
                counted = true;
            }
            if (!counted)
                count += stats*cats*leaves;
        }
        return count;
    }

    /**
     * Gets the variable name rectangle. This rectangle is always drawn
     * at the same coordinates as the column rectangle but it has a different
     * size than the column rectangle.
     * 
     * @param node      Node whose variable rectangle is to be returned.
     * @param colRect   The corresponding column or row rectangle. This is
     *                  the place where the name rectangle should start.
     * 
     * @return  The new variable name rectangle for the specified rectangle.
     */
    public Rectangle getVarRect(TreeNode node, Rectangle colRect)
    {
        CanvasState state = mCanvas.getCanvasState();
        boolean isCatDimension = false;
        boolean isColumnDimension = mDimensionType.equals(Type.columns);
        // isCatDimension is true whenever the stat position equals this dimension's type, and that
        // alone forces a label strip.
        if (state.getStatPosition().equals(mDimensionType))
        {
            isCatDimension = true;
        }
        boolean isLeafNode = node.isLeaf();
        boolean nodeNotCategorical = !node.isRootNode() && !node.getNodeVar().isCategorical();
        boolean catsDimOpposing = (isColumnDimension && !state.getCatPosition().equals(ComperimeterState.columnsInRows)) || (!isColumnDimension && !state.getCatPosition().equals(ComperimeterState.rowsInColumns));
        boolean displayVarLabel = !nodeNotCategorical && (!isLeafNode || catsDimOpposing);
        // This flag does not check for a leaf, so any node gets the strip while comperimeter
        // categories are placed in this dimension.
        boolean leafCatInThisDim = (isColumnDimension && state.getCatPosition().equals(ComperimeterState.rowsInColumns)) || (!isColumnDimension && state.getCatPosition().equals(ComperimeterState.columnsInRows));

        Rectangle varRect = new Rectangle(colRect);
        // The strip is one leaf high for columns and one leaf wide otherwise. When none of the
        // conditions holds, the rectangle is an unchanged copy of colRect.
        if (!isLeafNode || displayVarLabel || leafCatInThisDim || isCatDimension)
        {
            if (isColumnDimension)
                varRect.height = IFullViewConstants.LEAF_HEIGHT;
            else
                varRect.width = TreeNode.leafWidth();
        }

        return varRect;
    }

    /**
     * Returns the first leaf node of the specified subtree.
     * 
     * @param node  Root node of the subtree to be searched for the 
     *              first leaf node.
     * 
     * @return  The first leaf node of the specified subtree.
     */
    public TreeNode getFirstLeaf(TreeNode node)
    {
        // A null argument searches from the dimension root.
        TreeNode firstNode = node == null ? mRoot : node;

        // The root is never returned, so an empty dimension gives null.
        if (!firstNode.isRootNode() && firstNode.isLeaf())
            return firstNode;

        Vector<TreeNode> leaves = firstNode.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            TreeNode leafNode = getFirstLeaf(leaf);
            if (leafNode != null)
            {
                return leafNode;
            }
        }
        return null;
    }
    
    /**
     * Reads the tree of this dimension from the specified stream.
     * 
     * @param stream    The data stream where the dimension tree is 
     *                  read from.
     * @param fileVersion   Version of the file being read.
     * 
     * @return  True indicates the tree was read from the data stream.
     */
    public boolean serializeIn(DataInputStream stream, int fileVersion)
    {
        return mRoot.serializeIn(stream, fileVersion);
    }

    /**
     * Writes the tree of this dimension to the specified stream.
     * 
     * @param stream    The data stream where to write the dimension tree to.
     * 
     * @return  True indicates the tree was written to the data stream.
     */
    public boolean serializeOut(DataOutputStream stream)
    {
        return mRoot.serializeOut(stream);
    }

    /**
     * Tests whether this dimension is a dimension containing the statistics
     * for the canvas.
     * 
     * @return  True when this dimension matches the type of dimension
     *          containing the statistics for the canvas; false otherwise.
     */
    public boolean isStatDimension()
    {
        return mCanvas.getCanvasState().getStatSource() == mDimensionType; 
    }
    
    /*//////////////////////////////////////////////////////////////////////////
    //   Statistic Processing
    //////////////////////////////////////////////////////////////////////////*/

    /**
     * Copies the provided statistics and cat total statistics to all the nodes
     * in the dimension.
     * 
     * @param type              Type of statistics to search for.
     * @param statistics        The new statistics to be copied to the nodes.
     * @param catTotalStats     The new categorical totals statistics to be copied
     *                          to the nodes.
     */
    public void saveStatsToAllNodes(StatType type,
                                           Vector<StatPack> statistics,
                                           Vector<StatPack> catTotalStats)
    {
        Vector<TreeNode> allNodes = getAllNodes();
        
        saveStatisticsToTreeNodes(type, allNodes, statistics, catTotalStats);
    }

    /**
     * Tests whether scales are available for the specified node's branch.
     * 
     * @param node  The node whose branches are tested for scales.
     * 
     * @return  True indicates that scales are available for the specified
     *          node; false otherwise.
     */
    public static boolean hasScalesForBranch(TreeNode node)
    {
        // Assume no scales until we find one. 
        boolean foundScales = false;
        // A scale node is its own scale. Otherwise ancestors are checked first and then the
        // subtree.
        if (node.getParentNode() == null || node.getNodeVar().isCategorical())
        {
            // Search up the dimension for a scale node.
            TreeNode nodeup = node.getParentNode();
            // The loop stops below the top ancestor, so the root's variable is never looked at.
            while (nodeup != null && nodeup.getParentNode() != null)
            {
                if (!nodeup.getNodeVar().isCategorical())
                {
                    foundScales = true;
                    break;
                }
                nodeup = nodeup.getParentNode();
            }
            if (!foundScales)
            {
                // Search the subtree for any scale nodes.
                foundScales = findMeasurementVars(node, true);
            }
        }
        else
        {
            foundScales = true;
        }
        return foundScales;
    }

    /**
     * Find measurement vars in a given dimension, starting from the root
     * node of a tree (dimension).
     * 
     * @param root      Root node of the variable tree.
     * @param getScale  True to find scales; false for categoricals.
     * 
     * @return  True if scale variables exist in this dimension; false otherwise.
     */
    public static boolean findMeasurementVars(TreeNode root, boolean getScale)
    {
        boolean found = false;
        // The root's own variable is skipped.
        if (!root.isRootNode())
        {
            ICanvasVariable.Measurement meastype = root.getNodeVar().getMeasurement();

            // With getScale false, any measurement other than scale matches. The search stops at
            // the first match.
            found = meastype.equals(ICanvasVariable.Measurement.scale) == getScale;
        }
        if (!found)
        {
            Vector<TreeNode> rootLeaves = root.getLeafArray();
            for (TreeNode leaf: rootLeaves)
            {
                found = findMeasurementVars(leaf, getScale);
                if (found)
                    break;
            }
        }
        return found;
    }

    /**
     * Returns the number of measurement vars in a given dimension, starting from the root
     * node of a tree (dimension).
     * 
     * @param root      Root node of the variable tree.
     * @param getScale  True to find scales; false for categoricals.
     * 
     * @return  The number of matching variables in the tree.
     */
    public static int getMeasurementVarsCount(TreeNode root, boolean getScale)
    {
        int count = 0;
        if (!root.isRootNode())
        {
            ICanvasVariable.Measurement meastype = root.getNodeVar().getMeasurement();
            // Every matching non-root node counts, so repeated variables are counted more than
            // once.
            if (meastype.equals(ICanvasVariable.Measurement.scale) == getScale)
                 count++;
        }
        Vector<TreeNode> rootLeaves = root.getLeafArray();
            for (TreeNode leaf: rootLeaves)
            {
                count += getMeasurementVarsCount(leaf, getScale);
            }
        return count;
    }

    //*********************************
    //*****  Private methods     *****
    //*********************************

    /**
     * Creates a new variable node in the node tree with default properties and
     * adds in the leaves of the template node.
     * 
     * @param currentParent             Node to serve as parent of the new node.
     *                                  Null implies root.
     * @param newCanvasVariable         The canvas variable defining the new node.
     * @param leavesToCopy              Vector of nodes to be added under the
     *                                  new linked list node.
     * 
     * @return  The newly created and added node.
     */
    private TreeNode createTreeNode(TreeNode currentParent,
                                    ICanvasVariable newCanvasVariable,
                                    Vector<TreeNode> leavesToCopy)
    {
        // Looking up any existed node attributes matched from the old tree with the same variable.
        TreeNode matchingNode = cloneMatchingNode(newCanvasVariable.getName());

        // Create a new node.
        TreeNode newNode = createNewTreeNode(currentParent, newCanvasVariable, leavesToCopy);

        // Without a match, the new node keeps the categories built from its variable.
        copyTreeStoredAttributes(newNode, matchingNode);

        return newNode;
    }

    /**
     * Creates a new variable node in the node tree with default properties and
     * adds in the leaves of the template node.
     * 
     * @param currentParent             Node to serve as parent of the new node.
     *                                  Null implies root.
     * @param newCanvasVariable         The canvas variable defining the new node.
     * @param leavesToCopy              Vector of nodes to be added under the
     *                                  new linked list node.
     * @param mapTreeNodes              The strategy of cloning tree nodes from old tree,
     *                                  which have the same labels with newly inserted nodes.
     * 
     * @return  The newly created and added node.
     */
    private TreeNode createTreeNode(TreeNode currentParent,
                                    ICanvasVariable newCanvasVariable,
                                    Vector<TreeNode> leavesToCopy,
                                    Map<String, TreeNode> mapTreeNodes)
    {
        // Looking up any existed node attributes matched from the old tree with the same variable.
        TreeNode matchingNode = mapTreeNodes.get(newCanvasVariable.getName());

        // Create a new node.
        TreeNode newNode = createNewTreeNode(currentParent, newCanvasVariable, leavesToCopy);

        copyTreeStoredAttributes(newNode, matchingNode);

        return newNode;
    }
    
    /**
     * Cloning all the tree nodes from the old tree, with the variables
     * specified by the user.
     * 
     * @param newCanvasVariables    Array of newly inserted canvas variables.
     * 
     * @return  The mapping of variable names to tree nodes cloned from
     *          the old tree.
     */
    private Map<String, TreeNode> createClonedTreeNodeByVarNameMap(ICanvasVariable[] newCanvasVariables)
    {
        // The map is built before the target's children are removed, so nodes being replaced can
        // still supply categories.
        Map<String, TreeNode> mapTreeNodes = new HashMap<String, TreeNode>();

        // Looking up all the nodes from the old tree. If the variable names of two treenodes
        // are matched, we want one of the node to be cloned.
        //
        // Except the cloned node of the old tree, other attributes of newly inserted variable
        // like catVector are not relative to the old tree.
        for (ICanvasVariable newCanvasVariable : newCanvasVariables)
        {
            // Clone a matching node.
            String newVarName = newCanvasVariable.getName();
            TreeNode matchingNode = cloneMatchingNode(newVarName);
            if (matchingNode != null)
            {
                mapTreeNodes.put(newVarName, matchingNode);
            }
        }

        return mapTreeNodes;
    }

    /**
     * Given a variable name of canvas, find a matching pca node out of entire
     * pca tree and clone a copy of it and return it.
     * 
     * @param varName   Canvas variable name of the node to be found.
     * 
     * @return  The found node matching or null if one is not found.
     */
    private TreeNode cloneMatchingNode(String varName)
    {
        TreeNode foundNode = null;

        // Hunt all dimension for it.
        TableDimension[] allDims = mCanvas.getDimensions();

        for (TableDimension dim : allDims)
        {
            foundNode = cloneMatchingNode(dim, varName);
            if (foundNode != null)
            {
                break;
            }
        }

        return foundNode;
    }

    /**
     * Given a variable name of canvas, find a matching PCA node out of the
     * specified dimension tree and clone a copy of it and return it.
     * 
     * @param dim       Dimension containing the node to be found.
     * @param varName   Canvas variable name of the node to be found.
     * 
     * @return  The found node matching or null if one is not found.
     */
    private TreeNode cloneMatchingNode(TableDimension dim, String varName)
    {
        TreeNode foundNode = null;

        // Iterate all nodes in this dimension.
        Vector<TreeNode> allNodes = dim.getAllNodes();

        for (TreeNode node : allNodes)
        {
            // The match is on the variable name, while buildUniqueNodeList uses the node name.
            if (varName.equals(node.getNodeVar().getName()))
            {
                // Clone it and return.
                try
                {
                    // The clone gets a fresh id, so an id search never mistakes it for its source.
                    foundNode = node.clone();

                    // The new node must have its own ID.
                    foundNode.setNodeID(sNextNodeId++);
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }

        return foundNode;
    }

    /**
     * Creates a new node that has been added to the tree.
     * 
     * @param currentParent         Node to serve as parent of the new node.
     *                              Null implies the node has no parent.
     * @param newCanvasVariable     Canvas variable to add to the new node.
     * 
     * @return  The new node that has been added to the tree.
     */
    public static TreeNode createNewTreeNode(TreeNode currentParent,
                                      ICanvasVariable newCanvasVariable)
    {
        return createNewTreeNode(currentParent, newCanvasVariable, null);
    }
    
    /**
     * Creates a new node with default properties and adds it to the
     * end of the child list.
     * 
     * @param currentParent         Node to serve as parent of the new node.
     *                              Null implies the node has no parent.
     * @param newCanvasVariable     Canvas variable to add to the new node.
     * @param leavesToCopy          Vector of nodes to be added under the
     *                              new node.
     * 
     * @return  The new node that has been added to the tree.
     */
    public static TreeNode createNewTreeNode(TreeNode currentParent,
                                      ICanvasVariable newCanvasVariable,
                                      Vector<TreeNode> leavesToCopy)
    {
        TreeNode newNode = null;
        try
        {
            // Create a node for the /VARIABLES list.

            int flags = 0x44000;

            // Add in the flags for the measurement level.

            if (newCanvasVariable.getMeasurement() ==
                    ICanvasVariable.Measurement.mrDichotomous)
            {
                // Multiple-response dichotomous sets sort by set order, and everything else sorts
                // by value.
                flags |= NODE_SORT_BY_SET_ORDER;
            }
            else
            {
                flags |= NODE_SORT_BY_VALUE;
            }

            if (!newCanvasVariable.isCategorical() ||
                !newCanvasVariable.isDefaultCategories())
            {
                // Scale variables and variables with non-default categories show empty categories.
                flags |= NODE_SHOW_EMPTY_CATS;
            }

            // Only categorical nodes keep the category flags.

            if  (newCanvasVariable.isCategorical())
            {
                flags |= TreeNode.getVarLabelDefaults();
            }
            else
            {
                // For scale variables the flags built above are discarded and only the label
                // defaults remain.
                flags = TreeNode.getVarLabelDefaults();
            }

            // The node takes a clone of the variable, not the caller's object.
            newNode = new TreeNode(sNextNodeId++, flags, currentParent, newCanvasVariable.clone());

            // Add the categories for the new node.
            if (newCanvasVariable.isCategorical())
            {
                Vector<CatBag> catVector = createCatVector(newCanvasVariable);
                newNode.setCatVector(catVector);
                // Sort settings are read back from the node's flags, not from the local flags.
                if ((flags & 0x300) != 0)
                {
                    CatSortInfo sortInfo = new CatSortInfo();
                    sortInfo.setSortAscending((newNode.getNodeFlags() & NODE_SORT_ASCENDING) != 0);
                    sortInfo.setSortByValue((newNode.getNodeFlags() & NODE_SORT_BY_VALUE) != 0);
                    sortInfo.setVariable(newNode.getNodeVar());
                    sortInfo.setVarType(newNode.getNodeVar().getVarType());
                    newNode.sortCategories(sortInfo);
                }
            }

            // If there's any leaves to add, add them now to the new node.
            if (leavesToCopy != null)
            {
                for (TreeNode childNode: leavesToCopy)
                {
                    // Each new node gets its own clones of the template children.
                    newNode.insertChild(childNode.clone(), -1);
                }
            }
        }
        catch (CloneNotSupportedException e)
        {
            // If the variable clone throws, the result is null. A later clone failure returns the
            // node with the children inserted so far.
            e.printStackTrace();
        }

        return newNode;
    }

    /**
     * Replaces the specified node in the node tree with the array of given
     * canvas variables.
     * 
     * @param treeNodeToReplace     Node to be replaced in the node tree.
     * @param newCanvasVariables    Array of canvas variables to replace the node.
     * 
     * @return  The new nodes that have been added to the tree.
     */
    private TreeNode[] replace(TreeNode treeNodeToReplace, ICanvasVariable[] newCanvasVariables)
    {
        TreeNode[] newPrototypeTreeNodes = new TreeNode[0];

        // Gather all of the children nodes under the to replace node.

        Vector<TreeNode> childNodes = new Vector<TreeNode>(treeNodeToReplace.getLeafArray());

        // Find the index of the node to replace and remove the node from the tree.

        int parentIndex = treeNodeToReplace.getParentIndex();
        TreeNode parentNode = treeNodeToReplace.getParentNode();

        // A node without a parent cannot be replaced.
        if (parentNode == null)
        {
            // The root has no parent, so it cannot be replaced and the result is empty.
            return newPrototypeTreeNodes;
        }

        // Remove the existing item from the node tree.
        parentNode.removeChild(treeNodeToReplace, true);

        // Populate the new linked list tree nodes under the old linked list node.

        int counter = 0;
        newPrototypeTreeNodes = new TreeNode[newCanvasVariables.length];
        for (ICanvasVariable newVar : newCanvasVariables)
        {
            try
            {
                // Create the new node to be added.
                TreeNode newTreeNode = createTreeNode(treeNodeToReplace.getParentNode(), newVar, childNodes);

                // Now add the new linked list item back into the array.
                parentNode.insertChild(newTreeNode, parentIndex++);
                newPrototypeTreeNodes[counter++] = newTreeNode;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return newPrototypeTreeNodes;
    }

    /**
     * Insert the specified canvas variables as parents of the specified node.
     * 
     * @param toInsert      The node above which the canvas variables should
     *                      be inserted.
     * @param newCatVars    The array of variables to insert as parents of
     *                      the target node (toInsert).
     * 
     * @return  The new nodes that have been added to the tree.
     */
    private TreeNode[] insertParents(TreeNode toInsert, ICanvasVariable[] newCatVars)
    {
        TreeNode[] newPrototypeTreeNodes = new TreeNode[newCatVars.length];

        TreeNode parent = toInsert.getParentNode();
        int parentIndex = toInsert.getParentIndex();

        int counter = 0;  // Keeps track of new nodes added for returning.
        for (ICanvasVariable newVar : newCatVars)
        {
            try
            {
                // Remove the node from it's current location.
                parent.removeChild(toInsert, true);

                // Create the new parent to be placed above this existing node.
                TreeNode newParentNode = createTreeNode(parent, newVar, null);
                TreeNode toInsertClone = toInsert.clone();

                // The leaf nodes of the inserted parent will be the toInsert node and it's children.
                newParentNode.insertChild(toInsertClone, -1);

                // Now place the new node in it's spot.
                parent.insertChild(newParentNode, parentIndex++);
                newPrototypeTreeNodes[counter++] = newParentNode;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return newPrototypeTreeNodes;
    }

    /**
     * Inserts the specified array of canvas variables as child nodes of the
     * specified target node.
     * 
     * @param toInsert          Node that is to have new canvas variables
     *                          inserted as its children.
     * @param newChildVars      Array of canvas variables to be inserted as
     *                          children of the given target node.
     * 
     * @return  The new nodes that have been added to the tree.
     */
    private TreeNode[] insertChildren(TreeNode toInsert, ICanvasVariable[] newChildVars)
    {
        // Adjust the passed node (by looking up an existing one from a given dimension)
        // if it is a node from a different dimension.
        if (toInsert.getParentNode() == null && !toInsert.isRootNode())
            toInsert = findExistedTreeNodeMatched(toInsert);

        TreeNode[] newTreeNodes = new TreeNode[newChildVars.length];

        // Remember all child nodes of the passed node.
        Vector<TreeNode> childNodes = new Vector<TreeNode>(toInsert.getLeafArray());

        // Clone any nodes from the old tree with matching variable names
        // as the newly inserted variables before removing all the children nodes.
        Map<String, TreeNode> mapTreeNodes = createClonedTreeNodeByVarNameMap(newChildVars);

        // Clear all out to start with a clean list.
        toInsert.removeChildNodes();

        // Insert all new canvas variables as children of the passed node.
        int counter = 0;
        for (ICanvasVariable var : newChildVars)
        {
            try
            {
                // Create a new node and add it as a child of the passed node.
                TreeNode newTreeNode = createTreeNode(toInsert, var, childNodes, mapTreeNodes);
                toInsert.insertChild(newTreeNode, -1);
                newTreeNodes[counter++] = newTreeNode;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return newTreeNodes;
    }

    /**
     * Create a vector of category info for the given canvas variable.
     * 
     * @param newCanvasVariable     Canvas variable containing the category
     *                              information to be transferred to the vector.
     * 
     * @return  A vector of category info for the given canvas variable.
     */
    private static Vector<CatBag> createCatVector(ICanvasVariable newCanvasVariable)
    {
        Vector<CatBag> catVector = new Vector<CatBag>();
        
        TreeMap<CanvasValue, String> canvasValues = newCanvasVariable.getValueLabels();
        // A variable without value labels gets no categories.
        if (canvasValues == null)
            return catVector;
        
        // Map each variable's canvas value/label pair into a catvector cat bag.

        Set<Map.Entry<CanvasValue, String>> keySet = canvasValues.entrySet();
        // Categories follow the key order of the TreeMap. Only labeled values become categories.
        for (Map.Entry<CanvasValue, String> entry : keySet)
        {
            CatBag catBag = new CatBag();

            CanvasValue key = entry.getKey();

            // Pick up the formatted string value and numeric value.

            if (key.isString())
            {
                catBag.setFormattedValue(key.getString());
                // String values have no numeric value, so they get NaN.
                catBag.setRawValue(Double.NaN);
            }
            else
            {
                catBag.setFormattedValue(newCanvasVariable.getFormat().format(Double.valueOf(key.getNum())));
                catBag.setRawValue(key.getNum());
            }

            // Put down the value label.

            int missingRule = newCanvasVariable.getMissingRule();
            String value = entry.getValue();
            if (newCanvasVariable.isMissingValue(key))
            {
                // Missing values get a generic missing label depending on the
                // missing value rule.
                
                String missingVal;
                
                if (missingRule == 1)
                     missingVal = UIToolResUtil.getString("IDS_MISSING_VALUE");
                else missingVal = UIToolResUtil.getString("IDS_MISSING_VALUES");
                
                // A missing value loses its own label in favour of the generic missing label.
                value = missingVal;
            }
            catBag.setLabel(value);

            // Fill out the category info.
            catBag.setCatFlags(TreeNode.getCatLabelDefaults());

            // Set the missing this index, if that's what this cat is.

            if (newCanvasVariable.isMissingValue(key))
                catBag.addFlag(CAT_FLAG_MISSING_VALUE);

            // It starts out being a default category.

            if (newCanvasVariable.isDefaultCategories())
                catBag.addFlag(CAT_FLAG_NO_CAT_LABELS);

            catVector.add(catBag);
        }

        return catVector;
    }

    /**
     * Inserts the nodes specified into the tree before the
     * parent node.
     * 
     * @param toInsert          Node before which the new canvas variables
     *                          are inserted.
     * @param newCanvasVariables    The variables to insert into the NodeTree.
     * 
     * @return  The new nodes that have been added to the tree.
     */
    private TreeNode[] insertBefore(TreeNode toInsert, ICanvasVariable[] newCanvasVariables)
    {
        TreeNode[] newTreeNodes = new TreeNode[newCanvasVariables.length];
        // Find the parent of the node to insert.
        TreeNode parent = toInsert.getParentNode();
        int parentIndex = toInsert.getParentIndex();

        // Insert all new canvas variables before the passed node.
        int counter = 0;
        for (ICanvasVariable var : newCanvasVariables)
        {
            try
            {
                // Create a new node and add it.
                TreeNode newTreeNode = createTreeNode(parent, var, null);
                parent.insertChild(newTreeNode, parentIndex++);
                newTreeNodes[counter++] = newTreeNode;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return newTreeNodes;
    }

    /**
     * Inserts the nodes specified into the tree after the
     * parent node.
     * 
     * @param toInsert      Node after which the new canvas variables
     *                      are inserted.
     * @param newCanvasVariables    The variables to insert into the NodeTree.
     *  
     * @return  The new nodes that have been added to the tree.
     */
    private TreeNode[] insertAfter(TreeNode toInsert, ICanvasVariable[] newCanvasVariables)
    {
        TreeNode[] newTreeNodes = new TreeNode[newCanvasVariables.length];
        // Find the parent of the node to insert.
        TreeNode parent = toInsert.getParentNode();
        // Insertion starts right after the target.
        int parentIndex = toInsert.getParentIndex() + 1;

        // Insert all new canvas variables after the passed node according to
        // new parents of the passed node.
        int counter = 0;
        for (ICanvasVariable var : newCanvasVariables)
        {
            try
            {
                // Create a new node and add it.
                TreeNode newTreeNode = createTreeNode(parent, var, null);
                parent.insertChild(newTreeNode, parentIndex++);
                newTreeNodes[counter++] = newTreeNode;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return newTreeNodes;
    }

    /**
     * Replaces the specified node with a copy of the specified node tree.
     * The replicated node tree is added to the nodes being replaced.
     * 
     * @param treeNodeToReplace     The node to be replaced.
     * @param sourceClonedNode      The tree structure to clone.
     * @param newPrototypeTreeNodes All the new nodes created from
     *                              the cloned node.
     */
    private void treeReplace(TreeNode treeNodeToReplace,
                             TreeNode sourceClonedNode,
                             Vector<TreeNode> newPrototypeTreeNodes)
    {
        // The old node's children serve as the template after the node is detached.
        Vector<TreeNode> childNodes = treeNodeToReplace.getLeafArray();

        // Find the index of the node to replace and remove the node from the tree.
        int parentIndex = treeNodeToReplace.getParentIndex();
        TreeNode parentNode = treeNodeToReplace.getParentNode();
        if (parentNode == null)
            return;
        
        // Remove the existing item from the node tree.
        parentNode.removeChild(treeNodeToReplace, true);

        // Populate the new linked list tree nodes under the old linked list node.
        Vector<TreeNode> trailingChildNodes = sourceClonedNode.getLeafArray();
        // Only the children of sourceClonedNode are inserted. The template root never enters the
        // tree.
        for (TreeNode trailingChildNode : trailingChildNodes)
        {
            try
            {
                TreeNode newNodeToinsert = trailingChildNode.clone();
                parentNode.insertChild(newNodeToinsert, parentIndex++);
                addNodes(newNodeToinsert, newPrototypeTreeNodes);
                // Every leaf of each inserted copy gets clones of the old children.
                replicateChildNodesUnderLeaves(newNodeToinsert, childNodes);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Insert a clone of the specified node tree as parents to the target node
     * inside of the node tree.  The replicated node tree is added to the node
     * tree in the specified location.
     * 
     * @param toInsert              Node that is to be new parent to specified
     *                              node tree.
     * @param sourceClonedNode      Node tree that is to be cloned and inserted
     *                              as a parent to another node in the node tree.
     * @param newPrototypeTreeNodes All the new nodes created from
     *                              the cloned node.
     */
    private void treeInsertParent(TreeNode toInsert,
                                  TreeNode sourceClonedNode,
                                  Vector<TreeNode> newPrototypeTreeNodes)
    {
        // Find the parent of the node to insert.
        TreeNode parent = toInsert.getParentNode();
        if (parent == null)
            return;

        int parentIndex = toInsert.getParentIndex();

        // Remove the node from it's current location.
        parent.removeChild(toInsert, true);

        // Since there is only one leaf of a parent node and that is the
        // toInsert node, this becomes the list of leaves.

        Vector<TreeNode> childNodes = new Vector<TreeNode>();
        // The detached target is only a template. Each leaf of the new branch gets a clone, so the
        // original object is never reattached.
        childNodes.add(toInsert);

        // Recursively go through the tree hierarchy and replicate child
        // copies of the new parent.

        Vector<TreeNode> trailingChildNodes = sourceClonedNode.getLeafArray();
        for (TreeNode trailingChildNode : trailingChildNodes)
        {
            try
            {
                TreeNode newNodeToinsert = trailingChildNode.clone();
                parent.insertChild(newNodeToinsert, parentIndex++);
                addNodes(newNodeToinsert, newPrototypeTreeNodes);
                replicateChildNodesUnderLeaves(newNodeToinsert, childNodes);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the clone of the nodes specified into the tree.
     * 
     * @param toInsert              Node that is to be the new root node of 
     *                              the inserted nodes.
     * @param sourceClonedNode      Root node of the specified node tree to
     *                              insert into the dimension.
     * @param newPrototypeTreeNodes All the new nodes created from
     *                              the cloned node.
     */
    private void treeInsertChild(TreeNode toInsert,
                                 TreeNode sourceClonedNode,
                                 Vector<TreeNode> newPrototypeTreeNodes)
    {
        // Gather all of the children nodes under the new insert node for later use.

        Vector<TreeNode> childNodes = new Vector<TreeNode>();
        Vector<TreeNode> leaves = toInsert.getLeafArray();
        for (TreeNode leaf : leaves)
            childNodes.add(leaf);
        
        // Collect all of the leaf nodes from the already inserted root node
        // that is to be duplicated below in the newly inserted node.

        Vector<TreeNode> trailingChildNodes = sourceClonedNode.getLeafArray();

        // Find an existing matching node (if possible) from the previous
        // tree and also clear the child nodes.
        ICanvasVariable[] nodeVars = getCanvasVariablesFromTreeNodes(trailingChildNodes);
        // The map is built before the children are cleared. Inserted clones take the categories of
        // any same-named node in the canvas.
        Map<String, TreeNode> mapTreeNodes = createClonedTreeNodeByVarNameMap(nodeVars);

        toInsert.removeChildNodes();

        int counter = 0;
        for (TreeNode trailingChildNode : trailingChildNodes)
        {
            try
            {
                // Create the new leaf node.
                TreeNode newChildTreeNode = trailingChildNode.clone();

                // The slots 0, 1, 2 and so on keep the template's child order.
                if (mapTreeNodes != null)
                    copyTreeStoredAttributes(newChildTreeNode, mapTreeNodes.get(newChildTreeNode.getNodeVar().getName()));

                // Now place the new child node in its correct place.

                toInsert.insertChild(newChildTreeNode, counter++);

                // Now that is node to insert is established as the parent now add
                // it's children nodes to it.

                addNodes(newChildTreeNode, newPrototypeTreeNodes);

                // Recursively go through the tree hierarchy and replicate child
                // copies of the new parent nodes.

                replicateChildNodesUnderLeaves(newChildTreeNode, childNodes);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copy stored infomation from source tree node to target tree node.
     * Currently only catVector is copied.
     * 
     * @param targetNode    The node that needs to receive info.
     * @param sourceNode    The node that contains the info.
     */
    private void copyTreeStoredAttributes(TreeNode targetNode, TreeNode sourceNode)
    {
        if (sourceNode != null)
        {
            // The vector is cloned shallowly, so the CatBag objects are shared with the source
            // node.
            targetNode.setCatVector((Vector<CatBag>)sourceNode.getCatVector().clone());
        }
    }
    
    /**
     * Returns an array of canvas variables created from the treenodes
     * passed in.
     * 
     * @param treenodes     The treenodes to be converted into canvas variables.
     * 
     * @return  An array of canvas variables created from the treenodes
     *          passed in.
     */
    private ICanvasVariable[] getCanvasVariablesFromTreeNodes(Vector<TreeNode> treenodes)
    {
        ICanvasVariable[] canvasVars = new ICanvasVariable[treenodes.size()];
        for (int i = 0; i < treenodes.size(); i++)
        {
            canvasVars[i] = treenodes.elementAt(i).getNodeVar();
        }
        return canvasVars;
    }

    /**
     * Inserts the clone of the nodes specified into the tree before the
     * parent node.
     * 
     * @param toInsert      Node before which the cloned nodes are inserted.
     * @param sourceClonedNode  Root node of the specified node tree to
     *                          insert into the dimension.
     * @param newPrototypeTreeNodes All the new nodes created from
     *                              the cloned node.
     */
    private void treeInsertBefore(TreeNode toInsert,
                                  TreeNode sourceClonedNode,
                                  Vector<TreeNode> newPrototypeTreeNodes)
    {
        // Find the parent of the node to insert.
        TreeNode parent = toInsert.getParentNode();
        if (parent == null)
            return;
        int parentIndex = toInsert.getParentIndex();

        // For each node in the node tree to insert add it in before toInsert's index.
        Vector<TreeNode> trailingChildNodes = sourceClonedNode.getLeafArray();
        // No children are replicated here. Only clones of the template's subtrees are inserted.
        for (TreeNode trailingChildNode : trailingChildNodes)
        {
            try
            {
                // Create the new child node.
                TreeNode newNodeToInsert = trailingChildNode.clone();

                // Now place the new child node in its correct place.
                parent.insertChild(newNodeToInsert, parentIndex++);

                // Now that is node to insert is established as the parent now add
                // it's children nodes to it.
                addNodes(newNodeToInsert, newPrototypeTreeNodes);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the clone of the nodes specified into the tree after the
     * parent node.
     * 
     * @param toInsert      Node after which the cloned nodes are inserted.
     * @param sourceClonedNode  Root node of the specified node tree to
     *                          insert into the dimension.
     * @param newPrototypeTreeNodes All the new nodes created from
     *                              the cloned node.
     */
    private void treeInsertAfter(TreeNode toInsert,
                                 TreeNode sourceClonedNode,
                                 Vector<TreeNode> newPrototypeTreeNodes)
    {
        // Find the parent of the node to insert.
        TreeNode parent = toInsert.getParentNode();
        if (parent == null)
            return;
        int parentIndex = toInsert.getParentIndex() + 1;
        Vector<TreeNode> trailingChildNodes = sourceClonedNode.getLeafArray();
        for (TreeNode trailingChildNode : trailingChildNodes)
        {
            try
            {
                // Create the new child node.
                TreeNode newNodeToinsert = trailingChildNode.clone();

                // Now place the new child node in its correct place.
                parent.insertChild(newNodeToinsert, parentIndex++);

                // Now that is node to insert is established as the parent now add
                // it's children nodes to it.
                addNodes(newNodeToinsert, newPrototypeTreeNodes);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Duplicates the specified child nodes under the specified tree node when
     * this tree node is a leaf.
     * 
     * @param treeNode  The node that the child variables are added to.
     * @param childNodes    The child nodes to be duplicated under the parent
     *                      variables.
     */
    private void replicateChildNodesUnderLeaves(TreeNode treeNode,
                                                Vector<TreeNode> childNodes)
    {
        boolean isLeaf = treeNode.isLeaf();

        // Descends to every leaf, and each leaf receives clones of all childNodes.
        if (isLeaf)
        {
            // Now to a clone and insert of all the child abstract tree to the newly
            // added child tree node.

            for (TreeNode childNode : childNodes)
            {
                try
                {
                    treeNode.insertChild(childNode.clone(), -1);
                }
                catch (CloneNotSupportedException cne)
                {
                    cne.printStackTrace();
                }
            }
        }
        else
        {
            // Recursively search for the child node under this parent.

            Vector<TreeNode> leaves = treeNode.getLeafArray();
            for (TreeNode leaf : leaves)
                replicateChildNodesUnderLeaves(leaf, childNodes);
        }
    }

    /**
     * Adds all of the associated nodes of the tree node (and sub nodes) to the
     * vector of tree nodes.
     * 
     * @param treeNode  The node whose leaf nodes are collected together in
     *                  the vector.
     * @param newPrototypeTreeNodes    The vector to contain all of the leaf
     *                                 nodes of the specified tree node.
     */
    private void addNodes(TreeNode treeNode, Vector<TreeNode> newPrototypeTreeNodes)
    {
        // Add the item to the list of tree nodes to be returned.
        if (!treeNode.isRootNode())
            newPrototypeTreeNodes.add(treeNode);

        // Now recursively add any children nodes.

        Vector<TreeNode> leaves = treeNode.getLeafArray();
        for (TreeNode leaf : leaves)
        {
            // Add the item to the list of tree nodes to be returned.
            newPrototypeTreeNodes.add(leaf);
            addNodes(leaf, newPrototypeTreeNodes);
        }
    }

    /**
     * Renders the specified node and its children with the node renderer of
     * this dimension.
     * 
     * @param g     Graphics resources used for rendering.
     * @param node  The node to be rendered.
     */
    private void renderNodes(Graphics g, TreeNode node)
    {
        // Without a renderer nothing is drawn and only a message is printed.
        INodeRenderer renderer = getNodeRenderer();
        if (renderer != null)
        {
            // A node is drawn before its children, so children paint over it.
            renderer.renderNode(g, this, node);
            Vector<TreeNode> leaves = node.getLeafArray();
            for (TreeNode leaf: leaves)
            {
                renderNodes(g, leaf);
            }

            // The root node also renders the data areas.
            if (node.isRootNode())
            {
                // The data areas are drawn after all nodes. The table data is drawn only by the
                // dimension whose type equals the stat position.
                renderer.renderOpposingData(g, this);
                if (mCanvas.getCanvasState().getStatPosition().equals(mDimensionType))
                    renderer.renderTableData(g, mCanvas.getCanvasState());
            }
        }
        else
        {
            System.out.println("No node renderer for dimension!");
        }
    }
    
    /**
     * Hit tests any nodes in the specified root node for the specified mouse
     * location. This method is called recursively using the specified root
     * node.
     * 
     * @param pt                The point where the user clicked. This is used
     *                          to perform the hit test.
     * @param rootNode          The root of the node tree currently being hit
     *                          tested for the specified point.
     * @param hitInfo           The returned hit info object which stores a
     *                          node being hit tested and the hit type that
     *                          was found for the specified point comparison.
     * @param fuzzyHitTest      Set to true to use a fuzzy hit test.
     * 
     * @return  True indicates that the mouse location was successfully hit
     *          tested for a node in the root node hierarchy.
     */
    private boolean hitTestNodes(Point pt, TreeNode rootNode, HitTestInfo hitInfo, boolean fuzzyHitTest)
    {
        boolean hit = false;
        boolean isColumn = mDimensionType.equals(Type.columns);
        boolean isLayer = mDimensionType.equals(Type.layers);

        // First hit test the root node's rectangles.
        if (rootNode.isRootNode() || !(hit = rootNode.hitTestPoint(pt, hitInfo, isColumn, false)))
        {
            // If we missed the root (or root is not being checked), hit test
            // the leaves/children of the root.
            Vector<TreeNode> leaves = rootNode.getLeafArray();
            for (TreeNode leaf: leaves)
            {
                if (hit = leaf.hitTestPoint(pt, hitInfo, isColumn, false))
                    break;
            }
        }

        // If we didn't find a hit, check for a fuzzy hit.
        if (!hit && fuzzyHitTest &&
            (rootNode.isRootNode() || !(hit = rootNode.hitTestPoint(pt, hitInfo, isColumn, true))))
        {
            // If we missed the root (or root is not being checked), hit test
            // the leaves/children of the root.
            Vector<TreeNode> leaves = rootNode.getLeafArray();
            for (TreeNode leaf: leaves)
            {
                if (hit = leaf.hitTestPoint(pt, hitInfo, isColumn, true))
                    break;
            }
        }
        // Layers accept no parent or child drops, so above and below become a replacement.
        if (hit && isLayer && (hitInfo.getHitType().equals(HitType.above) || hitInfo.getHitType().equals(HitType.below)))
        {
            hitInfo.setHitType(HitType.center);
        }

        return hit;
    }
    
    /**
     * Gets the composite stat flags of statistics found from all the leaf 
     * nodes of the specified root node.
     * 
     * @param rootNode      Root node of the tree whose leaf node stat flags
     *                      are bitwise ORed together.
     * @param statFlags     Storage object for the resulting stat flags.
     * @param selectedNodesOnly Indicates that only selected nodes should be processed.
     */
    private void getCompositeStatFlags(TreeNode rootNode, BitSet statFlags, boolean selectedNodesOnly)
    {
        boolean processNode;
        
        boolean hasScaleChild = !rootNode.isRootNode() && !rootNode.getNodeVar().isCategorical();
        // This uses the same traversal as getStatistics: descend through categorical parents and
        // treat scale nodes as units.
        if (rootNode.isRootNode() || (!rootNode.isLeaf() && !hasScaleChild))
        {
            Vector<TreeNode> leaves = rootNode.getLeafArray();
            for (TreeNode leaf: leaves)
            {
                getCompositeStatFlags(leaf, statFlags, selectedNodesOnly);
            }
        }
        else
        {
            // Categorical nodes with a scale parent are skipped.
            if (!hasScaleChild && rootNode.findScaleParent() != null)
                return;
            
            // Unlike getStatistics, this method filters by selection. An unselected node adds no
            // flags when selectedNodesOnly is set.
            processNode = !selectedNodesOnly || rootNode.isSelected();
            if (processNode)
            {
                statFlags.or(rootNode.getStatisticFlags(false));
                // Totals flags are merged only when the node has totals and at least one totals
                // statistic.
                if (rootNode.hasTotals(false) && rootNode.getTotalStatisticCount() > 0)
                    statFlags.or(rootNode.getStatisticFlags(true));
            }
        }
    }

    /**
     * Check to see if the statistic exists in the vector already.
     * 
     * @param statistics            Vector containing stats to be compared to
     *                              the stat pack of statistic value.
     * @param statPack              Stat pack containing stat value and name
     *                              to be compared to the vector statistics.
     * @param ignoreVariableName    The variable name in the statPack is not
     *                              included in the comparison.
     * 
     * @return  True indicates that the statistic was found in the vector.
     */
    private boolean vectorHasStat(Vector<StatPack> statistics, StatPack statPack, boolean ignoreVariableName)
    {
        boolean found = false;
        for (StatPack vectorStatPack: statistics)
        {
            // Stat values are compared with ==, and names are compared ignoring case.
            boolean statNumEqual = vectorStatPack.getStatValue() == statPack.getStatValue();
            boolean variableNameEqual = vectorStatPack.getVariableName().equalsIgnoreCase(statPack.getVariableName());
            if (ignoreVariableName && statNumEqual)
                found = true;
            else if (statNumEqual && variableNameEqual)
                found = true;
        }
        return found;
    }

    /**
     * Adds the children nodes of the specified root node to the specified 
     * vector.
     * 
     * @param ret       Result vector where all the children nodes will be
     *                  added.
     * @param rootNode  Root node whose children are added to the vector.
     */
    private void addChildNodes(Vector<TreeNode> ret, TreeNode rootNode)
    {
        Vector<TreeNode> leaves = rootNode.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            // Recursively add any children nodes for the specified root.
            ret.addElement(leaf);
            addChildNodes(ret, leaf);
        }
    }
    
    /**
     * Returns the number of category levels contributed by the specified
     * node.
     * 
     * @param treeNode          The node whose category levels are counted.
     * @param canvasState       CanvasState object reflecting the location
     *                          of categories.
     * @param isRowDimension    True indicates that the given node belongs
     *                          to a row tree. False implies the node
     *                          belongs to a column tree.
     * 
     * @return  The number of category levels contributed by the node.
     */
    private int getCatLevelDepth(TreeNode treeNode, CanvasState canvasState, boolean isRowDimension)
    {
        int nVarDepth = 0;
        boolean isCategoricalVariable = treeNode.getNodeVar().isCategorical();

        // The root adds no category levels.
        if (treeNode.isRootNode())
            return nVarDepth;
        
        if (treeNode.isLeaf())
        {
            ComperimeterState categoryPosState = canvasState.getCatPosition();
            // In the default state only a categorical leaf adds a level.
            if (categoryPosState.equals(ComperimeterState.defaultState))
            {
                if (isCategoricalVariable)
                {
                    nVarDepth++;
                }
            }
            else if (categoryPosState.equals(ComperimeterState.columnsInRows) && isRowDimension || categoryPosState.equals(ComperimeterState.rowsInColumns) && !isRowDimension)
            {
                // A leaf in the dimension that holds the comperimeter categories gets one level
                // for them, and one more if it is categorical.
                nVarDepth++;

                if (isCategoricalVariable)
                    nVarDepth++;
            }
        }
        else
        {
            // A non-leaf adds a level only when it is categorical.
            if (isCategoricalVariable)
            {
                nVarDepth++;
            }
        }
        return nVarDepth;
    }
    
    /**
     * Recursively iterates through the specified tree node searching for
     * statistic nodes. If the specified root is not categorical, it is added
     * it to the results. Otherwise, the children are checked to see if they
     * are statistic nodes.
     * 
     * @param root      Root node to be searched for a statistic node.
     * @param ret       Results object that statistic nodes are added to.
     */
    private void getStatNodes(TreeNode root, Vector<TreeNode> ret)
    {
        // The search descends only through categorical parents. Scale nodes and categorical leaves
        // are collected.
        if (!root.isLeaf() && root.getNodeVar().isCategorical())
        {
            Vector<TreeNode> children = root.getLeafArray();
            for (TreeNode child: children)
            {
                getStatNodes(child, ret);
            }
        }
        else
            ret.add(root);
    }
    
    /**
     * Indicates whether or not all the leaf nodes that correlate to a column width share
     * the common set of categories amongst each other.  Currently, categorical variables that
     * contain no values would show empty cells representing the number of categories under
     * the variable.
     * 
     * @param rootNode      Root node of the tree to be checked for common leaf categories.
     * @param catBags       Categories found on the first leaf of the specified root.
     * 
     * @return True if all the categories are equal; false otherwise.
     */
    private boolean checkForCommonLeafCats(TreeNode rootNode, Vector<CatBag> catBags)
    {
        if (rootNode.isLeaf())
        {
            // A scale leaf, or the root taken as a leaf, fails the test.
            if (rootNode.isRootNode() || !rootNode.getNodeVar().isCategorical())
                return false;
            
            // A leaf whose flags intersect mask 0xc00 fails the test.
            int cats = rootNode.getNodeFlags() & 0xc00;
            if (cats != 0)
                return false;
            
            // Only leaves are compared. Non-leaf nodes just pass the test on to their children.
            if (!vectorsEqual(catBags, rootNode.getVisibleCategories()))
                return false;
        }
        
        Vector<TreeNode> leafArray = rootNode.getLeafArray();
        
        for (TreeNode childNode: leafArray)
        {
            if (!checkForCommonLeafCats(childNode, catBags))
                return false;
        }

        return true;
    }
    
    /**
     * Tests the CatBags in the vector list against the incoming compare vector.
     * 
     * @param vCatBags      Local instance of cat bags associated with the root node.
     * @param vCompare      Cat bags found under the first leaf node.
     * 
     * @return  True indicates the vectors have equal CatBag objects in the
     *          same order; false otherwise.
     */
    private boolean vectorsEqual(Vector<CatBag> vCatBags, Vector<CatBag> vCompare)
    {
        // Order matters, and CatBag.equals decides each pair.
        if (vCatBags == vCompare)
            return true;
        if (vCatBags == null || vCompare == null)
            return false;
        int ii = vCatBags.size();
        if (ii != vCompare.size())
            return false;

        CatBag catbagmine, catbagher;
        ListIterator<CatBag> mine = vCatBags.listIterator();
        ListIterator<CatBag> theirs = vCompare.listIterator();
        while (mine.hasNext() && theirs.hasNext())
        {
            catbagmine = mine.next();
            catbagher = theirs.next();
            if (!(catbagmine == null ? catbagher == null : catbagmine.equals(catbagher)))
               return false;
        }
        return !(mine.hasNext() || theirs.hasNext());
    }
    
    /**
     * Tests for the availability of a selected node existing in the tree structure specified.
     * 
     * @param root      Root node containing all leaf nodes to inspect.
     * 
     * @return  True if there is a selected node in the dimension hierarchy; false otherwise.
     */
    private boolean hasSelectedNode(TreeNode root)
    {
        boolean hasSelectedNode = false;
        
        // This is a depth-first search. The selection state of the starting node itself is
        // ignored.
        Vector<TreeNode> children = root.getLeafArray();
        for (TreeNode child: children)
        {
            
            if (child.isSelected())
            {
                hasSelectedNode = true;
                break;
            }
            
            hasSelectedNode = hasSelectedNode(child);
            if (hasSelectedNode)
                break;
        }
        return hasSelectedNode;
    }

    /**
     * Searches for the type of stat specified and copies the provided statistics
     * and cat total statistics to each node.
     * 
     * @param type              Type of statistics to search for.
     * @param allNodes          All nodes under the root node being searched.
     * @param statistics        The new statistics to be copied to the nodes.
     * @param catTotalStats     The new categorical totals statistics to be copied
     *                          to the nodes.
     */
    private void saveStatisticsToTreeNodes(StatType type,
                                           Vector<TreeNode> allNodes,
                                           Vector<StatPack> statistics,
                                           Vector<StatPack> catTotalStats)
    {
        for (TreeNode node: allNodes)
        {
            // Only nodes of the requested stat type are updated.
            if (type != node.getStatType())
                continue;  // Did not match the stat type being searched for. 
            
            node.removeAllStatistics(false);
            for (StatPack statPack: statistics)
                node.setStatistic(statPack);
    
            // The totals position is read before the totals are cleared and written back
            // afterwards, so it survives the replacement.
            boolean totalsFirst = node.getTotalsBefore();
            node.removeAllTotalsStatistics(false);
            for (StatPack statPack: catTotalStats)
                node.setTotalsStatistic(statPack);
            node.setTotalsBefore(totalsFirst);
        }
    }
    
    /**
     * Looking up the matched tree dimension based on the node id. Find the first
     * existed treeNode with matching ID out of the entire pca tree.
     */
    private TreeNode findExistedTreeNodeMatched(TreeNode nodeFromAnotherTree)
    {
        TreeNode foundNode = null;

        // Iterate all nodes in this dimension.
        Vector<TreeNode> allNodes = getAllNodes();

        for (TreeNode node : allNodes)
        {
            // Matching is by node id, and only within this dimension. null is returned when no
            // node matches.
            if (node.getNodeID() == nodeFromAnotherTree.getNodeID())
            {
                foundNode = node;
                break;
            }
        }

        return foundNode;
    }

    //*********************************
    //*****  Serializing utilities*****
    //*********************************

    /**
     * Generates syntax for the row or column tree.
     * 
     * @param buffer    Buffer where the syntax is written to.
     * @param root      Root node from where syntax output is generated.
     */
    private void generateRowOrColSyntax(StringBuffer buffer, TreeNode root)
    {
        if (root == null || root.isRootNode())
            root = getRootNode();
        else
        {
            // For nested: write > and for categorical: + or ( + )
            buffer.append(root.getNodeName());

            String measSymbol = getMeasurementLevelSymbol(root);
            String stats = getVariableStatsString(root);

            if (measSymbol.length() > 0 || stats.length() > 0)
                buffer.append(" ");
            buffer.append(measSymbol);
            buffer.append(stats);
        }

        // For example, if the root holds A with children B and C, followed by D, and no stats or
        // measurement symbols apply, the output is "A > (B + C) + D".
        int size = root.getLeafArray().size();

        if (!root.isRootNode() && size > 0)
            buffer.append(" > ");

        // In brackets if more than one child
        boolean inBrackets = (size > 1) && !root.isRootNode();

        if (inBrackets)
            buffer.append("(");

        // Iterate the children
        int i = 0;
        Vector<TreeNode> leaves = root.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            generateRowOrColSyntax(buffer, leaf);
            if (i < size-1)
                buffer.append(" + ");
            i++;
        }

        if (inBrackets)
            buffer.append(")");
    }

    /**
     * Generates syntax for the layers.
     * 
     * @param buffer    The buffer where the syntax is written to.
     * @param root      The root node of the layer dimension from where 
     *                  the layers syntax should be created.  
     */
    private void generateLayerSyntax(StringBuffer buffer, TreeNode root)
    {
        if (root == null || root.isRootNode())
        {
            root = getRootNode();
        }
        else
        {
            // For nested: write > and for categorical: + or ( + )
            String stats = "";
            buffer.append(root.getNodeName());
            String measSymbol = getMeasurementLevelSymbol(root);
            // With nesting, only the last sibling gets stats. Without nesting every node does.
            boolean deepestDepth = ((LayerCanvas)mCanvas).useNesting() && root.getParentIndex() + 1 < root.getParentNode().getLeafArray().size() ? false : true;
            if (deepestDepth)
            {
                stats = getVariableStatsString(root);
            }
            if (measSymbol.length() > 0 || stats.length() > 0)
                buffer.append(" ");
            buffer.append(measSymbol);
            buffer.append(stats);
        }

        int size = root.getLeafArray().size();

        // Unlike rows and columns, the top level is bracketed as well. For example, nested layers
        // A, B and C give "(A > B > C)".
        if (size > 1)
            buffer.append("(");

        // Iterate the children
        int i = 0;
        Vector<TreeNode> leaves = root.getLeafArray();
        for (TreeNode leaf: leaves)
        {
            generateLayerSyntax(buffer, leaf);
            if (i < size-1)
                buffer.append(((LayerCanvas)mCanvas).useNesting() ? " > " : " + ");
            i++;
        }

        if (size > 1)
            buffer.append(")");
    }

    /**
     * Holds the parameters for a PPROPERTIES statement. Several variables
     * with identical properties share one PPROPERTIES statement; the field
     * <code>mShareNames</code> is for this purpose.
     */
    private class PComputeProp
    {
        String mName;
        String mLabel;
        String mFormatStr;
        String mHideValue;
        ArrayList<String> mShareNames = new ArrayList<String>();

        String getName()
        {
             return mName;
        }
        
        void setName(String name)
        {
            mName = name;
            mShareNames.add(name);
        }
        
        String getLabel()
        {
            return mLabel;
        }
        
        void setLabel(String label)
        {
           mLabel = label;
        }
        
        String getFormatStr()
        {
           return mFormatStr;
        }
        
        void setFormatStr(String formatStr)
        {
           mFormatStr = formatStr;
        }
        
        String getHideValue()
        {
           return mHideValue;
        }
        
        void setHideValue(String hideValue)
        {
           mHideValue = hideValue;
        }
        
        void addShareName(String shareName) 
        {
            mShareNames.add(shareName);
        }

        String getShareNames()
        {
            String shareNames = "";
            for (String name: mShareNames)
            {
                shareNames += name;
                shareNames += " ";
            }
            return shareNames;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof PComputeProp))
                return false;
            
            PComputeProp theOther = (PComputeProp)obj;

            // Equality covers the label, format string and hide value only. The name and share
            // names are ignored.
            return mLabel.equals(theOther.mLabel) && mFormatStr.equals(theOther.mFormatStr) && mHideValue.equals(theOther.mHideValue);
        }

        PComputeProp findMatch(ArrayList<PComputeProp> thePComputeProps)
        {
            PComputeProp theMatch = null;
            
            for (PComputeProp theOtherProp: thePComputeProps)
            {
                // Returns the first equal prop in list order, or null.
                if (theOtherProp.equals(this))
                {
                    theMatch = theOtherProp;
                    break;
                }
            }
            
            return theMatch;
        }
    }
    
    /**
     * Gets appended for the measurement symbol if the variable's measurement level is
     * different than the default level.
     * 
     * @param root      The current syntax root node.
     * 
     * @return The measurement symbol like [S] or [C], or empty string.
     */
    private String getMeasurementLevelSymbol(TreeNode root)
    {
        String symbol = "";
        if (root != null && !root.isRootNode() && !root.getNodeVar().isDefaultMeasurementLevel())
        {
            // This variable's measurement level is different than the default
            // level so add measurement level as its icon prepended to the name.
            symbol = root.getNodeVar().isCategorical() ? "C" : "S";
            symbol = "[" +  symbol + "]";
        }
        return symbol;
    }

    /**
     * Gets appended for the stats syntax of the variable. Categorical nodes
     * that have children or scales in their branch get no stats.
     * 
     * @param root      The current syntax root node.
     * 
     * @return  The stats syntax string or empty string.
     */
    private String getVariableStatsString(TreeNode root)
    {
        String statSym = "";
        String statsInBrackets = "";

        if (root != null && !root.isRootNode())
        {
            boolean isNestedCategoricalNode = root.getNodeVar().isCategorical() && (root.getChildCount() != 0 || hasScalesForBranch(root));

            // Stats are only specified for non-nested nodes of the stat dimension.
            if (isNestedCategoricalNode || !isStatDimension())
                return statSym;

            Vector<StatPack> statVector = root.getStatistics();
            int statCount = statVector.size();
            int statNum = 0;
            for (StatPack statPack: statVector)
            {
                String statString = statPack.getStatSyntaxLabel();
                if (!statPack.getStatName().equals(statPack.getStatLabel()))
                {
                    // The label is added only when it differs from the stat name.
                    statString += " " + CharacterUtil.smartQuote(statPack.getStatLabel());
                }
                String formatting = StatFormat.getStatFormatAsString(statPack.getStatFormat());
                if (formatting.length() > 0)
                {
                    // Formatting is written with width 40. For example, 2 decimals give the format
                    // followed by "40.2".
                    statString += " " + formatting+"40."+statPack.getDecimals();
                }
                if (statNum < statCount-1)
                    statString += ", ";
                statsInBrackets += statString;
                statNum++;
            }

            // Now add totals for each variable as requested.
            if (root.hasTotals(false))
            {
                // Add totals to the syntax.
                Vector<StatPack> totalStats = root.getTotalsStatistics();
                if (totalStats.size() > 0)
                {
                    statsInBrackets += ", TOTALS[";
                    statsInBrackets += concatStatString(totalStats);
                    statsInBrackets += "]";
                }
            }
        }
        // A null or root node reaches here and gives "[]".
        statSym = "[" +  statsInBrackets + "]";
        return statSym;
    }

    /**
     * Convert a vector of full names of statistics to a syntax-ready stats string.
     * 
     * @param statVector    All Stat Packs that are being iterated to obtain the concat string.
     * 
     * @return The syntax-ready stats string or an empty string.
     */
    private String concatStatString(Vector<StatPack> statVector)
    {
        String statString = "";
        int statNum = 0;
        int statCount = statVector.size();
        for (StatPack statPack: statVector)
        {
            String packString = statPack.getStatSyntaxLabel();
            if (!statPack.getStatName().equals(statPack.getStatLabel()))
            {
                packString += " " + CharacterUtil.smartQuote(statPack.getStatLabel());
            }
            String formatting = StatFormat.getStatFormatAsString(statPack.getStatFormat());
            if (formatting.length() > 0)
            {
                packString += " " + formatting+"40."+statPack.getDecimals();
            }
            if (statNum < statCount-1)
                packString += ", ";
            statString += packString;
            statNum++;
        }
        return statString;
    }

    /**
     * Build the VLABELS (variable labels) syntax for the specified vector of node
     * pointers.
     * 
     * @param buffer    The buffer where the syntax is written to.
     * @param nodes     The list of nodes used to generate the VLABELS syntax.
     */
    private void writeVLabelsSyntax(StringBuffer buffer, Vector<TreeNode> nodes)
    {
        if (nodes.size() == 0)
        {
            // An empty list is a caller error. Nothing is written.
            assert false;
            return;
        }
        
        Vector<String> labels = new Vector<String>();
        TreeNode currVar = nodes.get(0);
        int vectorCount = nodes.size();
        labels.add(currVar.getNodeName());

        // Initialize display to whatever the root variable has.
        
        int globalDisplay = TreeNode.sVarLabelDefaults;
        // Nodes are grouped by the bits of their flags in mask 0x30.
        int currDisplay = currVar.getNodeFlags() & 0x30;
        int test;

        // Collect variable names that a given variable label applies to. Go from the back
        // so the elements are restored in the correct order.
        for (int idx = vectorCount-1; idx > 0; idx--)
        {
            test = (nodes.get(idx)).getNodeFlags() & 0x30;            
            
            if (test == currDisplay)
            {
                labels.insertElementAt(nodes.get(idx).getNodeName(), 1);
                nodes.remove(idx);
            }
        }
        // Remove the lead node which we initialize variables with above.
        nodes.removeElementAt(0);

        int variablesCount = labels.size();
 
        // Write out the vlabels variables for the group we've got together.
        for (String outvar : labels)
        {
            buffer.append(outvar);
            buffer.append(" ");
        }

        // More than 6 names move DISPLAY to the next line.
        if (variablesCount > 6)
        {
            // Place the display string on the following line.
            buffer.append("\n    ");
        }

        // Write out the display style.
        buffer.append("DISPLAY=");
        if (globalDisplay == currDisplay)
        {
            buffer.append("DEFAULT");
        }
        else if ((currDisplay & 0x30) == 48)
        {
            buffer.append("BOTH");
        }
        else if ((currDisplay & NODE_SHOW_NAME) == NODE_SHOW_NAME)
        {
            buffer.append("NAME");
        }
        else if ((currDisplay & NODE_SHOW_LABEL) == NODE_SHOW_LABEL)
        {
            buffer.append("LABEL");
        }
        else
        {
            buffer.append("NONE");
        }
    }

    /**
     * Converts a PCompute node into syntax.
     * 
     * @param node      The incoming PCompute linked list item node.
     * 
     * @return          The created syntax or empty string if an error occurs.
     */
    private String writePComputeSyntax(TreeNode node)
    {
        StringBuffer buffer = new StringBuffer();
        if (node == null)
        {
            assert false;
            return "";
        }

        Vector<CatBag> catvec = node.getCatVector();

        // Collect the exact same variables together in a array. These variables are same 
        // in each aspects of the PPROPERTIES keywords. They can be written together in a 
        // single PPROPERTIES statement. 
        ArrayList<PComputeProp> pComputeProps = getConsolidatedPComputeProps(catvec);

        // Each computed category gets its own /PCOMPUTE line. A /PPROPERTIES line follows only the
        // category that is the last sharer of a property set, so shared properties are written
        // once.
        for (CatBag catbag : catvec)
        {
            if (catbag.hasFlag(CAT_FLAG_COMP_CATEGORY))
            {
                buffer.append("  /PCOMPUTE ");
                buffer.append(catbag.getName() + " = EXPR(" 
                                               + catbag.getFormattedValue()
                                               +")");
                PComputeProp theProp = containsNameAtLast(pComputeProps, catbag.getName());
                if (theProp != null)
                {
                    buffer.append("\n  /PPROPERTIES ");
                    // Share names end with a space. For example, categories X and Y with equal
                    // properties give "/PPROPERTIES X Y LABEL = ...".
                    buffer.append(theProp.getShareNames() + "LABEL = " + theProp.getLabel());
                    buffer.append(" FORMAT=");
                    buffer.append(theProp.getFormatStr());
                    buffer.append(" HIDESOURCECATS=");
                    buffer.append(theProp.getHideValue());
                }
                buffer.append('\n');
            }
       }

        return buffer.toString();
    }
    
    /**
     * Finds the prop whose last share name is the specified name. 
     * 
     * @param thePComputeProps  All of PComputeProp to be searched.
     * @param searchName        Search for an prop whose name matches this.
     * 
     * @return The pcompute prop that matches the search or null.
     */
    private PComputeProp containsNameAtLast(ArrayList<PComputeProp> thePComputeProps, String searchName)
    {
        PComputeProp theFound = null;
        
        for (PComputeProp theProp: thePComputeProps)
        {
            // Only the last share name is tested, so a prop is found once, for the last category
            // that shares it.
            if (searchName.equals(theProp.mShareNames.get(theProp.mShareNames.size()-1)))
            {
                theFound = theProp;
                break;
            }
        }
        return theFound;
    }
    
    /** Finds the prop that has the specified name among its share names, or null. */
    private PComputeProp findPropByShareName(ArrayList<PComputeProp> thePComputeProps, String searchName)
    {
        for (PComputeProp theProp: thePComputeProps)
        {
            if (theProp.mShareNames.contains(searchName))
                return theProp;
        }
        return null;
    }

    /** Collect the PComputeProp variables. */
    private ArrayList<PComputeProp> getConsolidatedPComputeProps(Vector<CatBag> catvec)
    {
        ArrayList<PComputeProp> allProps = new ArrayList<PComputeProp>();
       
        // Collect the exact same variables together in a array. These variables are same 
        // in each aspects of the PPROPERTIES keywords. They can be written together in a 
        // single PPROPERTIES statement. 
        for (CatBag catbag : catvec)
        {
            if (catbag.hasFlag(CAT_FLAG_COMP_CATEGORY))
            {
                PComputeProp newProp = new PComputeProp();
                // setName also records the name as the first share name.
                newProp.setName(catbag.getName());

                String label = catbag.getLabel();
                if (label.indexOf("&[") > -1)
                {
                    // "&[" sequences in the label are rewritten to ")LABEL[" before the label is
                    // wrapped in double quotes.
                    label = label.replaceAll("\\&\\[", ")LABEL[");
                }
                newProp.setLabel("\"" + label + "\"");
                newProp.setFormatStr(concatStatString(catbag.getStatPacks()));
                newProp.setHideValue((catbag.hasFlag(CAT_FLAG_HIDE_COMP_CATEGORY)) ? "YES" : "NO");
                // Names are not part of the match, so categories with equal label, format and hide
                // value collapse into the first such prop.
                PComputeProp foundProp = newProp.findMatch(allProps);
                if (foundProp != null)
                {
                    foundProp.addShareName(newProp.getName());
                }
                else
                {
                    allProps.add(newProp);
                }
            }
        }
        
        return allProps;
    }

    /**
     * Build the CATEGORIES syntax for the specified vector of category nodes.
     * 
     * @param buffer    The buffer where the syntax is written to.
     * @param nodes     The list of nodes used to generate the CATEGORIES syntax.
     */
    private void writeCatSyntax(StringBuffer buffer, Vector<TreeNode> nodes)
    {
        if (nodes.size() == 0)
        {
            assert false;
            return;
        }

        Vector<String> labels = new Vector<String>();
        TreeNode lead = nodes.get(0);
        int categoryTotalIndex = -1;
        int totalCats = lead.categoryCount(false);
        int vectorCount = nodes.size();
        labels.add(lead.getNodeName());

        StringBuffer optionBuffer = new StringBuffer();

        boolean hasMissingCat = lead.getMissingCatIdx() != -1;
        // The sort bits selected by mask 0x70000 must be equal for two nodes to be written in one
        // CATEGORIES group.
        int globalSort = lead.getNodeFlags() & 0x70000;
        // With infoonly set, nothing is written to optionBuffer. Only the lead's sort type is
        // taken.
        SyntaxSortType sortType = implicitCategories(optionBuffer, lead, true);
        TreeNode node;

        // Collect shared info together

        for (int idx = vectorCount - 1; idx > 0; idx--)
        {
            node = nodes.get(idx);

            if (sortType == SyntaxSortType.eNoImplicitSort)
            {
                if (node.categoryCount(false) != totalCats)
                    continue;

                boolean equalNode = true;
                for(int catIdx = 0; catIdx < totalCats && equalNode == true; catIdx++)
                {
                    // A node with the lead's own variable name is never merged, so it stays for a
                    // later group. With zero categories this test never runs.
                    equalNode = !node.getNodeName().equals(lead.getNodeName()) &&
                                node.equalCategoryInfo(lead, catIdx, true, false);
                }

                if (equalNode)
                {
                    // Check to see if the sort flag the variable has matches.

                    equalNode = globalSort == (node.getNodeFlags() & 0x70000);
                }

                if (!equalNode)
                    continue;

                hasMissingCat |= (node.getMissingCatIdx() != -1);
            }
            else
            {
                // If it is implicit categories, we also have to test for
                // having the same formatting of the statistic that may or may not
                // be previously defined.

                SyntaxSortType testIt = implicitCategories(optionBuffer, node, true);

                if (sortType != testIt ||
                    globalSort != (node.getNodeFlags() & 0x70000))
                    continue; // One or more characteristics do not match up.
                
                // Check to see if the total information matches up.
                
                if (!isCatTotalsMatch(lead, node))
                    continue;

                hasMissingCat |= (node.getMissingCatIdx() != -1);
            }

            // Data-sorted groups must also sort on the same statistic.
            if ((sortType == SyntaxSortType.eDataAscendingSort ||
                 sortType == SyntaxSortType.eDataDescendingSort) &&
                lead.getStrSyntaxStat().compareTo(node.getStrSyntaxStat()) != 0)
            {
               continue; 
            }

            // Passed all tests for collating variables together, add the variable name here.

            labels.insertElementAt(node.getNodeName(), 1);
            // Merged nodes are removed from the caller's list so that each node is written in
            // exactly one group.
            nodes.removeElementAt(idx);
        }

        // Remove the lead node which we initialize variables with above.

        nodes.removeElementAt(0);

        // Write out the categories variables for the group we've got together.

        for (String outvar : labels)
        {
            buffer.append(outvar);
            buffer.append(" ");
        }

        boolean hasTotalCat = false;

        // Provide the implicit categories if that is what we have.

        if (implicitCategories(buffer, lead, false) != SyntaxSortType.eNoImplicitSort)
        {
            // A grand total on the first category puts the total before the others. Otherwise the
            // scan looks from the end.
            if ((lead.getCategory(0, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL) != 0)
                categoryTotalIndex = 0;
            else
            {
                // Search from the last index towards the first category for the
                // first category that isn't hidden as a missing or other, because
                // that is the category location for total.

                int testIdx = totalCats -1;
                int testFlags = lead.getCategory(testIdx, false).getCatFlags();
                // Walks back over trailing categories whose flags intersect mask 9, and stops at
                // index 0.
                while (testIdx > 0 && ((testFlags & 9) != 0))
                {
                    testIdx--;
                    testFlags = lead.getCategory(testIdx, false).getCatFlags();
                }

                if ((testFlags & CAT_FLAG_GRAND_TOTAL) != 0)
                    categoryTotalIndex = testIdx;
            }
        }
        else
        {
            boolean implicitOtherNM = (lead.getNodeFlags() & NODE_SHOW_UNLABELED_VALUES) != 0;

            boolean writeMissing = hasMissingCat && (lead.getNodeFlags() & NODE_SHOW_MISSING_VALUES) != 0;

            hasTotalCat = lead.hasTotals(true);

            buffer.append("[");

            String missingString="";
            
            String subTotalLabel = UIToolResUtil.getString("IDS_SUBTOTAL");
            boolean needsComma = false;

            boolean quoteCatNames = (lead.getNodeVar().getVarType() == 0) &&
                !(lead.getNodeVar().getFormat() instanceof SimpleDateFormat);

            // Implicit categories found but subtotal label is different that
            // default string label.  The categories need to identified and written
            // to the syntax.
            for (int catIdx = 0; catIdx < totalCats; catIdx++)
            {
                int flags = lead.getCategory(catIdx, false).getCatFlags();
                String formatCategoryString = lead.getFormatCatForSyntax(catIdx, false);
                String catName = lead.getCategory(catIdx, false).getLabel();
                if ((flags & CAT_FLAG_OMIT) != 0)
                {
                    if (missingString.length() > 0)
                        missingString += ", ";
                    missingString += ((flags & CAT_FLAG_MISSING_VALUE) != 0 ? "MISSING" : formatCategoryString);
                }
                else
                {
                    writeMissing |= hasMissingCat && (flags & CAT_FLAG_MISSING_VALUE) != 0;
                    if ((flags & CAT_FLAG_TOTALS) != 0)
                    {
                        // A total that is not a subtotal is not listed. Only its index is kept for
                        // the TOTAL keyword.
                        if ((flags & CAT_FLAG_SUBTOTAL) == 0)
                        {
                            categoryTotalIndex = catIdx;
                            continue;
                        }
                        else
                        {
                            if (needsComma)
                                buffer.append(", ");
                            if ((flags & CAT_FLAG_HIDE_SUBTOTAL) != 0)
                            {
                                buffer.append("HSUBTOTAL");
                            }
                            else
                                buffer.append("SUBTOTAL");
                            
                            if (!subTotalLabel.equals(catName))
                                buffer.append("=").append(CharacterUtil.smartQuote(catName));
                        }
                    }
                    else if ((flags & CAT_FLAG_COMP_CATEGORY) != 0)
                    {
                        if (needsComma)
                            buffer.append(", ");
                        // If this is unnamed, leave it that way.  That way, if the recoded variable
                        // produced categories, then the new categories will be subjected to label
                        // conflict resolution by the server.
                        String catOtherName = lead.getCategory(catIdx, false).getName();
                        if (catOtherName.length() > 0)
                            buffer.append(catOtherName);
                    }
                    else
                    {
                        if (formatCategoryString.length()<= 0)
                            continue;

                        // Write out the explicit category value.
                        if (needsComma)
                            buffer.append(", ");
                        if (quoteCatNames)
                            buffer.append(UIToolResUtil.removeLocale(formatCategoryString));
                        else buffer.append(CharacterUtil.smartQuote(formatCategoryString));
                    }
                    // needsComma is set after every listed category, so the separator goes before
                    // the next one.
                    needsComma = true;
                }
            }
            if (implicitOtherNM)
            {
                buffer.append(", OTHERNM");
            }

            if (writeMissing)
            {
                buffer.append(", MISSING");
            }
            buffer.append("]");
        }

        // The EMPTY keyword is written for every group, with INCLUDE or EXCLUDE.
        String empty = " EMPTY=";

        if ((lead.getNodeFlags() & NODE_SHOW_EMPTY_CATS) != 0)
            empty += "INCLUDE";
        else
            empty += "EXCLUDE";

        buffer.append(empty);

        // Write out the total category information if that is what we have.

        if (categoryTotalIndex > -1)
        {
            String totalCatLabel = UIToolResUtil.getString("IDS_TOTAL");
            String actualLabel = lead.getCategory(categoryTotalIndex, false).getLabel();
            buffer.append(" TOTAL=YES");
            // LABEL is written only when the total's label differs from the resource default.
            if (!totalCatLabel.equals(actualLabel))
            {
                buffer.append(" LABEL=");
                buffer.append(CharacterUtil.smartQuote(actualLabel));
            }
        }
        // POSITION is written when either a total category was found or the explicit list has
        // totals.
        if (categoryTotalIndex > -1 || hasTotalCat)
        {
            buffer.append(" POSITION=");
            buffer.append(lead.getTotalsBefore() ? "BEFORE" : "AFTER");
        }

        // Missing values are only written for implicit categories.

        if (hasMissingCat && sortType != SyntaxSortType.eNoImplicitSort)
        {
            buffer.append(" MISSING=");
            if ((lead.getNodeFlags() & NODE_SHOW_MISSING_VALUES) != 0)
                buffer.append("INCLUDE");
            else
                buffer.append("EXCLUDE");
        }
    }

    /** Sort and info types for implicity categories written to the front of the syntax. */
    private enum SyntaxSortType
    {
        eNoImplicitSort, eValueAscendingSort, eValueDescendingSort, eLabelAscendingSort,
        eLabelDescendingSort, eCellCountAscendingSort, eCellCountDescendingSort,
        eSetOrderAscendingSort, eSetOrderDescendingSort, eDataAscendingSort, eDataDescendingSort
    }
    
    /**
     * If this treenode represents either a discrete variable with auto
     * categories showing or a mult-response set, the information is written
     * to the syntax method. This method also returns estimated sort info types
     * for discrete and mult-r categorical variables that have the value or
     * label set order.
     * 
     * @param samplebuff    The buffer where the sort info will be written to.
     * @param samplenode    The node containing the sort and category info.
     * @param infoonly      Set true to only determine the sort info for the
     *                      discrete and mult-r-based nodes.
     * 
     * @return The sort type for the variable.
     */
    private SyntaxSortType implicitCategories(StringBuffer samplebuff, TreeNode samplenode, boolean infoonly)
    {
        SyntaxSortType returntype = SyntaxSortType.eNoImplicitSort;
        int nodeFlags = samplenode.getNodeFlags();
        // Category 0 is read unconditionally, so the node must have at least one category.
        int catFlags = samplenode.getCategory(0, false).getCatFlags();
        String stat = samplenode.getStrSyntaxStat();

        if (((catFlags & CAT_FLAG_NO_CAT_LABELS) != 0 ||
            (nodeFlags & NODE_SHOW_UNLABELED_VALUES) != 0) || samplenode.getNodeVar().getMeasurement() == ICanvasVariable.Measurement.mrDichotomous)
        {
            // The testing for the node has passed, a simple call to the handling of
            // mult response and discrete variables here.

            if ((nodeFlags & NODE_SORT_BY_VALUE) != 0 && (nodeFlags & NODE_SORT_ASCENDING) != 0)
            {
                returntype = SyntaxSortType.eValueAscendingSort;
                if (!infoonly)
                    samplebuff.append("ORDER=A KEY=VALUE");
            }
            else if ((nodeFlags & NODE_SORT_BY_VALUE) != 0 && (nodeFlags & NODE_SORT_DESCENDING) != 0)
            {
                returntype = SyntaxSortType.eValueDescendingSort;
                if (!infoonly)
                    samplebuff.append("ORDER=D KEY=VALUE");
            }
            else if ((nodeFlags & NODE_SORT_BY_LABEL) != 0 && (nodeFlags & NODE_SORT_ASCENDING) != 0)
            {
                returntype = SyntaxSortType.eLabelAscendingSort;
                if (!infoonly)
                    samplebuff.append("ORDER=A KEY=LABEL");
            }
            else if ((nodeFlags & NODE_SORT_BY_LABEL) != 0 && (nodeFlags & NODE_SORT_DESCENDING) != 0)
            {
                returntype = SyntaxSortType.eLabelDescendingSort;
                if (!infoonly)
                    samplebuff.append("ORDER=D KEY=LABEL");
            }
            else if ((nodeFlags & NODE_SORT_BY_CELL_COUNT) != 0 && (nodeFlags & NODE_SORT_ASCENDING) != 0)
            {
                returntype = SyntaxSortType.eCellCountAscendingSort;
                if (!infoonly)
                    samplebuff.append("ORDER=A KEY=COUNT");
            }
            else if ((nodeFlags & NODE_SORT_BY_CELL_COUNT) != 0 && (nodeFlags & NODE_SORT_DESCENDING) != 0)
            {
                returntype = SyntaxSortType.eCellCountDescendingSort;
                if (!infoonly)
                    samplebuff.append("ORDER=D KEY=COUNT");
            }
            else if ((nodeFlags & NODE_SORT_BY_SET_ORDER) != 0 && (nodeFlags & NODE_SORT_ASCENDING) != 0)
            {
                // Set order produces no ORDER text in either direction.
                returntype = SyntaxSortType.eSetOrderAscendingSort;
                if (!infoonly)
                    samplebuff.append(""); // No syntax needed if ordering by set order.
            }
            else if ((nodeFlags & NODE_SORT_BY_SET_ORDER) != 0 && (nodeFlags & NODE_SORT_DESCENDING) != 0)
            {
                returntype = SyntaxSortType.eSetOrderDescendingSort;
                if (!infoonly)
                    samplebuff.append(""); // No syntax needed if ordering by set order.
            }
            else if ((nodeFlags & NODE_SORT_BY_DATA) != 0 && (nodeFlags & NODE_SORT_ASCENDING) != 0)
            {
                returntype = SyntaxSortType.eDataAscendingSort;
                if (!infoonly)
                {
                    samplebuff.append("ORDER=A");
    
                    // Any statistic in the node is a valid one.
                    if (stat.length() > 0)
                        samplebuff.append(" KEY=").append(stat);
                }
            }
            else if ((nodeFlags & NODE_SORT_BY_DATA) != 0 && (nodeFlags & NODE_SORT_DESCENDING) != 0)
            {
                returntype = SyntaxSortType.eDataDescendingSort;
    
                if (!infoonly)
                {
                    samplebuff.append("ORDER=D");
    
                    if (stat.length() > 0)
                        samplebuff.append(" KEY=").append(stat);
                }
            }
        }
        return returntype;
    }

    /**
     * Test the two nodes for matching categories and that the formatted
     * statistic value of totals match between the two nodes that are passed in.
     * 
     * @param sample1   Sample node 1 containing the totals to be compared.
     * @param sample2   Sample node 2 containing the totals to be compared.
     * 
     * @return True if the categories matched up and the totals match; false otherwise.
     */
    private boolean isCatTotalsMatch(TreeNode sample1, TreeNode sample2)
    {
        boolean pass = false;
        int n1, n2, s1, e1, s2, e2;
        // Both nodes must have at least one category, because the first and last categories are
        // read.
        n1 = sample1.categoryCount(false);
        n2 = sample2.categoryCount(false);

        if (!(sample1.getNodeVar().isCategorical() && sample2.getNodeVar().isCategorical()))
            return false;

        // The grand total must sit at the same end of both nodes with equal labels. When sample1
        // has none at either end, sample2 must have none at either end either.
        if (0 != (sample1.getCategory(s1 = 0, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL))
        {
            if (pass = (0 != (sample2.getCategory(s2 = 0, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL)))
            {
                pass = sample1.getCategory(s1, false).getLabel().equals(sample2.getCategory(s2, false).getLabel());
            }
        }
        else if ( 0 != (sample1.getCategory(e1 = n1 - 1, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL))
        {
            if (pass = (0 != (sample2.getCategory(e2 = n2 - 1, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL)))
            {
                pass  =  (sample1.getCategory(e1, false).getLabel().equals(sample2.getCategory(e2,false).getLabel()));
            }
        }
        else if ((0 == (sample2.getCategory(s2 = 0, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL)) &&
            (0 == (sample2.getCategory(e2 = n2 - 1, false).getCatFlags() & CAT_FLAG_GRAND_TOTAL)))
            pass = true;
        return pass;
    }
}
