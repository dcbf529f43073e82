/*
 * Gives each definition object a sequential integer ID from a static counter that starts at 1.
 */
package com.qualara.uitools.ui_builder.definition;

public class ObjectDefinition
{
	private int mId;

	public ObjectDefinition()
	{
		super();
		mId = sNextId++;
	}

	public int getId()
	{
		return mId;
	}

	private static int sNextId = 1;
}
