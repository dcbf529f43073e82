package com.qualara.uitools.controls;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class TextCompUndoManager extends UndoManager implements DocumentListener
{
    private JTextComponent mTextComponent;  
    // Save where the last edit was made, used for word separating logic in undo operations.
    private int mLastCaretPosition;
    private int mLastDocLength;
    // The grouped edit for undo/redo operations.
    private CompoundEdit mCurrentEdit;
    
    public TextCompUndoManager(JTextComponent comp)
    {
        mTextComponent = comp;
        // Only the last 10 undo groups are kept.
        setLimit(10);
    }
    
    public synchronized void redo() throws CannotRedoException
    {
        mTextComponent.getDocument().addDocumentListener(this);
        super.redo();
        mTextComponent.getDocument().removeDocumentListener(this);
    }

    public synchronized void discardAllEdits()
    {
        super.discardAllEdits();
        mCurrentEdit = null;
    }
    
    public synchronized void undo() throws CannotUndoException
    {
        // The listener is attached only while replaying, so the caret follows undone changes but
        // not normal typing.
        mTextComponent.getDocument().addDocumentListener(this);
        super.undo();
        mTextComponent.getDocument().removeDocumentListener(this);
    }

    public void undoableEditHappened(UndoableEditEvent e)
    {
        if( mCurrentEdit == null )
        {
            startNewEdit(e.getEdit());
            mLastDocLength = mTextComponent.getDocument().getLength();
        }
        else
        {
            // Every edit reaching this branch must be an AbstractDocument.DefaultDocumentEvent, or
            // the cast throws.
            if( ((AbstractDocument.DefaultDocumentEvent)e.getEdit()).getType().equals(DocumentEvent.EventType.CHANGE) )
            {
                // Formatting change: keep it in the current group.
                mCurrentEdit.addEdit(e.getEdit());
            }
            else if( (Math.abs(mTextComponent.getCaretPosition() - mLastCaretPosition) == 1) && 
                (Math.abs(mTextComponent.getDocument().getLength() - mLastDocLength) == 1))
            {
                // A single character changed next to the last edit,
                // so it belongs to the same group.
                mCurrentEdit.addEdit(e.getEdit());
                mLastCaretPosition = mTextComponent.getCaretPosition();
                mLastDocLength = mTextComponent.getDocument().getLength();
                
            }
            else
            {
                mCurrentEdit.end();
				startNewEdit(e.getEdit());
            }
        }
    }
    
    public void startNewEdit(UndoableEdit edit)
    {
        mLastCaretPosition = mTextComponent.getCaretPosition();
        mLastDocLength = mTextComponent.getDocument().getLength();
        
        mCurrentEdit = new CustomEdit();
        mCurrentEdit.addEdit(edit);
        // The group is registered while still open. CustomEdit reports not in progress, so the
        // UndoManager can undo it before it is ended.
        addEdit(mCurrentEdit);
    }
    
    public void insertUpdate(final DocumentEvent e) 
    {
        // When inserting text the caret will move the end
        // of the text, unless we are delayed
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                // Runs later so it comes after the component's own caret update. The clamp keeps
                // the offset within the document if it has since shrunk.
                mTextComponent.setCaretPosition(Math.min(e.getOffset() + e.getLength(), mTextComponent.getDocument().getLength()));
            }
        });
    }

    public void removeUpdate(DocumentEvent e) 
    {
        mTextComponent.setCaretPosition(e.getOffset());
    }

    public void changedUpdate(DocumentEvent e) 
    {
    }
    
    // Compound edit that always reports itself as no longer in progress.
    public class CustomEdit extends CompoundEdit
    {
        public boolean isInProgress()
        {
            return false;
        }
        
        public void undo() throws CannotUndoException
        {
            // The open group is ended before undoing so later typing cannot be added to an undone
            // group.
            if( mCurrentEdit != null )
            {
                mCurrentEdit.end();
            }
            super.undo();
            mCurrentEdit = null;  // this should cause the next edit to create the compound edit.
        }
    }
    /**
     * Force the current edit to end and a new edit to start.
     * 
     * @param edit the edit to add as its own group.
     */
	public void startStopCurrentAddNewEdit(CompoundEdit edit) {
		if (mCurrentEdit != null) {
			mCurrentEdit.end();

		}
		startNewEdit(edit);
		// Cleared so the next edit starts its own group instead of joining the one just added.
		mCurrentEdit = null;
	}
}
