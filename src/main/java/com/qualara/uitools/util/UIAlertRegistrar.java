package com.qualara.uitools.util;

/**
 * The place where the host application registers its alert handler for the UI controls.
 */
public class UIAlertRegistrar {
	private static final UIAlertRegistrar sRegistrar = new UIAlertRegistrar();

	private ISpssAlertHandler mAlertHandler = null;

	private UIAlertRegistrar() {
	}

	public static UIAlertRegistrar getUIAlertRegistrar() {
		return sRegistrar;
	}

	/** @return the registered handler, or null when none is registered */
	public ISpssAlertHandler getAlertHandler() {
		return mAlertHandler;
	}

	/** Registers the host's handler; null removes it. */
	public void setAlertHandler(ISpssAlertHandler handler) {
		mAlertHandler = handler;
	}
}
