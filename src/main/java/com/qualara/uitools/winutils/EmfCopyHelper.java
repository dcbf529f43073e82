/*
 * Passes a file name to native winucomm code that sets the clipboard.
 */
package com.qualara.uitools.winutils;

public class EmfCopyHelper
{
	static { System.loadLibrary("winucomm"); }
    public static native void setEmfToClipboard(String fileName);
}
