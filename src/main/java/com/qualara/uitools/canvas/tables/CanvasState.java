/*
 * Holds the display settings shared by a table canvas: where stats come from, where they sit, how
 * categories are arranged, and whether stats are hidden. It also keeps optional links to a
 * TableCanvas and a LayerCanvas. Each of the four setters stores its value and then, if a table
 * canvas is attached and showing the full node view, relays it out and repaints it. The same four
 * values can be written to and read back from a data stream in one fixed order.
 */
package com.qualara.uitools.canvas.tables;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CanvasState {

    /**
     * Three ways of arranging categories. They are saved by constant name, so renaming a constant
     * stops older saved data from reading back.
     */
    public static enum ComperimeterState {
        defaultState,
        rowsInColumns,
        columnsInRows
    }
    

    private TableDimension.Type mStatSource;
    private TableDimension.Type mStatPosition;
    private ComperimeterState mCatPosition;
    private boolean mStatsHidden;
    
    /**
     * Both canvas links may be null; with no table canvas attached, the setters only store the new
     * value.
     */
    private TableCanvas mCanvas = null;
    private LayerCanvas mLayerCanvas = null;

    
    public CanvasState() {
        reset();
    }
    
    /**
     * Restores the defaults: no stat source, stats on columns, the default category arrangement
     * and stats shown. The constructor calls this method too.
     */
    public void reset() {
        mStatSource = TableDimension.Type.none;
        mStatPosition = TableDimension.Type.columns;
        mCatPosition = ComperimeterState.defaultState;
        mStatsHidden = false;
    }
    
    public void setTableCanvas( TableCanvas c ) {
        mCanvas = c;
    }
    
    public TableCanvas getTableCanvas() {
        return mCanvas;
    }    

    public void setLayerCanvas( LayerCanvas c ) {
        mLayerCanvas = c;
    }
    
    public LayerCanvas getLayerCanvas() {
        return mLayerCanvas;
    }    
    
    public TableDimension.Type getStatSource() {
        return mStatSource;
    }

    public void setStatSource( TableDimension.Type v ) {
        mStatSource = v;
        
        if ( mCanvas != null ) {
            // Relayout happens only in the full node view; in any other view the value is stored
            // with no repaint.
            if ( mCanvas.getNodeView().equals( TableCanvas.NodeView.full ) ) {
                mCanvas.recalcLayout();
                // Asks Swing to repaint within 100 milliseconds rather than at once.
                mCanvas.repaint( 100 );
            }
        }
    }

    public TableDimension.Type getStatPosition() {
        return mStatPosition;
    }

    public void setStatPosition( TableDimension.Type v ) {
        mStatPosition = v;
        
        if ( mCanvas != null ) {
            if ( mCanvas.getNodeView().equals( TableCanvas.NodeView.full ) ) {
                mCanvas.recalcLayout();
                mCanvas.repaint( 100 );
            }
        }
    }

    public ComperimeterState getCatPosition() {
        return mCatPosition;
    }

    public void setCatPosition( ComperimeterState v ) {
        mCatPosition = v;
        
        if ( mCanvas != null ) {
            if ( mCanvas.getNodeView().equals( TableCanvas.NodeView.full ) ) {
                mCanvas.recalcLayout();
                mCanvas.repaint( 100 );
            }
        }
    }

    public boolean getStatsHidden() {
        return mStatsHidden;
    }

    public void setStatsHidden( boolean v ) {
        mStatsHidden = v;
        
        if ( mCanvas != null ) {
            if ( mCanvas.getNodeView().equals( TableCanvas.NodeView.full ) ) {
                mCanvas.recalcLayout();
                mCanvas.repaint( 100 );
            }
        }
    }
    
    
    //-------------------------------------------------------------------
    // Serialization
    //-------------------------------------------------------------------
    
    /**
     * Read this item's model information in from stream.
     * @param in  Stream with data here.
     * @param canvasVersion  Canvas version that originated the data.
     * @return  Always true; I/O errors are only printed.
     */
    public boolean serializeIn( DataInputStream in, int canvasVersion ) {
        // The read order must match serializeOut: three enum names as UTF strings, then the
        // boolean. canvasVersion is not consulted.
        try {
            // valueOf throws an uncaught IllegalArgumentException for a name the enum lacks. If an
            // IOException occurs partway through, the fields already read keep their new values
            // and the rest keep their old ones.
            mStatSource = TableDimension.Type.valueOf( in.readUTF() );
            mStatPosition = TableDimension.Type.valueOf( in.readUTF() );
            mCatPosition = ComperimeterState.valueOf( in.readUTF() );
            mStatsHidden = in.readBoolean();
            
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        
        return true;
    }


    /**
      * Put this object's model information out to stream.
      * @param out  Stream here.
      * @return  Always true; I/O errors are only printed.
      */
     public boolean serializeOut( DataOutputStream out ) {
         try {
             out.writeUTF( mStatSource.name() );
             out.writeUTF( mStatPosition.name() );
             out.writeUTF( mCatPosition.name() );
             out.writeBoolean( mStatsHidden );
             
         } catch ( IOException e ) {
             e.printStackTrace();
         }
         
         return true;
     }


}
