/*
 * Maps integer codes for variable usage and data types to enum constants, and exposes native calls
 * that prompt for a connection string and list the variables of a named document. Each enum builds
 * a code-to-constant TreeMap during class initialization, so lookup turns a code back into its
 * constant, or null when no constant has that code. Data type constants also carry a display name
 * and an icon path read from the default resource bundle held in rb. The native methods are
 * reached through one lazily created shared instance.
 */
package com.qualara.uitools.winutils;

import com.qualara.uitools.res.UIToolResBundle;
import com.qualara.uitools.res.UIToolResUtil;

import java.util.ResourceBundle;
import java.util.TreeMap;

public class DimensionsDataModelInterface
{
    public enum UsageTypeConstants
    {
        vtVariable      (0),
        vtHelperField   (0x10),
        /**
         * Combines the helper-field flag 0x10 with the constant's own bit, so vtSourceFile is
         * 0x110 (272) and vtMultiplier is 0x810.
         */
        vtSourceFile    (vtHelperField.sourceType() | 0x100),
        vtCoding        (vtHelperField.sourceType() | 0x200),
        vtOtherSpecify  (vtHelperField.sourceType() | 0x400),
        vtMultiplier    (vtHelperField.sourceType() | 0x800),
        vtGrid          (0x1),
        vtCompound      (0x2),
        vtClass         (0x4),
        vtArray         (0x8),
        vtFilter        (0x1000),
        vtWeight        (0x2000);
     	
     	public int sourceType() { return usageType; }
    	/**
    	 * Matches exact codes only: lookup(0x110) gives vtSourceFile, but a combined value such as
    	 * 0x3 returns null because each key belongs to a single constant.
    	 */
    	public static UsageTypeConstants lookup(int sourceType)
    	{
    		return _map.get( new Integer( sourceType ) );
    	}
    	
     	private final int usageType;
    	private static TreeMap<Integer, UsageTypeConstants> _map =
                new TreeMap<Integer, UsageTypeConstants>();

    	UsageTypeConstants( int sourceType)
    	{
    		this.usageType = sourceType;
    	}

    	/**
    	 * The map is filled here, not in the constructor, because the enum constants are created
    	 * before _map is initialized.
    	 */
    	static
    	{
    	    for(UsageTypeConstants u : UsageTypeConstants.values())
    	    {
    	    	_map.put(new Integer(u.sourceType()), u);
    	    }
    	}
    	
    }

   	public enum DataTypeConstants
    {
        /**
         * Shares its display name key with mtCategorical and differs only by icon; its code -3 is
         * the only negative one.
         */
        mtSingleCategorical (-3,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_CATEGORICAL"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_SINGLE_CATEGORICAL_ICON")),
        mtNone              (0,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_NONE"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_NONE_ICON")),
        mtDouble            (6,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_DOUBLE"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_DOUBLE_ICON")),
        mtLong              (1,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_LONG"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_LONG_ICON")),
        mtText              (2,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_TEXT"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_TEXT_ICON")),
        mtCategorical       (3,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_CATEGORICAL"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_MULTI_CATEGORICAL_ICON")),
        mtObject            (4,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_OBJECT"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_OBJECT_ICON")),
        mtDate              (5,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_DATE"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_DATE_ICON")),
        mtBoolean           (7,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_BOOLEAN"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_BOOLEAN_ICON")),
        mtLevel             (8,
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_LEVEL"),
            UIToolResUtil.getString( rb, "IDS_DIMENSIONS_VARTYPE_LEVEL_ICON"));
        
    	public int sourceType() { return dataType; }
    	public String getName() { return typeName; }
    	/**
    	 * Prefixes the stored icon name with the bundle's image folder on each call.
    	 */
    	public String getIcon() { return UIToolResBundle.getImageFolder() + typeIcon; }
    	/**
    	 * Returns null for codes other than -3 and 0 to 8, such as 9.
    	 */
    	public static DataTypeConstants lookup(int sourceType)
    	{
    		return _map.get( new Integer( sourceType ) );
    	}
    	
     	private final int dataType;
     	private final String typeName;
     	private final String typeIcon;
    	private static TreeMap<Integer, DataTypeConstants> _map =
                new TreeMap<Integer, DataTypeConstants>();

    	DataTypeConstants( int sourceType, String name, String icon)
    	{
    		this.dataType = sourceType;
    		this.typeName = name;
    		this.typeIcon = icon;
    	}

    	static
    	{
    	    for(DataTypeConstants d : DataTypeConstants.values())
    	    {
    	    	_map.put(new Integer(d.sourceType()), d);
    	    }
    	}
    	
    }

    static { System.loadLibrary("winucomm"); }
    public native String promptForConnectionString(String model);
    public native Object[][] getVariableList( String mdmDocName);
    
   /**
    * Creates the instance on the first call and returns the same one afterwards.
    */
   public static DimensionsDataModelInterface getDimensionsDataModelInterface()
    {
    	if (sDMOM == null) sDMOM = new DimensionsDataModelInterface();
 	   	return sDMOM;
    }

    /**
     * The Singleton class should only have a private constructor.
     */
    private DimensionsDataModelInterface() { System.loadLibrary("winucomm"); }

    private static DimensionsDataModelInterface sDMOM = null;
    /**
     * Default resource bundle that supplies the names and icon names looked up by
     * DataTypeConstants.
     */
    private static ResourceBundle rb =
        UIToolResBundle.getBundle( UIToolResBundle.getDefaultResourceBundleName());
}
