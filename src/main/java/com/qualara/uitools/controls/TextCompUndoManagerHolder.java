package com.qualara.uitools.controls;

/**
 * Interface to get the TextCompUndoManager from the component.
 * 
 *
 */
public interface TextCompUndoManagerHolder
{
    /**
     * Returns the TextCompUndoManager.
     * 
     * @return The undo manager.
     */
    public TextCompUndoManager getUndoManger();
}
