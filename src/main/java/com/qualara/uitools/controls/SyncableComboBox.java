/*
 * Adds setters that change the selection without an action event. Each clears doActionEvent, calls
 * the inherited setter and sets the flag back; fireActionEvent skips firing while the flag is
 * clear.
 */
package com.qualara.uitools.controls;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A combo box whose selection can be changed without firing an action event.
 * 
 */
public class SyncableComboBox extends JComboBox
{
    boolean doActionEvent = true;
    
    public  SyncableComboBox()
    {
        super();
    }
    
    public SyncableComboBox(Vector data)
    {
        super(data);
    }
    
    public SyncableComboBox(Object[] data)
    {
        super(data);
    }
    
    public void setSelectedItemNoActionEvent(Object value)
    {
        doActionEvent = false;
        super.setSelectedItem(value);
        doActionEvent = true;        
    }
    
    public void setSelectedIndexNoActionEvent(int index)
    {
        doActionEvent = false;
        super.setSelectedIndex(index);
        doActionEvent = true;       
    }
        
    /**
     * Only action events are suppressed; item events from the same selection change still fire.
     */
    protected void fireActionEvent()
    {
        if (doActionEvent)
            super.fireActionEvent();
    }

}
