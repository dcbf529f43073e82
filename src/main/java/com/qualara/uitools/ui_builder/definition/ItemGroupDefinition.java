/*
 * A panel used to group items, filling its grid cell in both directions.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;

public class ItemGroupDefinition extends PanelDefinition
{
	public ItemGroupDefinition()
	{
		super();

		this.getConstraints().fill = GridBagConstraints.BOTH;
	}
}
