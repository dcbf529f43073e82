/*
 * Builds and shows a new TextCompContextMenu at the mouse point when a press or release is the
 * popup trigger, but only for enabled, editable text components; both handlers run the same steps.
 */
package com.qualara.uitools.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Mouse listener that creates and shows a {@link TextCompContextMenu} when the popup trigger
 * occurs on an enabled and editable JTextComponent.
 * 
 *
 */
public class TextCompContextMenuEventListener extends MouseAdapter
{
    public TextCompContextMenuEventListener()
    {
    }
    
    @Override
    public void mouseReleased(MouseEvent evt)
    {
        Object obj = evt.getSource();
        // Which event is the popup trigger differs by platform, so press and release are both
        // checked.
        if( (obj instanceof JTextComponent) && evt.isPopupTrigger())
        {
            JTextComponent textComp = (JTextComponent) obj;
            if (!textComp.isEnabled() || !textComp.isEditable())
                return;
            
            evt.consume();
            textComp.requestFocus();
            
            // A new menu is made for each trigger, and its items are built only when it becomes
            // visible, so their enabled states match the current selection and clipboard.
            TextCompContextMenu popupMenu = new TextCompContextMenu(textComp);
            if ( textComp instanceof PopupMenuListener )
            {
                // A text component that also implements PopupMenuListener is told when this menu
                // shows and hides.
                popupMenu.addPopupMenuListener((PopupMenuListener)textComp);
            }
            popupMenu.show(textComp, evt.getX(), evt.getY());
        }
    }

    @Override
    public void mousePressed(MouseEvent evt)
    {
        Object obj = evt.getSource();
        if( (obj instanceof JTextComponent) && evt.isPopupTrigger())
        {
            JTextComponent textComp = (JTextComponent) obj;
            if (!textComp.isEnabled() || !textComp.isEditable())
                return;

            evt.consume();
            textComp.requestFocus();
            
            TextCompContextMenu popupMenu = new TextCompContextMenu(textComp);
            if ( textComp instanceof PopupMenuListener )
            {
                popupMenu.addPopupMenuListener((PopupMenuListener)textComp);
            }
            popupMenu.show(textComp, evt.getX(), evt.getY());
        }
    }    
}
