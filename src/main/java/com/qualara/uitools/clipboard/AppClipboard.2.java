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
 * This class manages clipboard access on behalf of the app.
 * 
 */
public class AppClipboard implements ClipboardOwner {

	// various data flavors we support
	public static final DataFlavor STRING_FLAVOR = DataFlavor.stringFlavor;
    public static final DataFlavor HTML_FLAVOR = new DataFlavor("text/html; class=java.lang.String", "text/html");
    public static final DataFlavor RTF_FLAVOR = new DataFlavor("text/rtf; class=\"[B\"", "text/rtf");
    public static final DataFlavor ENCODING_FLAVOR = new DataFlavor("application/x-java-text-encoding; class=\"[B\"", "application/x-java-text-encoding");
    public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;
    
    /*
     * Internal data flavor used to mark string coming out of DataView
     */
    public static final DataFlavor DATAVIEW_STRING_FLAVOR = new DataFlavor(StringWrapper.class, "DataViewString");

	// the one and only instance of the app clipboard
	private static AppClipboard s_Clipboard = null;

	// system clipboard for access to the underlying platforms clipboard
	protected Clipboard mSystemClipboard;

	// when writing to the clipboard, this is a collection of all the different
	// flavors of this data we write out
	protected ClipboardTransfer mContents = null;

	/**
	 * Get the singleton clipboard for the app. This will actually creating the
	 * clipboard instance, if required.
	 * 
	 * @return the clipboard
	 */
	public static AppClipboard getAppClipboard() {
		if (s_Clipboard == null) {
			s_Clipboard = new AppClipboard();
		}

		return s_Clipboard;
	}

	/**
	 * Can we access the system clipboard?
	 * 
	 * @return true if we can access the system clipboard
	 */
	public static boolean canAccessSystemClipboard() {
		// do we have a window toolkit implementation of the clipboard
		boolean clipboardSupported = false;
		if (!GraphicsEnvironment.isHeadless()) {
			// ask the security manager, if there is one
			SecurityManager securityManager = System.getSecurityManager();
			if (securityManager != null) {
				try {
					securityManager.checkSystemClipboardAccess();
					clipboardSupported = true;
				} catch (SecurityException se) {
					TraceSettings.trace1("Can't access system clipboard",
							15);
				}
			} else {
				clipboardSupported = true;
			}
		}
		return clipboardSupported;
	}

	/**
	 * add clipboard data
	 * 
	 * @param flavor
	 *            of data
	 * @param data
	 *            the data object to copy to the clipboard
	 * @param flush
	 *            flush the new data to the OS-level clipboard
	 */
	public void addClipboardData(DataFlavor flavor, Object data, boolean flush) {
		if (mContents == null) {
			mContents = new ClipboardTransfer();
		}

		mContents.addItem(flavor, data);
		if (flush) {
			flush(this);
		}
	}

	/**
	 * add clipboard data
	 * 
	 * @param flavor
	 *            of data
	 * @param data
	 *            the data object to copy to the clipboard
	 * @param flush
	 *            flush the new data to the OS-level clipboard
	 * @param owner
	 *            clipboard owner used when flushing
	 */
	public void addClipboardData(DataFlavor flavor, Object data, boolean flush,
			ClipboardOwner owner) {
		if (mContents == null) {
			mContents = new ClipboardTransfer();
		}

		mContents.addItem(flavor, data);
		if (flush) {
			flush(owner);
		}
	}

	/**
	 * flush the content out to the system clipboard
	 */
	public void flush() {
		flush(this);
	}

	/**
	 * flush the content out to the system clipboard
	 * @param owner Clipboard owner
	 */
	public void flush(ClipboardOwner owner) {
		if (mContents != null) {
			mSystemClipboard.setContents(mContents, owner);
			mContents = null;
		}
	}

	/**
	 * check if a particular data flavor is available in the system clipboard
	 * 
	 * @param flavor
	 *            of data in question
	 * @return true if data flavor is supported in the clipboard
	 */
	public boolean isFlavorAvailable(DataFlavor flavor) {
		Transferable clipData = mSystemClipboard.getContents(null);

		if (clipData == null) {
			return false;
		}

		return clipData.isDataFlavorSupported(flavor);
	}

	/**
	 * get data from the clipboard
	 * 
	 * @param flavor
	 *            of data to retrieve
	 * @return the data
	 */
	public Object getClipboardData(DataFlavor flavor) {
		Object data = null;

		if (!isFlavorAvailable(flavor)) {
			return null;
		}

		Transferable clipData = mSystemClipboard.getContents(null);

		if (clipData == null) {
			return null;
		}

		try {
			data = clipData.getTransferData(flavor);
		} catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return data;
	}

	/**
	 * if you keep data around for a particular flavor and then want to remove
	 * that data
	 * 
	 * @param flavor
	 *            of data to remove
	 */
	public void removeClipboardData(DataFlavor flavor) {
		if (mContents != null)
			mContents.removeItem(flavor);
	}

	/**
	 * Called when we lose ownership of the clipboard; nothing to do here.
	 * 
	 * @param clipboard
	 *            the Clipboard we lost the ownership of
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public Clipboard getSystemClipBoard() {
		return mSystemClipboard;
	}

	/**
	 * Constructor
	 */
	private AppClipboard() {
		// get a reference to the system clipboard
		mSystemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		mContents = null;
	}

} // AppClipboard
