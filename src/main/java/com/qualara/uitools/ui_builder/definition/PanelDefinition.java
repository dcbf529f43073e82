/*
 * A panel holding an ordered list of panel elements, which may themselves be panels, so elements
 * form a tree. Its own syntax starts as the dialog self-value placeholder, and it fills its grid
 * cell both ways. The source-list and target-list checks walk this tree depth-first and stop at
 * the first match.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;
import java.util.LinkedList;

public class PanelDefinition extends PanelElementDefinition
{
	private LinkedList<PanelElementDefinition> mElements;
	private String mPanelSyntax;

	public PanelDefinition()
	{
		super();

		mElements = new LinkedList<PanelElementDefinition>();
		mPanelSyntax = DialogDefinition.getSelfValue();

		this.getConstraints().fill = GridBagConstraints.BOTH;
	}

	/**
	 * Detects if this panel has sourcelist definition
	 * @return true if this panel contains at least one SrcListDefinition panel element
	 */
	public boolean hasSourceList()
	{
		boolean sourceFound = false;
		// Recurses into nested panels, item groups included, so a source list at any depth counts.
		for (PanelElementDefinition element : mElements)
		{
			if (element instanceof SrcListDefinition)
			{
				sourceFound = true;
				break;
			}
			else if (element instanceof PanelDefinition)
			{
				if (((PanelDefinition) element).hasSourceList())
				{
					sourceFound = true;
					break;
				}
			}
		}
		return sourceFound;
	}

	/**
	 * Detects if this panel has target list definition
	 * @return true if this panel contains at least one TargetListDefinition panel element
	 */
	public boolean hasTargetList()
	{
		boolean targetListFound = false;
		for (PanelElementDefinition element : mElements)
		{
			if (element instanceof TargetListDefinition)
			{
				targetListFound = true;
				break;
			}
			else if (element instanceof PanelDefinition)
			{
				if (((PanelDefinition) element).hasTargetList())
				{
					targetListFound = true;
					break;
				}
			}
		}
		return targetListFound;
	}

	public boolean insertPanelElement(PanelElementDefinition panelElement, int index)
	{
		// An index equal to the size appends; anything outside 0..size returns false and inserts
		// nothing.
		if (index < 0 || index > mElements.size())
		{
			return false;
		}
		else
		{
			mElements.add(index, panelElement);
		}
		return true;
	}

	public boolean addPanelElement(PanelElementDefinition panelElement)
	{
		return mElements.add(panelElement);
	}

	public boolean removePanelElement(PanelElementDefinition panelElement)
	{
		// Removes only the first occurrence, matched by equals.
		return mElements.remove(panelElement);
	}

	public int getElementCount()
	{
		return mElements.size();
	}

	public PanelElementDefinition getPanelElement(int index)
	{
		if (index < 0 || index >= this.getElementCount())
		{
			// A bad index trips this assertion when assertions are enabled; otherwise null is
			// returned, which callers such as CheckBoxGroupDefinition check for.
			assert false;
			return null;
		}
		return mElements.get(index);
	}

	public String getPanelSyntax(){return mPanelSyntax;}

	public void setPanelSyntax(String syntax){mPanelSyntax = syntax;}


}
