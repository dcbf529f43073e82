/*
 * Describes a file or directory chooser control: whether it picks directories, whether it is an
 * open dialog, whether it browses the server file system, its default value, and an ordered list
 * of file filters. readFilterList parses the filters from one string and writeFilterList produces
 * the same format. Each FilterType maps to a one-letter symbol (A, D, C, O) and back through two
 * private helpers.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class FileSystemBrowserDefinition extends ControlDefinition
{
	public static enum FilterType {AllFiles, DataFiles, CSFiles, OtherFiles};

	private static final String FILTER_PROPS_KEY_SUFFIX = "_filter";
	public static String getFilterPropertyKeySuffix() {return FILTER_PROPS_KEY_SUFFIX;}

	public static class FilterItem
	{
		private String mUserText;
		private String mFilterString;
		private FilterType mFilterType;

		public FilterItem(String userText, String filterString, FilterType type)
		{
			mUserText = userText;
			mFilterString = filterString;
			mFilterType = type;
		}

		public String getFilterString()
		{
			return mFilterString;
		}

		public void setFilterString(String filterString)
		{
			mFilterString = filterString;
		}

		public String getUserText()
		{
			return mUserText;
		}

		public void setUserText(String userText)
		{
			mUserText = userText;
		}

		public FilterType getFilterType()
		{
			return mFilterType;
		}
	};

	private boolean mDirectoryBrowser;
	private boolean mOpenDialog;
	private boolean mServerFileSystem;
	private LinkedList<FilterItem> mFilterList;
	private String mDefaultValue;

	public FileSystemBrowserDefinition()
	{
		this(false);
	}

	public FileSystemBrowserDefinition(boolean shouldBrowseDirectory)
	{
		super();

		mDirectoryBrowser = shouldBrowseDirectory;
		// New browsers default to an open dialog on the server file system; mDefaultValue stays
		// null until set.
		mServerFileSystem = true;
		mOpenDialog = true;
		mFilterList = new LinkedList<FilterItem>();
		this.getConstraints().fill = GridBagConstraints.HORIZONTAL;
	}

	public boolean isDirectoryBrowser(){return mDirectoryBrowser;}
	public void setDirectoryBrowser(boolean directoryBrowser){mDirectoryBrowser = directoryBrowser;}
	public boolean isOpenDialog(){return mOpenDialog;}
	public void setOpenDialog(boolean openDialog){mOpenDialog = openDialog;}
	public boolean isServerFileSystemBrowser() {return mServerFileSystem;}
	public void setServerFileSystem(boolean serverFileSystem) {mServerFileSystem = serverFileSystem;}
	public LinkedList<FilterItem> getFilterList() {return mFilterList;}

	public void readFilterList(String filterListAsString)
	{
		// Replaces the current filters instead of merging with them, even when the input yields no
		// valid items.
		mFilterList.clear();

		// List is formatted as follows:
		// item^item^item...
		// item formats:
		// displayed string|filter string|filter id (A, D, C, O)
		// filter id: A=AllFiles, D=DataFiles, C=CSFiles, O=OtherFiles
		StringTokenizer listTokenizer = new StringTokenizer(filterListAsString, "^", false);
		while (listTokenizer.hasMoreTokens())
		{
			// Extract user text
			String item = listTokenizer.nextToken();
			StringTokenizer itemTokenizer = new StringTokenizer(item, "|", false);
			// Items with fewer than three fields are dropped and fields after the third are
			// ignored. StringTokenizer skips empty tokens, so "All||A" has only two fields and is
			// dropped.
			if (itemTokenizer.hasMoreTokens())
			{
				String userText = itemTokenizer.nextToken();
				if (itemTokenizer.hasMoreTokens())
				{
					String filterString = itemTokenizer.nextToken();
					if (itemTokenizer.hasMoreTokens())
					{
						String filterIdSymbol = itemTokenizer.nextToken();
						// Example: "Data|*.dat|D" yields user text "Data", filter "*.dat" and type
						// DataFiles.
						mFilterList.add(new FilterItem(userText, filterString, filterType(filterIdSymbol)));
					}
				}
			}
		}
	}

	public String writeFilterList()
	{
		// Every item, including the last, ends with '^'. readFilterList skips the trailing empty
		// token, so the output reads back to the same list as long as no text or filter is empty
		// or contains '|' or '^'.
		Iterator<FilterItem> iter = mFilterList.iterator();
		StringBuffer buffer = new StringBuffer();
		while(iter.hasNext())
		{
			FilterItem item = iter.next();
			buffer.append(item.getUserText()).append("|");
			buffer.append(item.getFilterString()).append("|");
			buffer.append(filterToSymbol(item.getFilterType())).append("^");
		}
		return buffer.toString();
	}

	private String filterToSymbol(FilterType type)
	{
		// AllFiles and any type not matched below are written as "A".
		String symbol = "A";

		if (type.equals(FilterType.DataFiles))
		{
			symbol = "D";
		}
		else if (type.equals(FilterType.CSFiles))
		{
			symbol = "C";
		}
		else if (type.equals(FilterType.OtherFiles))
		{
			symbol = "O";
		}
		return symbol;
	}

	private FilterType filterType(String symbol)
	{
		// Unknown symbols fall back to AllFiles rather than failing.
		FilterType type = FilterType.AllFiles;
		if (symbol.equals("D"))
		{
			type = FilterType.DataFiles;
		}
		else if (symbol.equals("C"))
		{
			type = FilterType.CSFiles;
		}
		else if (symbol.equals("O"))
		{
			type = FilterType.OtherFiles;
		}
		return type;
	}

	public String getDefaultValue()
	{
		return mDefaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		mDefaultValue = defaultValue;
	}
}
