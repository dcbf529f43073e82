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
import javax.swing.Action;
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

/**
 * Base dialog class for use by filter variable dialogs for making a variable name
 * for the filter.
 * 
 *
 */
public abstract class BaseFilterDlg extends JDialog
{
    /**
     * The limit is in bytes of the platform default charset, not in characters.
     */
    private static final int TEXT_MAX = 64;
    
    /**
     * Help text description panel label.
     */
    protected JLabel mHelpTextLabel;
    
    /**
     * Name of the variable label.
     */
    protected JLabel mNameLabel;    
    
    /**
     * Variable name text field.
     */
    protected JTextField mVarNameEdit;
    
    /**
     *  Help button
     */
    protected JButton mHelpButton;
    /**
     * OK button
     */
    protected JButton mOkButton;
    
    /**
     * Cancel button
     */
    protected JButton mCancelButton;
    
    /**
     * Paste button
     */
    protected JButton mPasteButton;
    
    /**
     * Construct a filter dialog with the following parent.
     */    
    public BaseFilterDlg(Frame parent, String title, boolean showPaste)
    {
        super(parent, title, true);
        // This runs inside the JDialog subclass constructor, before subclass field initializers,
        // and it does not call init(). Subclasses must call finalizeInit themselves.
        baseInit(showPaste);
        setLocationRelativeTo(null);

    }
  
    /**
     * Construct a filter dialog with the following parent.
     */
    public BaseFilterDlg(Dialog parent, String title, boolean showPaste)
    {
        super(parent, title, true);
        baseInit(showPaste);
        setLocationRelativeTo(null);
    }
    
    /**
     * Complete the base elements of the filter dialog. This method should be called from subclasses
     * to complete the filter dialog.
     */
    protected void finalizeInit()
    {
        // init() must run before pack() so that the subclass components are included in the size.
        // ResizeConstrainer receives the packed size.
        init();
        pack();
        addComponentListener(new ResizeConstrainer(this, getSize()));
        // The default name text is fully selected so that typing replaces it.
        mVarNameEdit.requestFocusInWindow();
        mVarNameEdit.setCaretPosition(0);
        mVarNameEdit.selectAll();
    }
    
    /**
     * Display a status message until the operator dismisses it that the filter is done.
     */
    protected void popupFeedbackOnFinish(String title, String message)
    {
        JOptionPane optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
        JDialog jDialog = optionPane.createDialog(this, title);
        jDialog.setLocationRelativeTo(null);
        jDialog.setVisible(true);
    }
    
    private void baseInit(boolean showPaste)
    {
        
        Container cp = this.getContentPane();        
        cp.setLayout(new BorderLayout());
        
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        mHelpTextLabel = new JLabel();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        addUsingGBL(mainPanel, mHelpTextLabel, gridBagConstraints, 0, 0, 2, 1, GridBagConstraints.LINE_START, new Insets(8, 8, 8, 8));        
        
        mNameLabel = new JLabel("", SwingConstants.LEFT);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        addUsingGBL(mainPanel, mNameLabel, gridBagConstraints, 0, 1, 1, 1, GridBagConstraints.LINE_START, new Insets(10, 15, 2 , 5));
        
        mVarNameEdit = new JTextField();
        mVarNameEdit.setText(UIToolResUtil.getString("Insert_Filter_Var"));
        mVarNameEdit.setPreferredSize(new Dimension(100,24));
        mVarNameEdit.setMinimumSize(new Dimension(100,24));   
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        addUsingGBL(mainPanel, mVarNameEdit, gridBagConstraints, 1, 1, 1, 1, GridBagConstraints.LINE_START, new Insets(10, 2, 2, 15));        
        // The check is deferred with invokeLater so that it sees the text after the typed char has
        // been inserted.
        mVarNameEdit.addKeyListener(new KeyAdapter()
        {
            /** We don't allow names of over 64 bytes, and the type ahead combo can grow 
             * forever with long names.
             * @see java.awt.event.KeyAdapter#keyTyped(java.awt.event.KeyEvent)
             */
            @Override
			public void keyTyped(KeyEvent ke) {
                // block this typed key until the events are cleared in the event queue
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The limit is reached at 64 bytes, not over it. With 64 single-byte chars
                        // the field beeps and is rewritten even though nothing is removed.
                        if (mVarNameEdit.getText().getBytes().length >= TEXT_MAX) {
                            Toolkit.getDefaultToolkit().beep();
                            // truncate the string
                            String sTmp =
                                new String(mVarNameEdit.getText().getBytes(), 0, TEXT_MAX);
                            // put the string back to textfield
                            mVarNameEdit.setText(sTmp);
                        }
                    }
                });
            }
        });
               
        // OK, Paste, Cancel, Help button panel
        // ---------------------------------------------
        JPanel buttonBarPanel = new JPanel();                
        
        buttonBarPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
        // OK button
        mOkButton =  new JButton(new FilterAction(FilterAction.OK_BUTTON, "Filter_OK_Action")); 
        buttonBarPanel.add(mOkButton);      
        
        // Paste button
        if (showPaste)
        {
            // mPasteButton stays null when showPaste is false.
            mPasteButton = new JButton(new FilterAction(FilterAction.PASTE_BUTTON, "Filter_Paste_Action"));
            buttonBarPanel.add(Box.createHorizontalStrut(3));
            buttonBarPanel.add(mPasteButton);
        }
        // Cancel button        
        mCancelButton =  new JButton(new FilterAction(FilterAction.CANCEL_BUTTON, "Filter_Cancel_Action")); 
        buttonBarPanel.add(Box.createHorizontalStrut(3));
        buttonBarPanel.add(mCancelButton, gridBagConstraints);
        
        // Help button
        mHelpButton = new JButton(new FilterAction(FilterAction.HELP_BUTTON, "Filter_Help_Action")); 
        buttonBarPanel.add(Box.createHorizontalStrut(3));
        buttonBarPanel.add(mHelpButton, gridBagConstraints);             

        cp.add(mainPanel, BorderLayout.CENTER);
        cp.add(buttonBarPanel, BorderLayout.SOUTH);
        // This must run after all buttons are added so that they all share one width.
        UIToolDialogUtil.normalizeButtonWidths(buttonBarPanel);            
    }
    
    /**
     * Implement to add elements specific to the filter dialog to it.
     */
    protected abstract void init();
    
    /**
     * Validate the name in the variable name text box.
     * 
     * @return 0 if ok, or 1 if not or 2 if its a duplicate name
     */
    protected abstract int isValidVarName(String varNameIn);
    
    /**
     * Subclasses to implement the specific OK or Paste processing of this filter dialog.
     * 
     * @param isPaste True if Paste was pushed, false if OK was pushed.
     */
    protected abstract void proceedOKOrPaste(boolean isPaste);
    
    /**
     * Complete filter operation.  The subclass will handle the specifics of
     * the filter.
     */ 
    protected void doFilterRules(boolean isPaste)
    {
        // The codes are -1 (empty), 0 (ok), 1 (invalid) and 2 (duplicate). Empty names are caught
        // here, so isValidVarName never receives an empty string. Any other value shows no message
        // and keeps the dialog open.
        int isValid = 0;
        
        String varName = mVarNameEdit.getText();
        
        if (varName.length() == 0)
        {
            isValid = -1; // Empty name.
        }
        else
        {
            isValid = isValidVarName(varName);
        }
        
        // Validate variable name - popup invalid name dialog if not valid name
        if (isValid == 1)
        {   
            JOptionPane optionPane = new JOptionPane(UIToolResUtil.getString("Invalid_Name_Error"), JOptionPane.WARNING_MESSAGE);
            JDialog jDialog = optionPane.createDialog (this, "" );
            jDialog.setLocationRelativeTo(null);
            Toolkit.getDefaultToolkit().beep();
            jDialog.setVisible(true);
             
        }
        // Validate variable name - ask for confirmation if dup name
        else if (isValid == 2)
        {
            int optionSelected = JOptionPane.showConfirmDialog(this, UIToolResUtil.getString("Duplicate_Name_Error"), "", JOptionPane.OK_CANCEL_OPTION);
            // The user accepting the duplicate turns it into a valid name.
            if (optionSelected == JOptionPane.OK_OPTION)
            {
                isValid = 0;
            }
        }
        else if (isValid == -1)
        {
            JOptionPane optionPane = new JOptionPane(UIToolResUtil.getString("No_Variable_Name_Error"), JOptionPane.WARNING_MESSAGE);
            JDialog jDialog = optionPane.createDialog (this, "" );
            jDialog.setLocationRelativeTo(null);
            Toolkit.getDefaultToolkit().beep();
            jDialog.setVisible(true);
        }
        
        // Subclass processing runs before dispose. If it throws, the dialog stays open.
        if (isValid == 0)
        {
            proceedOKOrPaste(isPaste);
            
            // Finish with the dialog
            dispose();   
        }
        else
        {
            // On failure the name is refocused and selected so the user can retype it.
            mVarNameEdit.grabFocus();
            mVarNameEdit.selectAll();
        }
    }
    
    /**
     * Add a specified component to a panel using gridbaglayout and with specified settings.
     */
    private void addUsingGBL(JPanel panel, 
                             JComponent comp, 
                             GridBagConstraints gridBagConstraints, 
                             int x, int y, int width, int height, 
                             int anchor, 
                             Insets insets)
    {
        // The same constraints object is reused across calls. Fill and weight values set by a
        // caller carry over to later components unless they are reset, and GridBagLayout stores
        // its own copy on each add.
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = width;
        gridBagConstraints.gridheight = height;
        gridBagConstraints.anchor = anchor;

        // Null insets mean no padding.
        if (insets == null)
            insets = new Insets (0,0,0,0);
        
        gridBagConstraints.insets = insets;
        panel.add(comp, gridBagConstraints);
   }
    /**
     * Button actions for doing something when pushed.
     * 
     *
     */
    public class FilterAction extends AbstractAction
    {
        /** Button ID constants */
        public static final int OK_BUTTON = 0;
        /**
         * These IDs are only used by the dispatch in actionPerformed.
         */
        public static final int CANCEL_BUTTON = 1;
        public static final int PASTE_BUTTON = 2;
        public static final int HELP_BUTTON = 3;
        
        private int mButtonId;
        private String mHelpId;
        
        /**
         * Construct an action for this button, insert the name which must be a valid resource id
         * for button label text.
         */
        public FilterAction(int id, String name)
        {
            mButtonId = id;
            
            String buttonName = UIToolResUtil.getString(name);
            
            // If the resource is missing, the action is left without a label.
            if (buttonName != null)
            {
                putValue(Action.NAME, buttonName);
            }
        }
        
        /**
         * Until this is set, the Help button does nothing.
         */
        public void setHelpId(String helpId)
        {
            mHelpId = helpId;
        }
        
        public void actionPerformed(ActionEvent e)
        {   
            if (mButtonId == OK_BUTTON)
            {
                BaseFilterDlg.this.doFilterRules(false);
            }
            else if (mButtonId == PASTE_BUTTON)
            {
                BaseFilterDlg.this.doFilterRules(true);
            }
            else if (mButtonId == CANCEL_BUTTON)
            {
                BaseFilterDlg.this.dispose();
            }
            else if (mButtonId == HELP_BUTTON)
            {
                if (mHelpId != null)
                {
                    StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, mHelpId);
                }
            }
        }
    }
}
