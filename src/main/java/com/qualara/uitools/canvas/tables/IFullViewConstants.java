package com.qualara.uitools.canvas.tables;

/**
 * A file to encapsulate all of the constants used by the full view nodeView. This may change so
 * isolating these within one file allow changes to be easily made
 */
public interface IFullViewConstants {
    /** width of a basic node cell in pixels */
    public static final int SMALL_LEAF_WIDTH   = System.getProperty("os.name", "Windows")
        .toLowerCase().startsWith("mac") ? 62 : 56;
    /**
     * Evaluated once at class load. A missing os.name counts as "Windows", giving 76, while Mac
     * gets 82.
     */
    public static final int LARGE_LEAF_WIDTH   = System.getProperty("os.name", "Windows")
        .toLowerCase().startsWith("mac") ? 82 : 76;
    /**
     * Follows the small width, so it is 62 on Mac and 56 elsewhere.
     */
    public static final int LEAF_WIDTH = SMALL_LEAF_WIDTH;
    /** height of a basic node cell in pixels */
    public static final int LEAF_HEIGHT = 18;
    public static final int NODE_MARGIN = 0;
}
