/*
 * A list control that fills its cell both ways and records how items are selected: one at a time,
 * several, or by check boxes. The default is single selection.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;

public class ListBoxDefinition extends ListDefinition
{
	public static enum SelectionType { single_select, multi_select, checkbox_select }

	private SelectionType mSelectionType;

	public ListBoxDefinition()
	{
		super();

		mConstraints.fill = GridBagConstraints.BOTH;
		mSelectionType = SelectionType.single_select;
	}

	public SelectionType getSelectionType(){return mSelectionType;}

	public void setSelectionType(SelectionType selectionType){mSelectionType = selectionType;}
}
