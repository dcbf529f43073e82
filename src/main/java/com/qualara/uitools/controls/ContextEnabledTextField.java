/*
 * A Swing text field that records its document's edits in its own undo manager, groups each
 * selection replacement into one compound edit, and ignores focus loss on the caret while its
 * context popup is shown. The constructor and setDocument register the undo manager on the current
 * document. The popup listener callbacks set the shared popup flag that the inner caret checks in
 * focusLost. A static factory supplies a plain document that refuses inserts which would push the
 * text past a byte limit.
 */
package com.qualara.uitools.controls;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.CompoundEdit;

/**
 * Text field component that allows context menu powers without 
 * having to add a text field to a container. 
 * 
 *
 */
public class ContextEnabledTextField extends JTextField implements TextCompUndoManagerHolder, PopupMenuListener {
    /**
     * Listens only to the document it was last added to, so it has to be re-added whenever the
     * document is replaced.
     */
    private TextCompUndoManager     mUndoManager   = new TextCompUndoManager(this);
    /**
     * Read by CustomCaret.focusLost and changed through setPopupisVisible, which also adjusts the
     * caret blink rate.
     */
    private boolean                 popupisVisible = false;
    
    public ContextEnabledTextField() {
        this(null,null,0);
    }

    public ContextEnabledTextField(int columns) {
        this(null,null,columns);
    }
    
    public ContextEnabledTextField(String text) {
        this(null,text,0);
    }
    
    public ContextEnabledTextField(String text, int columns) {
           this(null,text,columns);
    }
    
    public boolean validateContents(){
        return true;
    }
    
    /**
     * Every other constructor ends up here; with a null document JTextField creates its default
     * model before the undo listener is attached.
     */
    public ContextEnabledTextField(Document doc, String text, int columns) {
        super(doc,text,columns);
        getDocument().addUndoableEditListener(mUndoManager);
        TextCompContextMenuEventListener textCompContextMenuEventListener = new TextCompContextMenuEventListener();
        addMouseListener( textCompContextMenuEventListener );
        
       this.setCaret(new CustomCaret());
        
    }
    public void setDocument(Document value){
        super.setDocument(value);
        getDocument().addUndoableEditListener(mUndoManager);
    }
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        setPopupisVisible(true);
        
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        setPopupisVisible(false);
        
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        
    }

    /**
     * Overriden to add undo-redo functionallity.
     * Each replacement results in one undo-able operation.
     */
    public void replaceSelection(String replacement){
        final String origStr = getSelectedText();
        if(origStr != null && origStr.length() > 0 &&  replacement!= null && replacement.length() > 0){
            Document d = getDocument();
            // Detaching the manager sends the remove and insert that make up the replacement only
            // into compoundEdit, so replacing "ab" with "xyz" gives one edit that a single undo
            // reverts.
            d.removeUndoableEditListener(mUndoManager);
            final CompoundEdit compoundEdit = new CompoundEdit();
            d.addUndoableEditListener(new UndoableEditListener() {
                public void undoableEditHappened(UndoableEditEvent e) {
                    compoundEdit.addEdit(e.getEdit());
                }
            });
            super.replaceSelection(replacement);
            compoundEdit.end();
            // The closed compound edit is handed to the manager as one entry before the manager
            // listens to the document again.
            mUndoManager.startStopCurrentAddNewEdit(compoundEdit);
            d.addUndoableEditListener(mUndoManager);
        }else{
            // An empty selection or an empty or null replacement is recorded through the normal
            // per-edit listener.
            super.replaceSelection(replacement);
        }
    }

    public TextCompUndoManager getUndoManger(){
        return mUndoManager;
    }
    public boolean isPopupisVisible() {
        return popupisVisible;
    }

    public void setPopupisVisible(boolean popupisVisible) {
        this.popupisVisible = popupisVisible;
        // Hiding the popup hides the caret and restores the 500 ms blink rate; while the popup is
        // visible a rate of 0 stops blinking.
        if ( popupisVisible == false ){
            this.getCaret().setVisible(false);
            this.getCaret().setBlinkRate(500);
        } else {
            this.getCaret().setBlinkRate(0);
        }
    }
    
    /**
     * Caret that ignores focus loss while the context popup is visible.
     */
    private class CustomCaret extends DefaultCaret{
        public CustomCaret() {
            super();
            // ALWAYS_UPDATE moves the caret even for document changes made off the event dispatch
            // thread.
            setUpdatePolicy(ALWAYS_UPDATE);
            setBlinkRate(500);
        }

        @Override
        public void focusLost(FocusEvent e) {
            if ( isPopupisVisible() == true){
                return;
            }
            super.focusLost(e);
       }
    }
    
    @Override
    public void setEnabled(boolean value) {
    	super.setEnabled(value);
    	setOpaque(value);
		// Disabling collapses the selection to offset 0 so no highlighted text remains.
		if ( value == false) {
			select(0, 0);
		}
    }
    
   
	/**
	 * Callers pass the result to setDocument, which attaches the undo manager to it.
	 */
	public static LimitBytesDocument createLimitBytesDocument(int maxNumOfBytes) {
		return new LimitBytesDocument(maxNumOfBytes);
	}
    
    private static class LimitBytesDocument extends PlainDocument {
	    private int mMaxBytes;
	    public LimitBytesDocument(int maxNumOfBytes) {
	    	mMaxBytes = maxNumOfBytes;
	    }
	    
	    @Override
	    public void insertString(int offset, String str, AttributeSet a)
		    throws BadLocationException {

		// Bytes are counted for the whole current text plus the insert in the platform default
		// charset; an insert over the limit is dropped whole, e.g. limit 4 with "ab" present
		// rejects "cde" since 2 + 3 = 5.
		if (str != null && getText(0, getLength()).getBytes().length + str.getBytes().length > mMaxBytes) {
		    return;
		}
		super.insertString(offset, str, a);
	    }
	}


}
