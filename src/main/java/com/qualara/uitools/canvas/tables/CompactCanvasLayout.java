package com.qualara.uitools.canvas.tables;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * A specialized layout for TableCanvas, where each category
 * is laid-out in only one cell.
 */
public class CompactCanvasLayout implements ICanvasLayout {
    
    /** The default size of a single layout cell. */
    protected static int LEAF_WIDTH = 86, LEAF_HEIGHT = 25;

    /** The default margin between nodes (hori x vert). */
    protected static int NODE_MARGIN = 6;

    
    
    /**
     * Lay out the passed dimension within a region starting with an upper left corner
     * at the passed point <code>ptUL</code>.
     * @param dim  Dimension to layout.
     * @param ptUL  Starting point at which this dimension is placed; it is not changed.
     */
    public void layoutDimension( TableDimension dim, Point ptUL ) {
        // Cloned so the caller's point is not moved. layoutLevel advances pt as it places nodes.
        Point pt = (Point)ptUL.clone();

        // Walk the tree, giving nodes location data for drawing.
        TreeNode rootNode = dim.getRootNode();
        
        // Give the root node its nominal header location.
        Rectangle rc = dim.getHeaderBounds();
        // The root takes the header bounds, and its children are placed from ptUL.
        rootNode.setNodeRectangle( rc );

        layoutLevel( dim, rootNode, pt );
    }


    /**
     * Get the size of the passed dimension.  The opposing dimension is
     * not used by this layout.
     * @param dim  Table dimension to layout.
     * @param oppDim Opposing dim (across).
     * @return  Number of pixels wide and high the dimension takes up.
     */
    public Dimension getDimensionSize( TableDimension dim, TableDimension oppDim ) {
        // Size of this dim.
        Dimension size = new Dimension(0,0);
        determineSize( dim, size );
        return size;
    }


    /**
     * Helper for dimension layout.  Lay out all the nodes on one level.
     * Recursively call this method on the branch children until all the leaves
     * are laid out.
     * @param dim  Dimension being laid out.
     * @param node  One node whose children should be laid-out.
     * @param pt  In-out starting point.  When we return, it's new layout start pt.
     */
    protected void layoutLevel( TableDimension dim, TreeNode node, Point pt ) {
        // Every non-column dimension is laid out as rows: siblings stack downward, width spans
        // depth cells and height spans leaf cells.
        boolean horizontal = !( dim.getDimensionType().equals(
        		                    TableDimension.Type.columns ));
        Iterator<TreeNode> iter = node.getLeafArray().iterator();
        
        while (iter.hasNext()) {
            TreeNode child = iter.next();
            
            int childLeaves = dim.getLeafCount( child );
            // The number of cells this child spans across levels. Example: parent depth 3 minus
            // child depth 1 gives 2 cells, 2*86 + 1*6 = 178 px wide for rows.
            int childDepth = node.getChildDepth() - child.getChildDepth();

            // n cells take n*LEAF + (n-1)*NODE_MARGIN px. Example: 3 leaves across are 3*86 + 2*6
            // = 270 px.
            int width = horizontal ? (  childDepth * LEAF_WIDTH   + 
                                       (childDepth-1) * NODE_MARGIN )
                                  : (  childLeaves * LEAF_WIDTH   + 
                                       (childLeaves-1) * NODE_MARGIN );
            
            int height = !horizontal ? (childDepth * LEAF_HEIGHT +
                                        (childDepth-1) * NODE_MARGIN )
                                    : ( childLeaves * LEAF_HEIGHT +
                                        (childLeaves-1) * NODE_MARGIN );

            Rectangle rc = new Rectangle( pt.x, pt.y, width, height );
            child.setNodeRectangle( rc );
            
            Point ptNext;
            if ( horizontal ) {
                // Children of this node start one margin beyond its far edge on the depth axis.
                ptNext = new Point( (int)rc.getMaxX() + NODE_MARGIN, rc.y );
            } else {
                ptNext = new Point( rc.x, (int)rc.getMaxY() + NODE_MARGIN );
            }
            layoutLevel( dim, child, ptNext );
            
            // Moves pt to the next sibling's slot, one margin past this child.
            if ( horizontal ) 
                pt.y += height + NODE_MARGIN; 
            else 
                pt.x += width + NODE_MARGIN;
        }
    }
    

    /**
     * Helper for dimension size determination.  Sums up the sizes of the
     * root node's top-level children.
     * @param dim  The current dimension being laid out.
     * @param size  Dimension's size (in-out).
     */
    private void determineSize( TableDimension dim, Dimension size ) {
        TreeNode topLevel = dim.getRootNode();
        int maxDepth = topLevel.getChildDepth();
        boolean horizontal = !( dim.getDimensionType().equals(
        		                   TableDimension.Type.columns ));
        
        Iterator<TreeNode> iter = topLevel.getLeafArray().iterator();
        while ( iter.hasNext()) {
            TreeNode node = iter.next();
            int leaves = dim.getLeafCount( node );

            // For rows, all top-level nodes share maxDepth, so the width is the same for each and
            // kept as a maximum, while heights add up. Columns are the reverse. An empty root
            // gives 0x0.
            int w = horizontal ?  ( maxDepth * LEAF_WIDTH + 
                                   (maxDepth-1) * NODE_MARGIN )	
                               : (  leaves * LEAF_WIDTH + 
                                   (leaves-1) * NODE_MARGIN );
            
            if ( horizontal ) 
                size.width = ( w > size.width ) ? w : size.width;
            else 
                size.width += w;
            
            int h = !horizontal ? ( maxDepth * LEAF_HEIGHT + 
                                   (maxDepth-1) * NODE_MARGIN )	
                               : (  leaves * LEAF_HEIGHT + 
                                   (leaves-1) * NODE_MARGIN );
            
            if ( horizontal ) 
                size.height += h;
            else 
                size.height = ( h > size.height ) ? h : size.height;
        }
    }
    
}
