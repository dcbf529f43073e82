package com.qualara.uitools.controls;

import com.qualara.uitools.clipboard.AppClipboard;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The context menu class which will be created and shown when right button of mouse is pressed and released on a JTextComponent. 
 * 
 *
 */
public class TextCompContextMenu extends JPopupMenu
{
    private final JTextComponent mTextComponent;
    
    // Undo support and actions
    private UndoManager mUndoManager;
    private PasteAction mPasteAction;
    private DeleteAction mDeleteAction;
    private DefaultEditorKit.CutAction mCutAction;
    
    /**
     * Constructs the JTextComponent based context menu. Normally JTextComponent under mouse move
     * initializes this class.
     * 
     * @param textComponent the JTextComponent on which this context menu is to be constructed.
     * 
     * @see     javax.swing.text.JTextComponent
     */
    public TextCompContextMenu(JTextComponent textComponent)
    {
        super();
        
        setInvoker(textComponent);
        
        mTextComponent = textComponent;
        
        // Only components that implement TextCompUndoManagerHolder supply an undo manager.
        // Otherwise mUndoManager stays null and Undo and Redo are shown disabled.
        if ( mTextComponent instanceof TextCompUndoManagerHolder )
        {
            mUndoManager = ((TextCompUndoManagerHolder)mTextComponent).getUndoManger();
        }
    }
    
    @Override
    public void setVisible(boolean visible) 
    {
        // Items are built each time the menu opens, so their enabled states match the selection,
        // clipboard and undo history at that moment. Before the first show, the action getters
        // return null.
        if( visible == true )
        {
            init();
        }
        super.setVisible(visible);
    }

    /**
     * Returns the paste action of this context menu if it is built. If the context menu is not yet
     * built, which may happen only if you call this method before the context menu is shown, A null
     * value will be returned.
     *  
     * @return The paste action of this context menu, which can be shared by other components.
     */
    public Action getPasteAction()
    {
        return mPasteAction;
    }

    /**
     * Returns the delete action of this context menu if it is built. If the context menu is not yet
     * built, which may happen only if you call this method before the context menu is shown, A null
     * value will be returned.
     *  
     * @return The delete action of this context menu, which can be shared by other components.
     */
    public Action getDeleteAction()
    {
        return mDeleteAction;
    }
    
    /**
     * Returns the cut action of this context menu if it is built. If the context menu is not yet
     * built, which may happen only if you call this method before the context menu is shown, A null
     * value will be returned.
     *  
     * @return The cut action of this context menu, which can be shared by other components.
     */
    public Action getCutAction()
    {
        return mCutAction;
    }

    // Creates the context and adds UI items
    private void init()
    {
        UndoAction undoAction = new UndoAction();
        add(new JMenuItem(undoAction));
        RedoAction redoAction = new RedoAction();
        add(new JMenuItem(redoAction));
        
        add(new JSeparator());
        
        // This one flag gates both Cut and Copy, so Copy also requires an editable, enabled
        // component. The null check must come before length() because getSelectedText() returns
        // null when nothing is selected.
        boolean isEditable = (mTextComponent.isEditable() && mTextComponent.isEnabled()) &&
        (mTextComponent.getSelectedText() != null) &&
        (mTextComponent.getSelectedText().length() > 0);
        // DefaultEditorKit's text actions act on the event source only when it is a
        // JTextComponent. From a menu item they fall back to the focused text component, which is
        // why the listener requests focus before showing the menu.
        mCutAction = new DefaultEditorKit.CutAction();
        mCutAction.putValue(Action.NAME, UIToolResUtil.getString("IDS_CUT"));
        mCutAction.setEnabled(isEditable);
        add(new JMenuItem(mCutAction));
        
        DefaultEditorKit.CopyAction copyAction = new DefaultEditorKit.CopyAction();
        copyAction.putValue(Action.NAME, UIToolResUtil.getString("IDS_COPY"));
        copyAction.setEnabled(isEditable);
        add(new JMenuItem(copyAction));
        
        // Paste is enabled only from the application clipboard having a string flavor, not from
        // editability; actionPerformed checks editability again at click time.
        mPasteAction = new PasteAction();
        add(new JMenuItem(mPasteAction));
        
        mDeleteAction = new DeleteAction();
        add(new JMenuItem(mDeleteAction));
        
        add(new JSeparator());
        
        SelectAllAction selectAllAction = new SelectAllAction();
        add(new JMenuItem(selectAllAction));
    }
    
    private class UndoAction extends AbstractAction
    {
        UndoAction()
        {
            putValue(Action.NAME, UIToolResUtil.getString("IDS_UNDO"));
            setEnabled(mUndoManager != null && mUndoManager.canUndo());
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            // The undo state is checked again because the history can change between opening the
            // menu and clicking the item.
            if( mUndoManager != null && mUndoManager.canUndo())
            {
                mUndoManager.undo();
            }
        }
    }
    
    private class RedoAction extends AbstractAction
    {
        RedoAction()
        {
            putValue(Action.NAME, UIToolResUtil.getString("IDS_REDO"));
            setEnabled(mUndoManager != null && mUndoManager.canRedo());
        }

        public void actionPerformed(ActionEvent evt)
        {
            if( mUndoManager != null && mUndoManager.canRedo())
            {
                mUndoManager.redo();
            }
        }
    }
    
    private class PasteAction extends AbstractAction
    {
        PasteAction()
        {
            putValue(Action.NAME, UIToolResUtil.getString("IDS_PASTE"));
            setEnabled(AppClipboard.getAppClipboard().isFlavorAvailable(AppClipboard.STRING_FLAVOR));
        }

        public void actionPerformed(ActionEvent evt)
        {
            if( (mTextComponent.isEditable() && mTextComponent.isEnabled()) && AppClipboard.getAppClipboard().isFlavorAvailable(AppClipboard.STRING_FLAVOR))
            {
                // With no selection, replaceSelection inserts at the caret.
                mTextComponent.replaceSelection((String) AppClipboard.getAppClipboard().getClipboardData(AppClipboard.STRING_FLAVOR));
            }
        }
    }
    
    private class DeleteAction extends AbstractAction
    {
        DeleteAction()
        {
            putValue(Action.NAME, UIToolResUtil.getString("IDS_DELETE"));
            setEnabled( (mTextComponent.isEditable() && mTextComponent.isEnabled()) && (mTextComponent.getSelectedText() != null) && (mTextComponent.getSelectedText().length() > 0));
        }

        public void actionPerformed(ActionEvent evt)
        {
            if( (mTextComponent.isEditable()) && (mTextComponent.isEnabled()) )
            {
                mTextComponent.getSelectedText();
                // Replacing with an empty string removes the selection; with no selection nothing
                // is removed.
                mTextComponent.replaceSelection("");
            }
        }
    }
    
    private class SelectAllAction extends AbstractAction
    {
        SelectAllAction()
        {
            putValue(Action.NAME, UIToolResUtil.getString("IDS_SELECTALL"));
            setEnabled(canEnable());
        }
        
        /**
         * Enabled only when there is text that is not already fully selected. For example, text
         * "abc" with "abc" selected is disabled, and with "ab" selected it is enabled.
         */
        private boolean canEnable()
        {
            String text = mTextComponent.getText();
            boolean canEnable = (text != null && text.length() != 0);
            if( canEnable )
            {
                String s = mTextComponent.getSelectedText();
                if( s!= null && s.length() > 0 )
                {
                    canEnable = (s.length() != text.length());
                }
            }
            return canEnable;
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            mTextComponent.selectAll();
        }
        
    }
}
