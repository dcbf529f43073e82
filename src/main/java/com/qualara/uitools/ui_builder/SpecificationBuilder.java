/*
 * Converts a parsed extension description (a DOM) into a DialogDefinition tree of panels and
 * controls. It also offers static helpers that find extension folders, probe extension files and
 * load their properties bundles. getSpecification builds the tree lazily. buildDialogDefinition
 * loads localized strings into mResources, reads the menu placement, then walks each Tab and its
 * PropertiesPanel, where processPanel dispatches on element names to the process* builders and
 * recurses into nested panels, radio sub-groups and sub-dialogs. Controls are tied by name to
 * Property elements, searched from the document's first child, which supply labels, syntax,
 * defaults and value types, while a Point cursor shared by one panel's children is advanced by
 * processLayout so children without grid coordinates stack downward.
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
import com.qualara.uitools.ui_builder.definition.EditCtrlDefinition.ParseType;
import com.qualara.uitools.ui_builder.definition.FileSystemBrowserDefinition;
import com.qualara.uitools.ui_builder.definition.ItemGroupDefinition;
import com.qualara.uitools.ui_builder.definition.ListBoxDefinition;
import com.qualara.uitools.ui_builder.definition.ListBoxDefinition.SelectionType;
import com.qualara.uitools.ui_builder.definition.ListDefinition;
import com.qualara.uitools.ui_builder.definition.ListDefinition.ListItem;
import com.qualara.uitools.ui_builder.definition.ListDefinition.ValueSourceType;
import com.qualara.uitools.ui_builder.definition.PanelDefinition;
import com.qualara.uitools.ui_builder.definition.PanelElementDefinition;
import com.qualara.uitools.ui_builder.definition.RadioGroupDefinition;
import com.qualara.uitools.ui_builder.definition.RadioItemDefinition;
import com.qualara.uitools.ui_builder.definition.SrcListDefinition;
import com.qualara.uitools.ui_builder.definition.StaticCtrlDefinition;
import com.qualara.uitools.ui_builder.definition.SubDlgButtonDefinition;
import com.qualara.uitools.ui_builder.definition.TargetListDefinition;
import com.qualara.uitools.ui_builder.definition.VarListDefinition;
import com.qualara.uitools.util.CharacterUtil;
import com.qualara.uitools.util.DomUtil;
import com.qualara.uitools.util.TraceSettings;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps one DOM and the folder it came from; a failed build leaves mDialogDef null, so the next
 * getSpecification call parses the whole document again.
 */
public class SpecificationBuilder {

	// Folder that stores an export directory of user interface extensions.
	private static final String EXT_FOLDER_PATH = "ext" + //$NON-NLS-1$
			File.separator + "lib"; //$NON-NLS-1$
	// Environment variable names for the extra search paths which we check for
	// UI extensions.
	private static final String PATH_ENV_VAR_NAME = "SPSS_CDIALOGS_PATH"; //$NON-NLS-1$
	private static final String EXTENSIONS_PATH = "SPSS_EXTENSIONS_PATH"; //$NON-NLS-1$

	// Contains the root structure of tab elements
	private DialogDefinition mDialogDef;
	private Document mDom;
	/**
	 * Folder holding the extension file; base for the Bundle properties path and for bare icon and
	 * help file names resolved in getFullObjectPath.
	 */
	private String mExtensionsPath;
	// Used to retrieve localized values for display strings.
	private Properties mResources;
	/**
	 * Used only to choose the localized properties bundle; numeric parsing uses other locales.
	 */
	private Locale mLocale;

	/**
	 * Uses the JVM default locale to choose the localized bundle.
	 */
	public SpecificationBuilder(Document dom, String extensionsPath) {
		this(dom, extensionsPath, Locale.getDefault());
	}

	public SpecificationBuilder(Document dom, String extensionsPath, Locale locale) {
		mDom = dom;
		mExtensionsPath = extensionsPath;
		mLocale = locale;
		mDialogDef = null;
	}

	/**
	 * Builds on the first call; because a failed build resets mDialogDef to null, the result can
	 * be null and each later call repeats the parse.
	 */
	public DialogDefinition getSpecification() {
		if(mDialogDef == null) {
			buildDialogDefinition();
		}
		
		return mDialogDef;
	}
	
	/**
	 * Look for extension files in the primary folder
	 * <ext/lib> under the installation folder.
	 * 
	 * @return The absolute path of the extension folder.
	 */
	public static String getUIExtensionsFolderPath() {
		// std_deployment.home takes precedence; statistics.home is read only when it is unset.
		String p = System.getProperty("std_deployment.home");
		if (p == null) // fall back to the statistics home folder
			p = System.getProperty("statistics.home");
		// Example: with a home of /opt/app on a Unix system the result is /opt/app/ext/lib.
		String retVal = p + File.separator + EXT_FOLDER_PATH;
		File extFolder = new File(retVal);
		// The folder is created when missing, but the path is returned whether or not mkdirs
		// succeeds.
		if (!extFolder.exists()) {
			try {
				extFolder.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}

	/**
	 * Look for extension files in secondary folders listed in the
	 * SPSS_CDIALOGS_PATH environment variable. Typically, these secondary areas
	 * contain user-modifiable UI extensions.
	 * 
	 * @return An array of absolute paths for folders that might contain
	 *         extensions. Returns a zero length array if paths not found.
	 */

	public static String[] getSecondaryExtensionFolders() {
        // Starts from PATH_ENV_VAR_NAME; stays null unless the variable is set or the macOS branch
        // adds a folder.
        String envVarS = System.getenv(PATH_ENV_VAR_NAME);
		String osName = System.getProperty("os.name");
        // On macOS, mac_std_deployment.home and its CustomDialogs subfolder are created when
        // missing and the subfolder is appended to the list, so it is searched even when the
        // variable is unset.
        if (osName.startsWith("Mac OS")) {
            String macStdDeploymentHome = System.getProperty("mac_std_deployment.home");
            if (macStdDeploymentHome != null) {
                File stdDeploymentFolder = new File(macStdDeploymentHome);
                if (!stdDeploymentFolder.exists()) {
                    try {
                        stdDeploymentFolder.mkdirs();
                        unixMakeFileWritable(stdDeploymentFolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String addon = "CustomDialogs";
                String retVal = macStdDeploymentHome + File.separator + addon;
                File folder = new File(retVal);
                if (!folder.exists()) {
                    try {
                        folder.mkdirs();
                        unixMakeFileWritable(folder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Joined with ':' because this branch runs only on macOS, where ':' is also the
                // split character below.
                if (envVarS == null) {
                    envVarS = retVal;
                } else {
                    envVarS = envVarS + ":" + retVal;
                }
            }
        }

		// Without the variable and without the macOS addition there are no folders to search.
		if (envVarS == null)
            return new String[0];

        Vector<String> resultV = new Vector<String>();
        String osNameLower = osName.toLowerCase();
        // Example: on Windows a value like a;b gives two entries, while elsewhere a:b does;
        // StringTokenizer drops empty tokens such as those from a doubled separator.
        String delimS = (osNameLower.startsWith("win") || osNameLower.startsWith("Win")) ? ";" : ":";
		StringTokenizer str = new StringTokenizer(envVarS, delimS, false);
		while (str.hasMoreTokens()) {
			String value = str.nextToken();
			File foundFile = new File(value);
			// Missing entries and entries that are plain files are traced and dropped, so one bad
			// entry doesn't spoil the rest of the list.
			if (!foundFile.exists() || !foundFile.isDirectory()) {
				TraceSettings.trace1(
							"--> Bad dialog search path: " + value, TraceSettings.TRACE_UI); //$NON-NLS-1$
				continue;
			}
			resultV.add(foundFile.getAbsolutePath());
		}

		// Absolute paths in the order they appear in the variable; an empty array when every entry
		// was rejected.
		String[] altd = new String[resultV.size()];
		resultV.toArray(altd);
		return altd;
	}

    /**
     * Create a UNIX command to make a file readable and writable for all.
     */
    private static void unixMakeFileWritable(File file) {
        try {
            String[] cmds = new String[] { "chmod", "777", file.getCanonicalPath() };
            Runtime.getRuntime().exec(cmds);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
	
	/**
	 * Parses EXTENSIONS_PATH in the same way as getSecondaryExtensionFolders but adds no macOS
	 * folder; when os.name is unset it defaults to Windows, which selects ';'.
	 */
	public static String[] getEnvVarExtensionFolders() {
		String pathsString = System.getenv(EXTENSIONS_PATH);
		if (pathsString==null)
			return new String[]{};
		
		Vector<String> altDirs = new Vector<String>();
		String osNameLower = System.getProperty("os.name", "Windows").toLowerCase();
		String osDelim = (osNameLower.startsWith("win") || osNameLower.startsWith("Win"))? ";"  : ":";
		StringTokenizer str = new StringTokenizer(pathsString, osDelim, false);
		while (str.hasMoreTokens()) {
			String path = str.nextToken();
			File foundFile = new File(path);
			if (foundFile.exists() && foundFile.isDirectory())
				altDirs.add(foundFile.getAbsolutePath());
			else
				TraceSettings.trace1(
						"--> Bad dialog search path: " + path, TraceSettings.TRACE_UI); //$NON-NLS-1$
		}
		
		String[] altd = new String[altDirs.size()];
		altDirs.toArray(altd);
		return altd;		
	}

	/**
	 * Check whether an extension file contains custom dialogs written in
	 * Clementine Extension Language.
	 * 
	 * @param inFile
	 *            The absolute path of an extension file.
	 * @return True if the custom dialogs are CLEF.
	 */
	public static boolean isCLEF(File inFile) {
		// Any exception, such as an unreadable file, is printed and the method returns false.
		boolean result = false;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		try {
			// Never read CLEF from folders that contain a command.xml
			String extFolderPath = inFile.getParent();
			// A command.xml beside the file makes the method return false before the file is
			// opened.
			String xmlFilePath = extFolderPath + File.separator + "command.xml";
			File xmlFile = new File(xmlFilePath);
			if (xmlFile.exists()) 
				return false;

			fis = new FileInputStream(inFile);
			isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line = br.readLine();
			// Only the first line, or the second when the first starts with an XML declaration, is
			// checked for an opening Extension element that carries the expected namespace; a
			// declaration and element written on one line satisfy the first test.
			if (line != null && line.contains("<Extension ")
					&& line.contains("xmlns=\"http://qualara.com/clementine/extensions\"")) {
				result = true;
			} else if (line != null && line.startsWith("<?xml version=")) {
				String line2 = br.readLine();
				if (line2 != null && line2.startsWith("<Extension ")
						&& line2.contains("xmlns=\"http://qualara.com/clementine/extensions\"")) {
						result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (fis != null) fis.close();
				if (isr != null) isr.close();
			}
			catch (IOException e) {e.printStackTrace();}
		}
		return result;
	}
	
	/**
	 * Check whether an extension file has an associated variable list.
	 * This is specified using the SourceFieldsBrowser element.
	 * 
	 * @param inFile
	 *            The absolute path of an extension file.
	 * @return True if the dialog uses a variable list.
	 */
	public static boolean hasVariableList(File inFile) {
		// Reads the whole file as UTF-8 and searches for the word anywhere in it, so a mention
		// inside a comment or attribute value also returns true; read errors give false.
		boolean result = false;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		try {
			StringBuilder sb = new StringBuilder();
			fis = new FileInputStream(inFile);
			isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line;
			do {
				line = br.readLine();
				if ( line != null )
					sb.append(line);
			}
			while ( line != null );
			result = sb.indexOf("SourceFieldsBrowser") > -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (fis != null) fis.close();
				if (isr != null) isr.close();
			}
			catch (IOException e) {e.printStackTrace();}
		}
		return result;
	}


	/**
	 * Loads the properties file associated with an extension into a Properties
	 * object, using the localized variant for the default locale if one exists.
	 * 
	 * @param rootElem
	 *            The element containing the Bundle element.
	 * @param extensionsPath
	 *            The absolute path to the folder containing the extension file.
	 * @return The Properties file for the extension.
	 */
	public static Properties extractResources(Element rootElem, String extensionsPath) {
		// Delegates with the JVM default locale.
		return extractResources(rootElem, extensionsPath, Locale.getDefault());
	}

	/**
	 * Loads the properties file associated with an extension into a Properties
	 * object, using the localized variant for the given locale if one exists.
	 * 
	 * @param rootElem
	 *            The element containing the Bundle element.
	 * @param extensionsPath
	 *            The absolute path to the folder containing the extension file.
	 * @param locale
	 *            The locale used to look for a localized properties file.
	 * @return The Properties file for the extension.
	 */
	public static Properties extractResources(Element rootElem, String extensionsPath, Locale locale) {
		// An empty Properties is returned when there is no Bundle element of type properties, when
		// the chosen file doesn't exist, or when reading fails.
		Properties props = new Properties();
		String propsFile = getMainPropertiesFilePath(extensionsPath, rootElem);
		if (propsFile == null)
			return props;
		// getPathForProperties picks the most specific localized file that exists, otherwise the
		// base file.
		String pathForProperties = getPathForProperties(propsFile, locale);
		File file = new File(pathForProperties);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// When CharacterUtil reports an encoding, readProps parses the lines through that
				// charset; otherwise the stream is reopened so Properties.load reads the file from
				// its first byte, using that method's ISO-8859-1 and escape rules.
				String encoding = CharacterUtil.getEncoding(fis);
				if (encoding != null) {
					readProps(new InputStreamReader(fis, encoding), props);
				}
				else {
					fis.close();
					fis = new FileInputStream(file);
					props.load(fis);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
						fis = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}

	/**
	 * Returns null unless the Bundle element has type properties; the path attribute is resolved
	 * against extPath with .properties appended.
	 */
	private static String getMainPropertiesFilePath(String extPath, Element rootElem) {
		Element propsEl = DomUtil.getElementByName(rootElem, "Bundle", false);
		if (propsEl == null)
			return null;

		String resourceType = propsEl.getAttribute("type");
		if (!resourceType.equals("properties"))
			return null;

		String resourcePath = propsEl.getAttribute("path");
		// Example: extPath /e and path res/dlg give /e/res/dlg.properties, with the platform
		// separator after /e.
		String propsFile = extPath + File.separator + resourcePath + ".properties";
		return propsFile;
	}

	/**
	 * Minimal line parser for files with a detected encoding: lines that start with '#', lack '=',
	 * or start with '=' are skipped, and backslash escapes and continuation lines are not
	 * interpreted; a later duplicate key replaces an earlier one, and closing br also closes the
	 * reader.
	 */
	private static void readProps(InputStreamReader reader, Properties props) {
		try {
			BufferedReader br = new BufferedReader(reader);
			String line = br.readLine();
			while (line != null) {
				int index = line.indexOf('=');
				if (line.startsWith("#") || index <= 0) {
					line = br.readLine();
				}
				else {
					// Splits at the first '='; the key is kept exactly as written and only the
					// value is trimmed, so "TITLE = Hello " stores key "TITLE " with value
					// "Hello".
					String key = line.substring(0, index);
					String value = line.substring(index + 1).trim();
					props.put(key, value);
					line = br.readLine();
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------
	//
	// Private methods
	//
	// ---------------------------------------------------

	private void buildDialogDefinition() {
		// Order matters: resources must be loaded before any getLabel call, and the menu placement
		// is read before the tabs are walked.
		try {
			mDialogDef = new DialogDefinition();

			// The document's first child is taken as the root; every later Property lookup starts
			// from this same node.
			Node root = mDom.getFirstChild();

			// Find the first child element with the name specified
			Element nodeElement = DomUtil.getElementByName(root, "Node", true);
			// With assertions disabled, a missing Node element returns an empty DialogDefinition;
			// with them enabled, the AssertionError is caught below and mDialogDef also keeps that
			// empty definition.
			if (nodeElement == null) {
				assert (false);
				return;
			}

			// Without a Resources element mResources becomes an empty Properties, so getLabel and
			// the other lookups still call getProperty and fall back to literal attributes.
			Element localeResourceElement = DomUtil.getElementByName(root, "Resources", false);
			if (localeResourceElement != null) {
				mResources = extractResources(localeResourceElement, mExtensionsPath, mLocale);
				// The unlocalized bundle path is also used to collect every language variant of
				// the bundle into the definition.
				String localeBundle = getMainPropertiesFilePath(mExtensionsPath, localeResourceElement);
				if (localeBundle != null)
					loadLanguageProperties(localeBundle);
			} else {
				// Suppress possible null pointer exceptions
				mResources = new Properties();
			}

			Element menuEl = DomUtil.getElementByName(root, "MenuItem", true);
			if (menuEl != null) {
				buildCommandLocation(menuEl);
			}

			buildDialogSpecification(nodeElement);

		} catch (Exception e) {
			e.printStackTrace();
			mDialogDef = null;	// no half-built definition
		} catch (AssertionError e) {
			e.printStackTrace();
		}
		// mResources exists only while a build runs, so the process* helpers and getLabel may be
		// called only from within buildDialogDefinition.
		mResources = null;
	}

	/**
	 * Adds the raw bytes of every properties file next to the bundle whose path starts with the
	 * bundle's base name, keyed by file name; files that fail to load are skipped.
	 */
	private void loadLanguageProperties(String mainPropertiesPath) {
		File path = new File(mainPropertiesPath);
		File[] propFiles = path.getParentFile().listFiles(new PropFileFilter(mainPropertiesPath));
		for (File pf: propFiles) {
			ByteBuffer buff = loadFile(pf);
			if (buff != null) {
				mDialogDef.addLanguageResource(pf.getName(), buff);
			}
		}
	}

	/**
	 * Reads the whole file in 4 KB chunks into a ByteBuffer that wraps a new array; returns null
	 * if opening or reading fails.
	 */
	private ByteBuffer loadFile(File file) {
		FileInputStream fis = null;
		ByteBuffer buff = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			fis = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			buff = ByteBuffer.wrap(bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					TraceSettings.trace1("Can't close file", TraceSettings.TRACE_UI); //$NON-NLS-1$
				}
		}
		return buff;
	}

	/**
	 * Looks up the Action element whose id equals the menu item's action attribute; if there is
	 * none, the command location is left as it was.
	 */
	private void buildCommandLocation(Element menuItemElement) {
		CommandLocation cmdLoc = mDialogDef.getCommandLocation();
		String actionId = menuItemElement.getAttribute("action");
		Node root = mDom.getFirstChild();
		Element actionElement = DomUtil.getElementByNameAndAttribute(root, "Action", "id", actionId);
		if (actionElement == null) return;

		String label = getLabel(actionElement);
		String spssMenu = menuItemElement.getAttribute("spssMenu");
		String offset = menuItemElement.getAttribute("offset");
		// Only the exact value "true" turns a separator on; an absent attribute reads as an empty
		// string.
		boolean sepBefore = menuItemElement.getAttribute("separatorBefore").equals("true");
		boolean sepAfter = menuItemElement.getAttribute("separatorAfter").equals("true");
		cmdLoc.setCommandPath(spssMenu);
		cmdLoc.setCommandId(mDialogDef.getDialogId());
		cmdLoc.setCommandTitle(label);
		// An empty or non-numeric offset throws NumberFormatException, which reaches
		// buildDialogDefinition and discards the definition.
		cmdLoc.setMenuItemOffset(Integer.valueOf(offset));
		CommandLocation.CommandSeparator sep = CommandLocation.CommandSeparator.none;
		// Maps the two flags: both true gives both, only one gives above or below, neither gives
		// none.
		if (sepBefore && sepAfter)
			sep = CommandLocation.CommandSeparator.both;
		else if (sepBefore)
			sep = CommandLocation.CommandSeparator.above;
		else if (sepAfter)
			sep = CommandLocation.CommandSeparator.below;
		cmdLoc.setSeparator(sep);
		String iconPath = actionElement.getAttribute("imagePath");
		// A bare icon file name is resolved against the extension folder by getFullObjectPath.
		if (iconPath != null && iconPath.length() > 0)
			iconPath = getFullObjectPath(iconPath);
		cmdLoc.setIconName(iconPath);
	}

	/**
	 * A missing Tabs element is handled like a missing Node: the method returns before the title
	 * and id are set.
	 */
	private void buildDialogSpecification(Element nodeElement) {
		Element tabsEl = DomUtil.getElementByName(nodeElement, "Tabs", true);
		if (tabsEl == null) {
			assert (false);
			return;
		}

		mDialogDef.setDialogTitle(getLabel(nodeElement));

		String dialogId = nodeElement.getAttribute("id");
		// Without an id attribute the id is built from the definition's own id, e.g.
		// custom_dialog_3 when getId returns 3; this id then names the syntax, modal and panel
		// Property elements.
		if (dialogId.length() == 0) {
			dialogId = "custom_dialog_" + mDialogDef.getId();
		}
		mDialogDef.setDialogId(dialogId);

		Element syntaxEl = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(), "Property", "name", dialogId);
		if (syntaxEl != null) {
			mDialogDef.setDialogSyntax(syntaxEl.getAttribute("syntax"));
			String addOns = syntaxEl.getAttribute("addOns");
			// Add-ons are written like [A B]: tokens are split on brackets and spaces, and each
			// must name an AddOnType constant; unknown names are printed and skipped, and a value
			// that doesn't start with '[' is ignored.
			if (addOns.length() > 1 && addOns.charAt(0) == '[') {
				Vector<AddOnType> types = mDialogDef.getRequiredAddOns();
				StringTokenizer str = new StringTokenizer(addOns, "[ ]", false);
				while (str.hasMoreTokens()) {
					String val = str.nextToken();
					try {
						types.add(AddOnType.valueOf(val));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Modality comes from a Property named <id>_modal whose description is exactly "true".
		String modalKey = dialogId + "_modal";
		Element modalEl = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(), "Property", "name", modalKey);
		if (modalEl != null) {
			mDialogDef.setIsModal(modalEl.getAttribute("description").equals("true"));
		}

		Element propElement = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(), "Property", "name", DialogDefinition.getPropsFileId());
		if (propElement != null) {
			String customPropsFile = propElement.getAttribute("description");
			if (customPropsFile != null && customPropsFile.length() > 0)
				customPropsFile = getFullObjectPath(customPropsFile);
			mDialogDef.setCustomPropertiesFile(customPropsFile);
		}

		int currentTab = 0;
		// Each Tab maps to the panel at the same index; panels are appended until that index
		// exists, then it is made current so getCurrentPanel returns it.
		for (Element tabElement : DomUtil.getChildrenByName(tabsEl, "Tab")) {
			String helpFile = tabElement.getAttribute("helpLink");
			if (helpFile != null && helpFile.length() > 0)
				helpFile = getFullObjectPath(helpFile);

			// Called for every tab, even one with an empty helpLink, so the last tab's value is
			// the last one passed.
			mDialogDef.setHelpFileName(helpFile);

			while (mDialogDef.getPanelCount() <= currentTab) {
				mDialogDef.addPanel(new PanelDefinition(), -1);
			}
			mDialogDef.setCurrentPanel(currentTab);
			PanelDefinition panelDefinition = mDialogDef.getCurrentPanel();

			String labelKey = tabElement.getAttribute("labelKey");
			// Example: labelKey options.TITLE gives control id options; a key without .TITLE is
			// used whole.
			int index = labelKey.indexOf(".TITLE");
			panelDefinition.setControlId((index > -1)? labelKey.substring(0, index) : labelKey);
			panelDefinition.setTitle(getLabel(tabElement));

			// Get panel element.
			Element propsEl = DomUtil.getElementByName(tabElement, "PropertiesPanel", false);
			// A tab without a PropertiesPanel still gets its own empty panel and still advances
			// the index.
			if (propsEl != null) {
				processPanel(propsEl, panelDefinition);
			}
			++currentTab;
		}

	}

	/**
	 * Try to find a Locale-specific properties file matching the properties file provided.
	 * Default is to return the base properties file.
	 * 
	 * @param resourcePath The standard properties file path
	 * @return The localized properties file for the locale, if any.
	 */
	private static String getPathForProperties(String resourcePath, Locale locale) {
		// Example: /x/dlg.properties with locale fr_CA tries /x/dlg_fr_CA.properties, then
		// /x/dlg_fr.properties, then returns /x/dlg.properties. With an empty country the first
		// candidate is /x/dlg_fr_.properties, used only if a file of that exact name exists. A
		// path without .properties is returned unchanged.
		int index = resourcePath.lastIndexOf(".properties");
		if (index == -1)
			return resourcePath;

		// First look for language_country locale level.
		StringBuilder pth = new StringBuilder();
		pth.append(resourcePath.substring(0, index)).append("_").append(
				locale.getLanguage()).append("_").append(locale.getCountry()).append(
				resourcePath.substring(index));
		File f = new File(pth.toString());
		if (f.exists())
			return pth.toString();

		// If this fails, look for language level.
		pth = new StringBuilder();
		pth.append(resourcePath.substring(0, index)).append("_")
				.append(locale.getLanguage()).append(resourcePath.substring(index));
		f = new File(pth.toString());
		if (f.exists())
			return pth.toString();

		// If this fails, just return the original resource file
		return resourcePath;
	}

	/**
	 * Only a bare name (no File.separator) from an extension outside the deployment folder gets
	 * the extension folder prepended: icon.png with mExtensionsPath /u/x gives /u/x/icon.png.
	 * Names containing a separator, and every name when the extension lies under the deployment
	 * folder, come back unchanged.
	 */
	private String getFullObjectPath(String objectPath) {
		String result = objectPath;
		String deployFolder = SpecificationWriter.getDeploymentFolder();
		// If the file path contains a file separator, assume it's the full path. 
		// Or if the extension folder name begins a path within the deployment folder, 
		// leave as the original relative file name.
		if (!objectPath.contains(File.separator) && !mExtensionsPath.startsWith(deployFolder))
				result = mExtensionsPath + File.separator + objectPath;
		return result;
	}

	/**
	 * Child nodes are visited in document order. gridPos is the cursor for this panel's children:
	 * each processLayout call places one element and moves the cursor, so children without Layout
	 * coordinates land on successive rows. Each builder either returns an element for the shared
	 * steps at the end of the loop or attaches itself and continues.
	 */
	private void processPanel(Element propsEl, PanelElementDefinition owner) {
		Point gridPos = new Point(0, 0);
		NodeList nodeList = propsEl.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node panelNode = nodeList.item(i);
			// Look for panel elements that should be added to the current panel.
			PanelElementDefinition element = null;
			String nodeName = panelNode.getNodeName();
			if (nodeName.equals("SourceFieldsBrowser")) {
				// Source field list.
				element = processSrcList((Element) panelNode);
			} else if (nodeName.equals("SingleFieldChooserControl")) {
				// Target field list.
				element = new TargetListDefinition();
				((TargetListDefinition)element).setIsMultiItemList(false);
				processVariableListFilter((Element) panelNode, (TargetListDefinition) element);
			} else if (nodeName.equals("MultiFieldChooserControl")) {
				// Target field list.
				element = new TargetListDefinition();
				((TargetListDefinition)element).setIsMultiItemList(true);
				processVariableListFilter((Element) panelNode, (TargetListDefinition) element);
			} else if (nodeName.equals("CheckBoxControl")) {
				// Check box element.
				element = new CheckBoxDefinition();
			} else if (nodeName.equals("RadioButtonGroupControl")) {
				// Radio Button radioBtnGroup.
				processRadioGroup((Element) panelNode, owner, gridPos);
				// The radio group attaches itself and its items to owner, so the shared steps at
				// the end of the loop are skipped.
				continue;
			} else if (nodeName.equals("TextBoxControl")) {
				// Edit box element.
				element = processEditCtrl((Element)panelNode);
			} else if (nodeName.equals("TextAreaControl")) {
				// Edit box element.
				element = processEditCtrl((Element)panelNode);
				((EditCtrlDefinition)element).setMultiLine(true);
			} else if (nodeName.equals("ComboBoxControl")) {
				// Combo box element.
				element = processComboBox((Element)panelNode);
			} else if (nodeName.equals("ListBoxControl")) {
				// List box element.
				element = processListBox((Element)panelNode);
			} else if (nodeName.equals("SpinnerControl")) {
				// Spinner controls are skipped.
				continue;
			} else if (nodeName.equals("StaticText")) {
				// Static text element.
				element = processStaticText(panelNode);
			} else if (nodeName.equals("PropertiesPanel")) {
				// Recursively processed subpanel.
				PanelElementDefinition panelElement;
				// A nested panel whose first control is a CheckBoxControl with labelAbove="true"
				// becomes a check box group.
				if (isCheckBoxGroup(panelNode))
					panelElement = new CheckBoxGroupDefinition();
				else
					panelElement = new ItemGroupDefinition();

				String id = ((Element) panelNode).getAttribute("id");
				if (id.length() > 0)
					panelElement.setControlId(id);
				
				// The subpanel's own position comes from the parent's cursor; its children get a
				// fresh cursor in the recursive call below.
				processLayout((Element)panelNode, panelElement, gridPos);
				panelElement.setTitle(getLabel((Element)panelNode));
				Node top = mDom.getFirstChild();
				// A Property named by the panel id supplies the panel syntax and the required
				// flag.
				Element propsElem = DomUtil.getElementByNameAndAttribute(top, "Property", "name", id);
				if (propsElem != null) {
					((PanelDefinition)panelElement).setPanelSyntax(propsElem.getAttribute("syntax"));
					
					String required = propsElem.getAttribute("isRequired");
					panelElement.setRequired(required.equals("true"));
				}
				
				// Attached to its owner before its children are processed, so the recursion fills
				// an element already in the tree.
				addPanelElement(owner, panelElement);
				processPanel((Element) panelNode, panelElement);
				continue;
			} else if (nodeName.equals("PropertiesSubPanel")) {
				element = processSubDlgPanel(panelNode);
			} else if (nodeName.equals("ServerFileChooserControl") ||
						nodeName.equals("ServerDirectoryChooserControl") ||
						nodeName.equals("ClientFileChooserControl") ||
						nodeName.equals("ClientDirectoryChooserControl")) {
				element = processFileChooserWidget(panelNode, nodeName);
			} else {
				// Ignore layout portion. The Layout object is processed under
				// each control element.
				if (nodeName.equals("#text") || nodeName.equals("Layout")) {
					continue;
				}
				TraceSettings.trace1("Unknown panel element: " + nodeName, TraceSettings.TRACE_UI);
				continue;
			}

			// A null element, such as a combo box without a usable Property or a hidden static
			// text, gets no layout and so takes no grid row.
			if (element != null) {
				// processProperties runs first, so the Property's label and description become the
				// title and tip before the mnemonic and layout are added.
				processProperties((Element) panelNode, element);
				processMnemonic((Element) panelNode, element);
				processLayout((Element) panelNode, element, gridPos);
				addPanelElement(owner, element);
			}
		}
	}

	/**
	 * Elements are attached only to PanelDefinition and RadioItemDefinition owners; for any other
	 * owner type the element is not added anywhere.
	 */
	private void addPanelElement(PanelElementDefinition owner, PanelElementDefinition displayElement) {
		if (owner instanceof PanelDefinition) {
			((PanelDefinition)owner).addPanelElement(displayElement);
		}
		else if (owner instanceof RadioItemDefinition) {
			((RadioItemDefinition)owner).addPanelElement(displayElement);
		}
	}

	/**
	 * Scans the child nodes, skipping non-element nodes and Layout elements; the first other
	 * element decides: a CheckBoxControl with labelAbove="true" gives true, anything else gives
	 * false, as does a panel with no such element.
	 */
	private boolean isCheckBoxGroup(Node propertiesPanelNode) {
		Node child = propertiesPanelNode.getFirstChild();
		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = child.getNodeName();
				if (nodeName == null)
					continue;
				if (nodeName.equals("CheckBoxControl")) {
					Element checkBoxElem = (Element) child;
					return checkBoxElem.getAttribute("labelAbove").equals("true");
				}
				else if (nodeName.equals("Layout")) {
					child = child.getNextSibling();
					continue;
				}
				else {
					break;
				}
			}
			child = child.getNextSibling();
		}
		return false;
	}

	private PanelElementDefinition processSrcList(Element panelNode)
	{
		// copyFields="true" selects copy, any other non-empty value selects move, and an absent
		// attribute keeps the definition's default transfer operation.
		SrcListDefinition elem = new SrcListDefinition();
		String copyConst = panelNode.getAttribute("copyFields");
		if (copyConst != null && copyConst.length() > 0) {
			SrcListDefinition.TransferOp op = copyConst.equals("true") ? SrcListDefinition.TransferOp.copy : SrcListDefinition.TransferOp.move;
			elem.setTransferOp(op);
		}
		processVariableListFilter(panelNode, elem);
		return elem;
	}

	/**
	 * Filter flags come from case-sensitive substring tests on the storage and types attributes,
	 * so the words may appear in any order and with any separator.
	 */
	private void processVariableListFilter(Element panelNode, VarListDefinition elem) {
		
		// Variable list filters for the source and target lists.
		String dataTypes = panelNode.getAttribute("storage");
		// Example: storage="real date" includes numeric and date-time and excludes string and the
		// bit tested with unknown. With no storage attribute only MRVARS_BIT is switched on and
		// the other storage bits keep their defaults.
		if (dataTypes.length()>0) {
			elem.includeFilterType(VarListDefinition.NUMERIC_BIT, dataTypes.contains("real"));
			elem.includeFilterType(VarListDefinition.DATETIME_BIT, dataTypes.contains("date"));
			elem.includeFilterType(VarListDefinition.STRING_BIT, dataTypes.contains("string"));
			elem.includeFilterType(VarListDefinition.MRVARS_BIT, dataTypes.contains("unknown"));
		}
		else {
			elem.includeFilterType(VarListDefinition.MRVARS_BIT, true);
		}
		
		String varFilters = panelNode.getAttribute("types");
		// Example: types="orderedSet" includes ordinal but not nominal, because the capital S
		// doesn't match "set", and excludes scale; "set orderedSet" includes both. Without a types
		// attribute these three bits keep their defaults.
		if (varFilters.length()>0) {
			elem.includeFilterType(VarListDefinition.NOMINAL_BIT, varFilters.contains("set"));
			elem.includeFilterType(VarListDefinition.ORDINAL_BIT, varFilters.contains("orderedSet"));
			elem.includeFilterType(VarListDefinition.SCALE_BIT, varFilters.contains("range"));
		}
	}

	/**
	 * The linked Property's valueType selects the parse type: integer, double as number, fieldName
	 * as variableName, and anything else as string. Without a linked Property the default parse
	 * type stays. min and max are read only for the two numeric types.
	 */
	private PanelElementDefinition processEditCtrl(Element panelNode)
	{
		EditCtrlDefinition elem = new EditCtrlDefinition();
		String id = panelNode.getAttribute("property");
		Element propsElem = null;
		if (id.length() > 0) {
			propsElem = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(),
					"Property", "name", id);
		}
		if (propsElem != null) {
			boolean minMaxParseType = false;
			String valueType = propsElem.getAttribute("valueType");
			if (valueType.equals("integer")) {
				minMaxParseType = true;
				elem.setParseType(EditCtrlDefinition.ParseType.integer);
			}
			else if (valueType.equals("double")) {
				minMaxParseType = true;
				elem.setParseType(EditCtrlDefinition.ParseType.number);
			}
			else if (valueType.equals("fieldName")) {
				elem.setParseType(EditCtrlDefinition.ParseType.variableName);
			}
			else
				elem.setParseType(EditCtrlDefinition.ParseType.string);
				
			if (minMaxParseType) {
				String val = propsElem.getAttribute("min");
				if (val.length() > 0)
					elem.setMinValue(string2Value(val, elem.getParseType()));
				
				val = propsElem.getAttribute("max");
				if (val.length() > 0)
					elem.setMaxValue(string2Value(val, elem.getParseType()));
			}
		}
		return elem;
	}

	/**
	 * Parses with US conventions, so "1,234.5" gives 1234.5; for the integer type the value is
	 * floored, so 3.7 gives 3.0 and -2.5 gives -3.0. Empty, null or unparsable text gives NaN, and
	 * NumberFormat.parse stops at the first unusable character, so "12abc" gives 12.
	 */
	private Double string2Value(String val, ParseType parseType) {
		Double sVal;
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		try {
			sVal = (val == null || val.length() == 0)? Double.NaN : nf.parse(val).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
			sVal = Double.NaN;
		}
		if (!Double.isNaN(sVal) && parseType == ParseType.integer)
			sVal = Math.floor(sVal);
		return sVal;
	}

	/**
	 * The element name sets two flags: a Directory name makes a directory browser and a Server
	 * name browses the server file system. Only mode="open" makes an open dialog; any other value,
	 * including none, gives false.
	 */
	private PanelElementDefinition processFileChooserWidget(Node panelNode, String nodeName)
	{
		boolean directoryBrowser = nodeName.equals("ServerDirectoryChooserControl") || nodeName.equals("ClientDirectoryChooserControl");
		boolean serverFileSystem = nodeName.equals("ServerFileChooserControl") || nodeName.equals("ServerDirectoryChooserControl");
		Element panelElem = (Element) panelNode;
		FileSystemBrowserDefinition elem = new FileSystemBrowserDefinition();
		elem.setDirectoryBrowser(directoryBrowser);
		elem.setServerFileSystem(serverFileSystem);
		String browseMode = panelElem.getAttribute("mode");
		boolean open = browseMode.equals("open");
		elem.setOpenDialog(open);
		String id = panelElem.getAttribute("property");
		if (id.length() > 0) {
			Element propElem = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(), "Property", "name", id);
			if (propElem != null) {
				String valueType = propElem.getAttribute("valueType");
				elem.setDefaultValue(propElem.getAttribute("defaultValue"));
				// Filters are read from an attribute of the Property whose name is the property id
				// plus the definition's filter suffix.
				String key = id + FileSystemBrowserDefinition.getFilterPropertyKeySuffix();
				String filters = propElem.getAttribute(key);
				elem.readFilterList(filters);
			}
		}
		return elem;
	}

	/**
	 * Builds a button whose SubDlgButtonDefinition owns a nested DialogDefinition, then fills that
	 * dialog's current panel by recursing into the PropertiesPanel child with the same mResources.
	 */
	private PanelElementDefinition processSubDlgPanel(Node panelNode)
	{
		Element panelElem = (Element) panelNode;
		SubDlgButtonDefinition elem = new SubDlgButtonDefinition(mDialogDef);
		DialogDefinition subDialog = elem.getDialogDefinition();
		String buttonLabel = "";
		String labelKey = panelElem.getAttribute("buttonLabelKey");
		// Each text prefers the localized value for its key and falls back to the literal
		// attribute when the key is absent or maps to null or an empty string.
		if (labelKey.length() > 0)
			buttonLabel = mResources.getProperty(labelKey);
		if (buttonLabel == null || buttonLabel.length()==0)
			buttonLabel = panelElem.getAttribute("buttonLabel");
		elem.setTitle(buttonLabel);
		
		String buttonDescription = "";
		String key = panelElem.getAttribute("buttonDescriptionKey");
		if (key.length() > 0)
			buttonDescription = mResources.getProperty(key);
		if (buttonDescription == null || buttonDescription.length()==0)
			buttonDescription = panelElem.getAttribute("buttonDescription");
		if (buttonDescription != null && buttonDescription.length()>0)
			elem.setTip(buttonDescription);
		
		// Get base name of key. This is the id for localization strings
		int index = labelKey.indexOf(".LABEL");
		elem.setControlId((index > -1)? labelKey.substring(0, index) : labelKey);

		// Get dialog title
		String dialogTitle = "";
		key = panelElem.getAttribute("dialogTitleKey");
		if (key.length() > 0)
			dialogTitle = mResources.getProperty(key);
		if (dialogTitle == null || dialogTitle.length()==0)
			dialogTitle = panelElem.getAttribute("dialogTitle");
		// The sub-dialog id comes from dialogTitleKey, not from the resolved title: opts_dlg.TITLE
		// gives opts_dlg, and an absent key gives an empty id.
		index = key.indexOf(".TITLE");
		subDialog.setDialogId((index > -1)? key.substring(0, index) : key);
		subDialog.setDialogTitle(dialogTitle);
		// The same id names the Property that supplies the sub-dialog panel's syntax.
		Element syntaxEl = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(), "Property", "name", subDialog.getDialogId());
		if (syntaxEl != null)
			subDialog.getCurrentPanel().setPanelSyntax(syntaxEl.getAttribute("syntax"));

		// Get help file
		String helpLink = panelElem.getAttribute("helpLink");
		if (helpLink != null && helpLink.length() > 0)
			helpLink = getFullObjectPath(helpLink);
		subDialog.setHelpFileName(helpLink);

		PanelDefinition panelDefinition = subDialog.getCurrentPanel();
		Element propsEl = DomUtil.getElementByName(panelNode, "PropertiesPanel", false);
		if (propsEl != null)
			processPanel(propsEl, panelDefinition);

		return elem;
	}

	/**
	 * Unlike the sub-dialog button, a key that maps to an empty string is kept; the text attribute
	 * is used only when the lookup returns null.
	 */
	private PanelElementDefinition processStaticText(Node panelNode)
	{
		PanelElementDefinition elem = new StaticCtrlDefinition();

		String textLabel = null;
		String key = ((Element)panelNode).getAttribute("textKey");
		if (key.length() > 0)
			textLabel = mResources.getProperty(key);
		if (textLabel == null)
			textLabel = ((Element)panelNode).getAttribute("text");
		elem.setTitle(textLabel);

		// Get base name of key. This is the id for localization strings
		int index = key.indexOf(".LABEL");
		String controlId = (index > -1)? key.substring(0, index) : key;
		elem.setControlId(controlId);
		
		// The v17 warning text is not shown.
		if ("v17_warning".equals(controlId))
			return null;
		else
			return elem;
	}

	/**
	 * Returns null, which drops the control, unless a linked Property has valueType enum or
	 * string. Each Enum child of its Enumeration becomes a list item holding the Enum's label, an
	 * empty second field, its value and its syntax, in document order.
	 */
	private PanelElementDefinition processComboBox(Element panelNode)
	{
		ComboBoxDefinition elem = new ComboBoxDefinition();

		Element propsElem = null;
		String id = panelNode.getAttribute("property");
		if (id.length() > 0) {
			propsElem = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(),
					"Property", "name", id);
		}
		if (propsElem == null || !(propsElem.getAttribute("valueType").equals("enum") || 
				propsElem.getAttribute("valueType").equals("string"))) {
			return null;
		}
		
		// Get enumerated values.
		Element enums = DomUtil.getElementByName(propsElem, "Enumeration", false);		
		LinkedList<Element> enumList = DomUtil.getChildrenByName(enums, "Enum");
		Vector<ListItem> listElems = elem.getListItems();
		for (Element enu: enumList) {
			// Get value.
			String enuLabel = getLabel(enu);
			String enuValue = enu.getAttribute("value");
			ListItem item = new ListItem(enuLabel, "", enuValue);
			item.setSyntax(enu.getAttribute("syntax"));
			listElems.add(item);
		}
		
		// valueType string marks the list as dynamically sourced.
		elem.setDynamicSourceType(propsElem.getAttribute("valueType").equals("string"));
		
		elem.setTargetListId(panelNode.getAttribute("target_id"));
		// based_on must exactly name a ValueSourceType constant; any other non-empty value makes
		// valueOf throw IllegalArgumentException, which ends the whole build.
		String basedOn = panelNode.getAttribute("based_on");
		if (basedOn.length() > 0)
			elem.setSourceType(ValueSourceType.valueOf(basedOn));
		elem.setCustomAttrName(panelNode.getAttribute("attr_name"));
		// use_values counts only when it is exactly "true".
		elem.setUseValues(panelNode.getAttribute("use_values").equals("true"));

		return elem;
	}

	/**
	 * Builds the same item list and source settings as processComboBox, plus an optional selection
	 * mode.
	 */
	private PanelElementDefinition processListBox(Element panelNode)
	{
		ListBoxDefinition elem = new ListBoxDefinition();

		Element propsElem = null;
		String id = panelNode.getAttribute("property");
		if (id.length() > 0) {
			propsElem = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(),
					"Property", "name", id);
		}
		if (propsElem == null || !(propsElem.getAttribute("valueType").equals("enum") || 
				propsElem.getAttribute("valueType").equals("string"))) {
			return null;
		}
		
		// Get enumerated values.
		Element enums = DomUtil.getElementByName(propsElem, "Enumeration", false);		
		LinkedList<Element> enumList = DomUtil.getChildrenByName(enums, "Enum");
		Vector<ListItem> listElems = elem.getListItems();
		for (Element enu: enumList) {
			// Get value.
			String enuLabel = getLabel(enu);
			String enuValue = enu.getAttribute("value");
			ListItem item = new ListItem(enuLabel, "", enuValue);
			item.setSyntax(enu.getAttribute("syntax"));
			listElems.add(item);
		}
		
		elem.setDynamicSourceType(propsElem.getAttribute("valueType").equals("string"));
		
		elem.setTargetListId(panelNode.getAttribute("target_id"));
		String basedOn = panelNode.getAttribute("based_on");
		if (basedOn.length() > 0)
			elem.setSourceType(ValueSourceType.valueOf(basedOn));
		elem.setCustomAttrName(panelNode.getAttribute("attr_name"));
		elem.setUseValues(panelNode.getAttribute("use_values").equals("true"));
		
		// selection_type follows the same rule as based_on: it must name a SelectionType constant,
		// or the build fails.
		String selectMode = panelNode.getAttribute("selection_type");
		if (selectMode.length() > 0)
			elem.setSelectionType(SelectionType.valueOf(selectMode));
		
		return elem;
	}

	/**
	 * Only a linked Property with valueType enum yields a group, and each Enum becomes a
	 * RadioItemDefinition whose control id is the enum value. Items are placed from the group's
	 * own constraints; when the group uses the caller's cursor, the loop leaves it just past the
	 * last item, so later siblings without Layout continue after the buttons.
	 */
	private void processRadioGroup(Element panelNode, PanelElementDefinition owner, Point pos)
	{
		Element propsElem = null;
		String id = panelNode.getAttribute("property");
		if (id.length() > 0) {
			propsElem = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(),
					"Property", "name", id);
		}
		if (propsElem == null || !propsElem.getAttribute("valueType").equals("enum")) {
			// Invalid radio button group. Ignore.
			return;
		}

		Element enumElem = DomUtil.getElementByName(propsElem, "Enumeration", false);
		LinkedList<Element> enumElemList = DomUtil.getChildrenByName(enumElem, "Enum");

		// Get default value to set selection for this pane.
		String defaultVal = propsElem.getAttribute("defaultValue");

		// See if we're adding items to a container pane or a parent pane.
		PanelElementDefinition targetPanel;
		boolean subPanel = panelNode.getAttribute("useSubPanel").equals("true");
		// With useSubPanel="true" the items go into a new PanelDefinition that takes the caller's
		// grid slot, and the group starts from a fresh cursor inside it.
		if (subPanel) {
			targetPanel = new PanelDefinition();
			processLayout(panelNode, targetPanel, pos);
			addPanelElement(owner, targetPanel);
			pos = new Point(0, 0); // New subpane
		} else {
			targetPanel = owner;
		}

		// Create radioBtnGroup. The control id is the value for the associated variable.
		RadioGroupDefinition radioGroup = new RadioGroupDefinition();
		radioGroup.setControlSyntax(propsElem.getAttribute("syntax"));

		// The group is attached before its items are built; processProperties then fills it from
		// the same Property.
		addPanelElement(targetPanel, radioGroup);
		processProperties(panelNode, radioGroup);
		processLayout(panelNode, radioGroup, pos);

		GridBagConstraints origConstraints = radioGroup.getConstraints();
		// By default, radio buttons are vertically stacked, except if
		// layout is by row in a multicolumn layout.
		String layoutByRow = panelNode.getAttribute("layoutByRow");
		// fillRow lays items left to right across the group's width and wraps to the next row;
		// otherwise each item gets its own row at the group's column. Example: gridx 0, gridwidth
		// 3 and five items give (0,y) (1,y) (2,y) (0,y+1) (1,y+1).
		boolean fillRow = origConstraints.gridwidth > 1 && (layoutByRow.length()==0 || layoutByRow.equals("true"));
		pos.x = origConstraints.gridx;
		pos.y = origConstraints.gridy;
		for (Element enu: enumElemList) {
			// Get value.
			String enuLabel = getLabel(enu);
			String enuDescription = getDescription(enu);
			String enuValue = enu.getAttribute("value");
			RadioItemDefinition radioItem = new RadioItemDefinition(enuLabel, enuDescription, null);
			radioItem.setControlId(enuValue);

			// Get enum syntax.
			radioItem.setControlSyntax(enu.getAttribute("syntax"));

			// If there are sub-elements defined for this radio button's group, 
			// then they are listed in a RadioButton element of this control.
			boolean hasSubGroups = enu.getAttribute("hasSubGroup").equals("true");
			radioItem.setHasSubGroup(hasSubGroups);
			if (hasSubGroups) {
				Element propertyElem = DomUtil.getElementByNameAndAttribute(
						panelNode, "RadioButton", "property", enuValue);
				if (propertyElem != null) {
					processPanel(propertyElem, radioItem);
				}
			}

			// Get mnemonic.
			processMnemonic(enu, radioItem);

			// Set grid position, then update for next position.
			GridBagConstraints constraints = radioItem.getConstraints();
			constraints.gridx = pos.x;
			constraints.gridy = pos.y;
			// Items inherit the group's weights and anchor, but width, height and fill are not
			// copied from the group.
			constraints.weightx = origConstraints.weightx;
			constraints.weighty = origConstraints.weighty;
			constraints.anchor = origConstraints.anchor;

			// Does the radio button group have a default value?
			if (defaultVal!=null && defaultVal.equals(enuValue)) {
				radioItem.setIsDefault(true);
			}

			radioGroup.addRadioItem(radioItem);

			if (!fillRow || pos.x >= origConstraints.gridx + origConstraints.gridwidth - 1) {
				pos.x = origConstraints.gridx;
				pos.y++;
			}
			else
				pos.x++;
		}

		// If no default value is given, make the first radio button default.
		if ((defaultVal == null || defaultVal.length()==0) && radioGroup.radioItemCount() > 0)
			radioGroup.getRadioItem(0).setIsDefault(true);
	}

	/**
	 * Acts only for elements with a property attribute. ControlDefinitions take that name as their
	 * control id even when no Property element exists; when one does, its label and description
	 * replace any title or tip set earlier, and its syntax is copied to controls.
	 */
	private void processProperties(Element panelNode, PanelElementDefinition spec) {

		String id = panelNode.getAttribute("property");
		if (id.length() == 0) {
			return;
		}
		if (spec instanceof ControlDefinition) {
			((ControlDefinition)spec).setControlId(id);
		}
		// Find the Property element associated with this id.
		Element propElem = DomUtil.getElementByNameAndAttribute(mDom.getFirstChild(),
				"Property", "name", id);
		if (propElem == null) {
			return;
		}

		// Set display name, label, tool tip and required properties
		spec.setTitle(getLabel(propElem));
		spec.setTip(getDescription(propElem));

		boolean required = propElem.getAttribute("isRequired").equals("true");
		spec.setRequired(required);
		
		if (spec instanceof ControlDefinition) {
			// Set syntax value.
			((ControlDefinition)spec).setControlSyntax(propElem.getAttribute("syntax"));
		}
		
		// Set default value
		String defaultVal = propElem.getAttribute("defaultValue");
		// An empty defaultValue changes nothing. Check boxes and radio items are on only for the
		// exact text "true"; edit and list controls take the text as written, apart from the
		// decimal separator.
		if ( defaultVal.length() > 0 ) {
			if ( spec instanceof CheckBoxDefinition ) {
				((CheckBoxDefinition)spec).setDefaultState(defaultVal.equals("true"));
			}
			else if ( spec instanceof RadioItemDefinition ) {
				((RadioItemDefinition)spec).setIsDefault(defaultVal.equals("true"));
			}
			else if ( spec instanceof EditCtrlDefinition ) {
				EditCtrlDefinition editCtrlDef = (EditCtrlDefinition) spec;
				String text = defaultVal;
				// Relies on processEditCtrl having set the parse type already. Example: 2.5
				// becomes 2,5 under a locale whose decimal separator is a comma; every '.' in the
				// text is replaced.
				if ( editCtrlDef.getParseType() == ParseType.number ) { 
					// The value in the xml file is in US format (ie. '.' as the decimal separator) 
					Locale spsslocale = UIToolResUtil.getSPSSLocale();
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(spsslocale);
					text = defaultVal.replace(".", symbols.getDecimalSeparator()+""); 
				}
				editCtrlDef.setDefaultValue(text);
			} else if ( spec instanceof ListDefinition ) {
				((ListDefinition)spec).setDefaultValue(defaultVal);
			}
		}
	}

	/**
	 * The localized value of mnemonicKey wins; the mnemonic attribute is used only when that
	 * lookup returns null. Only the first character is used, as its char code, so F gives 70.
	 */
	private void processMnemonic(Element panelNode, PanelElementDefinition spec)
	{
		// Get mnemonic letter for this control, if defined.
		String mnemonicKey = panelNode.getAttribute("mnemonicKey");
		String mnemonicValue = null;
		if (mnemonicKey.length()>0)
			mnemonicValue = mResources.getProperty(mnemonicKey);
		if (mnemonicValue == null)
			mnemonicValue = panelNode.getAttribute("mnemonic");

		if (mnemonicValue != null && mnemonicValue.length() > 0)
		{
			Integer mnemonic = (int) mnemonicValue.charAt(0);
			if ( mnemonic != null ) {
				spec.setMnemonicKey(mnemonic.intValue());
			}
		}
	}

	/**
	 * Sets the element's GridBagConstraints and moves the shared cursor pos to where the next
	 * element without explicit coordinates should go.
	 */
	private void processLayout(Element panelNode, PanelElementDefinition definition, Point pos) {

		GridBagConstraints constraints = definition.getConstraints();
		Element layoutElem = DomUtil.getElementByName(panelNode, "Layout", false);
		// Without a Layout child the element takes (pos.x, pos.y) with a 1x1 span, top-left
		// anchor, fill both and weights of 0.5, and pos.y moves down one row.
		if ( layoutElem == null ) {
			// Place elements vertically at left edge if no layout specified.
			constraints.gridx = pos.x;
			constraints.gridy = pos.y++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.anchor = GridBagConstraints.FIRST_LINE_START;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 0.5;
			constraints.weighty = 0.5;
			adjustFill(definition, constraints);
			return;
		}
		
		// Attempt to make specific layout.
		String row = layoutElem.getAttribute("gridRow");
		String column = layoutElem.getAttribute("gridColumn");
		String rowIncrement = layoutElem.getAttribute("rowIncrement");
		String anchor = layoutElem.getAttribute("anchor");
		String fill = layoutElem.getAttribute("fill");
		String rowWeight = layoutElem.getAttribute("rowWeight");
		String colWeight = layoutElem.getAttribute("columnWeight");
		String spanHeight = layoutElem.getAttribute("gridHeight");
		String spanWidth = layoutElem.getAttribute("gridWidth");
		String leftIndent = layoutElem.getAttribute("leftIndent");

		// Absent, negative or malformed numbers come back as -1, which selects the default for
		// each setting below.
		int nRow = string2Int(row);
		int nCol = string2Int(column);
		int incr = string2Int(rowIncrement);
		int nAnchor = getAnchor(anchor);
		int nFill = getFill(fill);
		double dblRowWeight = string2Double(rowWeight);
		double dblColWeight = string2Double(colWeight);
		int nSpanHeight = string2Int(spanHeight);
		int nSpanWidth = string2Int(spanWidth);
		int nLeftIndent = string2Int(leftIndent);

		constraints.gridx = (nCol > -1)? nCol : pos.x;
		constraints.gridy = (nRow > -1)? nRow : pos.y;
		constraints.anchor = nAnchor;
		constraints.fill = nFill;
		constraints.weightx = (dblColWeight > -1)? dblColWeight : .5;
		constraints.weighty = (dblRowWeight > -1)? dblRowWeight : .5;
		constraints.gridwidth  = (nSpanWidth > -1)? nSpanWidth : 1;
		constraints.gridheight = (nSpanHeight > -1)? nSpanHeight : 1;

		// leftIndent adds to whatever left inset the constraints already hold.
		constraints.insets.left += (nLeftIndent > -1)? nLeftIndent : 0;

		// The cursor's x returns to the explicit column or to 0, and y moves past the explicit
		// row, or past the current cursor, by rowIncrement (default 1). Example: gridRow=2 with no
		// rowIncrement puts this element on row 2 and the next on row 3; rowIncrement=0 keeps the
		// next element on the same row.
		int rowSkip = (incr > -1)? incr : 1;
		if (nCol > -1) {
			pos.x = nCol;
		}
		else {
			pos.x = 0;
		}
		if (nRow > -1) {
			pos.y = nRow + rowSkip;
		}
		else {
			pos.y += rowSkip;
		}
		
		// adjustFill runs after the fill attribute is applied, so the list-specific fills override
		// the Layout's fill.
		adjustFill(definition, constraints);
		definition.setConstraints(constraints);
	}

	/**
	 * Source lists and multi-item target lists fill both ways, and single-item target lists fill
	 * horizontally; other elements keep their fill.
	 */
	private void adjustFill(PanelElementDefinition definition, GridBagConstraints constraints) {
		if (definition instanceof SrcListDefinition)
			constraints.fill = GridBagConstraints.BOTH;
		else if (definition instanceof TargetListDefinition) {
			if (((TargetListDefinition) definition).isMultiItemList())
				constraints.fill = GridBagConstraints.BOTH;
			else
				constraints.fill = GridBagConstraints.HORIZONTAL;
		}
	}

	/**
	 * Unknown or empty values give NONE.
	 */
	private int getFill(String fill) {
		int retVal = GridBagConstraints.NONE;
		if (fill.equals("horizontal")) {
			retVal = GridBagConstraints.HORIZONTAL;
		}
		else if (fill.equals("vertical")) {
			retVal = GridBagConstraints.VERTICAL;
		}
		else if (fill.equals("both")) {
			retVal = GridBagConstraints.BOTH;
		}
		else if (fill.equals("none")) {
			retVal = GridBagConstraints.NONE;
		}
		return retVal;
	}

	/**
	 * Unknown or empty values give FIRST_LINE_START, the same anchor used when there is no Layout.
	 */
	private int getAnchor(String anchor) {
		int retVal = GridBagConstraints.FIRST_LINE_START;
		if (anchor.equals("north")) {
			retVal = GridBagConstraints.NORTH;
		}
		else if (anchor.equals("northeast")) {
			retVal = GridBagConstraints.NORTHEAST;
		}
		else if (anchor.equals("east")) {
			retVal = GridBagConstraints.EAST;
		}
		else if (anchor.equals("southeast")) {
			retVal = GridBagConstraints.SOUTHEAST;
		}
		else if (anchor.equals("south")) {
			retVal = GridBagConstraints.SOUTH;
		}
		else if (anchor.equals("southwest")) {
			retVal = GridBagConstraints.SOUTHWEST;
		}
		else if (anchor.equals("west")) {
			retVal = GridBagConstraints.WEST;
		}
		else if (anchor.equals("northwest")) {
			retVal = GridBagConstraints.NORTHWEST;
		}
		else if (anchor.equals("center")) {
			retVal = GridBagConstraints.CENTER;
		}
		return retVal;
	}

	/**
	 * Returns -1 unless the text starts with a digit: "-1", "+2" and " 3" all give -1, and "12x"
	 * fails to parse inside the try and also gives -1.
	 */
	private int string2Int(String text) {
		int nRetValue = -1;

		try {
			if ( text.length()>0 && Character.isDigit(text.charAt(0)) ) {
				nRetValue = Integer.valueOf(text);
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return nRetValue;
	}

	/**
	 * Same rule for doubles: "0.75" gives 0.75, but ".5" gives -1.
	 */
	private double string2Double(String text) {
		double dblRetValue = -1.0;

		try {
			if ( text.length()>0 && Character.isDigit(text.charAt(0)) ) {
				dblRetValue = Double.valueOf(text);
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return dblRetValue;
	}

	/**
	 * Reads mResources, so it may be called only during a build. The label attribute is used only
	 * when the key is absent or not in the bundle; a missing attribute yields an empty string from
	 * DOM getAttribute.
	 */
	private String getLabel(Element el) {
		String result = null;
		String key = el.getAttribute("labelKey");
		if (key.length() > 0)
			result = mResources.getProperty(key);
		if (result == null)
			result = el.getAttribute("label");
		return result;
	}

	/**
	 * Same lookup as getLabel, using descriptionKey and description.
	 */
	private String getDescription(Element el) {
		String result = null;
		String key = el.getAttribute("descriptionKey");
		if (key.length() > 0)
			result = mResources.getProperty(key);
		if (result == null)
			result = el.getAttribute("description");
		return result;
	}

	/**
	 * Accepts files whose path starts with the bundle path minus .properties and ends in
	 * .properties. For /e/dlg.properties it accepts /e/dlg.properties and /e/dlg_de.properties,
	 * and also /e/dlg2.properties. The path given to the constructor must contain .properties, or
	 * substring throws.
	 */
	class PropFileFilter implements FileFilter {
		private String basePath;

		PropFileFilter(String path) {
			// Strip extension; matching files share this base path.
			this.basePath = path.substring(0, path.indexOf(".properties"));
		}

		public boolean accept(File file) {
			String path = file.getPath();
			return path.startsWith(basePath) && path.endsWith(".properties");
		}
	}
}
