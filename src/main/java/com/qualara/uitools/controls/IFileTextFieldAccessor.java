package com.qualara.uitools.controls;

/**
 * Interface for a file text field accessor.
 */

public interface IFileTextFieldAccessor
{
	/**
	 * Update the value of the text field.
	 */
	void updateText();
}
