package com.qualara.uitools.clipboard;

import com.qualara.uitools.util.TraceSettings;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * AppClipboard manages a single Clipboard instance and a Transfer object that
 * can hold any and all DataFlavor types supported by the current application
 * 
 */
public class AppClipboard implements ClipboardOwner {

	// The currently supported formats consist of:
	// A simple String
	// HTML text
	// RTF text
	// Text encoding
	// Image
	// DataView string
	public static final DataFlavor STRING_FLAVOR = DataFlavor.stringFlavor;
	/**
	 * class=java.lang.String makes getTransferData return a String. The RTF and encoding flavors
	 * use "[B", the JVM name for byte[].
	 */
	public static final DataFlavor HTML_FLAVOR = new DataFlavor(
			"text/html; class=java.lang.String", "text/html");
	public static final DataFlavor RTF_FLAVOR = new DataFlavor(
			"text/rtf; class=\"[B\"", "text/rtf");
	public static final DataFlavor ENCODING_FLAVOR = new DataFlavor(
			"application/x-java-text-encoding; class=\"[B\"",
			"application/x-java-text-encoding");
	public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;
	public static final DataFlavor DATAVIEW_STRING_FLAVOR = new DataFlavor(
	    StringWrapper.class, "DataViewString");

	// There is only a single instance of the AppClipboard.
	private static AppClipboard sClipboard = null;

	// System Clipboard variable
	protected Clipboard mSystemClipboard;
	
	// Transfer type -- this is were we'll store multi-format copies of
	// the clipboard data
	protected ClipboardTransfer mContents;

	/**
	 * The AWT toolkit throws HeadlessException here in a headless environment. Callers can check
	 * canAccessSystemClipboard first.
	 */
	private AppClipboard() {
		mSystemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		mContents = null;
	}

	/**
	 * This checks the security manager to see if it blocks access to system
	 * clipboard. Always false in a headless environment.
	 */
	public static boolean canAccessSystemClipboard() {
		boolean canAccess = false;
		if (!GraphicsEnvironment.isHeadless()) {
			SecurityManager sm = System.getSecurityManager();
			// With no security manager installed, access is not restricted.
			if (sm != null) {
				try {
					sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
					canAccess = true;
				} catch (SecurityException sec) {
					TraceSettings.trace1("Can't access system clipboard", TraceSettings.TRACE_UI);
				}
			} else
				canAccess = true;
		}
		return canAccess;
	}
	
	/**
	 * Returns global clipboard instance.
	 */
	public static AppClipboard getAppClipboard() {
		if (sClipboard == null)
			sClipboard = new AppClipboard();
		return sClipboard;
	}
	
	/**
	 * Adds specified data. If flush is true, object flushes the current transfer 
	 * object to the system clipboard immediately.
	 */ 
	public void addClipboardData(DataFlavor flavor, Object data,
			boolean flush) {
		// Data accumulates across calls until a flush, so several flavors of one copy end up in
		// one transfer.
		if (mContents == null)
			mContents = new ClipboardTransfer();
		mContents.addItem(flavor, data);
		if (flush)
			flush(this);
	}

	/**
	 * Adds specified data. If flush is true, object flushes the current transfer 
	 * object to the system clipboard immediately with the given owner.
	 */ 
	public void addClipboardData(DataFlavor flavor, Object data,
			boolean flush, ClipboardOwner owner) {
		if (mContents == null)
			mContents = new ClipboardTransfer();
		mContents.addItem(flavor, data);
		if (flush)
			flush(owner);
	}

	/**
	 * Flushes application transfer to system clipboard
	 */
	public void flush() {
		flush(this);
	}

	/**
	 * Flushes application transfer to system clipboard. 
	 */
	public void flush(ClipboardOwner owner) {
		if (mContents != null) {
			mSystemClipboard.setContents(mContents, owner);
			// This is cleared after the hand-off, so the next add starts a new transfer instead of
			// changing the one the system clipboard now holds.
			mContents = null;
		}
	}

	/**
	 * Returns true if flavor is available on the clipboard
	 */
	public boolean isFlavorAvailable(DataFlavor flavor) {
		// The requestor argument is not needed to read the contents, so null is passed.
		Transferable tn = mSystemClipboard.getContents(null);
		if (tn == null)
			return false;
		return tn.isDataFlavorSupported(flavor);
	}

	/**
	 * Grabs and returns specified flavor data from system clipboard. If not 
	 * available or cannot be obtained return null.
	 */
	public Object getClipboardData(DataFlavor flavor) {
		if (!isFlavorAvailable(flavor))
			return null;
		// The contents are read again and may have changed since the availability check, so null
		// is checked again.
		Transferable tn = mSystemClipboard.getContents(null);
		if (tn == null) 
			return null;
		try {
			return tn.getTransferData(flavor);
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when the flavor is absent or the transfer fails.
		return null;
	}

	/**
	 * This method will remove the specified flavor from the current clipboard 
	 * transfer object if its set.
	 */
	public void removeClipboardData(DataFlavor flavor) {
		// This affects only pending, unflushed data and never the system clipboard.
		if (mContents != null)
			mContents.removeItem(flavor);
	}

	/**
	 * Nothing to do when ownership is lost.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	// Returns the system clipboard
	public Clipboard getSystemClipBoard() {
		return mSystemClipboard;
	}
}
