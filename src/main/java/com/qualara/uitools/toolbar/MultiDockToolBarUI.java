package com.qualara.uitools.toolbar;

import javax.swing.plaf.ToolBarUI;

/**
 * Look and feel of a toolbar that docks in several places or floats in its own window.
 * It knows whether its toolbar floats, which RaisedToolBarBorder asks.
 */
public class MultiDockToolBarUI extends ToolBarUI {
	private boolean mFloating = false;

	public boolean isFloating() {
		return mFloating;
	}

	public void setFloating(boolean floating) {
		mFloating = floating;
	}
}
