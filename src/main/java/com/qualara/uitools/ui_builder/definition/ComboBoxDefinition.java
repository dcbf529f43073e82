/*
 * A list control definition whose layout stretches horizontally to fill its grid cell.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;

public class ComboBoxDefinition extends ListDefinition
{
	public ComboBoxDefinition()
	{
		super();

		this.mConstraints.fill = GridBagConstraints.HORIZONTAL;
	}
}
