/*
 * Sends image bytes to the Windows clipboard, or clears it, through the native winucomm library
 * loaded at class initialization.
 */
package com.qualara.uitools.winutils;

public class BiffCopyHelper
{
    /**
     * Format codes passed as imageType.
     */
    public static final int BiffImage = 0;
    public static final int PngImage = 1;
    public static final int JpegImage = 2;
    public static final int EmfImage = 3;
    public static final int BitmapImage = 4;

    static { System.loadLibrary("winucomm"); }
    public static native void setImageToClipboard(
        byte image[],
        int imageType
    );

    public static native void emptyClipboard();
}
