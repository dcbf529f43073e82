/*
 * Holds a check box's selected and default states. It packs the syntax emitted for the checked and
 * unchecked states into the single inherited mControlSyntax string, split by a separator
 * character. Each setter rewrites one half and keeps the other.
 */
package com.qualara.uitools.ui_builder.definition;

public class CheckBoxDefinition extends ControlDefinition
{
	/**
	 * The plus-minus sign divides the two halves, so a syntax text that contains it would be split
	 * in the wrong place on the next read.
	 */
	private static final String SEPARATOR = "\u00B1";
	public static String getSyntaxSeparator(){return SEPARATOR;}

	private boolean mSelected;
	private boolean mDefaultState;

	public CheckBoxDefinition()
	{
		super();

		mSelected = false;
		mDefaultState = false;
		// Starts empty rather than with the inherited self-value placeholder, so both halves read
		// back as empty until set.
		mControlSyntax = "";
	}

	public boolean getChecked(){return mSelected;}

	public void setChecked(boolean selected){mSelected = selected;}

	public boolean getDefaultState()  {return mDefaultState;}

	public void setDefaultState(boolean newState) { mDefaultState = newState; }

	public void setCheckedSyntax(String checkedSyntax)
	{
		// Keeps the existing second half; e.g. "a±b" set to "c" becomes "c±b". split drops
		// trailing empty parts, so "c±" reads back with an empty unchecked half.
		String[] elements = mControlSyntax.split(SEPARATOR);
		String uncheckedSyntax = elements.length > 1 ? elements[1] : "";
		mControlSyntax = checkedSyntax + SEPARATOR + uncheckedSyntax;
	}

	public String getCheckedSyntax()
	{
		String[] elements = mControlSyntax.split(SEPARATOR);
		return (elements.length > 0 ? elements[0] : "");
	}

	public void setUncheckedSyntax(String uncheckedSyntax)
	{
		String[] elements = mControlSyntax.split(SEPARATOR);
		String checkedSyntax = elements.length > 0 ? elements[0] : "";
		mControlSyntax = checkedSyntax + SEPARATOR + uncheckedSyntax;
	}

	public String getUncheckedSyntax()
	{
		// With no separator present, as after the constructor, there is no second element and the
		// result is empty.
		String[] elements = mControlSyntax.split(SEPARATOR);
		return (elements.length > 1 ? elements[1] : "");
	}
}
