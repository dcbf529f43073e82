package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.BaseCanvas;
import com.qualara.uitools.controls.drag_drop.ComponentDragAdapter;
import com.qualara.uitools.controls.drag_drop.DragPane;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class CanvasVarDragAdapter extends ComponentDragAdapter {

    private BaseCanvas mCanvas;
    
    
    public CanvasVarDragAdapter( DragPane dragPane, BaseCanvas canvas, String dataFlavor ) {
        super( dragPane, dataFlavor );
        mCanvas = canvas;
    }
    

    /**
     * Start the interactive drag&drop process.
     * Gets the data for the drop, cuts the selection and shows an
     * illustration of the drag-drop operation.
     * @param e  The mouse event that starts the drag.
     */
    protected void startDrag( MouseEvent e ) {
        // Must run before removeSelected(), because the cut empties the selection this data is
        // built from. The result is cached in mTransferData.
        this.getTransferData();  // Access the drag data first.
        
        Component c = e.getComponent();  // Make an illustration of the drag-drop operation.
        // The image is also built before the cut, from the cached transfer data.
        BufferedImage dragImg = getDragImage( c );
        this.removeSelected();  // CUT: Remove the selected stuff now.
        
        // Show the drag image, in the drag-drop pane.
        Point pt = (Point)e.getPoint().clone();  // on our component.
        // Both conversions modify their argument in place, which is why the event's point was
        // cloned first.
        SwingUtilities.convertPointToScreen( pt, c );  // => to screen.
        SwingUtilities.convertPointFromScreen( pt, mDragPane );  // => to drag-pane.
        mDragPane.setDragImage( dragImg, true );
        mDragPane.setDragPoint( pt );
        mDragPane.setVisible( true );
        mDragPane.repaint();
    }
    
    
    /**
     * Get the data that will be transferred during the drag&drop operation.
     * @return  The data for the drag&drop transfer operation.
     */
    public Object getTransferData() {
        // Data is only acquired when none is cached. An empty selection leaves it null, so it is
        // acquired again on the next call.
        if ( mTransferData == null ) {
            acquireTransferData();
        }
        
        return mTransferData;
    }


    protected BufferedImage getDragImage( Component c ) {
        BufferedImage img = null;
        Graphics2D g2D = null;

        Object transData = getTransferData();
        if ( transData instanceof TreeNodeTransferData ) {
            try {
                TreeNodeTransferData ndData = (TreeNodeTransferData)transData;
                // Yields no image, as does transfer data of any other type.
                if ( ndData.getDimension() == null ) {
                    return null;
                }
    
                // Load the icon for this dimension.
                URL iconUrl = null;
                if ( ndData.getDimension().getDimensionType().equals(
                             TableDimension.Type.columns )) {
                    iconUrl = UIToolResUtil.getImageResource( "dragcols.png" );
                    
                } else {
                    // Every type other than columns gets the rows icon.
                    iconUrl = UIToolResUtil.getImageResource( "dragrows.png" );
                }                    
    
                Icon ico = new ImageIcon( iconUrl );
                Dimension sz = new Dimension( ico.getIconWidth(), ico.getIconHeight() );
                final int DROP_PAD = 10;
                // The icon sits 10 px right of and below the drag point. A 16x16 icon gives a
                // 26x26 image.
                Dimension dropSz = new Dimension( sz.width+DROP_PAD, sz.height+DROP_PAD );
                img = new BufferedImage( dropSz.width, dropSz.height,
                                         BufferedImage.TYPE_INT_ARGB_PRE );
                g2D = img.createGraphics();
                g2D.setClip( 0, 0, dropSz.width, dropSz.height );
    
                // Fill drop image w/icon.
                g2D.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, 0.5f ));
                ico.paintIcon( mCanvas, g2D, DROP_PAD, DROP_PAD );
                
            } catch ( Exception ex ) {
                ex.printStackTrace();
                
            } finally {
                if ( g2D != null ) {
                    g2D.dispose();
                }
            }
        }
        
        return img;
    }


    /**
     * Get the current selection in a form that can be
     * transferred to the drop location(s). */
    protected void acquireTransferData() {
        TreeNodeTransferData dragData = null;
        
        if ( mCanvas instanceof BaseTableCanvas ) {
            BaseTableCanvas canvas = (BaseTableCanvas)mCanvas;

            // Cut from cur selection?
            dragData = canvas.makeSelectionTree();
        }
        

        // If empty selection tree, don't drag.
        if ( dragData != null && dragData.getRoot().getChildCount() == 0 ) {
            dragData = null;
        }
        mTransferData = dragData;
    }
    

    /**
     * During drag&drop, remove whatever is currently selected.  We are cutting,
     * not copying!
     */
    private void removeSelected() {
        // Drag is a cut: the nodes leave the canvas as soon as the drag starts.
        if ( mCanvas instanceof BaseTableCanvas ) {
            BaseTableCanvas canvas = (BaseTableCanvas)mCanvas;
            canvas.doRemoveNodesEdit();
        }
    }


}
