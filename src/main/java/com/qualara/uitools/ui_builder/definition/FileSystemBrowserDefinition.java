/*
 * Holds the settings of a file system browser control: directory or file browsing, open or save,
 * server or local file system, a default value and an ordered list of file filters. The filter
 * list is kept as one string: readFilterList replaces the list by parsing it, and writeFilterList
 * builds it back, each using a one-letter symbol per FilterType. A new definition is a server-side
 * open dialog with no filters that fills its grid cell horizontally.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Definition of a file system browser
 *
 */
public class FileSystemBrowserDefinition extends ControlDefinition {

    /**
     * Returned by getFilterPropertyKeySuffix; this class never uses it directly.
     */
    private static final String FILTER_PROPS_KEY_SUFFIX = "_filter";

    public static String getFilterPropertyKeySuffix()
    {
        return FILTER_PROPS_KEY_SUFFIX;
    }

    /**
     * Each constant has a letter in the stored filter string (A, D, C, O), and A is the fallback
     * in both directions.
     */
    public static enum FilterType {AllFiles, DataFiles, CSFiles, OtherFiles};

    /**
     * One filter entry: the text shown to the user, the filter pattern and its type; the type has
     * no setter, so it is fixed at construction.
     */
    public static class FilterItem
    {
        private String mUserText;
        private String mFilterString;
        private FilterType mFilterType;

        public FilterItem(String userText, String filterString, FilterType filterType)
        {
            mUserText = userText;
            mFilterString = filterString;
            mFilterType = filterType;
        }
        public String getFilterString() {
            return mFilterString;
        }
        public void setFilterString(String filterString) {
            this.mFilterString = filterString;
        }
        public String getUserText() {
            return mUserText;
        }
        public void setUserText(String userText) {
            this.mUserText = userText;
        }

        public FilterType getFilterType() {
            return mFilterType;
        }
    }

    private boolean mServerFileSystem;
    private boolean mDirectoryBrowser;
    private boolean mOpenDialog;
    private LinkedList<FilterItem> mFilterList;
    private String mDefaultValue;


    public FileSystemBrowserDefinition() {
        this(false);
    }
    public FileSystemBrowserDefinition(boolean isDirectoryBrowser) {
        this.mDirectoryBrowser = isDirectoryBrowser;
        // These defaults make a plain new definition a server-side open dialog.
        this.mServerFileSystem = true;
        this.mOpenDialog = true;
        this.mFilterList = new LinkedList<FilterItem>();

        // Fill the column
        getConstraints().fill=GridBagConstraints.HORIZONTAL;
    }

    public boolean isDirectoryBrowser() {
        return mDirectoryBrowser;
    }
    public void setDirectoryBrowser(boolean directoryBrowser) {
        this.mDirectoryBrowser = directoryBrowser;
    }
    public boolean isOpenDialog() {
        return mOpenDialog;
    }
    public void setOpenDialog(boolean openDialog) {
        this.mOpenDialog = openDialog;
    }
    public boolean isServerFileSystemBrowser() {
        return mServerFileSystem;
    }
    public void setServerFileSystem(boolean serverFileSystem) {
        this.mServerFileSystem = serverFileSystem;
    }

    /**
     * Returns the live list, so changes made by the caller change what writeFilterList produces.
     */
    public LinkedList<FilterItem> getFilterList() {
        return this.mFilterList;
    }

    // Parses entries of the form "userText|filter|symbol", separated by "^"
    // List is formatted as follows:
    // item^item^item...
    // item formats:
    // displayed string|filter string|filter id (A, D, C, O)
    // filter id: A=AllFiles, D=DataFiles, C=CSFiles, O=OtherFiles
    public void readFilterList(String filterString)
    {
        // Clearing first means the string replaces the current filters instead of adding to them.
        mFilterList.clear();
        StringTokenizer entryTokens = new StringTokenizer(filterString, "^", false);
        while (entryTokens.hasMoreTokens())
        {
            String entry = entryTokens.nextToken();
            StringTokenizer itemTokens = new StringTokenizer(entry, "|", false);
            // Entries with fewer than three fields are dropped: "Data|*.sav" adds nothing, while
            // "Data|*.sav|D" adds a DataFiles item. StringTokenizer skips empty fields, so
            // "Text||D" gives only two tokens and is dropped, and tokens after the third are
            // ignored.
            if (itemTokens.hasMoreTokens())
            {
                String userText = itemTokens.nextToken();
                if (itemTokens.hasMoreTokens())
                {
                    String filter = itemTokens.nextToken();

                    if (itemTokens.hasMoreTokens())
                    {
                        // An unknown symbol such as "X" becomes AllFiles.
                        mFilterList.add(new FilterItem(userText, filter, filterType(itemTokens.nextToken())));
                    }
                }
            }
        }
    }

    public String writeFilterList()
    {
        StringBuffer sb = new StringBuffer();
        // Each entry ends with "^", including the last, so one DataFiles item gives
        // "Data|*.sav|D^"; readFilterList skips the empty token after it. User text and filters
        // must not contain "|" or "^", or they will not read back as the same entries.
        for (FilterItem item : mFilterList)
        {
            sb.append(item.getUserText()).append("|");
            sb.append(item.getFilterString()).append("|");
            sb.append(filterToSymbol(item.getFilterType())).append("^");
        }
        return sb.toString();
    }

    private String filterToSymbol(FilterType filterType)
    {
        // AllFiles gives this default "A".
        String retval = "A"; // Default is All Files
        if (filterType.equals(FilterType.DataFiles))
        {
            retval = "D";
        }
        else if (filterType.equals(FilterType.CSFiles))
        {
            retval = "C";
        }
        else if (filterType.equals(FilterType.OtherFiles))
        {
            retval = "O";
        }

        return retval;
    }

    private FilterType filterType(String val)
    {
        // Inverse of filterToSymbol; matching is case-sensitive, so "d" becomes AllFiles.
        FilterType retval = FilterType.AllFiles; // Default is All Files
        if (val.equals("D"))
        {
            retval = FilterType.DataFiles;
        }
        else if (val.equals("C"))
        {
            retval = FilterType.CSFiles;
        }
        else if (val.equals("O"))
        {
            retval = FilterType.OtherFiles;
        }

        return retval;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }
    public void setDefaultValue(String defaultValue) {
        this.mDefaultValue = defaultValue;
    }
}
