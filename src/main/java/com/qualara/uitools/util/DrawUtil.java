package com.qualara.uitools.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Static helpers for painting and unit conversion. The dpi, user unit type and licence flag are
 * static, so a change made by one caller applies to every caller in the process.
 */
public class DrawUtil {
	
	// Measurement unit types 
	public static final int UNIT_TYPE_PT = 0;
	public static final int UNIT_TYPE_IN = 1;
	public static final int UNIT_TYPE_CM = 2;
	public static final int UNIT_TYPE_PX = 3;
	
	private static final float CM_PER_INCH = 2.54f;
	private static final int POINTS_PER_PICA = 12;
	private static final int MM_PER_CM = 10;
	/**
	 * At the default 96 dpi, one point is 96 / 72 = 1.333 pixels.
	 */
	private static final float POINTS_PER_INCH = 72.0f;
  
    // Dots per Inch used for calculating pixel dimension of positions and sizes.
    private static int dpi = 96;
    
    // Default to points
    private static int userUnits = UNIT_TYPE_PT;
    
    // Whether the product is PES licensed.
    private static boolean isPesLicensed = false;

	/**
	 * Fills the given rectangle with the given color.
	 * @param g
	 * @param color
	 * @param rect
	 */
	public static void fillRect(Graphics g, Color color, Rectangle rect){
	    // The Graphics color stays set to the given color afterwards; the caller's earlier color
	    // is not restored.
	    g.setColor(color);
        g.fillRect(rect.x,rect.y,rect.width,rect.height);
	}
    
    /**
     * Draws the given rectangle with the given color.
     * @param g
     * @param color
     * @param rect
     */
    public static void drawRect(Graphics g, Color color, Rectangle rect){
        g.setColor( color ); 
        g.drawRect(rect.x,rect.y,rect.width,rect.height);
    }
    
    /**
     * Draws an upward-slanting line that meets both ends of the top and bottom edges of the rectangle.
     * @param g
     * @param color
     * @param rect Rectangle containing a line that goes from the bottom-left to the top-right corner.
     */
    public static void drawForwardLineCross( Graphics g, Color color, Rectangle rect ) {
        g.setColor( color );
        // Java2D y grows downward, so (x, y + height) is the bottom-left corner and (x + width, y)
        // is the top-right corner.
        g.drawLine( rect.x, rect.y + rect.height, rect.x + rect.width, rect.y );
    }

	/**
	 * Draws the given image to the rectangle
	 * @param g
	 * @param image
	 * @param rect
	 * @param observer
	 */
	public static void fillImage(Graphics g, ImageIcon image,
	    Rectangle rect, ImageObserver observer){
	    // The image is scaled to fit the rectangle's width and height.
	    g.drawImage(image.getImage(), rect.x, rect.y, rect.width, rect.height, observer);
	}
    
    /**
     * Paint a focus indicator around the given component's clip boundary, if the component has the focus.
     * @param g
     * @param component
     */
    public static void paintFocus( Graphics g, JComponent component ) {
        if( component.hasFocus() ) {
            g.setColor( UIManager.getColor( "ToggleButton.focus" ) );
            Rectangle focusRect = g.getClipBounds();
            // Shrinks the clip by 3 pixels on every side, so the dashes sit inside the painted
            // area. A clip 10 wide gives a focus rectangle 4 wide. The Graphics color is left at
            // the focus color.
            focusRect.grow( -3, -3 );
            BasicGraphicsUtils.drawDashedRect( g, focusRect.x, focusRect.y, focusRect.width, focusRect.height );
        }
    }
    
    /**
     * Paint a focus indicator around the given component, at the given rectangle, if the component has the focus.
     * @param g
     * @param c
     * @param component
     * @param r
     */
    public static void paintFocus( Graphics g, Color c, JComponent component, Rectangle r ) {
        if( component.hasFocus() ) {
            // A null color falls back to the look-and-feel's ToggleButton.focus color.
            if( c == null ) {
                c = UIManager.getColor( "ToggleButton.focus" );
            }
            // The original color is restored afterwards so later painting on g is unaffected.
            Color origColor = g.getColor();
            g.setColor( c );
            BasicGraphicsUtils.drawDashedRect( g, r.x, r.y, r.width, r.height );
            g.setColor( origColor );
        }
    }
	
	/**
	 * Converts the given integer to hex value.
	 * Used as string encoding of colors.
	 * @param num
	 * @return num as hex.
	 */
	public static String hex(int num){
		// toHexString gives lower-case digits with no padding. For example, 10 gives "a", padded
		// to "0a", and 255 gives "ff".
		String str =  Integer.toHexString(num);
		//we need hex colors to be a full hex pair.
		if(num < 16){
			str = "0" + str;
		}
		return str;
	}
    
    /**
     * Returns a rectangle style (x,y,w,h) regardless of whether the inputs are locations or dimensions.
     * @param x
     * @param y
     * @param w
     * @param h
     * @return Rectangle
     */
    public static Rectangle normalizedRectangle( int x, int y, int w, int h ) {
        // w and h may be negative. For example, (10, 10, -4, 6) has corners (10, 10) and (6, 16),
        // which gives Rectangle(6, 10, 4, 6).
        return createRectangle( x, y, x + w, y + h );
    }
    
    /**
     * Given corner points, in any order, returns a rectangle that has top-left and bottom-right corners at those points.
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return Rectangle
     */
    public static Rectangle createRectangle( int x1, int y1, int x2, int y2 ) {
        // Uses the smaller coordinates and the absolute differences, so reversed corners still
        // give a positive size.
        return new Rectangle( Math.min( x1, x2 ), Math.min( y1, y2 ), Math.abs( x1 - x2 ), Math.abs( y1 - y2 ) );
    }
    
    /**
     * If newColor is equal to compareColor, returns a contrasting color; otherwise returns compareColor.
     * @param newColor The Color to compare against compareColor
     * @param compareColor The Color to return if newColor is different than compareColor
     * @return Color
     */
    public static Color convertIfColorEqualsBackground( Color newColor, Color compareColor ) {
        Color backgroundColor = compareColor;
        // A null compareColor, or one that differs from newColor, is returned unchanged.
        if( compareColor != null && compareColor.equals( newColor ) ) {
            // Black cannot get any darker, so it is swapped for white. Any other color is darkened
            // twice.
            if( compareColor.equals( Color.black ) ) {
                backgroundColor = Color.white;
            } else {
                backgroundColor = compareColor.darker().darker();
            }
        }
        return backgroundColor;
    }
    
    /**
     * Given a value in one measurement system, returns the equivalent value in another system
     * @param value
     * @param fromUnit - the measurement system of the incoming value
     * @param toUnit - the measurement system of the outgoing value
     * @return float
     */
    public static float convertToUserValue(float value, int fromUnit, int toUnit){
    	
    	// When both units are the same, the value is returned exactly, with no float rounding from
    	// a round trip through pixels.
    	if (fromUnit == toUnit)
    		return value;
    	
    	// Pixels are the common step, so every result depends on the current dpi. For example, at
    	// 96 dpi, 72 pt becomes 96 px, then 1 in, or 2.54 cm.
    	float inPX=convertToPx(value,fromUnit);
    	float outUnit=inPX;
    	
    	// An unrecognised toUnit returns the pixel value.
    	if (toUnit == UNIT_TYPE_PX)
    		outUnit=inPX;
    	else if (toUnit == UNIT_TYPE_CM)
    		outUnit=((inPX/dpi)*CM_PER_INCH);
    	else if (toUnit == UNIT_TYPE_IN)
    		outUnit=(inPX/dpi);
    	else if (toUnit == UNIT_TYPE_PT)
    		outUnit=((inPX/dpi)*POINTS_PER_INCH);    	
    	
    	return outUnit;
    }
    
    /**
     * Converts incoming values to pixels
     * @param value
     * @param fromUnit the measurement system of the incoming value
     * @return float
     */
    public static float convertToPx(float value,int fromUnit) {
    	
    	// An unrecognised fromUnit returns the value unchanged, as if it were already pixels.
    	float outUnit=value;
    	
    	if (fromUnit == UNIT_TYPE_PX)
    		outUnit=value;
    	else if (fromUnit == UNIT_TYPE_CM)
    		outUnit=((value*dpi) / CM_PER_INCH);
    	else if (fromUnit == UNIT_TYPE_IN)
    		outUnit=(value*dpi);
    	else if (fromUnit == UNIT_TYPE_PT)
    		outUnit=((value*dpi) / POINTS_PER_INCH);
    	
    	return outUnit;
    }
    
    /**
     * Sets the dots per inch used for unit conversions.
     * @param d
     */
    public static void setDPI(int d){
        // There is no range check. With a dpi of 0, results converted out of pixels are infinite
        // or NaN, because float division does not throw.
        dpi = d;        
    }
    
    
    public static int getDPI() {
    	return dpi;
    }
    
    
    public static int getUserUnitType() {
    	return userUnits;
    }
    
    public static void setUserUnitType(int units) {
    	// Stored as given; it is not checked against the UNIT_TYPE constants.
    	userUnits=units;
    }
    
    /**
     * Retrieves the measurement system as a string.
     * @param units
     * @return String
     */
    public static String getUserUnitTypeAsString(int units) {
    	// An unknown unit type prints a message and returns an empty string.
    	String unit = "";
		switch(units) {
			case DrawUtil.UNIT_TYPE_PT: unit="pt"; break;
			case DrawUtil.UNIT_TYPE_CM: unit="cm"; break;
			case DrawUtil.UNIT_TYPE_IN: unit="in"; break;
			case DrawUtil.UNIT_TYPE_PX: unit="px"; break;
			default: System.out.println("unrecognized unit type"); break;
		}
		return unit;
    }
    
    /**
     * Given a measurement system in string format, translates to
     * short string representation. 
     * @param msId a string value indicating the measurement system.
     * @return String
     */
    public static String getMeasurementUnit(String msId) {
    	// msId must be non-null here. The order of OUTPUT_MEASUREMENT_SYSTEM_VALUES fixes the
    	// mapping: pt, in, cm. Anything else falls back to "pt".
    	String value = "pt";
    	
    	if(msId.equals(IOptionConstants.OUTPUT_MEASUREMENT_SYSTEM_VALUES[0])) {
    		value="pt";
    	} else if (msId.equals(IOptionConstants.OUTPUT_MEASUREMENT_SYSTEM_VALUES[1])) {
    		value="in";
    	} else if (msId.equals(IOptionConstants.OUTPUT_MEASUREMENT_SYSTEM_VALUES[2])) {
    		value="cm";
    	}
    	
    	return value;
    }
    
    /**
     * Given a measurement system in string format, translates to
     * a numerical value equivalent to which constant from this class represents it.
     * @param msId a string value indicating the measurement system.
     * @return int 	equivalent to one of the constants from this class indicating the units being used. 
     * @note return value defaults to UNIT_TYPE_PT (0) if it cannot be determined.
     * 
     */
    public static int getMeasurementUnitType(String msId) {
    	int unitType = UNIT_TYPE_PT;
    	
    	// A null or unmatched msId yields UNIT_TYPE_PT.
    	if (msId != null) 
    	{
    		if(msId.equals(IOptionConstants.OUTPUT_MEASUREMENT_SYSTEM_VALUES[0])) 
    		{
    			unitType=UNIT_TYPE_PT;
    		} 
    		else if (msId.equals(IOptionConstants.OUTPUT_MEASUREMENT_SYSTEM_VALUES[1])) 
    		{
    			unitType=UNIT_TYPE_IN;
    		} 
    		else if (msId.equals(IOptionConstants.OUTPUT_MEASUREMENT_SYSTEM_VALUES[2])) 
    		{
    			unitType=UNIT_TYPE_CM;
    		}
    	}
    	
    	return unitType;
    }
    
    /**
     * Sets whether or not the product is PES licensed.
     * @param isPesLicensed
     */
    public static void setPesLicensed(boolean isPesLicensed) {
        // This is one static flag for the whole process.
        DrawUtil.isPesLicensed = isPesLicensed;
    }
    
    /**
     * Checks whether the product is PES licensed.
     * @return isPesLicensed
     */
    public static boolean isPesLicensed() {
        return isPesLicensed;
    } 
	
}// end DrawUtil
