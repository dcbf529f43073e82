package com.qualara.uitools.util;

import java.awt.Component;

/**
 * Shows alerts the host application's way. The host registers its handler with
 * UIAlertRegistrar; controls fall back to a JOptionPane when none is registered.
 */
public interface ISpssAlertHandler {

	/** The icon an alert shows. */
	public enum CoreAlertIconType {
		eWarning
	}

	/**
	 * Shows an alert.
	 * @param parent the component the alert belongs to
	 * @param message the text
	 * @param iconType the icon
	 * @param withCancel true to offer Cancel as well as OK
	 * @param helpId help topic of the alert, or null
	 */
	public void showAlert(Component parent, String message, CoreAlertIconType iconType,
			boolean withCancel, String helpId);
}
