package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.BaseCanvas;
import com.qualara.uitools.canvas.CommonUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;

import javax.swing.JComponent;

/**
 * An INodeRenderer that renders a TreeNode in a "compact" format, not
 * the normal "expanded" format.
 */
public class CompactNodeRenderer implements INodeRenderer {

    // Stroke of a node's general border
    private static BasicStroke sNodeBorderStroke =
        new BasicStroke( 2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER );

    // Stroke when node is selected, highlighted
    private static BasicStroke sNodeSelectionStroke =
        new BasicStroke( 0.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER );

    // Stroke when node is focused
    private static float[] sFocusDash1 = { 1.0f };
    private static BasicStroke sFocusStroke =
        new BasicStroke( 1.0f,
                         BasicStroke.CAP_BUTT,
                         BasicStroke.JOIN_MITER,
                         1.0f,
                         sFocusDash1,
                         0.0f );

    
    //-------------------------------------------------------------------
    // INodeRenderer I/F
    //-------------------------------------------------------------------

    /** ONLY WORKS RIGHT IF g IS ACTUALLY A GRAPHICS2D.  THANK YOU. */
    public void renderNode( Graphics g, TableDimension dim, TreeNode node ) {
        // The cast throws ClassCastException if g is not a Graphics2D.
        Graphics2D g2 = (Graphics2D)g;

        Stroke originalStroke = g2.getStroke();

        boolean isRoot = node.isRootNode();
        Rectangle rc = node.getFirstNodeRectangle();
        
        // Draw border around node.
        BaseTableCanvas canvas = dim.getCanvas();
        // The root gets no border and no text, but it can still draw the focus outline.
        if ( false == isRoot ) {
            g2.setStroke( sNodeBorderStroke );
            g2.drawRect( rc.x, rc.y, rc.width, rc.height );
        }
        
        // Selection state (other than focus)
        if ( false == isRoot && 0 != (node.getNodeFlags() & ITreeNodeFlags.NODE_SELECTED) ) {
            Rectangle rcTmp = new Rectangle( rc );
            // Example: a 80x20 rect at (10,10) becomes (7,7,85,25). drawRect covers width+1
            // pixels, so the decrement keeps the outline 3 px outside the border on every side.
            rcTmp.grow( 3, 3 );
            rcTmp.width--;
            rcTmp.height--;
            
            g2.setStroke( sNodeSelectionStroke );
            g2.setColor( SystemColor.gray );
            g2.drawRect( rcTmp.x, rcTmp.y, rcTmp.width, rcTmp.height );
            g2.setColor( SystemColor.black );
        }
            
        // Focus state.
        if ( node.isFocused() && canvas.isFocusOwner() ) {
            Rectangle rcTmp = new Rectangle( rc );
            rcTmp.grow( -2, -2 );
            rcTmp.width--;
            rcTmp.height--;
            
            g2.setStroke( sFocusStroke );
            g2.drawRect( rcTmp.x, rcTmp.y, rcTmp.width, rcTmp.height );
        }
        
        // The stroke is restored before the text, so text drawing is not affected by the border
        // strokes.
        g2.setStroke( originalStroke );
        
        // Draw node name/label, except for the root.
        if ( false == isRoot ) {
            Rectangle rcTmp = new Rectangle( rc );
            rcTmp.grow( -3, -3 );

            CompactNodeRenderer.renderNodeContents( g, canvas, node, rcTmp );
        }
    }


    /**
     * The compact view draws no opposing or table data.
     */
    public void renderOpposingData( Graphics g, TableDimension dim ) {
    }


    public void renderTableData( Graphics g, CanvasState state ) {
    }


//-------------------------------------------------------------------
// Implementation
//-------------------------------------------------------------------

    // Draw a centered icon and/or text (label/varname) in the passed rect.
    static private void renderNodeContents( Graphics g, JComponent c, TreeNode node,
                                            Rectangle rc ) {
        boolean usingGrayedText = false;
        
        // Hold the text to display.
        String varName = ""; 
        
        int showFlags = node.getNodeFlags();
        boolean showVarName = (0 != (showFlags & ITreeNodeFlags.NODE_SHOW_NAME));
        boolean showVarLbl = (0 != (showFlags & ITreeNodeFlags.NODE_SHOW_LABEL));
        
        if ( showVarName && showVarLbl ) {  // VarName / VarLabel.
            varName = node.getNodeName() + " / " + node.getNodeLabel();
        }
        else if ( showVarName ) {  // VarName only.
            varName = node.getNodeName(); 
        }
        else if ( showVarLbl ) {  // VarLabel only.
            varName = node.getNodeLabel();
        }
        else {
            // Neither is shown: use the label only if showLabelsWhenEmpty is on, grayed.
            if ( BaseCanvas.getShowLabelsWhenEmpty() ) {
                varName = node.getNodeLabel();
            }
	        // Grayed is set even when the label option is off, since neither name nor label was
	        // asked for.
	        usingGrayedText = true;
        }
        
        // An empty or null choice falls back to the node name.
        if ( null == varName || varName.length() == 0  ) {
            varName = node.getNodeName();
        }
        
        // Draw grayed, or in the variable's own name color if it has one.
        Color clrExpired = null;
        Color varColor = (node.getNodeVar() != null) ? node.getNodeVar().getVarNameColor() : null;
        
        if ( usingGrayedText && varColor == null ) {
            clrExpired = g.getColor();    g.setColor( SystemColor.textInactiveText );
        }
        // A variable's own color overrides gray. Setting the flag makes sure the previous color is
        // put back.
        if ( varColor != null ) {
        	usingGrayedText = true;
            clrExpired = g.getColor();    g.setColor( varColor );
        }
        
        // Put up icon and text.
        CommonUtil.drawIconAndText( g, c, rc, 
                                    node.getNodeIcon(),
                                    varName, 10 );

        // Put back any changes we made.
        if ( usingGrayedText && clrExpired != null ) {
            g.setColor( clrExpired );
        }
    }

}
