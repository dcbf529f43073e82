package com.qualara.uitools.dialogs;

import com.qualara.uitools.help.StatsHelp;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/** Base class for filter variable creation dialog.  */
public abstract class BaseFilterDlg extends JDialog {
	/**
	 * The limit counts bytes in the platform default encoding, not characters.
	 */
	private static final int TEXT_MAX = 64;

	/**
	 * Prompt for help.
	 */
	protected JLabel mHelpTextLabel;
	
	/**
	 * Label for the name field.
	 */
	protected JLabel mNameLabel;
	
	/**
	 * Variable name field.
	 */
	protected JTextField mVarNameEdit;
	
	/**
	 * Help button.
	 */
	protected JButton mHelpButton;
	
	/**
	 * OK button.
	 */
	protected JButton mOkButton;
	
	/**
	 * Cancel button.
	 */
	protected JButton mCancelButton;
	
	/**
	 * Paste button.
	 */
	protected JButton mPasteButton;


	/**
	 * Constructs the dialog.
	 *
	 * @param parentFrame the parent frame.
	 * @param statTableName	String containing the dialog title
	 * @param pasteEnabled flag, if true this dialog also includes a Paste button
	 */
	public BaseFilterDlg (Frame parentFrame, String statTableName, boolean pasteEnabled) {
		// Always modal. This class is not a BaseDialog, so the automation wiring and sAlwaysModal
		// do not apply to it.
		super(parentFrame, statTableName, true);
		baseInit(pasteEnabled);
		setLocationRelativeTo(null);  //center the dialog on screen
	}

	public BaseFilterDlg (Dialog parentFrame, String statTableName, boolean pasteEnabled) {
		super(parentFrame, statTableName, true);
		baseInit(pasteEnabled);
		setLocationRelativeTo(null); //center the dialog on screen
	}
		
	/**
	 * Not called by the constructors; a subclass must call it once after construction so that its
	 * abstract init runs.
	 */
	protected void finalizeInit() {
		init();
		
		pack();

		// The packed size becomes the minimum the user can resize the dialog to.
		addComponentListener(new ResizeConstrainer(this, getSize())); 
			
		mVarNameEdit.requestFocusInWindow();
		mVarNameEdit.setCaretPosition(0);
		mVarNameEdit.selectAll();
	}

	protected void popupFeedbackOnFinish(String msgTitle, String msg) {
		final int parameters = JOptionPane.INFORMATION_MESSAGE;
		
		final JOptionPane pane = new JOptionPane( msg, parameters);
		final JDialog dialog = pane.createDialog(this, msgTitle);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
  }
		
	/**
	 * Initializes the user interface for the filter dialog.
	 */
	private void baseInit(boolean pasteEnabled) {
		final Container panel2 = getContentPane();
		panel2.setLayout(new BorderLayout());

		final JPanel thePnl = new JPanel(new GridBagLayout());
		final GridBagConstraints gbl = new GridBagConstraints();
		
		// add pnlHelpText
		mHelpTextLabel = new JLabel();
		gbl.fill = GridBagConstraints.HORIZONTAL;
		addUsingGBL(thePnl, mHelpTextLabel, gbl, 0, 0, 2, 1, GridBagConstraints.LINE_START, new Insets(8,8,8,8));

		// add nameLabel
		mNameLabel = new JLabel("", SwingConstants.LEFT);
		gbl.fill = GridBagConstraints.NONE;
		addUsingGBL(thePnl, mNameLabel, gbl, 0, 1, 1, 1, GridBagConstraints.LINE_START, new Insets(10, 15, 2, 5));

		// add nameField
		mVarNameEdit = new JTextField();
		mVarNameEdit.setText(UIToolResUtil.getString("Insert_Filter_Var"));
		mVarNameEdit.setPreferredSize(new Dimension(100, 24));
		mVarNameEdit.setMinimumSize(new Dimension(100, 24)); //need min size
		gbl.fill = GridBagConstraints.HORIZONTAL;
		gbl.weightx = 1.0;
		gbl.weighty = 1.0;
		addUsingGBL(thePnl, mVarNameEdit, gbl, 1, 1, 1, 1, GridBagConstraints.LINE_START, new Insets(10, 2, 2, 15));
		// truncate the name to TEXT_MAX bytes
		mVarNameEdit.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent e){
				// Deferred because during keyTyped the typed character is not yet in the field's
				// text.
				SwingUtilities.invokeLater(new Runnable(){
					public void run () {
						// With >= rather than >, text of exactly 64 bytes also beeps and is
						// rewritten unchanged.
						if (mVarNameEdit.getText().getBytes().length >= TEXT_MAX) {
          		Toolkit.getDefaultToolkit().beep ();	                        	
							String name = new String(mVarNameEdit.getText().getBytes(), 0, TEXT_MAX);
						  mVarNameEdit.setText(name);
						}
					}
				});              
			}
		});              		
		// add command buttons
		final JPanel btnPnl = new JPanel();
		btnPnl.setBorder (BorderFactory.createEmptyBorder(15, 10, 5, 10));
		mOkButton = new JButton(new FilterAction(FilterAction.OK_BUTTON, "Filter_OK_Action"));
		btnPnl.add(mOkButton);
		if (pasteEnabled) {
			mPasteButton = new JButton(new FilterAction(FilterAction.PASTE_BUTTON, "Filter_Paste_Action"));
			btnPnl.add(Box.createHorizontalStrut(3));
			btnPnl.add(mPasteButton);
		}
		mCancelButton = new JButton(new FilterAction(FilterAction.CANCEL_BUTTON, "Filter_Cancel_Action"));
		btnPnl.add(Box.createHorizontalStrut(3));
		btnPnl.add(mCancelButton, gbl);
		mHelpButton = new JButton(new FilterAction(FilterAction.HELP_BUTTON, "Filter_Help_Action"));
		btnPnl.add(Box.createHorizontalStrut(3));
		btnPnl.add(mHelpButton, gbl);

		panel2.add(thePnl, BorderLayout.CENTER);
		panel2.add(btnPnl, BorderLayout.SOUTH);
		// Called after every button has been added so that all of them, including the optional
		// Paste button, get the same width.
		UIToolDialogUtil.normalizeButtonWidths(btnPnl);
	}

	// class specific

	protected abstract void init();

  protected abstract int isValidVarName(String varName);
  
  protected abstract void proceedOKOrPaste(boolean pasteAndExecute);
  
	protected void doFilterRules(boolean isPaste) {
		String name = mVarNameEdit.getText();
		// An empty name gets -1 without calling isValidVarName. The codes are 0 for accept, 1 for
		// an illegal name and 2 for a duplicate; any other value rejects the name without a
		// message.
		int warningType = name.length() == 0? -1 : isValidVarName(name);

		if (warningType == 1) {  //illegal name
			final int parameters = JOptionPane.WARNING_MESSAGE;
			final JOptionPane pane = new JOptionPane(UIToolResUtil.getString("Invalid_Name_Error"), parameters);
			final JDialog dialog = pane.createDialog(this, "");
			dialog.setLocationRelativeTo(null);  //center the message dialog on screen
			Toolkit.getDefaultToolkit().beep();
			dialog.setVisible(true);
		} else if (warningType == 2) {  //duplicate name
			int selected = JOptionPane.showConfirmDialog(this, UIToolResUtil.getString("Duplicate_Name_Error"), "", JOptionPane.OK_CANCEL_OPTION);			
			if (selected == JOptionPane.OK_OPTION) {
				// Confirming the duplicate warning turns the result into an accept.
				warningType = 0;
			}
		}	else if (warningType == -1) { //no name provided
			final int parameters = JOptionPane.WARNING_MESSAGE;
			final JOptionPane pane = new JOptionPane(UIToolResUtil.getString("No_Variable_Name_Error"), parameters);
			final JDialog dialog = pane.createDialog(this, "");
			dialog.setLocationRelativeTo(null);  //center the message dialog on screen			
			Toolkit.getDefaultToolkit().beep();
			dialog.setVisible(true);
		}
		if (warningType == 0) {  // no warning, or accepted duplicate name warning
			// The subclass acts before the dialog is disposed, so it can still read the field and
			// dialog state.
			proceedOKOrPaste(isPaste);
			dispose();
		} else {
      // Every non-accept path leaves the dialog open with the name selected for editing.
      mVarNameEdit.grabFocus();
      mVarNameEdit.selectAll();
		}
	}

	/**
	 * Support method for general purpose calls to GBL.
	 * 
	 * @param parentPanel parent panel.
	 * @param child child container
	 * @param gblConst constraints helper class to guide layout
	 * @param gridx placement index in parent container
	 * @param gridy placment index in parent container
	 * @param gridwidth number of cells per row the child will be displayed in
	 * @param gridheight number of cells the child will consume
	 * @param align how the child is positioned within the cell(s)
	 * @param inset padding used for the child
	 */
	private void addUsingGBL(JPanel parentPanel, JComponent child, GridBagConstraints gblConst, 
	                         int gridx, int gridy, int gridwidth, int gridheight, 
	                         int align, Insets inset) {
		gblConst.gridx = gridx;
		gblConst.gridy = gridy;
		gblConst.gridwidth = gridwidth;
		gblConst.gridheight = gridheight;
		gblConst.anchor = align;
		// A null inset means no padding.
		if (inset == null) {
			gblConst.insets = new Insets(0, 0, 0, 0);
		} else {
			gblConst.insets = inset;
		}
		parentPanel.add(child, gblConst);
	}

/**
 * Filter dialog implementation of an action.
 */
public class FilterAction extends AbstractAction {
	
	//Button identifiers
	public static final int OK_BUTTON = 0;
	public static final int CANCEL_BUTTON = 1;
	public static final int PASTE_BUTTON = 2;
	public static final int HELP_BUTTON = 3;
	
	/**
	 * Button type.
	 */
	private int mButtonId;
	
	/**
	 * Help identifier for the help button.  
	 */
	private String mHelpId;
	
	/**
	 * Constructor for the action.
	 *
	 * @param buttonId, identifier from base class which button this is (one of: OK_BUTTON, CANCEL_BUTTON, PASTE_BUTTON
	 * 	or HELP_BUTTON).
	 * @param name the name of this action.
	 */
	public FilterAction(int buttonId, String name) {
		super();
		mButtonId = buttonId;
		final String actionName = UIToolResUtil.getString(name);
		if (actionName != null) { 
			putValue(NAME, actionName);
		}
	}

	/**
	 * Sets the help id for the help button.
	 * @param helpId the help identifier.
	 */
	public void setHelpId(String helpId) {
		mHelpId = helpId;
	}
	
	/**
	 * Action for the command buttons.
	 *
	 * @param e
	 *            event
	 */
	public void actionPerformed(ActionEvent e) {
		if (mButtonId == OK_BUTTON) {
			doFilterRules(false);	//proceed with isPaste false	
		} else if (mButtonId == PASTE_BUTTON) {
			doFilterRules(true);	//proceed with paste
		} else if (mButtonId == CANCEL_BUTTON) {
			// Cancel closes the dialog without calling proceedOKOrPaste.
			dispose();
		} else if (mButtonId == HELP_BUTTON) {
			// Help does nothing until setHelpId has been called.
			if (mHelpId != null) {
				final StatsHelp statsHelp = StatsHelp.getStatsHelp();
				statsHelp.showHelp(StatsHelp.Book.BASE, mHelpId);
			}
		}
	}
		
}



}
