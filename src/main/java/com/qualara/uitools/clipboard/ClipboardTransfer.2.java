package com.qualara.uitools.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;

/**
 * 
 * Class to hold data flavors and data for appropriate clipoboard objects
 * 
 */
public class ClipboardTransfer implements Transferable {

	/*
	 * In theory, the HashMap can hold multiple flavors of of the same data.
	 * 
	 * We support RTF, HTML, Text, Image
	 */
	protected HashMap<DataFlavor, Object> mDataMap;

	/**
	 * Add a new item to this transferable data holder.
	 * 
	 * @param flavor
	 *            flavor of data
	 * @param data
	 *            the data object
	 */
	public void addItem(DataFlavor flavor, Object data) {
		mDataMap.put(flavor, (Object) data);
	}

	/**
	 * remove an item from this transferable data holder
	 * 
	 * @param flavor
	 *            flavor of data
	 */

	public void removeItem(DataFlavor flavor) {
		mDataMap.remove(flavor);
	}

	/**
	 * Get supported data flavors for this transferable (that is, the flavors in
	 * which this ClipboardTransfer can deliver data).
	 * 
	 * @return an array of supported data flavors
	 */
	public DataFlavor[] getTransferDataFlavors() {
		Object[] objs = mDataMap.keySet().toArray();
		DataFlavor[] flavors = new DataFlavor[objs.length];
		System.arraycopy(objs, 0, flavors, 0, objs.length);
		return flavors;
	}

	/**
	 * Returns whether or not the specified data flavor is and we support (and
	 * thus can provide) the flavor/
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 * @return true if data flafor is supported
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return mDataMap.containsKey(flavor);
	}

	/**
	 * Returns an object of the type specified by parameter DataFlavor that
	 * represents the data to be transferred. We should always be able to return
	 * the data requested, since the caller has already called
	 * isDataFlavorSupported(flavor).
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 */
	public Object getTransferData(DataFlavor flavor) {
		return mDataMap.get(flavor);
	}

	public ClipboardTransfer() {
		mDataMap = new HashMap<DataFlavor, Object>();
	}

}
