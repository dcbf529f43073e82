/*
 * Models a whole dialog: ID, title, syntax, help file, custom properties path, required add-ons,
 * per-language resource buffers, and an ordered panel list with one current panel. A dialog built
 * without a parent owns a CommandLocation that follows its ID and, when the command title is
 * unset, its title. A sub-dialog has a parent and no command location. The constructor adds one
 * panel, and removePanel replaces the panel list's last removed panel with a fresh one, so the
 * list does not go empty through these methods.
 */
package com.qualara.uitools.ui_builder.definition;

import com.qualara.uitools.res.UIToolResUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class DialogDefinition extends ObjectDefinition
{
	private static final String PROPS_FILE_ID = "__props_file__";
	public static String getPropsFileId() { return PROPS_FILE_ID; }

	private static final String ESCAPE_SEQUENCE = "%%";
	public static String getEscapeSequence() { return ESCAPE_SEQUENCE; }

	private static final String SELF_VALUE = "ThisValue";
	/**
	 * Builds "%%ThisValue%%", the placeholder that ControlDefinition and PanelDefinition use as
	 * their default syntax.
	 */
	public static String getSelfValue() { return ESCAPE_SEQUENCE + SELF_VALUE + ESCAPE_SEQUENCE; }

	private DialogDefinition mParentDefinition;
	private String mDialogSyntax;
	private String mDialogId;
	private String mDialogTitle;
	private String mHelpFileName;
	private Vector<AddOnType> mRequiredAddOns;
	private LinkedList<PanelDefinition> mPanels;
	private PanelDefinition mCurrentPanel;
    private String mCustomPropertiesPath;
    private boolean mIsSubDialog;
    private boolean mIsModal;
    private CommandLocation mCommandLocation;
    private HashMap<String, ByteBuffer> mLanguageResources;

	public DialogDefinition()
	{
		this(null);
	}

	public DialogDefinition(DialogDefinition parent)
	{
		super();
		// A non-null parent makes this a sub-dialog. That decides whether a CommandLocation
		// exists, and nothing here changes the flag later.
		mIsSubDialog = parent != null;
		mParentDefinition = parent;
		mPanels = new LinkedList<PanelDefinition>();
		mLanguageResources = new HashMap<String, ByteBuffer>();
		mRequiredAddOns = new Vector<AddOnType>();
		mCurrentPanel = new PanelDefinition();
		// Starts with one empty panel that is also current, so panel queries work before any panel
		// is added.
		mPanels.add(mCurrentPanel);
		mDialogTitle = "";
		mDialogSyntax = "";
		mHelpFileName = "";
		mCustomPropertiesPath = "";
		mIsModal = false;

		// The default ID is a resource string plus a static counter shared by every
		// DialogDefinition, so the third dialog built in a run gets suffix 3.
		mDialogId = UIToolResUtil.getString("IDS_DEF_EXTENSION_NAME") + sIdCounter++;
		if (!mIsSubDialog)
		{
			mCommandLocation = new CommandLocation();
		}
		else
		{
			mCommandLocation = null; // sub-dialog does not need location
		}
	}

	public void addLanguageResource(String langCode, ByteBuffer buffer)
	{
		mLanguageResources.put(langCode, buffer);
	}

	public ByteBuffer removeLanguageResource(String langCode)
	{
		return mLanguageResources.remove(langCode);
	}

	public HashMap<String, ByteBuffer> getLanguageResources()
	{
		return mLanguageResources;
	}

	public String getDialogId(){return mDialogId;}

	public void setDialogId(String id)
	{
		mDialogId = id;
		// Sub-dialogs have no CommandLocation, so the command ID is synced only for top-level
		// dialogs.
		if (!this.isSubDialog())
		{
			mCommandLocation.setCommandId(mDialogId);
		}
	}

	public boolean hasSourceList()
	{
		// Searches only the current panel and the panels nested in it, not every panel of the
		// dialog.
		return mCurrentPanel.hasSourceList();
	}

	public boolean hasTargetList()
	{
		return mCurrentPanel.hasTargetList();
	}

	public boolean isSubDialog()
	{
		return mIsSubDialog;
	}

	public DialogDefinition getParentDefinition()
	{
		return mParentDefinition;
	}

	public PanelDefinition getCurrentPanel()
	{
		return mCurrentPanel;
	}

	public CommandLocation getCommandLocation()
	{
		return mCommandLocation;
	}

	public boolean setCurrentPanel(int index)
	{
		// Out-of-range indexes, including -1, leave the current panel unchanged and return false.
		if (index > -1 && index < mPanels.size())
		{
			mCurrentPanel = mPanels.get(index);
			return true;
		}

		return false;
	}

	public int getPanelCount()
	{
		return mPanels.size();
	}

	public String getDialogTitle()
	{
		return mDialogTitle;
	}

	public void setDialogTitle(String title)
	{
		mDialogTitle = title;
		if (!this.isSubDialog())
		{
			// Only main dialog needs command title
			String cmdTitle = mCommandLocation.getCommandTitle();
			// An explicitly set command title is kept; only an empty or null one takes the dialog
			// title.
			if (cmdTitle == null || cmdTitle.length() == 0)
			{
				mCommandLocation.setCommandTitle(mDialogTitle);
			}
		}
	}

	public String getDialogSyntax()
	{
		return mDialogSyntax;
	}

	public void setDialogSyntax(String syntax)
	{
		mDialogSyntax = syntax;
	}

	public Vector<AddOnType> getRequiredAddOns()
	{
		return mRequiredAddOns;
	}

	public LinkedList<PanelDefinition> getPanels() {return mPanels;}

	public void addPanel(PanelDefinition panel, int index)
	{
		// Indexes outside 0..size append at the end instead of failing; an index equal to size
		// also appends.
		if (index > -1 && index <= mPanels.size())
		{
			mPanels.add(index, panel);
		}
		else
		{
			mPanels.addLast(panel);
		}
	}

	public boolean removePanel(PanelDefinition panel)
	{
		boolean success = mPanels.remove(panel);
		// Removing the last panel installs a fresh panel as current, so callers still find one
		// panel in the list.
		if (mPanels.size() == 0)
		{
			mCurrentPanel = new PanelDefinition();
			mPanels.add(mCurrentPanel);
		}
		else if (success && mCurrentPanel == panel)
		{
			// active panel has been removed
			mCurrentPanel = mPanels.getFirst();
		}

		return success;
	}

	public String getHelpFileName() { return mHelpFileName; }

	public void setHelpFileName(String fileName) { mHelpFileName = fileName; }

	public String getCustomPropertiesFile()
	{
		return mCustomPropertiesPath;
	}

	public void setCustomPropertiesFile(String path)
	{
		mCustomPropertiesPath = path;
	}

	public boolean isModal()
	{
		return mIsModal;
	}

	public void setIsModal(boolean flag)
	{
		mIsModal = flag;
	}

	/**
	 * Declared last, but initialised at class load, before any constructor reads it.
	 */
	private static int sIdCounter = 1;
}
