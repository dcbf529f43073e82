/*
 * Bit masks for the state and display options of a table tree node and for how a variable node
 * treats each of its categories. Values are combined with bitwise OR and tested with AND, and each
 * named single-bit value takes a distinct bit within its own group. The NODE_ group and the
 * CAT_FLAG_ group reuse the same low bits, so the two groups can only be mixed in separate int
 * fields.
 */
package com.qualara.uitools.canvas.tables;

/**
 * A listing of the various bit flags that are used to identify a tree node
 */
public interface ITreeNodeFlags {
     /**
      * Single bits, so a node can carry any mix of these, e.g. NODE_SELECTED | NODE_FOCUSED is
      * 0x3.
      */
     public static final int NODE_SELECTED            = 0x00000001;
     public static final int NODE_FOCUSED             = 0x00000002;
     public static final int NODE_WAS_LEAF            = 0x00000004;
     public static final int NODE_SHOW_NAME           = 0x00000010;
     public static final int NODE_SHOW_LABEL          = 0x00000020;
     public static final int NODE_WIDE_LEAF           = 0x00000040;
     /**
      * The sort key bits are separate from the ascending and descending bits below, so one int can
      * hold both a key and a direction.
      */
     public static final int NODE_SORT_BY_VALUE       = 0x00000100;
     public static final int NODE_SORT_BY_LABEL       = 0x00000200;
     public static final int NODE_SORT_BY_CELL_COUNT  = 0x00000400;
     public static final int NODE_SORT_BY_SET_ORDER   = 0x00000800;
     public static final int NODE_SORT_BY_DATA        = 0x00001000;
     public static final int NODE_SORT_ASCENDING      = 0x00004000;
     public static final int NODE_SORT_DESCENDING     = 0x00008000;
     public static final int NODE_SHOW_EMPTY_CATS     = 0x00010000;
     public static final int NODE_SHOW_MISSING_VALUES = 0x00020000;
     public static final int NODE_SHOW_UNLABELED_VALUES = 0x00040000;
     public static final int NODE_FROM_ROWS = 0x00100000;
     public static final int NODE_FROM_LAYERS = 0x00200000;

     // Maximum number to display in a node without a scrollbar
     public static final int MAX_CAT_DISPLAY = 20;

     // Maximum length of a label to display in a table
     public static final int VALUE_LABEL_MAX = 12000;

     // Values for display categories on a variable node
     public static final int CAT_FLAG_OMIT                  = 0x00000001;
     /**
      * These reuse bit values from the NODE_ group, e.g. CAT_FLAG_SUBTOTAL equals NODE_FOCUSED, so
      * they only make sense in a category flag field.
      */
     public static final int CAT_FLAG_SUBTOTAL              = 0x00000002;
     public static final int CAT_FLAG_GRAND_TOTAL           = 0x00000004;
     public static final int CAT_FLAG_MISSING_VALUE         = 0x00000008;

     public static final int CAT_FLAG_HIDE_CAT              = 0x00000010;
     public static final int CAT_FLAG_HIDE_COMP_CAT         = 0x00000020;
     public static final int CAT_FLAG_HIDE_SUBTOTAL         = 0x00000040;

     public static final int CAT_FLAG_COMP_CATEGORY         = 0x00000080;
     public static final int CAT_FLAG_HIDE_COMP_CATEGORY    = 0x00000100;

     public static final int CAT_FLAG_SHOW_VALUE            = 0x00000200;
     public static final int CAT_FLAG_SHOW_LABEL            = 0x00000400;
     public static final int CAT_FLAG_NO_CAT_LABELS         = 0x00000800;

     public static final int CAT_FLAG_OVERFLOW_VALUE        = 0x00001000;

     public static final int CAT_FLAG_OTHER                 = 0x00002000;

     /**
      * Equals 0x6, so (flags & CAT_FLAG_TOTALS) != 0 matches either a subtotal or a grand total.
      */
     public static final int CAT_FLAG_TOTALS = CAT_FLAG_SUBTOTAL | CAT_FLAG_GRAND_TOTAL;

     /**
      * Equals 0x1001, covering both omitted and overflow categories in a single test.
      */
     public static final int CAT_FLAG_EXCLUDED_ITEMS = CAT_FLAG_OMIT | CAT_FLAG_OVERFLOW_VALUE;
}
