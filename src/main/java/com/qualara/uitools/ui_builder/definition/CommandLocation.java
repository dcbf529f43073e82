/*
 * Describes where a dialog's launching command sits in a menu: its ID, title, dot-separated
 * submenu path, item offset, separator placement and icon name. getUserCommandString turns path
 * plus title into a slash-separated menu string. Each path segment is resolved through a
 * caller-supplied ResLoader unless the segment contains a semicolon, in which case its text before
 * the semicolon is used literally. copyFrom copies every field from another instance.
 */
package com.qualara.uitools.ui_builder.definition;

public class CommandLocation
{
	public static interface ResLoader
	{
		public String getString(String resourceId_strPropertyId);
		// The key is the ID assigned to the property value by the dialog
		// builder; the implementation looks up the matching resource string.
	}

	public enum CommandSeparator
	{
		none,
		above,
		below,
		both
	}

	private String mCommandId; // Typically, internal ID same as dialog IDS
	private String mCommandTitle;
	private String mCommandPath;
	private int mMenuItemOffset;
	private CommandSeparator mSeparator;
	private String mIconName;

	public CommandLocation()
	{
		this.mCommandId = "";
		this.mCommandTitle = "";
		this.mCommandPath = "";
		this.mMenuItemOffset = -1;
		this.mSeparator = CommandSeparator.none;
		this.mIconName = "";
	}

	public void copyFrom(CommandLocation source)
	{
		this.mCommandId = source.mCommandId;
		this.mCommandTitle = source.mCommandTitle;
		this.mCommandPath = source.mCommandPath;
		this.mMenuItemOffset = source.mMenuItemOffset;
		this.mSeparator = source.mSeparator;
		this.mIconName = source.mIconName;
	}

	public String getCommandId()
	{
		return mCommandId;
	}

	public void setCommandId(String commandId)
	{
		this.mCommandId = commandId;
	}

	public String getCommandPath()
	{
		return mCommandPath;
	}

	public void setCommandPath(String path)
	{
		this.mCommandPath = path;
	}

	public String getUserCommandString(ResLoader resLoader)
	{
		String commandString = "";

		// Returns an empty string unless both path and title are non-empty, so a title alone
		// yields no menu string.
		if (this.mCommandPath != null
				&& this.mCommandPath.length() > 0
				&& this.mCommandTitle != null
				&& this.mCommandTitle.length() > 0)
		{
			// Example: path "menuA.Tools;1" with title "Run" gives resLoader.getString("menuA") +
			// "/Tools/Run".
			String[] subMenus = this.mCommandPath.split("\\.");
			for (String subMenu : subMenus)
			{
				int ind = subMenu.indexOf(';');
				if (ind > -1)
				{
					// Submenu as a literal string. Use only text up to the
					// semicolon.
					commandString += subMenu.substring(0, ind) + "/";
				}
				else
				{
					// Resource string submenu
					commandString += resLoader.getString(subMenu) + "/";
				}
			}

			commandString += this.mCommandTitle;
		}
		return commandString;
	}

	public int getMenuItemOffset()
	{
		return this.mMenuItemOffset;
	}

	public void setMenuItemOffset(int menuItemOffset)
	{
		this.mMenuItemOffset = menuItemOffset;
	}

	public CommandSeparator getSeparator()
	{
		return this.mSeparator;
	}

	public void setSeparator(CommandSeparator separator)
	{
		this.mSeparator = separator;
	}

	public String getCommandTitle()
	{
		return mCommandTitle;
	}

	public void setCommandTitle(String commandTitle)
	{
		this.mCommandTitle = commandTitle;
	}

	public String getIconName()
	{
		return mIconName;
	}

	public void setIconName(String iconName)
	{
		// Null is stored as empty, so the icon name held here is not null after this call.
		if (iconName == null)
		{
			iconName = "";
		}
		this.mIconName = iconName;
	}
}
