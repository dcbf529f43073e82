/*
 * Supplies the library's default texts and settings as key/value pairs from one static table,
 * which the standard ListResourceBundle machinery turns into lookups through getContents. A value
 * is a label or message String, an Integer key code for an access key, a KeyStroke for a shortcut,
 * or an image file name that is joined to getImageFolder to find the file.
 * getDefaultResourceBundleName gives the base name under which ResourceBundle.getBundle finds this
 * bundle and any locale-specific bundles named after it. The summary statistic keys are numbered
 * with gaps: there are none from IDS_23 to IDS_31 or from IDS_57 to IDS_63.
 */
package com.qualara.uitools.res;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.KeyStroke;

/**
 * The default (English) resource bundle of the UITools library: labels, messages, access keys
 * (Integer values, keys ending in _KEY), shortcuts (KeyStroke values, keys ending in _SHORTCUT)
 * and image names (files in the image folder).
 */
public class UIToolResBundle extends ListResourceBundle {

    /**
     * Classpath-relative, with no leading slash and with a trailing slash, so an image name from
     * the table can be appended as it is: "downarrow.gif" gives
     * "com/qualara/uitools/res/images/downarrow.gif".
     */
    private static final String IMAGE_FOLDER = "com/qualara/uitools/res/images/";

    /**
     * The fully qualified class name is the base name ResourceBundle.getBundle expects. The
     * standard lookup then tries locale-suffixed names built from it and falls back to this class
     * when no closer match exists.
     */
    public static String getDefaultResourceBundleName() {
        return UIToolResBundle.class.getName();
    }

    /** The classpath folder of the library's images, ending with a slash. */
    public static String getImageFolder() {
        return IMAGE_FOLDER;
    }

    /**
     * The extended modifier mask, which KeyStroke.getKeyStroke(int, int) accepts, so each shortcut
     * built with it means Ctrl plus the key, for example Ctrl+Z for undo. The Delete shortcut
     * passes 0 instead and needs no modifier.
     */
    private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

    /**
     * Each row is {key, value}, and ListResourceBundle needs every key to be a String and every
     * value to be non-null. ResourceBundle.getString casts to String, so it throws
     * ClassCastException on the Integer and KeyStroke rows; callers must read those with getObject
     * and cast. The message placeholders come in two styles: the number field warnings use {0} and
     * {1} as MessageFormat expects, while the dialog builder messages use %s as String.format
     * expects, so each must go through the matching formatter. The speech colour names keep their
     * trailing space as part of the value.
     */
    private static final Object[][] CONTENTS = {
        // common buttons and titles
        { "IDS_OK", "OK" },
        { "IDS_CANCEL", "Cancel" },
        { "IDS_RESET", "Reset" },
        { "IDS_PASTE", "Paste" },
        { "IDS_CONTINUE", "Continue" },
        { "IDS_HELP", "Help" },
        { "IDS_WARNING_TITLE", "Warning" },

        // text context menu
        { "IDS_UNDO", "Undo" },
        { "IDS_REDO", "Redo" },
        { "IDS_CUT", "Cut" },
        { "IDS_COPY", "Copy" },
        { "IDS_DELETE", "Delete" },
        { "IDS_SELECTALL", "Select All" },
        { "IDS_UNDO_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_Z, CTRL) },
        { "IDS_REDO_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_Y, CTRL) },
        { "IDS_CUT_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_X, CTRL) },
        { "IDS_COPY_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_C, CTRL) },
        { "IDS_PASTE_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_V, CTRL) },
        { "IDS_DELETE_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0) },
        { "IDS_SELECTALL_SHORTCUT", KeyStroke.getKeyStroke(KeyEvent.VK_A, CTRL) },

        // number fields
        { "ERR_WARNING_MESSAGE", "The value must be between {0} and {1}." },
        { "ERR_WARNING_MSG_INCLUDE_MIN", "The value must be greater than or equal to {0} and less than {1}." },
        { "ERR_WARNING_MSG_INCLUDE_MAX", "The value must be greater than {0} and less than or equal to {1}." },
        { "ERR_WARNING_MSG_INCLUDE_NONE", "The value must be greater than {0} and less than {1}." },
        { "ERR_WARNING_INVALID_NUMBER", "The value is not a valid number." },

        // text area encoding check
        { "ERR_STRING_OVERFLOW_MSG", "The text is too long for the current encoding." },
        { "ERR_STRING_UNMAPPABLE_MSG", "The text contains characters that cannot be represented in the current encoding." },

        // colour controls
        { "IDS_COLOR_WELL_PANEL_EDIT", "Edit..." },
        { "IDK_COLOR_WELL_PANEL_EDIT_KEY", Integer.valueOf(KeyEvent.VK_E) },
        { "IDS_COLOR_WELL_PANEL_RESET", "Reset" },
        { "IDK_COLOR_WELL_PANEL_RESET_KEY", Integer.valueOf(KeyEvent.VK_R) },
        { "PDColorChooserTitleKey", "Select Color" },
        { "IDS_COLOR_RADIO_BUTTON_BLACK", "Black" },
        { "IDS_COLOR_RADIO_BUTTON_WHITE", "White" },
        { "IDS_COLOR_RADIO_BUTTON_NONE", "None" },
        { "ColorRadioButtonRed_SPEECH", "Red " },
        { "ColorRadioButtonGreen_SPEECH", "Green " },
        { "ColorRadioButtonBlue_SPEECH", "Blue " },
        { "IDS_COLOR_OTHER", "Other..." },
        { "IDK_COLOR_OTHER_KEY", Integer.valueOf(KeyEvent.VK_O) },
        { "IDS_COLOR_CHOOSER_COLOR", "Color" },
        { "IDS_DOWN_ARROW_IMAGE", "downarrow.gif" },

        // filter dialog
        { "Filter_OK_Action", "OK" },
        { "Filter_Paste_Action", "Paste" },
        { "Filter_Cancel_Action", "Cancel" },
        { "Filter_Help_Action", "Help" },
        { "Insert_Filter_Var", "filter_$" },
        { "Invalid_Name_Error", "The variable name is not valid." },
        { "Duplicate_Name_Error", "A variable with this name already exists. Do you want to replace it?" },
        { "No_Variable_Name_Error", "Enter a variable name." },

        // custom dialog builder
        { "IDS_CANT_WRITE_FILE", "Cannot write the file %s." },
        { "IDS_CANT_WRITE_DOM", "Cannot write the document %s." },
        { "IDS_CANT_WRITE_LANG_FILE", "Cannot write the language file %s." },
        { "IDS_V17_WARNING_TEXT", "This dialog was created with a later version and may not work as expected." },
        { "IDS_DEF_EXTENSION_NAME", "Extension" },
        { "IDS_DEF_ID_PREFIX", "item_" },

        // table canvas
        { "IDS_ROWS", "Rows" },
        { "IDK_ROWS_KEY", Integer.valueOf(KeyEvent.VK_W) },
        { "IDS_COLUMNS", "Columns" },
        { "IDK_COLUMNS_KEY", Integer.valueOf(KeyEvent.VK_U) },
        { "IDS_DEF_CAT_NAME", "Category" },
        { "IDS_MISSING_VALUE", "Missing Value" },
        { "IDS_MISSING_VALUES", "Missing Values" },
        { "IDS_SUBTOTAL", "Subtotal" },
        { "IDS_TOTAL", "Total" },
        { "IDS_NEG_VALUE", " for negative values" },
        { "IDS_CANVASMENU_UNDO_ADDVARS", "Add Variables" },
        { "IDS_CANVASMENU_UNDO_MOVEVARS", "Move Variables" },
        { "IDS_CANVASMENU_UNDO_REMOVEVARS", "Remove Variables" },
        { "IDS_CANVASMENU_UNDO_STATS", "Summary Statistics" },
        { "IDS_CANVASMENU_UNDO_SWAP", "Swap Rows and Columns" },

        // summary statistics: "IDS_" + the ITableStats value
        { "IDS_0", "Count" },
        { "IDS_1", "Unweighted Count" },
        { "IDS_2", "Row N %" },
        { "IDS_3", "Column N %" },
        { "IDS_4", "Table N %" },
        { "IDS_5", "Subtable N %" },
        { "IDS_6", "Layer N %" },
        { "IDS_7", "Layer Row N %" },
        { "IDS_8", "Layer Column N %" },
        { "IDS_9", "Row Valid N %" },
        { "IDS_10", "Column Valid N %" },
        { "IDS_11", "Table Valid N %" },
        { "IDS_12", "Subtable Valid N %" },
        { "IDS_13", "Layer Valid N %" },
        { "IDS_14", "Layer Row Valid N %" },
        { "IDS_15", "Layer Column Valid N %" },
        { "IDS_16", "Row Total N %" },
        { "IDS_17", "Column Total N %" },
        { "IDS_18", "Table Total N %" },
        { "IDS_19", "Subtable Total N %" },
        { "IDS_20", "Layer Total N %" },
        { "IDS_21", "Layer Row Total N %" },
        { "IDS_22", "Layer Column Total N %" },
        { "IDS_32", "Maximum" },
        { "IDS_33", "Mean" },
        { "IDS_34", "Median" },
        { "IDS_35", "Minimum" },
        { "IDS_36", "Missing" },
        { "IDS_37", "Mode" },
        { "IDS_38", "Percentile 05" },
        { "IDS_39", "Percentile 25" },
        { "IDS_40", "Percentile 75" },
        { "IDS_41", "Percentile 95" },
        { "IDS_42", "Percentile 99" },
        { "IDS_43", "Range" },
        { "IDS_44", "Standard Error of Mean" },
        { "IDS_45", "Standard Deviation" },
        { "IDS_46", "Sum" },
        { "IDS_47", "Total N" },
        { "IDS_48", "Valid N" },
        { "IDS_49", "Variance" },
        { "IDS_50", "Row Sum %" },
        { "IDS_51", "Column Sum %" },
        { "IDS_52", "Table Sum %" },
        { "IDS_53", "Subtable Sum %" },
        { "IDS_54", "Layer Sum %" },
        { "IDS_55", "Layer Row Sum %" },
        { "IDS_56", "Layer Column Sum %" },
        { "IDS_64", "Responses" },
        { "IDS_65", "Row Responses %" },
        { "IDS_66", "Column Responses %" },
        { "IDS_67", "Table Responses %" },
        { "IDS_68", "Subtable Responses %" },
        { "IDS_69", "Layer Responses %" },
        { "IDS_70", "Layer Row Responses %" },
        { "IDS_71", "Layer Column Responses %" },
        { "IDS_72", "Row Responses % (Base: Responses)" },
        { "IDS_73", "Column Responses % (Base: Responses)" },
        { "IDS_74", "Table Responses % (Base: Responses)" },
        { "IDS_75", "Subtable Responses % (Base: Responses)" },
        { "IDS_76", "Layer Responses % (Base: Responses)" },
        { "IDS_77", "Layer Row Responses % (Base: Responses)" },
        { "IDS_78", "Layer Column Responses % (Base: Responses)" },
        { "IDS_79", "Row Responses % (Base: Count)" },
        { "IDS_80", "Column Responses % (Base: Count)" },
        { "IDS_81", "Table Responses % (Base: Count)" },
        { "IDS_82", "Subtable Responses % (Base: Count)" },
        { "IDS_83", "Layer Responses % (Base: Count)" },
        { "IDS_84", "Layer Row Responses % (Base: Count)" },
        { "IDS_85", "Layer Column Responses % (Base: Count)" },

        // Dimensions data model: type names and icons (files in the image folder)
        { "IDS_DIMENSIONS_VARTYPE_CATEGORICAL", "Categorical" },
        { "IDS_DIMENSIONS_VARTYPE_SINGLE_CATEGORICAL_ICON", "dim_single_categorical.png" },
        { "IDS_DIMENSIONS_VARTYPE_MULTI_CATEGORICAL_ICON", "dim_multi_categorical.png" },
        { "IDS_DIMENSIONS_VARTYPE_NONE", "None" },
        { "IDS_DIMENSIONS_VARTYPE_NONE_ICON", "dim_none.png" },
        { "IDS_DIMENSIONS_VARTYPE_DOUBLE", "Double" },
        { "IDS_DIMENSIONS_VARTYPE_DOUBLE_ICON", "dim_double.png" },
        { "IDS_DIMENSIONS_VARTYPE_LONG", "Long" },
        { "IDS_DIMENSIONS_VARTYPE_LONG_ICON", "dim_long.png" },
        { "IDS_DIMENSIONS_VARTYPE_TEXT", "Text" },
        { "IDS_DIMENSIONS_VARTYPE_TEXT_ICON", "dim_text.png" },
        { "IDS_DIMENSIONS_VARTYPE_OBJECT", "Object" },
        { "IDS_DIMENSIONS_VARTYPE_OBJECT_ICON", "dim_object.png" },
        { "IDS_DIMENSIONS_VARTYPE_DATE", "Date" },
        { "IDS_DIMENSIONS_VARTYPE_DATE_ICON", "dim_date.png" },
        { "IDS_DIMENSIONS_VARTYPE_BOOLEAN", "Boolean" },
        { "IDS_DIMENSIONS_VARTYPE_BOOLEAN_ICON", "dim_boolean.png" },
        { "IDS_DIMENSIONS_VARTYPE_LEVEL", "Level" },
        { "IDS_DIMENSIONS_VARTYPE_LEVEL_ICON", "dim_level.png" },

        // the layers strip of the table canvas
        { "IDS_LAYERS", "Layers" },
        { "IDK_LAYERS_KEY", Integer.valueOf(KeyEvent.VK_L) },
    };

    /**
     * Returns the same static array on every call. ListResourceBundle reads it to build its own
     * lookup table on the first lookup, and later lookups go to that table.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
