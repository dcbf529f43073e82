/*
 * Extends SpssTextArea with undo support, a mouse-driven context menu, and a caret that stays
 * shown while that menu is open. Document edits flow to a TextCompUndoManager. During a non-empty
 * selection replacement, the edits are instead gathered into one CompoundEdit and handed over as a
 * single step. setPopupisVisible tells the caret when to ignore focus loss. performClose detaches
 * listeners and the caret; afterwards getUndoManger returns null.
 */
package com.qualara.uitools.controls;

import java.awt.event.FocusEvent;
import java.nio.charset.Charset;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.undo.CompoundEdit;

/**
 * Text area component that allows context menu powers without 
 * having to add a text field to a container. 
 * 
 *
 */
public class ContextEnabledTextArea extends SpssTextArea implements TextCompUndoManagerHolder {
    /**
     * Created as a field initializer, so it exists when the constructor registers it on the
     * initial document.
     */
    private TextCompUndoManager     mUndoManager   = new TextCompUndoManager(this);
    private boolean                 mIsPopupVisible = false;
    private TextCompContextMenuEventListener mTextCompContextMenuEventListener = null;
    private UndoableEditListener mUndoableEditListener = null; 
    
    public ContextEnabledTextArea(Document doc, String text, int rows, int columns,Charset charset) {
        super(doc, text, rows, columns,charset);
        getDocument().addUndoableEditListener(mUndoManager);
        mTextCompContextMenuEventListener = new TextCompContextMenuEventListener();
        addMouseListener( mTextCompContextMenuEventListener );
        
       this.setCaret(new CustomCaret());
        
    }
    
    public ContextEnabledTextArea(Charset charset) {
        this(null,null,0,0,charset);
    }

    public ContextEnabledTextArea(int rows, int columns,Charset charset) {
        this(null,null,rows,columns,charset);
    }
    
   

    /**
     * Listeners come off the document before mUndoManager is cleared, because removal needs the
     * same instance. The cast requires an AbstractDocument, and every document listener is
     * removed, not only ones added here.
     */
    public void performClose(){
    	if ( mTextCompContextMenuEventListener != null){
    		this.removeMouseListener(mTextCompContextMenuEventListener);
    		mTextCompContextMenuEventListener = null;
    	}
    	
    	this.setCaret(null);
       Document doc = this.getDocument();
       this.setValidateOnFocusLost(false);
       
       if ( doc != null){
    	   doc.removeUndoableEditListener(mUndoManager);
    	   doc.removeUndoableEditListener(mUndoableEditListener);
    	   AbstractDocument abstractDoc = (AbstractDocument)doc;
    	   DocumentListener[] listeners = abstractDoc.getDocumentListeners();
    	   for ( DocumentListener listener : listeners ){
    		   abstractDoc.removeDocumentListener(listener);
    	   }
       }
       mUndoableEditListener = null;
       mUndoManager = null;
       this.removeAll();
    }
    
   
 
    /**
     * Each new document gets the undo manager registered as its undoable-edit listener.
     */
    public void setDocument(Document value){
    	
    	super.setDocument(value);
        getDocument().addUndoableEditListener(mUndoManager);
    	
    }

    /**
     * Overriden to add undo-redo functionallity.
     * Each replacement results in one undo-able operation.
     */
    public void replaceSelection(String replacement){
    	//replacement is non null in most cases... but just in case of refactoring bugs or the API changing...
    	getCaretPosition(); 
    	final String origStr = getSelectedText();
    	// Only a real replace is grouped. For example, selecting "cat" and typing "dog" makes a
    	// remove and an insert edit, and one undo restores "cat".
    	if(origStr != null && origStr.length() > 0 &&  replacement!= null && replacement.length() > 0){
	    	Document d = getDocument();
	    	// Unhooking the manager first keeps the two edits from reaching it as separate steps.
	    	d.removeUndoableEditListener(mUndoManager);
	    	final CompoundEdit compoundEdit = new CompoundEdit();
	    	mUndoableEditListener = new UndoableEditListener() {
	    		public void undoableEditHappened(UndoableEditEvent e) {
	    			compoundEdit.addEdit(e.getEdit());
	    		}
	    	};
	    	d.addUndoableEditListener(mUndoableEditListener);
	    	super.replaceSelection(replacement);
	    	// end() seals the group before the manager takes it; re-registering the manager
	    	// afterwards resumes normal recording.
	    	compoundEdit.end();
	    	mUndoManager.startStopCurrentAddNewEdit(compoundEdit);
	    	d.addUndoableEditListener(mUndoManager);
    	}else{
    		super.replaceSelection(replacement);
    	}
    }

    public TextCompUndoManager getUndoManger(){
        return mUndoManager;
    }
    public boolean isPopupVisible() {
		return mIsPopupVisible;
	}

	/**
	 * Blink rate 0 stops blinking while the menu is open; on close the caret is hidden and
	 * blinking resumes at 500 ms.
	 */
	public void setPopupisVisible(boolean popupisVisible) {
		mIsPopupVisible = popupisVisible;
		if ( mIsPopupVisible == false ){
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
            // ALWAYS_UPDATE moves the caret on every document change, including changes made off
            // the event thread.
            setUpdatePolicy(ALWAYS_UPDATE);
            setBlinkRate(500);
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Skipping the default focus-loss handling keeps the caret and selection shown while
            // focus sits in the popup.
            if ( isPopupVisible() == true){
                return;
            }
            super.focusLost(e);
       }
    }


}
