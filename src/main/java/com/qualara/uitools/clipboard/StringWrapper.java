package com.qualara.uitools.clipboard;

import java.io.Serializable;

/**
 * Serializable holder of a String, the transfer class of AppClipboard's "DataViewString" flavour:
 * it marks a string as coming out of a data view rather than being plain text.
 */
public class StringWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String mString;

	public StringWrapper(String string) {
		mString = string;
	}

	public String getString() {
		return mString;
	}

	public String toString() {
		return mString;
	}
}
