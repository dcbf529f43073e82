package com.qualara.uitools.dialogs;

import com.qualara.uitools.controls.drag_drop.DragPane;
import com.qualara.uitools.res.IResourceAccessor;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Base class for all dialogs from which concrete dialogs inherit
 * functionality related to dialog builder setup and usage
 */
public abstract class BaseDialog extends JDialog implements IResourceAccessor {

	/**
	 * Specifies that all dialogs are modal dialogs if set to true (only
	 * supported by automation layer)
	 */
	private static boolean sAlwaysModal = false;

	/**
	 * Panel which contains all controls other than the command buttons.
	 */
	protected JPanel mViewPanel = null;

	/**
	 * Command button panel.
	 */
	protected JPanel mCmdButtonPanel = null;
	/**
	 * Dialog resource bundle.
	 */
	protected ResourceBundle mResBundle = null;
	/**
	 * Path to the images on disk.
	 */
	protected String mImageFilePath = null;

	/**
	 * Dialog key adaptor - handles keyboard triggered command execution,
	 * control enabling and methods that require similar code for all builder
	 * dialogs
	 */
	protected DlgKeyAdapter mKeyAdapter = null;

	/**
	 * Generated syntax
	 */
	protected String mGeneratedSyntax = null;

	/**
	 * Automation paste flag - true if dialog must paste and execute else false,
	 * set from automation to decide wether we have to paste+run or paste only
	 */
	protected boolean mPasteExecuteSyntax = true;

	/**
	 * Flag indicating that this dialog was visible at least once during it's
	 * life cycle
	 */
	protected boolean mWasDialogShown = false;

	/**
	 * Paste-Run configuration and agent that wakes up the thread that waits for
	 * the Dialog to close
	 */
	protected AutomationDialogConfig mDialogConfig = null;

	/**
	 * Constraints sizer object that handles resizing restrictions for the
	 * dialog
	 */
	private ResizeConstrainer mResizeConstrainer = null;

	/** locks mWasDialogShown */
	private final Object mWasDialogShownLock = new Object();
	
	/**
	 * Sets up a non-modal dialog builder dialog box using the passed in
	 * resource bundle.
	 * 
	 * @param parentFrame
	 *            the parent frame.
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            path of image files for this dialog
	 */
	public BaseDialog(JFrame parentFrame, ResourceBundle bundle, String imageFilePath)
			throws HeadlessException {
		this(parentFrame, "", false, bundle, imageFilePath);
	}

	/**
	 * Sets up a modal or non-modal dialog builder dialog box using the passed
	 * in resource bundle.
	 * 
	 * @param parentFrame
	 *            the parent frame.
	 * @param modal
	 *            true if the dialog box should be modal.
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            path of image files for this dialog
	 */
	public BaseDialog(JFrame parentFrame, boolean modal, ResourceBundle bundle, String imageFilePath)
			throws HeadlessException {
		this(parentFrame, "", modal, bundle, imageFilePath);
	}

	/**
	 * Sets up a non-modal dialog builder dialog box with the passed in title
	 * using the passed in resource bundle.
	 * 
	 * @param parentFrame
	 *            the parent frame.
	 * @param title
	 *            dialog title.
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            path of image files for this dialog
	 */
	public BaseDialog(JFrame parentFrame, String title, ResourceBundle bundle, String imageFilePath)
			throws HeadlessException {
		this(parentFrame, title, false, bundle, imageFilePath);
	}

	/**
	 * Sets up a modal or non-modal dialog builder dialog box with the passed in
	 * title using the passed in resource bundle.
	 * 
	 * @param parentFrame
	 *            the parent frame.
	 * @param title
	 *            dialog title.
	 * @param modal
	 *            true if the dialog box should be modal.
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            path of image files for this dialog
	 */
	public BaseDialog(JFrame parentFrame, String title, boolean modal, ResourceBundle bundle,
			String imageFilePath) throws HeadlessException {
		// sAlwaysModal is read only here, so changing it later does not affect dialogs that
		// already exist.
		super(parentFrame, title, sAlwaysModal || modal);
		setName(getClass().getName());
		initPanel(bundle, imageFilePath);
		// Runs after initPanel and looks up the config by the current thread, so only a dialog
		// constructed on the thread that registered a config is wired for automation.
		prepareAutomationState(); // route dialog on dispose if thread is
		// waiting for it
	}

	/**
	 * Sets up a dialog using the passed in dialog as the parent and uses the
	 * passed in resource bundle.
	 * 
	 * @param parentDialog
	 *            the parent dialog.
	 * @param title
	 *            dialog title.
	 * @param modal
	 *            true if the dialog box should be modal.
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            path of image files for this dialog
	 */
	public BaseDialog(JDialog parentDialog, String title, boolean modal, ResourceBundle bundle,
			String imageFilePath) {
		super(parentDialog, title, sAlwaysModal || modal);
		setName(getClass().getName());
		initPanel(bundle, imageFilePath);
		prepareAutomationState(); // route dialog on dispose if thread is
		// waiting for it
	}

	/**
	 * Sets up a dialog using the passed in dialog as the parent and uses the
	 * passed in resource bundle.
	 * 
	 * @param parentDialog
	 *            the parent dialog.
	 * @param title
	 *            dialog title.
	 * @param modal
	 *            true if the dialog box should be modal.
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            path of image files for this dialog
	 */
	public BaseDialog(BaseDialog parentDialog, String title, boolean modal, ResourceBundle bundle,
			String imageFilePath) {
		super(parentDialog, title, sAlwaysModal || modal);
		setName(getClass().getName());
		initPanel(bundle, imageFilePath);
		prepareAutomationState(); // route dialog on dispose if thread is
		// waiting for it
	}

	/**
	 * Call context (F1 or Help button) sensitive help
	 */
	public abstract void doHelp();

	public JPanel getViewPanel() {
		return mViewPanel;
	}

	public void setViewPanel(JPanel viewPanel) {
		mViewPanel = viewPanel;
	}

	/**
	 * Size constraint accessor method
	 * 
	 * @return size limits imposed onto the dialog
	 */
	public Dimension getSizeConstraints() {
		if (mResizeConstrainer == null) {
			// Created lazily with 0x0 limits, which imposes no minimum until pack or
			// setSizeConstraints raises them.
			mResizeConstrainer = new ResizeConstrainer(this, new Dimension(0, 0));
		}
		return mResizeConstrainer.getSizeConstraints();
	}

	/**
	 * Size constraint mutator method
	 * 
	 * @param constraints
	 *            - size limits to be imposed onto the dialog
	 */
	public void setSizeConstraints(Dimension constraints) {
		if (mResizeConstrainer == null) {
			mResizeConstrainer = new ResizeConstrainer(this, constraints);
		} else {
			mResizeConstrainer.setSizeConstraints(constraints);
		}
	}

	/**
	 * Access resource string for given name
	 * 
	 * @param name
	 *            - resource name
	 * @return String with the resource value for the given name
	 */
	public String getResString(String name) {
		return UIToolResUtil.getString(mResBundle, name);
	}

	/**
	 * Access resource integer for given name
	 * 
	 * @param name
	 *            - resource name
	 * @return int with the resource value for the given name
	 */
	public int getResInt(String name) {
		// Returned when the resource is neither an Integer nor a String. A non-numeric String
		// makes parseInt throw NumberFormatException.
		int intValue = -1;

		Object resValue = UIToolResUtil.getObject(name, mResBundle);

		if (resValue instanceof Integer) {
			intValue = ((Integer) resValue).intValue();
		} else if (resValue instanceof String) {
			intValue = Integer.parseInt((String) resValue);
		}

		return intValue;
	}

	/**
	 * Access resource boolean for given name
	 * 
	 * @param name
	 *            - resource name
	 * @return boolean with the resource value for the given name
	 */
	public boolean getResBoolean(String name) {
		String boolValue = getResString(name);

		// Only "true", in any case, gives true; any other text, including null, gives false.
		return Boolean.parseBoolean(boolValue);
	}

	/**
	 * Access resource string array for given name
	 * 
	 * @param name
	 *            - resource name
	 * @return String[] with the resource values for the given name
	 */
	public String[] getResStringArray(String name) {
		// ResourceBundle.getStringArray throws MissingResourceException for an absent key and
		// ClassCastException if the value is not a String[].
		return mResBundle.getStringArray(name);
	}

	/**
	 * Access to the URL of an image
	 * 
	 * @param name
	 *            - resource name
	 * @return String with the full path for the image resource
	 */
	public URL getResImageURL(String name) {
		assert (mImageFilePath != null);
		String imageURL = getResString(name);

		// The resource value is appended as-is, so mImageFilePath must end with its separator,
		// e.g. "images/" + "open.png".
		return UIToolResUtil.getImageResourceFullPath(mImageFilePath + imageURL);
	}

	/**
	 * Retrieves the associated Mnemonic, like for a Button, while using the
	 * resource name
	 * 
	 * @param name
	 *            - resource name of the Mnemonic
	 * @return keyevent associated with the given resource name
	 */
	public Integer getDlgAccessKey(String name) {
		// Null when there is no bundle; a resource that is not an Integer throws
		// ClassCastException at this cast.
		return mResBundle != null ? (Integer) UIToolResUtil.getObject(name, mResBundle) : null;
	}

	/**
	 * Packs the dialog and ensures sizing annotation compliance of the dialog
	 */
	public void pack() {
		// The constrainer is detached while packing so the intermediate sizes do not trigger it,
		// then re-attached with the new limits.
		removeComponentListener(mResizeConstrainer);
		super.pack(); // 1st - necessary for proper resizing to preferred size
		super.pack(); // 2nd - necessary for positioning the button panel
		Dimension sizeConstraints = getSizeConstraints();
		Dimension newSize = getSize();
		// Limits only grow: a packed size of 300x200 with limits of 350x150 gives new limits of
		// 350x200.
		newSize.width = newSize.width > sizeConstraints.width ? newSize.width : sizeConstraints.width;
		newSize.height = newSize.height > sizeConstraints.height ? newSize.height : sizeConstraints.height;
		setSizeConstraints(newSize);
		addComponentListener(mResizeConstrainer);
	}

	/**
	 * Perform only the described sizing always  
	 * 
	 */
	public void justPack() {
		// Same double pack as pack(), but the size constraints and the constrainer listener are
		// left alone.
		super.pack(); // 1st - necessary for proper resizing to preferred size
		super.pack(); // 2nd - necessary for positioning the button panel
	}

	/**
	 * Accessor method for generated syntax as a string
	 * 
	 * @return String with the syntax generated from the dialog
	 */
	public String getGeneratedSyntax() {
		return mGeneratedSyntax;
	}

	/**
	 * Flag mutator
	 * 
	 * @param pasteExecute
	 *            - flag set to true if the dialog creator recommends paste and
	 *            execute else false
	 */
	public void setPasteExecuteSyntax(boolean pasteExecute) {
		mPasteExecuteSyntax = pasteExecute;
	}

	/**
	 * Mutator method of the Always Modal flag
	 * 
	 * @param alwaysModal
	 *            - flag specifying if all dialogs should be modal, valid for
	 *            dialogs invoked from the automation client
	 */
	public static void setAlwaysModal(boolean alwaysModal) {
		sAlwaysModal = alwaysModal;
	}

	/**
	 * @return always modal flag
	 */
	public static boolean isAlwaysModal() {
		return sAlwaysModal;
	}

	public ResourceBundle getResBundle() {
		return mResBundle;
	}

	/**
	 * Access resource string for given name in the dialog's bundle for the given locale
	 */
	public String getOLResString(String name, Locale locale) {
		String baseName = mResBundle.getBaseBundleName();
		// getBaseBundleName can return null, and then the dialog's own bundle is used and the
		// locale argument is ignored.
		return UIToolResUtil.getString(baseName == null ? mResBundle : UIToolResUtil.getBundle(baseName, locale), name);
	}

	public String getImageFilePath() {
		return mImageFilePath;
	}

	public void setVisible(boolean flag) {
		// if set to true remember that this dialog was shown
		synchronized(mWasDialogShownLock) {
			// Once set, the flag stays true; hiding never clears it. The lock is needed because
			// the automation thread in invokeDialog reads it while the dialog is shown on another
			// thread.
			mWasDialogShown = (flag == true) ? true : mWasDialogShown;
		}
		super.setVisible(flag);
	}

	public boolean wasDialogShown() {
		synchronized(mWasDialogShownLock) {
			return mWasDialogShown;
		}
	}

	public JPanel getCmdButtonPanel() {
		return mCmdButtonPanel;
	}

	public Vector<Object> getCmdButtonComponents() {
		Vector<Object> v = new Vector<Object>();
		if (mCmdButtonPanel != null) {
			for (int i = 0; i < mCmdButtonPanel.getComponentCount(); i++) {
				v.add(mCmdButtonPanel.getComponent(i));
			}
		}

		return v;
	}

	/**
	 * Called from init() to get the command button panel.
	 * 
	 * @return {@link #mCmdButtonPanel}, a JPanel containing all command buttons
	 *         (e.g. Help, Cancel, OK, etc.).
	 */
	protected abstract JPanel setupCmdButtonPanel();

	/**
	 * Add a DlgKeyAdapter to the main view panel. The dialog keystroke handlers
	 * can interact with the command buttons and controls of the dialog.
	 */
	protected void addDlgKeyAdapter() {
		mKeyAdapter = new DlgKeyAdapter(this);
	}

	/**
	 * Register required valid key stroke listeners for the dialog
	 */
	protected void addDlgKeyPressListener() {
		mKeyAdapter.addDlgKeyPressListener(new DlgKeyPressListener());
	}

	/**
	 * Initializes the dialog:
	 * 
	 * 1. MainJPanel (viewpanel + command button panel) <ul>
	 * <li>&nbsp;1.1 viewpanel (BorderLayout.CENTER)</li> <li>&nbsp;1.2 command
	 * button panel (BorderLayout.SOUTH or BorderLayout.EAST)</li>
	 * </ul>
	 * 
	 */
	protected void init() {
		JPanel mainPanelContainer = new JPanel(new BorderLayout(), false);
		// Defaults to "Windows" when the property is absent, and is lowercased so that "Mac OS X"
		// matches "mac".
		final String osName = System.getProperty("os.name", "Windows").toLowerCase();
		Insets panelInsets = UIToolDialogUtil.getStandardDialogInsets();
		if (osName.startsWith("mac")) {  //for Mac add bottom space
			panelInsets.bottom = 14;
		}
		mainPanelContainer.setBorder(new EmptyBorder(panelInsets));
		mainPanelContainer.setOpaque(true);
		mViewPanel = new JPanel(new GridBagLayout(), true);
		mainPanelContainer.add(mViewPanel, BorderLayout.CENTER);
		// init runs from the BaseDialog constructor, so a subclass implementation of
		// setupCmdButtonPanel runs before that subclass's own field initializers and constructor
		// body.
		mCmdButtonPanel = setupCmdButtonPanel();

		if (mCmdButtonPanel != null) {
			UIToolDialogUtil.normalizeButtonWidths(mCmdButtonPanel);
			
			boolean butBelow = UIToolDialogUtil.areCommandButtonsBelow();
			
			// Placement follows the platform convention reported by areCommandButtonsBelow; the
			// view panel always stays in CENTER.
			mainPanelContainer.add(mCmdButtonPanel, butBelow ? BorderLayout.SOUTH : BorderLayout.EAST);			
		}

		// Replaces the whole content pane, so anything added to the dialog before init is
		// discarded.
		setContentPane(mainPanelContainer);

		// add drag pane to the glass pane, so variables
		// can be dragged over the dialog
		setGlassPane(new DragPane());
	}

	/**
	 * To check whether it is okay to dispose the dialog.
	 * May be overridden by sub-classes. 
	 */
	protected boolean canDispose() {
		return true;
	}

	/**
	 * Dialog initialization method to set up server side addins like window
	 * closing listeners, paste and run, etc.
	 */
	protected void prepareAutomationState() {
		// ensure config for given thread is there (non null only if it is there)
		AutomationDialogConfig config = DialogInvocationUtil.getDialogConfig(Thread
				.currentThread());
		// if config there -> config the dialog for remote automation
		if (config != null) {
			// add our thread agent to wake up our sleeping thread on
			// window closed and make him aware of syntax paste setting
			addWindowListener(config.getThreadAgent());
			// Overrides the default of true with the setting passed to invokeDialog.
			mPasteExecuteSyntax = config.getPasteExecute();
			// Marks this dialog as the one the registered thread waits for. A later BaseDialog
			// built on the same thread while the config is registered replaces it.
			DialogInvocationUtil.saveAwaitedDialog(this, config.getWaitingThread());
			mDialogConfig = config; // keep the reference
		}
	}

	/**
	 * Resets the automation config to start waiting on next dialog
	 */
	protected void resetAutomationListener() {
		if (mDialogConfig != null) {
			removeWindowListener(mDialogConfig.getThreadAgent());
			DialogInvocationUtil.freeAwaitedDialog(mDialogConfig.getWaitingThread());
			// Re-registers the same config for the current thread so that the next BaseDialog
			// constructed here attaches to the same waiting thread. The old listener is removed
			// first so one close does not wake the thread twice.
			DialogInvocationUtil.registerWaitingThread(Thread.currentThread(), mDialogConfig);
		}
	}

	/**
	 * Build a standard cancel action.
	 * 
	 * @return CancelAction
	 */
	protected CancelAction createCancelAction() {
		return new CancelAction();
	}

	/**
	 * Build a standard help action.
	 * 
	 * @return HelpAction
	 */
	protected HelpAction createHelpAction() {
		return new HelpAction();
	}

	/**
	 * Initializes resource bundle, image files path, the main dialog user
	 * interface, and adds key listeners.
	 * 
	 * @param bundle
	 *            dialog resource bundle.
	 * @param imageFilePath
	 *            location for finding images for this dialog
	 */
	private void initPanel(ResourceBundle bundle, String imageFilePath) {
		// Checked only when assertions are enabled. Otherwise a null bundle is accepted and fails
		// later in the resource accessors.
		assert (bundle != null);
		mResBundle = bundle;
		mImageFilePath = imageFilePath;
		// The bundle and image path are set first because subclass code run from init, such as
		// setupCmdButtonPanel, may read resources.
		init();
		addDlgKeyAdapter();
		addDlgKeyPressListener();
	}

	/**
	 * Standard call back action for dialog Help button.
	 */
	protected class HelpAction extends AbstractAction {

		HelpAction() {
			super();
			putValue(NAME, UIToolResUtil.getString("IDS_HELP"));
		}

		/**
		 * Action for the help button.
		 * 
		 * @param e
		 *            event
		 */
		public void actionPerformed(ActionEvent e) {
			doHelp();
		}

	}

	/**
	 * Standard call back action for dialog Cancel button.
	 */
	protected class CancelAction extends AbstractAction {

		protected CancelAction() {
			super();
			putValue(NAME, UIToolResUtil.getString("IDS_CANCEL"));
		}

		/**
		 * Action for the cancel button.
		 * 
		 * @param e
		 *            event
		 */
		public void actionPerformed(ActionEvent e) {
			// dispose fires windowClosed, which wakes any automation thread waiting on this
			// dialog.
			dispose();
		}

	}
}
