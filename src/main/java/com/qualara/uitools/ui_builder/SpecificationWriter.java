/*
 * Turns a dialog definition into an XML extension specification and writes it to disk together
 * with its supporting files: help files, a custom properties file, an icon, per-language resource
 * files and a generated properties bundle. writeClefStream runs the sequence: it copies the
 * support files into the output file's folder, builds a DOM skeleton through setupStructure, fills
 * it from the dialog's panels through makePanelElement and the process methods, serializes it,
 * then writes the language files and the bundle. While the DOM is built, every label, tooltip and
 * mnemonic string is recorded in mResMap under a generated key, and writeResources later emits
 * that map, so the bundle must be written after the DOM. mIdCounter supplies suffixes for ids the
 * definitions leave empty, and mWarnings collects user-facing messages that getErrors exposes.
 */
package com.qualara.uitools.ui_builder;

import com.qualara.uitools.res.UIToolResUtil;
import com.qualara.uitools.ui_builder.definition.AddOnType;
import com.qualara.uitools.ui_builder.definition.CheckBoxDefinition;
import com.qualara.uitools.ui_builder.definition.CheckBoxGroupDefinition;
import com.qualara.uitools.ui_builder.definition.ComboBoxDefinition;
import com.qualara.uitools.ui_builder.definition.CommandLocation;
import com.qualara.uitools.ui_builder.definition.ControlDefinition;
import com.qualara.uitools.ui_builder.definition.DialogDefinition;
import com.qualara.uitools.ui_builder.definition.EditCtrlDefinition;
import com.qualara.uitools.ui_builder.definition.FileSystemBrowserDefinition;
import com.qualara.uitools.ui_builder.definition.ListBoxDefinition;
import com.qualara.uitools.ui_builder.definition.ListDefinition;
import com.qualara.uitools.ui_builder.definition.PanelDefinition;
import com.qualara.uitools.ui_builder.definition.PanelElementDefinition;
import com.qualara.uitools.ui_builder.definition.RadioGroupDefinition;
import com.qualara.uitools.ui_builder.definition.RadioItemDefinition;
import com.qualara.uitools.ui_builder.definition.SrcListDefinition;
import com.qualara.uitools.ui_builder.definition.StaticCtrlDefinition;
import com.qualara.uitools.ui_builder.definition.SubDlgButtonDefinition;
import com.qualara.uitools.ui_builder.definition.TargetListDefinition;
import com.qualara.uitools.ui_builder.definition.VarListDefinition;
import com.qualara.uitools.util.DomUtil;
import com.qualara.uitools.util.PASWFileUtil;
import com.qualara.uitools.util.TraceSettings;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Not guaranteed to be thread-safe
public class SpecificationWriter
{
	/**
	 * Control id given to the static text that addV17WarningText appends to each tab, so that
	 * text's resource key is "v17_warning.LABEL".
	 */
	protected static final String V17_WARNING_ID = "v17_warning";

	// Builds and writes a CLEF file given a dialog definition.
	
	public SpecificationWriter(DialogDefinition inDialogDef)
	{
		// The definition is held by reference; a write with inSetFileNames true changes its help,
		// custom properties and icon names in place to bare file names.
		mDialogDef = inDialogDef;
		// Starts at 1, so on a fresh writer the first generated id is for example "element_1"; the
		// counter is never reset, so later writes on the same instance continue the numbering.
		mIdCounter = 1;
	}
	
	/**
	 * Same as the two-argument form with inSetFileNames true, so absolute file references in the
	 * definition are replaced by bare names after they are copied.
	 */
	public boolean writeClefStream(String inFileName)
	{
		return writeClefStream(inFileName, true);
	}
	
	/**
	 * Returns true only when the help, custom properties and icon copies, the specification file
	 * and the resource bundle all succeed. Language files are written too, but their failures only
	 * add warnings. The support files are copied first so that, with inSetFileNames true, the help
	 * name that buildTab later puts into each tab is already the bare name.
	 */
	public boolean writeClefStream(String inFileName, boolean inSetFileNames)
	{
		boolean ok = false;
		
		try
		{
			// Messages from an earlier call are dropped so getErrors reports only this call.
			mWarnings.clear();
			
			File outFile = new File(inFileName);
			
			// Stops before anything is copied when an existing target file cannot be written or
			// when PASWFileUtil reports the parent folder as not writable.
			if ((outFile.exists() && !outFile.canWrite()) || !PASWFileUtil.isWritable(outFile.getParentFile()))
			{
				mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_FILE"), inFileName));
				return false;
			}
			
			// The map is refilled while createDocument runs, so clearing it keeps keys from an
			// earlier write out of this bundle.
			mResMap.clear();
			
			// Write the help files, including *all* of the files selected.
			ok = writeHelpFiles(outFile.getParent(), inSetFileNames);
			
			// Write the custom properties file.
			ok &= writeCustomFile(mDialogDef, outFile.getParent(), inSetFileNames);
			
			// Write the icon file.
			ok &= writeIconFile(mDialogDef, outFile.getParent(), inSetFileNames);

			// Now write the CLEF document itself.
			Document root = createDocument();
			
			// createDocument returns null when any step of building the DOM threw, including a
			// null builder from preCreateDocument.
			if (root != null)
			{
				// The document is still built when a support copy failed, but with ok false it is
				// not written and the later steps are skipped too.
				if (ok)
				{
					FileOutputStream fileStream = new FileOutputStream(outFile);
					// writeDom catches its own errors and reports them only through its result;
					// the stream is closed here by the caller.
					ok = writeDom(root, fileStream);
					fileStream.close();
					if (!ok)
					{
						mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_DOM"), inFileName));
					}
				}
				
				if (ok)
				{
					// The result of writeLanguageFiles is not used; a file that cannot be written
					// shows up only as a warning and leaves ok unchanged.
					writeLanguageFiles(outFile.getParent());
				}

				if (ok)
				{
					// The bundle has to come last because its contents are the keys and strings
					// gathered into mResMap while the DOM was built.
					ok = writeResources(outFile.getParent());
				}
			}
			
			else
			{
				ok = false;
				mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_DOM"), inFileName));
			}
		}
		
		catch (Exception ex)
		{
			ok = false;
			// Exceptions that reach here, for example from opening the output stream, are printed
			// without adding a warning, so the result can be false while getErrors holds no
			// message for it.
			ex.printStackTrace();
		}

		return ok;
	}
	
	/**
	 * Hands out the writer's own vector rather than a copy, so its contents change on the next
	 * call to writeClefStream.
	 */
	public Vector<String> getErrors()
	{
		return mWarnings;
	}
	
	/**
	 * Returns the first readable folder in the order SpecificationBuilder lists the secondary
	 * extension folders; when none is readable it falls back to the main UI extensions folder if
	 * that is readable, and returns null otherwise. writeHelpFile uses it to resolve help file
	 * names given without a folder.
	 */
	public static String getDeploymentFolder()
	{
		String outPath = null;
		
		for(String curPath : SpecificationBuilder.getSecondaryExtensionFolders())
		{
			if (new File(curPath).canRead())
			{
				outPath = curPath;
				break;
			}
		}
		
		if (outPath == null)
		{
			String candidate = SpecificationBuilder.getUIExtensionsFolderPath();
			
			if ((new File(candidate)).canRead())
			{
				outPath = candidate;
			}
		}
		
		return outPath;
	}
	
	/**
	 * Creates the root "Extension" element with its namespace and schema attributes, appends it,
	 * then lets buildDom fill it. Any exception is printed and null is returned, which
	 * writeClefStream turns into a warning.
	 */
	private Document createDocument()
	{
		Document outDoc = null;
		
		try
		{
			DocumentBuilder domParser = preCreateDocument();
			outDoc = domParser.newDocument();
			
			Element root = outDoc.createElement("Extension");
			root.setAttribute("version", "1.0");
			root.setAttribute("debug", "false");
			// The namespace declarations are set as plain attributes on an element made with
			// createElement; only the schema location is set through setAttributeNS.
			root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			root.setAttribute("xmlns", "http://qualara.com/clementine/extensions");
			root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation", "http://qualara.com/clementine/extensions http://xml.qualara.com/clementine/extensions/CLEFSpecificationFile.xsd");
			
			outDoc.appendChild(root);
			
			// buildDom and the helpers it calls all find their parent elements by searching from
			// the document's first child, so the root must be appended before this call.
			buildDom(outDoc);
		}

		catch (Exception ex)
		{
			outDoc = null;
			ex.printStackTrace();
		}

		return outDoc;
	}
	
	/**
	 * Order matters here: setupStructure has to create the skeleton before anything looks up
	 * Resources, Properties, Node, Actions, Controls or Tabs by name, and setupSourceList places
	 * its pool relative to the Properties element, so it needs that element to exist.
	 */
	private void buildDom(Document root)
	{
		setupStructure(root);
		
		// Add the bundle for the node title.
		Element resources = DomUtil.getElementByName(root.getFirstChild(), "Resources", true);
		
		// The bundle's path is the dialog id, matching the "<dialogId>.properties" file that
		// writeResources creates.
		Element bundle = root.createElement("Bundle");
		
		resources.appendChild(bundle);
		
		// Takes the next counter value, for example "bundle1" when setupStructure did not already
		// consume one for a missing dialog id.
		bundle.setAttribute("id", this.generateUnique("bundle"));
		bundle.setAttribute("type", "properties");
		bundle.setAttribute("path", mDialogDef.getDialogId());
		
		buildActionCommand(root);
		
		if (mDialogDef.hasSourceList())
		{
			setupSourceList(root);
		}
		
		// The node's label key is "<dialogId>.LABEL", and the title is recorded in the resource
		// map under the same key.
		Element theNode = DomUtil.getElementByName(root.getFirstChild(), "Node", true);
		theNode.setAttribute("label", mDialogDef.getDialogTitle());
		String nodeLabel = mDialogDef.getDialogId() + ".LABEL";
		theNode.setAttribute("labelKey", nodeLabel);
		mResMap.put(nodeLabel, mDialogDef.getDialogTitle());
		
		Element propertiesBag = DomUtil.getElementByName(root.getFirstChild(), "Properties", true);
		
		Element syntaxProp = root.createElement("Property");
		propertiesBag.appendChild(syntaxProp);
		
		// The property named after the dialog id carries the dialog's syntax template.
		syntaxProp.setAttribute("name", mDialogDef.getDialogId());
		syntaxProp.setAttribute("syntax", mDialogDef.getDialogSyntax());
		
		// Add the required add-ons, if any.
		Vector<AddOnType> addOns = mDialogDef.getRequiredAddOns();
		
		// The names are joined inside brackets with single spaces: two add-ons X and Y give "[X
		// Y]". The length check is false only right after the opening bracket, so no space
		// precedes the first name.
		if (addOns.size() > 0)
		{
			StringBuilder addOnBuilder = new StringBuilder();
			
			addOnBuilder.append("[");
			
			for (AddOnType curType : addOns)
			{
				if (addOnBuilder.length() > 1)
				{
					addOnBuilder.append(" ");
				}
				
				addOnBuilder.append(curType.name());
			}
			
			addOnBuilder.append("]");
			
			syntaxProp.setAttribute("addOns", addOnBuilder.toString());
		}
		
		// The modal flag is stored as the text "true" or "false" in the description of a property
		// named "<dialogId>_modal".
		Element modalProp = root.createElement("Property");
		propertiesBag.appendChild(modalProp);
		
		modalProp.setAttribute("name", mDialogDef.getDialogId() + "_modal");
		modalProp.setAttribute("description", mDialogDef.isModal() ? "true" : "false");
		
		String customProps = mDialogDef.getCustomPropertiesFile();
		
		// The custom properties file name is recorded only when one is set; with inSetFileNames
		// true and an absolute path, writeCustomFile has already reduced it to the bare name.
		if (customProps != null && customProps.length() > 0)
		{
			Element customPropsProp = root.createElement("Property");
			propertiesBag.appendChild(customPropsProp);
			
			customPropsProp.setAttribute("name", DialogDefinition.getPropsFileId());
			customPropsProp.setAttribute("description", customProps);
		}
		
		// Each top-level panel becomes one tab, in the order getPanels returns them.
		for(PanelDefinition curPanel : mDialogDef.getPanels())
		{
			buildTab(root, curPanel);
		}
	}
	
	/**
	 * Adds nothing when the command location has no menu path. Otherwise it creates an Action
	 * under Actions and a MenuItem under Controls; the two are linked by the id
	 * "<dialogId>_action", which also gives the label key "<dialogId>_action.LABEL".
	 */
	private void buildActionCommand(Document root)
	{
		CommandLocation commandLoc = mDialogDef.getCommandLocation();
		
		String path = commandLoc.getCommandPath();
		
		if (path == null || path.length() == 0)
		{
			return;
		}
		
		// Add an action.
		Element actions = DomUtil.getElementByName(root.getFirstChild(), "Actions", true);
		
		Element theAction = root.createElement("Action");
		actions.appendChild(theAction);
		
		String id = mDialogDef.getDialogId() + "_action";
		theAction.setAttribute("id", id);
		theAction.setAttribute("label", commandLoc.getCommandTitle());
		String labelKey = id + ".LABEL";
		theAction.setAttribute("labelKey", labelKey);
		mResMap.put(labelKey, commandLoc.getCommandTitle());
		theAction.setAttribute("imagePath", commandLoc.getIconName());
		
		// Add a menu item.
		Element menuItems = DomUtil.getElementByName(root.getFirstChild(), "Controls", true);
		
		Element theItem = root.createElement("MenuItem");
		menuItems.appendChild(theItem);
		
		theItem.setAttribute("action", id);
		theItem.setAttribute("spssMenu", path);
		theItem.setAttribute("offset", Integer.toString(commandLoc.getMenuItemOffset()));
		
		CommandLocation.CommandSeparator theSeparator = commandLoc.getSeparator();
		
		// above sets only separatorBefore, below only separatorAfter, and both sets the two
		// attributes.
		if (theSeparator == CommandLocation.CommandSeparator.above || theSeparator == CommandLocation.CommandSeparator.both)
		{
			theItem.setAttribute("separatorBefore", "true");
		}
		
		if (theSeparator == CommandLocation.CommandSeparator.below || theSeparator == CommandLocation.CommandSeparator.both)
		{
			theItem.setAttribute("separatorAfter", "true");
		}

		// The icon is shown only for a non-empty icon name; the name must not be null here because
		// its length is read.
		theItem.setAttribute("showIcon", (commandLoc.getIconName().length() > 0) ? "true" : "false");
	}
	
	/**
	 * Creates a Tab under the shared Tabs element, fills its PropertiesPanel with the panel's
	 * elements, then adds the warning text below them.
	 */
	private void buildTab(Document root, PanelDefinition panel)
	{
		// Get the parent element.
		Element tabs = DomUtil.getElementByName(root.getFirstChild(), "Tabs", true);
		
		Element theTab = root.createElement("Tab");
		tabs.appendChild(theTab);
		
		theTab.setAttribute("label", panel.getTitle());
		
		// An untitled panel gets no labelKey, no resource entry and no mnemonic.
		if (panel.getTitle().length() > 0)
		{
			String titleKey = panel.getControlId() + ".TITLE";
			theTab.setAttribute("labelKey", titleKey);
			mResMap.put(titleKey, panel.getTitle());
			doMnemonic(panel, theTab);
		}
		
		// Every tab links to the main dialog's help file name, which writeHelpFile may already
		// have reduced to the bare name.
		theTab.setAttribute("helpLink", mDialogDef.getHelpFileName());
		
		// Add the "PropertiesPanel".
		Element propPanel = root.createElement("PropertiesPanel");
		theTab.appendChild(propPanel);
		
		cyclePanelContents(root, propPanel, panel);
		
		// Added after the contents so the warning becomes the last child of the panel and can be
		// placed one row below the existing column-0 elements.
		addV17WarningText(root, propPanel, panel);
	}
	
	/**
	 * Puts a static text with the warning string in column 0, one row below the lowest element
	 * there: with column-0 elements at rows 0, 2 and 5 it goes to row 6. It spans one cell, fills
	 * horizontally and has weight 1.0 both ways.
	 */
	private void addV17WarningText(Document root, Element propPanel, PanelDefinition panelDef)
	{
		// Find the bottom-most element in the left-most column, and then add the warning there.
		int maxRow = findLastVerticalItem(panelDef, 0);
	
		StaticCtrlDefinition warningText = new StaticCtrlDefinition();
		warningText.setConstraints(new GridBagConstraints(0, maxRow + 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		warningText.setControlId(V17_WARNING_ID);
		warningText.setTitle(UIToolResUtil.getString("IDS_V17_WARNING_TEXT"));
		
		makePanelElement(root, propPanel, panelDef, warningText);
	}
	
	/**
	 * Returns the largest gridy among the panel's direct elements whose gridx equals the given
	 * column, or 0 when none match, so an empty panel puts the warning at row 1. Nested panels and
	 * radio sub-groups are not searched.
	 */
	private int findLastVerticalItem(PanelDefinition panelDef, int inConstraintCol)
	{
		int outValue = 0;
		
		for (int i = 0; i < panelDef.getElementCount(); i++)
		{
			PanelElementDefinition curElement = panelDef.getPanelElement(i);
			
			if (curElement.getConstraints().gridx == inConstraintCol)
			{
				outValue = Math.max(curElement.getConstraints().gridy, outValue);
			}
		}
		
		return outValue;
	}
	
	/**
	 * Turns each direct element of the panel into XML in index order, with the panel passed as
	 * parent so processCheckBox can see a group.
	 */
	private void cyclePanelContents(Document root, Element propPanel, PanelDefinition panelDef)
	{
		int count = panelDef.getElementCount();
		
		for (int i = 0; i < count; i++)
		{
			PanelElementDefinition curControl = panelDef.getPanelElement(i);
			
			makePanelElement(root, propPanel, panelDef, curControl);
		}
	}
	
	/**
	 * Same as cyclePanelContents for the controls nested under one radio item; the radio item is
	 * passed as the parent.
	 */
	private void cycleRadioGroupContents(Document root, Element propPanel, RadioItemDefinition radioItem)
	{
		int count = radioItem.getElementCount();
		
		for (int i = 0; i < count; i++)
		{
			PanelElementDefinition curControl = radioItem.getPanelElement(i);
			
			makePanelElement(root, propPanel, radioItem, curControl);
		}
	}
	
	/**
	 * Picks the converter by the first instanceof test that matches, so if one definition type
	 * extends another, the earlier test wins. Elements of any other type produce nothing, not even
	 * a Layout. The Layout is added before the element is appended so it becomes the element's
	 * first child.
	 */
	private void makePanelElement(Document root, Element propPanel, PanelElementDefinition parent, PanelElementDefinition curControl)
	{
		Element newElm = null;
		
		if (curControl instanceof SrcListDefinition)
		{
			newElm = processSrcVarList(root, (SrcListDefinition) curControl);
		}
		
		else if (curControl instanceof TargetListDefinition)
		{
			newElm = processTargetVarList(root, (TargetListDefinition) curControl);
		}
		
		else if (curControl instanceof CheckBoxDefinition)
		{
			newElm = processCheckBox(root, parent, (CheckBoxDefinition) curControl);
		}
		
		else if (curControl instanceof ComboBoxDefinition)
		{
			newElm = processComboBox(root, (ComboBoxDefinition) curControl);
		}
		
		else if (curControl instanceof ListBoxDefinition)
		{
			newElm = processListBox(root, (ListBoxDefinition) curControl);
		}
		
		else if (curControl instanceof EditCtrlDefinition)
		{
			newElm = processEditControl(root, (EditCtrlDefinition) curControl);
		}
		
		else if (curControl instanceof PanelDefinition)
		{
			newElm = processPanel(root, (PanelDefinition) curControl);
		}
		
		else if (curControl instanceof RadioGroupDefinition)
		{
			newElm = processRadioGroup(root, (RadioGroupDefinition) curControl);
		}
		
		else if (curControl instanceof StaticCtrlDefinition)
		{
			newElm = processStaticText(root, (StaticCtrlDefinition) curControl);
		}
		
		else if (curControl instanceof SubDlgButtonDefinition)
		{
			newElm = processSubDlgButton(root, (SubDlgButtonDefinition) curControl);
		}
		
		else if (curControl instanceof FileSystemBrowserDefinition)
		{
			newElm = processFSB(root, (FileSystemBrowserDefinition) curControl);
		}
		
		if (newElm != null)
		{
			doElementLayout(root, newElm, curControl);
			
			propPanel.appendChild(newElm);
		}
	}
	
	/**
	 * Chooses the tag from two flags: server plus directory gives ServerDirectoryChooserControl,
	 * server alone ServerFileChooserControl, directory alone ClientDirectoryChooserControl,
	 * neither ClientFileChooserControl. The control and its property share one id.
	 */
	private Element processFSB(Document root, FileSystemBrowserDefinition fsb)
	{
		String tagName;
		
		if (fsb.isServerFileSystemBrowser())
		{
			if (fsb.isDirectoryBrowser())
			{
				tagName = "ServerDirectoryChooserControl";
			}
			
			else
			{
				tagName = "ServerFileChooserControl";
			}
		}
		
		else if (fsb.isDirectoryBrowser())
		{
			tagName = "ClientDirectoryChooserControl";
		}
		
		else
		{
			tagName = "ClientFileChooserControl";
		}

		Element outElm = root.createElement(tagName);
		
		String panelElementId = getPanelElementId(fsb);
		outElm.setAttribute("property", panelElementId);
		outElm.setAttribute("mode", (fsb.isOpenDialog()) ? "open" : "save");
		
		// Mode is "open" for an open dialog and "save" otherwise.
		doMnemonic(fsb, outElm);
		
		// Setup the property that the FSB controls.
		Element propElm = makeProperty(root, panelElementId, fsb);
		propElm.setAttribute("valueType", "string");
		// The filter list is stored on the property under an attribute named by the control id
		// plus the suffix FileSystemBrowserDefinition supplies.
		propElm.setAttribute(panelElementId + FileSystemBrowserDefinition.getFilterPropertyKeySuffix(), fsb.writeFilterList());
		propElm.setAttribute("defaultValue", fsb.getDefaultValue());

		return outElm;
	}
	
	/**
	 * Builds a PropertiesSubPanel: button label and optional tooltip from the button, dialog title
	 * and help link from the sub-dialog, a property named after the sub-dialog id, and a nested
	 * PropertiesPanel filled from the sub-dialog's current panel.
	 */
	private Element processSubDlgButton(Document root, SubDlgButtonDefinition subDlgButton)
	{
		String controlId = getPanelElementId(subDlgButton);
		Element outElm = root.createElement("PropertiesSubPanel");
		outElm.setAttribute("buttonLabel", subDlgButton.getTitle());
		
		String tip = subDlgButton.getTip();
		// The tooltip attribute and its key are written only for a non-empty tip, for example key
		// "opts_tooltip.LABEL" for a control id "opts".
		if (tip != null && tip.length() > 0)
		{
			outElm.setAttribute("buttonDescription", tip);
			String descriptionKey = controlId + "_tooltip" + ".LABEL";
			outElm.setAttribute("buttonDescriptionKey", descriptionKey);
			mResMap.put(descriptionKey, tip);
		}
		
		DialogDefinition subDlgDef = subDlgButton.getDialogDefinition();
		outElm.setAttribute("dialogTitle", subDlgDef.getDialogTitle());
		outElm.setAttribute("helpLink", subDlgDef.getHelpFileName());
		
		String buttonKey = controlId + ".LABEL";
		outElm.setAttribute("buttonLabelKey", buttonKey);
		mResMap.put(buttonKey, subDlgButton.getTitle());
		
		// The title key comes from the sub-dialog's id, for example "sub1.TITLE".
		String titleKey = subDlgDef.getDialogId() + ".TITLE";
		if (titleKey.length() == 0)
		{
			titleKey = this.generateUnique("dialog_title_") + ".TITLE";
		}

		outElm.setAttribute("dialogTitleKey", titleKey);
		mResMap.put(titleKey, subDlgDef.getDialogTitle());
		// The sub-dialog's property takes its label, tooltip, syntax and required flag from the
		// sub-dialog's current panel.
		makeProperty(root, subDlgDef.getDialogId(), subDlgDef.getCurrentPanel());
		
		doMnemonic(subDlgButton, outElm);
		
		// Now fill it up with elements.
		Element propPanel = root.createElement("PropertiesPanel");
		outElm.appendChild(propPanel);
		
		// The nested controls go through the same makePanelElement path, so their properties land
		// in the shared Properties element and their strings in the same bundle as the main
		// dialog's.
		cyclePanelContents(root, propPanel, subDlgButton.getDialogDefinition().getCurrentPanel());

		return outElm;
	}
	
	/**
	 * Static text has no property; only its text and the "<id>.LABEL" key are written.
	 */
	private Element processStaticText(Document root, StaticCtrlDefinition staticText)
	{
		Element outElm = root.createElement("StaticText");
		outElm.setAttribute("text", staticText.getTitle());
		String absKey = getPanelElementId(staticText) + ".LABEL";
		outElm.setAttribute("textKey", absKey);
		mResMap.put(absKey, staticText.getTitle());
		
		return outElm;
	}
	
	/**
	 * The source list always uses the property "source_vars" and the selection pool
	 * "source_fields", which setupSourceList creates when the dialog reports a source list. A
	 * filter attribute is written only when some of its bits are excluded, so a list that admits
	 * everything carries neither.
	 */
	private Element processSrcVarList(Document root, SrcListDefinition srcList)
	{
		Element srcListElm = root.createElement("SourceFieldsBrowser");
		
		srcListElm.setAttribute("property", "source_vars");
		srcListElm.setAttribute("selectionPool", "source_fields");
		
		// Set the storage and measurement filters.
		if (!allFiltersSelected(srcList, true))
		{
			srcListElm.setAttribute("storage", "[" + getStorageList(srcList) + "]");
		}

		if (!allFiltersSelected(srcList, false))
		{
			srcListElm.setAttribute("types", "[" + getMeasurementTypesList(srcList) + "]");
		}
		
		// Set whether the fields are copied or moved.
		srcListElm.setAttribute("copyFields", (srcList.getTransferOp() == SrcListDefinition.TransferOp.copy) ? "true" : "false");
		doMnemonic(srcList, srcListElm);
		
		makeVarListProperty(root, "source_vars", srcList);
		
		return srcListElm;
	}
	
	/**
	 * Lists the included measurement levels in a fixed order, space-separated: nominal and scale
	 * give "set range". With none included it returns "", so the caller writes "[]".
	 */
	private String getMeasurementTypesList(VarListDefinition varList)
	{
		String outStr = "";
		
		if (varList.isIncluded(VarListDefinition.NOMINAL_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}
			
			outStr += "set";
		}
		
		if (varList.isIncluded(VarListDefinition.ORDINAL_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}
			
			outStr += "orderedSet";
		}
		
		if (varList.isIncluded(VarListDefinition.SCALE_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}
			
			outStr += "range";
		}
		
		return outStr;
	}
	
	/**
	 * Lists the included storage kinds in a fixed order; numeric contributes two words: numeric
	 * and string give "real integer string". With none included it returns "".
	 */
	private String getStorageList(VarListDefinition varList)
	{
		String outStr = "";
		
		if (varList.isIncluded(VarListDefinition.NUMERIC_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}
			
			outStr += "real integer";
		}
		
		if (varList.isIncluded(VarListDefinition.DATETIME_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}
			
			outStr += "date time";
		}

		if (varList.isIncluded(VarListDefinition.STRING_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}
			
			outStr += "string";
		}
		
		if (varList.isIncluded(VarListDefinition.MRVARS_BIT))
		{
			if (outStr.length() > 0)
			{
				outStr += " ";
			}

			outStr += "unknown";
		}
		
		return outStr;
	}
	
	/**
	 * True only when every bit of the chosen group is included: the four storage bits when
	 * inForStorage is true, the three measurement bits otherwise.
	 */
	private boolean allFiltersSelected(VarListDefinition varList, boolean inForStorage)
	{
		boolean allSelected;
		
		if (inForStorage)
		{
			allSelected = varList.isIncluded(VarListDefinition.NUMERIC_BIT) && varList.isIncluded(VarListDefinition.DATETIME_BIT) && varList.isIncluded(VarListDefinition.STRING_BIT) && varList.isIncluded(VarListDefinition.MRVARS_BIT);
		}
		
		else
		{
			allSelected = varList.isIncluded(VarListDefinition.NOMINAL_BIT) && varList.isIncluded(VarListDefinition.ORDINAL_BIT) && varList.isIncluded(VarListDefinition.SCALE_BIT);
		}
		
		return allSelected;
	}
	
	/**
	 * A multi-item list becomes a MultiFieldChooserControl and any other a
	 * SingleFieldChooserControl; both take their fields from the shared "source_fields" pool
	 * through makeVarListProperty.
	 */
	private Element processTargetVarList(Document root, TargetListDefinition targetList)
	{
		Element targetListElm;
		
		if (targetList.isMultiItemList())
		{
			targetListElm = root.createElement("MultiFieldChooserControl");
		}
		
		else
		{
			targetListElm = root.createElement("SingleFieldChooserControl");
		}
		
		// Set the storage and measurement filters.
		if (!allFiltersSelected(targetList, true))
		{
			targetListElm.setAttribute("storage", "[" + getStorageList(targetList) + "]");
		}
		
		if (!allFiltersSelected(targetList, false))
		{
			targetListElm.setAttribute("types", "[" + getMeasurementTypesList(targetList) + "]");
		}
		
		String panelElementId = getPanelElementId(targetList);
		targetListElm.setAttribute("property", panelElementId);
		
		doMnemonic(targetList, targetListElm);

		makeVarListProperty(root, panelElementId, targetList);
		
		return targetListElm;
	}
	
	/**
	 * A dynamic source makes the property a plain string; otherwise it is an enum. Each static
	 * item becomes an Enum whose value and key base are the item id, and the control also records
	 * the target list id, source type, custom attribute name and use-values flag.
	 */
	private Element processComboBox(Document root, ComboBoxDefinition comboBox)
	{
		Element comboBoxElm = root.createElement("ComboBoxControl");
		
		String panelElementId = getPanelElementId(comboBox);
		comboBoxElm.setAttribute("property", panelElementId);
		
		doMnemonic(comboBox, comboBoxElm);
		
		// Add a property declaration.
		Element comboboxProp = makeProperty(root, panelElementId, comboBox);
		
		if (comboBox.isDynamicSourceType())
		{
			comboboxProp.setAttribute("valueType", "string");
		}
		
		else

		{
			comboboxProp.setAttribute("valueType", "enum");
		}
		
		Vector<ListDefinition.ListItem> listItems = comboBox.getListItems();
		
		// The Enumeration element is written only when the box has at least one item.
		if (listItems.size() > 0)
		{
			Element enumeration = root.createElement("Enumeration");
			comboboxProp.appendChild(enumeration);
			
			for (ListDefinition.ListItem curItem : listItems)
			{
				String id = curItem.getIdentifier();
				
				if (id == null || id.length() == 0)
				{
					// An item without an id gets a generated one, for example "element_4", used as
					// both its value and its key base.
					id = this.generateUnique("element_");
				}
				
				Element theElement = root.createElement("Enum");
				
				enumeration.appendChild(theElement);
				theElement.setAttribute("label", curItem.getTitle());
				String labelKey = id + ".LABEL";
				theElement.setAttribute("labelKey", labelKey);
				mResMap.put(labelKey, curItem.getTitle());
				
				String itemSyntax = curItem.getSyntax();
				
				if (itemSyntax != null && itemSyntax.length() > 0)
				{
					theElement.setAttribute("syntax", itemSyntax);
				}
				
				theElement.setAttribute("value", id);
				
				// Each default item overwrites defaultValue, so when several are marked the last
				// one wins.
				if (curItem.isDefaultItem())
				{
					comboboxProp.setAttribute("defaultValue", id);
				}
			}
		}
		
		comboBoxElm.setAttribute("target_id", comboBox.getTargetListId());
		comboBoxElm.setAttribute("based_on", comboBox.getSourceType().name());
		comboBoxElm.setAttribute("attr_name", comboBox.getCustomAttrName());
		comboBoxElm.setAttribute("use_values", Boolean.toString(comboBox.getUseValues()));
		
		return comboBoxElm;
	}
	
	/**
	 * Mirrors processComboBox, with the ListBoxControl tag and an extra selection_type attribute
	 * taken from the box's selection type.
	 */
	private Element processListBox(Document root, ListBoxDefinition listBox)
	{
		Element listBoxElm = root.createElement("ListBoxControl");
		
		String panelElementId = getPanelElementId(listBox);
		listBoxElm.setAttribute("property", panelElementId);
		
		doMnemonic(listBox, listBoxElm);
		
		// Add a property declaration.
		Element listBoxProp = makeProperty(root, panelElementId, listBox);
		
		if (listBox.isDynamicSourceType())
		{
			listBoxProp.setAttribute("valueType", "string");
		}
		
		else

		{
			listBoxProp.setAttribute("valueType", "enum");
		}
		
		Vector<ListDefinition.ListItem> listItems = listBox.getListItems();
		
		if (listItems.size() > 0)
		{
			Element enumeration = root.createElement("Enumeration");
			listBoxProp.appendChild(enumeration);
			
			for (ListDefinition.ListItem curItem : listItems)
			{
				String id = curItem.getIdentifier();
				
				if (id == null || id.length() == 0)
				{
					id = this.generateUnique("element_");
				}
				
				Element theElement = root.createElement("Enum");
				
				enumeration.appendChild(theElement);
				theElement.setAttribute("label", curItem.getTitle());
				String labelKey = id + ".LABEL";
				theElement.setAttribute("labelKey", labelKey);
				mResMap.put(labelKey, curItem.getTitle());
				
				String itemSyntax = curItem.getSyntax();
				
				if (itemSyntax != null && itemSyntax.length() > 0)
				{
					theElement.setAttribute("syntax", itemSyntax);
				}
				
				theElement.setAttribute("value", id);
				
				if (curItem.isDefaultItem())
				{
					// As in the combo box, the last item marked default sets defaultValue.
					listBoxProp.setAttribute("defaultValue", id);
				}
			}
		}
		
		listBoxElm.setAttribute("target_id", listBox.getTargetListId());
		listBoxElm.setAttribute("based_on", listBox.getSourceType().name());
		listBoxElm.setAttribute("attr_name", listBox.getCustomAttrName());
		listBoxElm.setAttribute("use_values", Boolean.toString(listBox.getUseValues()));
		listBoxElm.setAttribute("selection_type", listBox.getSelectionType().name());
		
		return listBoxElm;
	}
	
	/**
	 * A multi-line edit becomes a TextAreaControl, otherwise a TextBoxControl. The parse type sets
	 * the property's valueType and, for numeric types, optional min and max; a parse type not
	 * listed here leaves valueType unset.
	 */
	private Element processEditControl(Document root, EditCtrlDefinition edit)
	{
		Element editControlElm;
		
		if (edit.isMultiLine())
		{
			editControlElm = root.createElement("TextAreaControl");
		}
		
		else
		{
			editControlElm = root.createElement("TextBoxControl");
		}
		
		String panelElementId = getPanelElementId(edit);
		editControlElm.setAttribute("property", panelElementId);
		
		doMnemonic(edit, editControlElm);
		
		// Setup the property.
		Element propDef = makeProperty(root, panelElementId, edit);
		EditCtrlDefinition.ParseType parseType = edit.getParseType();
		String defValue = edit.getDefaultValue();
		
		if (parseType == EditCtrlDefinition.ParseType.string)
		{
			propDef.setAttribute("valueType", "string");
		}
		
		else if (parseType == EditCtrlDefinition.ParseType.variableName)
		{
			propDef.setAttribute("valueType", "fieldName");
		}
		
		else if (parseType == EditCtrlDefinition.ParseType.integer)
		{
			propDef.setAttribute("valueType", "integer");

			double minVal = edit.getMinValue();

			// NaN marks a missing bound. The cast truncates toward zero, so 2.9 becomes "2" and
			// -2.9 becomes "-2".
			if (!Double.isNaN(minVal))
			{
				propDef.setAttribute("min", String.format("%d", (int) minVal));
			}
			
			double maxVal = edit.getMaxValue();

			if (!Double.isNaN(maxVal))
			{
				propDef.setAttribute("max", String.format("%d", (int) maxVal));
			}
		}
		
		else if (parseType == EditCtrlDefinition.ParseType.number)
		{
			propDef.setAttribute("valueType", "double");
			
			double minVal = edit.getMinValue();
			
			if (!Double.isNaN(minVal))
			{
				// Locale.US keeps '.' as the decimal separator whatever the default locale is: 1.5
				// becomes "1.500000".
				propDef.setAttribute("min", String.format(Locale.US, "%f", minVal));
			}
			
			double maxVal = edit.getMaxValue();
			
			if (!Double.isNaN(maxVal))
			{
				propDef.setAttribute("max", String.format(Locale.US, "%f", maxVal));
			}
			
			// Only for numbers, a comma default becomes a dot, so "3,5" is written as "3.5"; the
			// default value must not be null on this path.
			defValue = defValue.replace(",", ".");
		}
		
		propDef.setAttribute("defaultValue", defValue);

		return editControlElm;
	}
	
	/**
	 * A nested panel becomes a PropertiesPanel with its own id, label and property, and its
	 * elements are converted recursively into it.
	 */
	private Element processPanel(Document root, PanelDefinition inPanel)
	{
		Element panelElm = root.createElement("PropertiesPanel");
		String panelId = getPanelElementId(inPanel);
		panelElm.setAttribute("id", panelId);
		panelElm.setAttribute("label", inPanel.getTitle());
		String labelName = panelId + ".LABEL";
		panelElm.setAttribute("labelKey", labelName);
		mResMap.put(labelName, inPanel.getTitle());
		makeProperty(root, panelId, inPanel);
		cyclePanelContents(root, panelElm, inPanel);
		return panelElm;
	}
	
	/**
	 * Each radio item appears twice: as a RadioButton inside the group element and as an Enum in
	 * the group property's Enumeration, both keyed by the item's id. The group's own title is
	 * stored under "<groupId>.LABEL" without being set as an attribute here.
	 */
	private Element processRadioGroup(Document root, RadioGroupDefinition radioGroup)
	{
		String groupId = getPanelElementId(radioGroup);
		
		String resId = groupId + ".LABEL";
		
		mResMap.put(resId, radioGroup.getTitle());
		
		Element radioGroupElm = root.createElement("RadioButtonGroupControl");
		
		radioGroupElm.setAttribute("property", groupId);
		
		radioGroupElm.setAttribute("useSubPanel", "false");
		
		// The row count equals the item count, which puts the buttons in one column.
		radioGroupElm.setAttribute("rows", Integer.toString(getRadioGroupRows(radioGroup)));
		
		// Add a property declaration.
		Element radioProp = makeProperty(root, groupId, radioGroup);
		radioProp.setAttribute("valueType", "enum");
		Element enumElm = root.createElement("Enumeration");
		radioProp.appendChild(enumElm);
		
		int count = radioGroup.radioItemCount();
		
		for (int i = 0; i < count; i++)
		{
			RadioItemDefinition curItem = radioGroup.getRadioItem(i);
			
			String radioId = getPanelElementId(curItem);
			
			boolean hasSubGroup = curItem.getHasSubGroup();
			
			Element subElm = root.createElement("RadioButton");
			
			radioGroupElm.appendChild(subElm);
			
			subElm.setAttribute("property", radioId);
			
			if (hasSubGroup)
			{
				// Controls nested under an item are appended inside its RadioButton element and
				// get their own Layout like any other control.
				cycleRadioGroupContents(root, subElm, curItem);
			}
			
			Element enumElement = root.createElement("Enum");
			
			enumElm.appendChild(enumElement);
			
			enumElement.setAttribute("label", curItem.getTitle());
			
			String labelKey = radioId + ".LABEL";
			
			enumElement.setAttribute("labelKey", labelKey);
			
			mResMap.put(labelKey, curItem.getTitle());
			
			// Description and its key are written for every item, even one with an empty tip.
			enumElement.setAttribute("description", curItem.getTip());
			
			String descKey = radioId + "_tooltip.LABEL";
			
			enumElement.setAttribute("descriptionKey", descKey);
			
			mResMap.put(descKey, curItem.getTip());
			
			doMnemonic(curItem, enumElement);
			
			enumElement.setAttribute("hasSubGroup", Boolean.toString(hasSubGroup));
			
			enumElement.setAttribute("value", radioId);
			
			// As with the lists, the last item marked default sets defaultValue.
			if (curItem.getIsDefault())
			{
				radioProp.setAttribute("defaultValue", radioId);
			}
			
			String radioButtonSyntax = curItem.getControlSyntax();
			
			if (radioButtonSyntax != null && radioButtonSyntax.length() > 0)
			{
				enumElement.setAttribute("syntax", radioButtonSyntax);
			}
		}
		
		return radioGroupElm;
	}
	
	/**
	 * A check box spanning more than one column gets that span as labelWidth. Inside a
	 * CheckBoxGroupDefinition, only the element at index 0, compared by reference, gets
	 * labelAbove.
	 */
	private Element processCheckBox(Document root, PanelElementDefinition parent, CheckBoxDefinition checkBox)
	{
		Element checkBoxElm = root.createElement("CheckBoxControl");
		
		String panelElementId = getPanelElementId(checkBox);
		checkBoxElm.setAttribute("property", panelElementId);
		
		if (checkBox.getConstraints().gridwidth > 1)
		{
			checkBoxElm.setAttribute("labelWidth", "" + checkBox.getConstraints().gridwidth);
		}
		
		doMnemonic(checkBox, checkBoxElm);
		
		// Setup the property.
		Element propertyElm = makeProperty(root, panelElementId, checkBox);
		propertyElm.setAttribute("valueType", "boolean");
		propertyElm.setAttribute("defaultValue", Boolean.toString(checkBox.getDefaultState()));

		if (parent instanceof CheckBoxGroupDefinition)
		{
			CheckBoxGroupDefinition checkGroup = (CheckBoxGroupDefinition) parent;
			PanelElementDefinition firstElement = checkGroup.getPanelElement(0);
			
			if (firstElement == checkBox)
			{
				checkBoxElm.setAttribute("labelAbove", "true");
			}
		}
		
		return checkBoxElm;
	}

	/**
	 * Item count gives the number of rows for a single-column layout.
	 */
	private int getRadioGroupRows(RadioGroupDefinition radioGroup)
	{
		return radioGroup.radioItemCount();	// Always 1 column
	}
	
	/**
	 * Returns the control id, or a new "element_N" when it is empty. Each call with an empty id
	 * consumes a new counter value, so repeated calls for the same element return different ids.
	 */
	private String getPanelElementId(PanelElementDefinition panelElement)
	{
		String elementId = panelElement.getControlId();
		
		if (elementId == null || elementId.length() == 0)
		{
			elementId = this.generateUnique("element_");
		}
		
		return elementId;
	}
	
	/**
	 * A positive key code becomes a one-character mnemonic: 65 gives "A". The character is stored
	 * under "<id>_mnemonic.VALUE"; a null or non-positive code writes nothing.
	 */
	private void doMnemonic(PanelElementDefinition thePanelElement, Element inControl)
	{
		Integer mnemKey = thePanelElement.getMnemonicKey();
		
		if (mnemKey != null && mnemKey.intValue() > 0)
		{
			String mnemonic = new String(new char [] {(char) mnemKey.intValue()});
			inControl.setAttribute("mnemonic", mnemonic);
			String valueKey = getPanelElementId(thePanelElement) + "_mnemonic" + ".VALUE";
			inControl.setAttribute("mnemonicKey", valueKey);
			mResMap.put(valueKey, mnemonic);
		}
	}
	
	/**
	 * A field-list property: multi-valued, of type field, drawing from the "source_fields" pool.
	 */
	private void makeVarListProperty(Document root, String inWidgetName, PanelElementDefinition inPanelElement)
	{
		Element varListProp = makeProperty(root, inWidgetName, inPanelElement);
		varListProp.setAttribute("valueType", "field");
		varListProp.setAttribute("isList", "true");
		varListProp.setAttribute("selectionPool", "source_fields");
	}
	
	/**
	 * Appends a Property to the node's shared Properties element with the element's label and
	 * tooltip, and stores both under "<name>.LABEL" and "<name>_tooltip.LABEL". Syntax comes from
	 * the control syntax for controls or the panel syntax for panels and is written only when
	 * non-empty; isRequired is written only when true.
	 */
	private Element makeProperty(Document root, String widgetName, PanelElementDefinition inPanelElement)
	{
		Element propsBag = DomUtil.getElementByName(root.getFirstChild(), "Properties", true);
		Element propertyElm = root.createElement("Property");
		propsBag.appendChild(propertyElm);
		
		// An empty name gets a generated "property_N".
		if (widgetName == null || widgetName.length() == 0)
		{
			widgetName = this.generateUnique("property_");
		}
		
		propertyElm.setAttribute("name", widgetName);
		propertyElm.setAttribute("label", inPanelElement.getTitle());
		String labelBase = widgetName + ".LABEL";
		propertyElm.setAttribute("labelKey", labelBase);
		// Keys are unique only if names are; a repeated name overwrites the earlier string in the
		// map.
		mResMap.put(labelBase, inPanelElement.getTitle());
		propertyElm.setAttribute("description", inPanelElement.getTip());
		String descKey = widgetName + "_tooltip" + ".LABEL";
		propertyElm.setAttribute("descriptionKey", descKey);
		mResMap.put(descKey, inPanelElement.getTip());
		
		if (inPanelElement instanceof ControlDefinition)
		{
			String controlSyntax = ((ControlDefinition) inPanelElement).getControlSyntax();
			if (controlSyntax != null && controlSyntax.length() > 0)
			{
				propertyElm.setAttribute("syntax", controlSyntax);
			}
		}
		else if (inPanelElement instanceof PanelDefinition)
		{
			String controlSyntax = ((PanelDefinition) inPanelElement).getPanelSyntax();
			if (controlSyntax != null && controlSyntax.length() > 0)
			{
				propertyElm.setAttribute("syntax", controlSyntax);
			}
		}
		
		if (inPanelElement.isRequired())
		{
			propertyElm.setAttribute("isRequired", "true");
		}
		
		return propertyElm;
	}
	
	/**
	 * Translates the element's GridBagConstraints into a Layout child placed before any existing
	 * children, such as nested controls. Column, row, width, fill and both weights are always
	 * written; gridHeight only above 1.
	 */
	private void doElementLayout(Document root, Element inElement, PanelElementDefinition thePanelElement)
	{
		// Each element may have an insets definition.
		GridBagConstraints constraints = thePanelElement.getConstraints();
		
		Element layoutTag = root.createElement("Layout");
		
		// Insert the "layout" tag as the first child of the specified element.
		Node firstChild = inElement.getFirstChild();
		
		if (firstChild != null)
		{
			inElement.insertBefore(layoutTag, firstChild);
		}
		
		else

		{
			inElement.appendChild(layoutTag);
		}
		
		layoutTag.setAttribute("gridColumn", "" + constraints.gridx);
		layoutTag.setAttribute("gridRow", "" + constraints.gridy);
		layoutTag.setAttribute("gridWidth", "" + constraints.gridwidth);
		
		if (constraints.gridheight > 1)
		{
			layoutTag.setAttribute("gridHeight", "" + constraints.gridheight);
		}
		
		int fillVal = constraints.fill;
		layoutTag.setAttribute("fill", "" + clefFillString(fillVal));
		layoutTag.setAttribute("rowWeight", "" + constraints.weighty);
		layoutTag.setAttribute("columnWeight", "" + constraints.weightx);
		
		Insets baseInsets = PanelElementDefinition.getStandardInsets();
		
		// Only the left inset beyond the standard one is written: with a standard left inset of 4
		// and an element inset of 16, leftIndent is 12. Smaller or equal insets write nothing.
		if (constraints.insets.left > baseInsets.left)
		{
			layoutTag.setAttribute("leftIndent", "" + (constraints.insets.left - baseInsets.left));
		}
	}
	
	/**
	 * Maps the three GridBagConstraints fill modes to their names; NONE and any other value give
	 * "none".
	 */
	private String clefFillString(int inVal)
	{
		String outStr;
		
		switch (inVal)
		{
		case GridBagConstraints.HORIZONTAL:
			outStr = "horizontal";
			break;
		case GridBagConstraints.VERTICAL:
			outStr = "vertical";
			break;
		case GridBagConstraints.BOTH:
			outStr = "both";
			break;
		default:
			outStr = "none";
			break;
		}
		
		return outStr;
	}
	
	/**
	 * Puts the "source_fields" pool into the Node right after its Properties element. Since
	 * setupStructure makes UserInterface the next sibling, the pool lands between them; if
	 * Properties had no next sibling, insertBefore with null appends it.
	 */
	private void setupSourceList(Document root)
	{
		Element propertiesBag = DomUtil.getElementByName(root.getFirstChild(), "Properties", true);
		Element selectionNode = DomUtil.getElementByName(root.getFirstChild(), "Node", true);
		Element selection = root.createElement("SelectionPool");
		selectionNode.insertBefore(selection, propertiesBag.getNextSibling());
		selection.setAttribute("id", "source_fields");
		selection.setAttribute("type", "fields");
	}
	
	/**
	 * Creates the fixed skeleton under the root: ExtensionDetails, Resources, CommonObjects with
	 * Actions, UserInterface with Controls, and a Node holding Properties and a UserInterface with
	 * Tabs. The other builders find these by name, so they rely on this layout.
	 */
	private void setupStructure(Document root)
	{
		// Retrieve the parent element.
		Element rootElement = (Element) root.getFirstChild();
		
		// Add the details for the extension.
		Element details = root.createElement("ExtensionDetails");
		
		String theId = mDialogDef.getDialogId();
		if (theId == null || theId.length() == 0)
		{
			// A missing dialog id yields "id_N", used for both the details id and the node id.
			theId = this.generateUnique("id_");
		}
		details.setAttribute("id", theId);
		details.setAttribute("version", "1.0");
		details.setAttribute("providerTag", "spss");
		details.setAttribute("provider", "SPSS, Inc.");
		// The notice takes the current calendar year at write time.
		Calendar cal = Calendar.getInstance(Locale.US);
		int year = cal.get(Calendar.YEAR);
		details.setAttribute("copyright", String.format(Locale.US, "Licensed Materials - Property of IBM.  IBM SPSS Products: Statistics Common (C) Copyright IBM Corp. 1989, %d.  US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.", year));
		details.setAttribute("label", "");
		details.setAttribute("description", "");
		rootElement.appendChild(details);
		
		// Write the root resources portion.
		rootElement.appendChild(root.createElement("Resources"));
		
		// Write the "CommonObjects" portion.
		Element commonObjects = root.createElement("CommonObjects");
		rootElement.appendChild(commonObjects);
		commonObjects.appendChild(root.createElement("Actions"));
		
		// Write the root user interface portion.
		Element rootUserInterface = root.createElement("UserInterface");
		rootElement.appendChild(rootUserInterface);
		rootUserInterface.appendChild(root.createElement("Controls"));
		
		// Add the "node" element.
		Element theNode = root.createElement("Node");
		
		theNode.setAttribute("id", theId);
		theNode.setAttribute("type", "modelBuilder");
		
		rootElement.appendChild(theNode);
		
		theNode.appendChild(root.createElement("Properties"));
		
		Element nodeUserInterface = root.createElement("UserInterface");
		
		theNode.appendChild(nodeUserInterface);
		
		nodeUserInterface.appendChild(root.createElement("Tabs"));
	}

	/**
	 * Post-increment: with the counter at 1, "element_" gives "element_1" and leaves the counter
	 * at 2.
	 */
	private String generateUnique(String inPrefix)
	{
		return inPrefix + mIdCounter++;
	}
	
	/**
	 * Serializes the document with a default identity transformer, without setting any output
	 * properties. Any exception is printed and gives false; the stream is left open for the caller
	 * to close.
	 */
	private boolean writeDom(Document inDoc, OutputStream inStream)
	{
		boolean outSuccess = true;
		
		try
		{
			// Set up a transformer.
			Transformer transformer;
			DOMSource source = new DOMSource(inDoc);
			StreamResult target = new StreamResult(inStream);

			transformer = TransformerFactory.newInstance().newTransformer();

			// Write to the output stream
			transformer.transform(source, target);
		}
		
		catch (Exception ex)
		{
			outSuccess = false;
			ex.printStackTrace();
		}
		
		return outSuccess;
	}
	
	/**
	 * Returns a namespace-aware builder configured for schema validation, or null when
	 * configuration fails. Only newDocument is used on it, and these validation settings apply to
	 * parsing.
	 */
	private DocumentBuilder preCreateDocument()
	{
		DocumentBuilder outBuilder = null;
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setAttribute("http://apache.org/xml/features/validation/schema", true);
			factory.setAttribute("http://apache.org/xml/properties/schema/external-schemaLocation", "http://qualara.com/clementine/extensions http://xml.qualara.com/clementine/extensions/CLEFSpecificationFile.xsd");

			factory.setValidating(true);
			factory.setNamespaceAware(true);
			factory.setIgnoringElementContentWhitespace(true);
			factory.setIgnoringComments(true);
			
			outBuilder = factory.newDocumentBuilder();
			
			outBuilder.setErrorHandler(null);

		}
		
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return outBuilder;
	}
	
	/**
	 * Writes "<dialogId>.properties" in the output folder: a UTF-8 byte order mark, two blank
	 * lines, a comment header, a title line, then one "key=value" line per resource map entry.
	 * Values are written as they are, without escaping. On failure a warning with the full path is
	 * added.
	 */
	private boolean writeResources(String inHomeFolder)
	{
		String fileName = mDialogDef.getDialogId() + ".properties";
		String fullPath = inHomeFolder  + File.separator + fileName;
		OutputStreamWriter out = null;
		boolean bSuccess = false;
		
		try
		{
			FileOutputStream theStream = new FileOutputStream(fullPath, false);
			
			// UTF-8 byte order mark
			byte[] utfBOM = new byte[] { (byte)0xEF,(byte)0xBB,(byte)0xBF };
			
			theStream.write(utfBOM);
			
			String eolStr = "\n";
			// Line endings follow the host: an os.name beginning with "win", or a missing property
			// since it defaults to "Windows", gives CRLF; anything else gives LF.
			String osName = System.getProperty("os.name", "Windows").toLowerCase();
			
			if (osName.startsWith("win"))
			{
				eolStr = "\r\n";
			}
			
			out = new OutputStreamWriter(theStream, "UTF-8");
			out.write(String.format("%s%s", eolStr, eolStr));
			out.write(String.format("#/***********************************************************************%s", eolStr));
			out.write(String.format("# * Licensed Materials - Property of IBM%s", eolStr));
			out.write(String.format("# *%s", eolStr));
			out.write(String.format("# * IBM SPSS Products: Statistics Common%s", eolStr));
			out.write(String.format("# *%s", eolStr));
			Calendar cal = Calendar.getInstance(Locale.US);
			int year = cal.get(Calendar.YEAR);
			out.write(String.format("# * (C) Copyright IBM Corp. 1989, %d%s", year, eolStr));
			out.write(String.format("# *%s", eolStr));
			out.write(String.format("# * US Government Users Restricted Rights - Use, duplication or disclosure%s", eolStr));
			out.write(String.format("# * restricted by GSA ADP Schedule Contract with IBM Corp.%s", eolStr));
			out.write(String.format("# ************************************************************************/%s%s", eolStr, eolStr));
			out.write(String.format("Language properties for %s%s%s", mDialogDef.getDialogId(), eolStr, eolStr));
			
			// HashMap iteration order is unspecified, so entries may come out in any order from
			// one write to the next.
			for(Map.Entry<String, String> resEntry : mResMap.entrySet())
			{
				out.write(String.format("%s=%s%s", resEntry.getKey(), resEntry.getValue(), eolStr));
			}
			
			bSuccess = true;
		}
		
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if (!bSuccess)
		{
			mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_FILE"), fullPath));
		}
		
		return bSuccess;
	}
	
	/**
	 * Writes each language resource from the definition's map of file name to contents into the
	 * given folder. Each failure adds a warning, and the method returns true regardless.
	 */
	private boolean writeLanguageFiles(String inHomeFolder)
	{
		Map<String, ByteBuffer> langFiles = mDialogDef.getLanguageResources();
		
		for(Map.Entry<String, ByteBuffer> curMapping : langFiles.entrySet()) // << props file name, contents mapping
		{
			String absPath = inHomeFolder + (File.separator) + curMapping.getKey();
			
			if (!writeLanguageFile(absPath, curMapping.getValue()))
			{
				mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_LANG_FILE"), absPath));
			}
		}
		
		return true;
	}
	
	/**
	 * Writes the buffer's whole backing array, ignoring its position and limit, so the buffer must
	 * be array-backed. Returns false after printing the exception when the file cannot be opened
	 * or written.
	 */
	private boolean writeLanguageFile(String inFileName, ByteBuffer inBuffer)
	{
		boolean bOutcome = false;
		
		FileOutputStream out = null;
		
		try
		{
			out = new FileOutputStream(inFileName);
			out.write(inBuffer.array());
			out.close();
			bOutcome = true;
		}
		
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return bOutcome;
	}

	/**
	 * Copies the main dialog's help files, then those of each sub-dialog button among the current
	 * panel's direct elements, stopping at the first failure.
	 */
	private boolean writeHelpFiles(String inTargetFolder, boolean inSetFileNames)
	{
		boolean outSuccess = true;
		
		outSuccess = writeHelpFile(mDialogDef, inTargetFolder, inSetFileNames);
		
		if (outSuccess)
		{
			int count = mDialogDef.getCurrentPanel().getElementCount();
			
			for (int i = 0; i < count; i++)
			{
				PanelElementDefinition theElement = mDialogDef.getCurrentPanel().getPanelElement(i);
				
				if (theElement instanceof SubDlgButtonDefinition)
				{
					SubDlgButtonDefinition subDlgButton = (SubDlgButtonDefinition) theElement;
					
					outSuccess = writeHelpFile(subDlgButton.getDialogDefinition(), inTargetFolder, inSetFileNames);
					
					if (!outSuccess)
					{
						break;
					}
				}
			}
		}
		
		return outSuccess;
	}
	
	/**
	 * A help name containing a separator is treated as a full path; a bare name is looked up in
	 * "<deployment folder>/<dialog id>/", using the parent dialog's id for a sub-dialog. Every
	 * file in that folder matching the name's prefix and extension is copied, so locale variants
	 * come along. A definition without a help file succeeds at once.
	 */
	private boolean writeHelpFile(DialogDefinition inDlgDef, String inTargetFolder, boolean inSetFileNames)
	{
		String helpFile = inDlgDef.getHelpFileName();
		
		if (helpFile == null || helpFile.length() == 0)
		{
			return true;
		}
		
		boolean isAbsPath = helpFile.contains(File.separator);
		String helpDirPath;
		
		if (!isAbsPath)
		{
			String controlName = inDlgDef.isSubDialog() ? inDlgDef.getParentDefinition().getDialogId() : inDlgDef.getDialogId();
			helpDirPath = getDeploymentFolder() + File.separator + controlName;
			helpFile = helpDirPath + File.separator + helpFile;
		}
		
		else

		{
			helpDirPath = helpFile.substring(0, helpFile.lastIndexOf(File.separator));
		}
		
		File helpDir = new File(helpDirPath);
		
		// Get the actual file names of the help files, including locales.
		File[] helpFiles = helpDir.listFiles(new HelpFileFilter(helpFile));
		
		// listFiles returns null when the folder does not exist or cannot be read.
		if (helpFiles == null)		// no such folder
		{
			mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_FILE"), helpFile));
			return false;
		}
		
		// Copy them to the target folder.
		boolean allOk = true;
		
		for(File curFile : helpFiles)
		{
			if (!writeFile(curFile.getAbsolutePath(), inTargetFolder))
			{
				mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_FILE"), curFile.getAbsolutePath()));
				allOk = false;
			}
		}
		
		if (allOk)
		{
			// The definition's help name is reduced to the bare name only after every copy
			// succeeded, only when asked, and only for a full path.
			if (inSetFileNames)
			{
				if (isAbsPath)
				{
					File helpFileFullPath = new File(helpFile);
					String justFileName = helpFileFullPath.getName();
					inDlgDef.setHelpFileName(justFileName);
				}
			}
		}

		return allOk;
	}
	
	/**
	 * Accepts file names that start with the template's base name and end with its extension: for
	 * a template ending in "help.htm" the prefix is "help" and the suffix ".htm", so "help.htm"
	 * and "help_fr.htm" both match. A template without a dot makes substring throw.
	 */
	class HelpFileFilter implements FilenameFilter
	{
		private String namePrefix;
		private String nameSuffix;
		
		public HelpFileFilter(String inTemplate)
		{
			String baseName = inTemplate.substring(inTemplate.lastIndexOf(File.separator) + 1);
			int index = baseName.lastIndexOf(".");
			namePrefix = baseName.substring(0, index);
			nameSuffix = baseName.substring(index);
		}
		
		public boolean accept(File inDir, String inName)
		{
			return inName.startsWith(namePrefix) && inName.endsWith(nameSuffix);
		}
	}
	
	/**
	 * Copies the custom properties file into the target folder. A bare name is looked up in "<UI
	 * extensions folder>/<dialog id>/"; with inSetFileNames true, a full path in the definition is
	 * replaced by its bare name after a successful copy.
	 */
	private boolean writeCustomFile(DialogDefinition inDlgDef, String inTargetFolder, boolean inSetFileNames)
	{
		boolean outSuccess = true;
		
		// Write the custom properties file.
		String propsFile = inDlgDef.getCustomPropertiesFile();
		
		if (propsFile == null || propsFile.length() == 0)
		{
			return true;
		}
		
		boolean isAbsPath = propsFile.contains(File.separator);
		
		if (!isAbsPath)
		{
			propsFile = SpecificationBuilder.getUIExtensionsFolderPath() + File.separator + inDlgDef.getDialogId() + File.separator + propsFile;
		}
		
		outSuccess = writeFile(propsFile, inTargetFolder);
		
		if (!outSuccess)
		{
			mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_FILE"), propsFile));
		}
		
		if (outSuccess)
		{
			if (inSetFileNames)
			{
				if (isAbsPath)
				{
					File theFile = new File(propsFile);
					String justTheName = theFile.getName();
					inDlgDef.setCustomPropertiesFile(justTheName);
				}
			}
		}
		
		return outSuccess;
	}
	
	/**
	 * Copies the command's icon into the target folder. A bare name is resolved against the target
	 * folder itself, so writeFile finds it already in place and copies nothing.
	 */
	private boolean writeIconFile(DialogDefinition inDlgDef, String inTargetFolder, boolean inSetFileNames)
	{
		boolean outSuccess = true;
		
		String iconFile = inDlgDef.getCommandLocation().getIconName();
		
		if (iconFile == null || iconFile.length() == 0)
		{
			return true;
		}
		
		// Like the help file, the icon file is expected to have an absolute path.
		boolean isAbsPath = iconFile.contains(File.separator);
		
		if (!isAbsPath)
		{
			iconFile = inTargetFolder + File.separator + iconFile;
		}
		
		outSuccess = writeFile(iconFile, inTargetFolder);
		
		if (!outSuccess)
		{
			mWarnings.add(String.format(UIToolResUtil.getString("IDS_CANT_WRITE_FILE"), iconFile));
		}
		
		if (outSuccess)
		{
			if (inSetFileNames)
			{
				if (isAbsPath)
				{
					File theFile = new File(iconFile);
					String justTheName = theFile.getName();
					inDlgDef.getCommandLocation().setIconName(justTheName);
				}
			}
		}
		
		return outSuccess;
	}
	
	/**
	 * Returns true without copying when the path has no separator or already starts with the
	 * target folder's path, and false when the source does not exist. Otherwise it copies the file
	 * in 4096-byte chunks to a file of the same name in the target folder, overwriting any
	 * existing one.
	 */
	private boolean writeFile(String inSourcePath, String inTargetFolder)
	{
		if (!inSourcePath.contains(File.separator))	// then assume it's just a file name
		{
			return true;
		}
		
		if (inSourcePath.startsWith(inTargetFolder))	// Same location as target
		{
			return true;
		}
		
		File sourceFile = new File(inSourcePath);
		
		if (!sourceFile.exists())
		{
			return false;		// Can't distinguish between copy error, and the simple fact that the source does not exist.
		}
		
		String justTheFileName = sourceFile.getName();
		File targetFile = new File(inTargetFolder + File.separator + justTheFileName);
		
	    FileInputStream in = null;
		FileOutputStream out = null;
	    
	    try
		{
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(targetFile);
			
			byte[] buf = new byte[4096];
			
		    int len;
		    
		    while ((len = in.read(buf)) != -1)
		    {
		    	out.write(buf, 0, len);
		    }
		}

	    catch (Exception ex)
		{
	    	// A read or write error is printed and gives false; the finally block still closes
	    	// both streams.
	    	ex.printStackTrace();
	    	return false;
		}
	    
	    finally
		{
	    	if (in != null)
	    	{
	    		try
				{
					in.close();
				}
	    		
	    		catch (IOException e)
				{
					TraceSettings.trace1("Can't close source help file", TraceSettings.TRACE_UI);
				}
	    	}
	    	
	    	if (out != null)
	    	{
	    		try
				{
					out.close();
				}
	    		
	    		catch (IOException e)
				{
					TraceSettings.trace1("Can't close target help file", TraceSettings.TRACE_UI);
				}
	    	}
		}
	    
		return true;
	}
	
	/**
	 * The definition being written; its file names may be rewritten by the copy steps.
	 */
	private DialogDefinition mDialogDef;
	// Key = resource id, value = resource
    private HashMap<String, String> mResMap = new HashMap<String, String>();
	/**
	 * Source of the numeric suffixes handed out by generateUnique; shared by every id generated
	 * for this writer.
	 */
	private int mIdCounter;
	/**
	 * Formatted messages for the user, cleared at the start of each writeClefStream call.
	 */
	private Vector<String> mWarnings = new Vector<String>();
}
