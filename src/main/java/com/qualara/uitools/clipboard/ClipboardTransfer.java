package com.qualara.uitools.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;

/**
 * ClipboardTransfer is a Transferable object containing all of the data 
 * flavors supported by the user. 
 */
public class ClipboardTransfer implements Transferable {

	// Map of renderer objects -i.e. strings, graphics, etc.
	protected HashMap<DataFlavor, Object> mDataMap;

	/**
	 * Constructor: Creates an empty transfer
	 */
	public ClipboardTransfer() {
		// Adding a flavor again replaces its data. Because this is a HashMap, flavor order is
		// unspecified.
		mDataMap = new HashMap<DataFlavor, Object>();
	}

	/**
	 * This method adds an item to the internal structure and is added as a 
	 * "rendered" object.
	 */
	public void addItem(DataFlavor flavor, Object data) {
		mDataMap.put(flavor, data);
	}

	/**
	 * This method will remove an item from the internal structures
	 */
	public void removeItem(DataFlavor flavor) {
		mDataMap.remove(flavor);
	}

	// Transfer interface methods
	// Method to get the formats in the structure
	public DataFlavor[] getTransferDataFlavors() {
		Object[] objs = mDataMap.keySet().toArray();
		DataFlavor[] flavs = new DataFlavor[objs.length];
		// Each key is a DataFlavor, so the copy into the typed array succeeds. An empty map gives
		// an empty array.
		System.arraycopy(objs, 0, flavs, 0, objs.length);
		return flavs;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return mDataMap.containsKey(flavor);
	}

	public Object getTransferData(DataFlavor flavor) {
		// An unknown flavor returns null here instead of throwing UnsupportedFlavorException.
		return mDataMap.get(flavor);
	}

}
