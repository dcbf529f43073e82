/*
 * Base for controls that adds the syntax string a control emits; it starts as the dialog's
 * %%ThisValue%% placeholder.
 */
package com.qualara.uitools.ui_builder.definition;

public class ControlDefinition extends PanelElementDefinition
{
	protected String mControlSyntax;

	public ControlDefinition()
	{
		super();
		mControlSyntax = DialogDefinition.getSelfValue();
	}

	public String getControlSyntax(){return mControlSyntax;}

	public void setControlSyntax(String syntax){mControlSyntax = syntax;}
}
