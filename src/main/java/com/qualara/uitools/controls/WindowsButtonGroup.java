package com.qualara.uitools.controls;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * A ButtonGroup that works by index and, the Windows way, moves the focus to the button
 * that becomes selected (unless turned off).
 */
public class WindowsButtonGroup extends ButtonGroup {
	private boolean mFocusOnSelect = true;

	/**
	 * @return the index of the selected button in the order the buttons were added, or -1
	 */
	public int getIndexSelected() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Selects the button at the index (in the order the buttons were added).
	 */
	public void setIndexSelected(int index) {
		if (index >= 0 && index < buttons.size()) {
			buttons.get(index).setSelected(true);
		}
	}

	public void turnOnOrOffFocusOnSelect(boolean on) {
		mFocusOnSelect = on;
	}

	public void setSelected(ButtonModel model, boolean selected) {
		super.setSelected(model, selected);
		if (mFocusOnSelect && selected) {
			for (AbstractButton button : buttons) {
				if (button.getModel() == model && button.isShowing()) {
					button.requestFocusInWindow();
				}
			}
		}
	}
}
