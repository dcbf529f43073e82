/*
 * Holds the items of a list-style control plus settings on where its values come from: the static
 * item vector, or a dynamic source of variable names, value labels or a named custom attribute.
 * Each ListItem pairs a displayed title with the syntax it emits and an identifier. The default
 * item is chosen by identifier, and getNextSuffix hands out rolling letter suffixes.
 */
package com.qualara.uitools.ui_builder.definition;

import java.util.Iterator;
import java.util.Vector;

public class ListDefinition extends ControlDefinition
{
	public static enum ValueSourceType { variable_names, value_labels, custom_attribute }

	public static class ListItem
	{
		private String mTitle;
		private String mSyntax;
		private String mIdentifier;
		private boolean mIsDefault;

		public ListItem(String displayName, String machineName, String id, boolean isDefault)
		{
			mTitle = displayName;
			mIsDefault = isDefault;
			mSyntax = machineName;
			mIdentifier = id;
		}

		public ListItem(String displayName, String machineName, String id)
		{
			mTitle = displayName;
			mIsDefault = false;
			mSyntax = machineName;
			mIdentifier = id;
		}

		public boolean isDefaultItem()
		{
			return mIsDefault;
		}

		public void setIsDefaultItem(boolean flag)
		{
			mIsDefault = flag;
		}

		public String getSyntax()
		{
			return mSyntax;
		}

		public void setSyntax(String machineName)
		{
			mSyntax = machineName;
		}

		public String getTitle()
		{
			return mTitle;
		}

		public void setTitle(String displayName)
		{
			mTitle = displayName;
		}

		public String getIdentifier() {	return mIdentifier;	}

		public void setIdentifier(String guid) { mIdentifier = guid; }

		@Override
		public String toString()
		{
			return mTitle;
		}
	}

	private Vector<ListItem> mListItems;
	private char mSuffix = 'a';
	private String mTargetListId;
	protected boolean mIsDynamicSource = false;
	protected ValueSourceType mSourceType;
	private String mCustomAttrName;
	private boolean mUseValues = false;

	public ListDefinition()
	{
		super();

		mListItems = new Vector<ListItem>();
		mSourceType = ValueSourceType.variable_names;
	}

	public Vector<ListItem> getListItems()
	{
		return mListItems;
	}

	public void setDefaultValue(String defaultValue)
	{
		for (ListItem item : mListItems)
		{
			// Marks every item whose identifier equals the value and clears all others. If nothing
			// matches, no item is default; if identifiers repeat, several items can be.
			item.setIsDefaultItem(item.getIdentifier().equals(defaultValue));
		}
	}

	public int getDefaultSelectionIndex()
	{
		// Returns the first default item's position, or 0 when none is marked or the list is
		// empty, so 0 alone cannot tell "first item is default" from "no default".
		int index = 0;
		Iterator<ListItem> itr = mListItems.iterator();
		while (itr.hasNext())
		{
			ListItem item = itr.next();
			if (item.isDefaultItem())
			{
				return index;
			}
			index++;
		}
		return 0;
	}

	public char getNextSuffix()
	{
		// Cycles a..z, then A..Z, then back to a. After 'z' the stored value becomes '{' and is
		// replaced by 'A'; after 'Z' it becomes '[' and is replaced by 'a'. So 52 calls return
		// each letter once before repeating.
		char currentSuffix = mSuffix++;
		if (mSuffix == '{')
		{
			mSuffix = 'A';
		}
		else if (mSuffix == '[')
		{
			mSuffix = 'a';
		}
		return currentSuffix;
	}

	public boolean isDynamicSourceType() {	return mIsDynamicSource;	}

	public void setDynamicSourceType(boolean dynamic) { mIsDynamicSource = dynamic; }

	public ValueSourceType getSourceType() {	return mSourceType;	}

	public void setSourceType(ValueSourceType sourceType) { mSourceType = sourceType; }

	public String getTargetListId()
	{
		return mTargetListId;
	}

	public void setTargetListId(String targetListId)
	{
		mTargetListId = targetListId;
	}

	public String getCustomAttrName() {
	    return mCustomAttrName;
	}

	public void setCustomAttrName(String customAttrName) {
	    this.mCustomAttrName = customAttrName;
	}

	public boolean getUseValues()
	{
        return mUseValues;
    }

    public void setUseValues(boolean value)
    {
        mUseValues = value;
    }
}
