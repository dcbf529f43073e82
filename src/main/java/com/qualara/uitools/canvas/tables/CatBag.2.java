package com.qualara.uitools.canvas.tables;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * A category is a collection of model data.  The data it contains includes the
 * raw value of the category and (reference to) its associated category stats, if
 * any.  In addition, it carries the category's icon.
 */
public class CatBag implements Cloneable, Comparable<Object> {

    public static final String EXP_MISSING = "MISSING";
    public static final String EXP_TOTAL = "TOTAL";
    public static final String EXP_SUBTOTAL = "SUBTOTAL";
    public static final String EXP_OTHER = "OTHERNM";
    
    private int mCatFlags;
    private double mRawValue = Double.NaN;
    private String mFormattedValue;
    private String mStrLabel;
    private Icon mIcon;
    private String mName = "";
    
    private Vector<StatPack> mStatPacks;
    
    /**
     * Make a category from value.  NB: There are no stats in a newly made
     * category.  It's just an empty collection of visual data, waiting for stats
     * to be added.
     * @param formattedValue  Formatted category value.
     * @param strLabel  Category label.
     * @param value  Raw category value.
     * @param catFlags  Category flags.
     */
    public CatBag( String formattedValue, String strLabel, double value, int catFlags ) {
        this( formattedValue, strLabel, value, catFlags, null );
    }
    
    public CatBag( String formattedValue, String strLabel, double value, int catFlags,
                   Icon visual ) {
        mFormattedValue = formattedValue;
        mStrLabel = strLabel;
        mRawValue = value;
        mCatFlags = catFlags;
        mIcon = visual;
    }
    
    public CatBag() {
        this( "", "", Double.NaN, 0, null );
    }

    
    //-------------------------------------------------------------------
    // I/F
    //-------------------------------------------------------------------
    
    public int getCatFlags() {
        return mCatFlags;
    }
    
    public void setCatFlags( int flags ) {
        mCatFlags = flags;
    }

    public void addFlag( int flagVal ) {
        mCatFlags |= flagVal;
    }

    public void removeFlag( int flagVal ) {
        mCatFlags &= ~flagVal;
    }
    
    public boolean hasFlag( int flagVal ) {
    	return ( (mCatFlags & flagVal) != 0 );
    }
    
    public String getFormattedValue() {
        return mFormattedValue;
    }

    public void setFormattedValue( String s ) {
        mFormattedValue = s;
    }

    public double getRawValue() {
        return mRawValue;
    }

    public void setRawValue( double v ) {
        mRawValue = v;
    }
    
    public String getLabel() {
        return mStrLabel;
    }
    
    public void setLabel( String label ) {
        mStrLabel = label;
    }
    
    public void setIcon( Icon i ) {
        mIcon = i;
    }
    
    public Icon getIcon() {
        return mIcon;
    }

    public void setName( String name ) {
        mName = name;
    }
    
    public String getName() {
        return mName;
    }

    
    /**
     * Determine if this is a subtotal or comp_cat.
     * @return  True iff this is subtotal or comp_cat.
     */
    public boolean isSubtotalOrCompCat() {
        // hasFlag is true when any bit of the mask is set, so either flag alone is enough.
        int mask = 130;  // subtotal and comp_cat flags
        return hasFlag( mask );
    }
    
    
    //-------------------------------------------------------------------
    // Model sorting
    //-------------------------------------------------------------------

    /** Equality overload...
     * Determine if content-equality (not reference identity) of this object
     * and the passed object are equal.
     * @param obj  Compare with this object.
     * @return  True iff contents of this object are equal to those of arg.
     */
    public boolean equals( Object obj ) {
        if ( false == obj instanceof CatBag) {
            return false;
        }
        CatBag that = (CatBag)obj;

        // Boxing to Double makes equals treat NaN as equal to NaN, unlike ==. Two default-made
        // bags therefore match on raw value.
        Double thisValue = this.getRawValue();
        Double thatValue = that.getRawValue();
        
        boolean statpacksAreEqual = true;
        if(this.mStatPacks != null && that.mStatPacks != null && this.mStatPacks.size() == that.mStatPacks.size()) {
        	for(int i=0; i<this.mStatPacks.size(); i++) {
        		if(!this.mStatPacks.get(i).equals(that.mStatPacks.get(i))) {
        			statpacksAreEqual = false;
        			break;
        		}
        	}
        }
        
        boolean rc = this.mStrLabel.equals( that.getLabel() )
        		  && this.mFormattedValue.equals( that.getFormattedValue() )
                  && thisValue.equals( thatValue )
                  && this.mCatFlags == that.getCatFlags()
                  && statpacksAreEqual;

        return rc;
    }


    /** Returns a shallow clone of this object. */
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        
        return o;
    }

    
    /**
     * Compare this to arg.  This does some complex cat sorting, if possible.
     * @return  First element < > = second?  = 0 <=> -1 <=> +1.
     */    
    public int compareTo( Object arg ) {
        int rtn = 0;
        // Any non-CatBag argument sorts after this one.
        if ( !(arg instanceof CatBag)) {
            rtn = -1;
        }
        else {
            CatBag that = ( CatBag )arg;
            
            // Simplest evidence is that cats sort numerically.  Try that first.
			boolean isNumber = true, needSmartCompare = false;
			try {
				double d1 = Double.valueOf( this.mFormattedValue );
				double d2 = Double.valueOf( that.mFormattedValue );
				// Strings that both parse as doubles compare numerically, so "10" sorts after "9".
				// If either fails to parse, the smart compare below runs.
				rtn = (d1 > d2) ? 1 : (d1 == d2 ? 0 : -1);
			} catch ( NumberFormatException nfe ) {
				isNumber = false;
				needSmartCompare = true;
			}
            
            if ( isNumber ) {
            }
            // Else try a (more) tricky smart-compare...
            else if ( needSmartCompare ) {
                String formatted1 = this.mFormattedValue;
                // toString() returns mFormattedValue, so both sides use the formatted value.
                String formatted2 = that.toString();
                
                ArrayList<String> thisItems = split( formatted1 );
                ArrayList<String> thatItems = split( formatted2 );
                
                // An empty string, or a different number of digit/text runs, falls back to plain
                // string order.
                if (thisItems.size() == 0  ||  thisItems.size() != thatItems.size()) {
                    return formatted1.compareTo( formatted2 );  // fall back...
                }

                //Compare first difference as number if possible
                int i=0;
                String i1 = "", i2 = "";
                for (; i<thisItems.size(); i++) {
                    i1 = thisItems.get( i );
                    i2 = thatItems.get( i );
                    if (!i1.equals( i2 )) {
                        break;
                    }
                }
                if (i == thisItems.size()) {
                    return 0;
                }
                
                int num1, num2;
                try {
                    // Example: "Item 2" vs "Item 10" splits to ["Item ","2"] and ["Item ","10"].
                    // The runs first differ at index 1, and 2 < 10 gives -1, although plain string
                    // order would put "Item 10" first. A digit run too long for an int throws,
                    // which falls back to string order.
                    num1 = Integer.parseInt( i1 );
                    num2 = Integer.parseInt( i2 );
                    i++; // since we already tested i1 and i2
                } catch (NumberFormatException e) {
                    return formatted1.compareTo( formatted2 ); // fall back...
                }
                
                //Test that all following items are the same
                for (;i<thisItems.size(); i++) {
                	if (!thisItems.get(i).equals( thatItems.get(i) )) {
                		return formatted1.compareTo( formatted2 ); // fall back...
                	}
                }
                
                // 1st difference is NUMBER. Compare.
                rtn = (num1 < num2) ? -1 : 1;
            }
        }
        
        return rtn;
    }


    // Split text into alternating runs of digits and non-digits.
    private static ArrayList<String> split( String text ) {
        // Example: "a1b22" gives ["a","1","b","22"]. An empty string gives an empty list.
        String regex = "(\\d+|\\D+)";
        Pattern p = Pattern.compile( regex );
        ArrayList<String> result = new ArrayList<String>();
        Matcher m = p.matcher( text );
        while ( m.find() ) {
            result.add( m.group(1) );
        }
        return result;
    }


    /**
     * Convert this object to its (printable) string-value.
     * @return  This object as a string.
     */    
    public String toString() {
        return mFormattedValue;
    }

    
    //-------------------------------------------------------------------
    // Serialization
    //-------------------------------------------------------------------
    
    /**
     * Put this item's model information out to stream.
     * @param out  Stream here.
     * @return  True if no detected problems.
     */
    public boolean serializeOut( DataOutputStream out ) {
        try {
            // The write order must match serializeIn: flags, formatted value, label, raw value,
            // name, pack count, packs.
            out.writeInt( mCatFlags );
            out.writeUTF( mFormattedValue );
            // writeUTF cannot write null, so a null label is replaced, and the field itself
            // becomes "". Strings over 65535 encoded bytes throw UTFDataFormatException, which
            // returns false.
            if ( mStrLabel == null ) mStrLabel = "";
            out.writeUTF( mStrLabel );
            out.writeDouble( mRawValue );
            out.writeUTF( mName );  // new Canvas ver.2.
            
            // New StatPacks.
            int size = (mStatPacks != null) ? mStatPacks.size() : 0;
            out.writeInt( size );
            
            if ( mStatPacks != null ) {
                for ( StatPack sp : mStatPacks ) {
                    sp.serializeOut( out );
                }
            }
            
        } catch ( IOException e ) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }


    /**
     * Read this item's model information in from stream.
     * @param in  Stream with data here.
     * @param canvasVersion  Canvas version that originated the data.
     * @return  True if no detected problems.
     */
    public boolean serializeIn( DataInputStream in, int canvasVersion ) {
        try {
            mCatFlags = in.readInt();
            mFormattedValue = in.readUTF();
            mStrLabel = in.readUTF();
            mRawValue = in.readDouble();

            // Older streams stop after the raw value. mName and mStatPacks then keep their current
            // values.
            if ( canvasVersion >= TableCanvas.CANVAS_VERSION_2 ) {
                mName = in.readUTF();  // v.2 addition.

                // READ STAT PACKS.  We build up our own vector.
                int spCt = in.readInt();
                // A zero count leaves any existing mStatPacks untouched.
                if ( spCt <= 0 ) return true; /////////////// early exit
                mStatPacks = new Vector<StatPack>();
                
                for ( int i = 0 ; i < spCt ; ++i ) {
                    StatPack sp = new StatPack();
                    if ( false == sp.serializeIn( in, canvasVersion )) {
                        // A failing pack aborts the read. mStatPacks then holds only the packs
                        // read before it.
                        return false; //////////////////// early exit
                    }
                    mStatPacks.add( sp );
                }
            }
            
        } catch ( IOException e ) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }


    public static Vector<CatBag> getClonedCatBags( Vector<CatBag> items ) {
        Vector<CatBag> rc = new Vector<CatBag>();
        // Each bag is shallow-cloned. A bag whose clone fails is left out, so the result can be
        // shorter than the input.
        for ( CatBag item : items ) {
	        try {
	        rc.add( (CatBag)item.clone() );
	        } catch ( CloneNotSupportedException ex ) {
	        ex.printStackTrace();
	        }
        }
        
        return rc;
    }

    
	public Vector<StatPack> getStatPacks() {
		return mStatPacks;
	}


	public void setStatPacks(Vector<StatPack> mStatPacks) {
		this.mStatPacks = mStatPacks;
	}

    
}
