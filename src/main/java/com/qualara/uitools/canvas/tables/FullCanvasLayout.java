/*
 * Positions the tree nodes of one table dimension as rectangles and measures the total pixel size
 * that dimension needs. layoutDimension gives the root node the dimension's header bounds and then
 * calls layoutLevel. That method recurses down the tree, laying children side by side along the
 * dimension and placing each child's own children just past the child's outer edge. Nodes nested
 * under categorical ancestors get one extra copy of their rectangle for each repeated category.
 * determineSize adds up leaf counts and the deepest nesting depth to give the width and height.
 */
package com.qualara.uitools.canvas.tables;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

public class FullCanvasLayout implements ICanvasLayout, IFullViewConstants {

    public FullCanvasLayout() {
    }

    public void layoutDimension(TableDimension dim, Point startPoint) {

        // 1. Layout all of the nodes at and below the current level
        // 2. Loop through the nodes and expand any nodes that have children

        Point location = (Point)startPoint.clone();
        // The start point is cloned above because layoutLevel moves the point it is given forward
        // for each sibling, and the caller's point must stay unchanged.
        TreeNode node = dim.getRootNode();
        node.setNodeRectangle(dim.getHeaderBounds());
        layoutLevel(dim, node, location);
    }

    public Dimension getDimensionSize(TableDimension dim, TableDimension dim2) {
        Dimension size = new Dimension(0, 0);
        determineSize(dim, size);
        return size;
    }

    /**
     * Lays out each child of node in order along the dimension, row children stacked downward and
     * column children left to right, and recurses into each child at its far edge.
     */
    protected void layoutLevel(TableDimension dim, TreeNode node, Point loc) {
        Point location = loc;
        boolean inRows = !dim.getDimensionType().equals(TableDimension.Type.columns);
        int iOffset = 0;   // Needed to offset all of the columns appropriately

        Vector nodes = node.getLeafArray();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TreeNode childNode = (TreeNode)it.next();
            int iDepth = dim.getCompleteChildDepth(childNode, true);
            // The deepest complete child depth among the siblings sets a shared far edge, so leaf
            // siblings end at the same line as their deeper siblings.
            iOffset = iDepth > iOffset ? iDepth : iOffset;
        }
        // For columns with a depth of 2 starting at y=10 the edge is 2*18+10=46, and a leaf placed
        // at y=28 is stretched to a height of 18.
        iOffset = inRows ? iOffset * TreeNode.leafWidth() + location.x
                         : iOffset * LEAF_HEIGHT + location.y;

        for (Iterator it = nodes.iterator(); it.hasNext();) {
            Vector rects = new Vector();
            TreeNode childNode = (TreeNode)it.next();
            int tc = dim.getTotalLeafCount(childNode);
            int totalLeaves = dim.getCompleteChildDepth(childNode, false);
            // Across the dimension a node spans its child depth; along it, it spans its total leaf
            // count, e.g. a row node with 3 leaves is 3*18=54 px tall.
            int width  = inRows ? totalLeaves * TreeNode.leafWidth() : tc *  TreeNode.leafWidth();
            int height = inRows ? tc *  LEAF_HEIGHT: totalLeaves * LEAF_HEIGHT;
            Rectangle rect = new Rectangle(location.x, location.y, width, height);
            if (childNode.isLeaf()) {
                if (inRows) {
                    rect.width = iOffset - rect.x;
                } else {
                    rect.height = iOffset - rect.y;
                }
            }
            rects.add(rect);
            // Copies must be added after the first rectangle, since addNodeReplicants clones
            // rects.get(0).
            addNodeReplicants(dim, childNode, rects);
            childNode.setNodeRectangles(rects);

            // The childLoc allows the current row or column to determine where to start the child dimensions.
            Point childLoc;
            if (inRows) {
                childLoc = new Point((int)rect.getMaxX(), rect.y);
            } else {
                childLoc = new Point(rect.x, (int)rect.getMaxY());
            }
            layoutLevel(dim, childNode, childLoc);

            // Prepare the location for the next node
            if (inRows) {
                // Only the along-axis coordinate advances, so the next sibling starts right after
                // this node's full span.
                location.y += height;
            } else {
                location.x += width;
            }
        }
    }

    // Add boxes for Nesting
    private void addNodeReplicants(TableDimension dim, TreeNode node, Vector rects) {
        // The flag is true only for the column dimension, and in that case copies are shifted
        // horizontally by leaf widths; otherwise they are shifted vertically by LEAF_HEIGHT.
        boolean inRows = dim.getDimensionType().equals(TableDimension.Type.columns);
        int totalLeaves = dim.getTotalLeafCount(getBaseAncestor(node));
        int ancestorCategories = getAncestorCategoryCount(node);
        // For example, with 6 leaves under the base ancestor and a categorical parent showing 3
        // categories, skipBy is 2, so row copies sit 36 px and 72 px below the first rectangle.
        int skipBy = totalLeaves / ancestorCategories;
        int rectHeight = inRows ? skipBy * TreeNode.leafWidth() : skipBy * LEAF_HEIGHT;
        for (int i = 1; i < ancestorCategories; i++) {
            Rectangle repRect = new Rectangle((Rectangle)rects.get(0));
            if (inRows) {
                repRect.translate(rectHeight * i, 0);
            } else {
                repRect.translate(0, rectHeight * i);
            }
            rects.add(repRect);
        }
    }

    // Need to get the top ancestor of the node, need this to determine total number of leaves
    private TreeNode getBaseAncestor(TreeNode node) {
        // The node must have a parent; the climb stops at the ancestor whose parent is the root.
        TreeNode parentNode = node.getParentNode();
        return parentNode.isRootNode() ? node : getBaseAncestor(parentNode);
    }

    private int getAncestorCategoryCount(TreeNode node) {
        TreeNode parentNode = node.getParentNode();
        boolean isRootNode = parentNode.isRootNode();
        boolean isCategorical = !isRootNode && parentNode.getNodeVar().isCategorical();
        // Each categorical ancestor below the root multiplies the count by its visible categories,
        // while non-categorical ones count as 1, e.g. ancestors with 3 and 2 categories give 6.
        int iCount = isRootNode || !isCategorical ? 1
                : parentNode.visibleCategoryCount();
        return isRootNode ? iCount : iCount * getAncestorCategoryCount(parentNode);
    }

    private void determineSize(TableDimension dim, Dimension size) {
        TreeNode node = dim.getRootNode();
        // Every child is given the dimension's deepest complete depth across the axis, so that
        // extent is a maximum while the along-axis extent is a sum.
        int maxDepth = dim.getCompleteChildDepth();
        Vector nodes = node.getLeafArray();
        boolean inRows = !dim.getDimensionType().equals(TableDimension.Type.columns);
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TreeNode childNode = (TreeNode)it.next();
            int totalLeaves = dim.getTotalLeafCount(childNode);
            int w = inRows ? maxDepth * TreeNode.leafWidth() : totalLeaves * TreeNode.leafWidth();
            if (inRows) {
                size.width = w > size.width ? w : size.width;
            } else {
                size.width += w;
            }
            int h = inRows ? totalLeaves * LEAF_HEIGHT : maxDepth * LEAF_HEIGHT;
            if (inRows) {
                // Rows stack, e.g. children with 3 and 2 leaves give 5*18=90 px of height.
                size.height += h;
            } else {
                size.height = h > size.height ? h : size.height;
            }
        }
    }
}
