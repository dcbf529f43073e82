package com.qualara.uitools.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Static helpers for mouse handling, focus and list hit-testing.
 */
public class EventUtil {
  
    /**
     * StringBuilder does not override equals, so a client-property lookup matches only this same
     * instance, not another key with the same text.
     */
    private static final StringBuilder SKIP_CLICK_COUNT = new StringBuilder( "skipClickCount" );

    /**
     * Determines whether an expected action should be canceled.
     * @param evt
     * @param component
     * @return boolean
     */
    public static boolean shouldIgnore( MouseEvent evt, JComponent component ) {
        // The action is ignored when there is no component, the event is already consumed, the
        // component is disabled, or the button is not the left one.
        return( (component == null) ||
                evt.isConsumed() ||
                !component.isEnabled() ||
                !SwingUtilities.isLeftMouseButton( evt )
        );
    }
    
    /**
     * Ensures that the component has the correct focus.
     * @param component
     */
    public static void adjustFocus( JComponent component ) {
        // Focus is requested only if the component lacks it and allows requests on click.
        if( (!component.hasFocus() ) && component.isRequestFocusEnabled() ) {
            component.requestFocus();
        }
    }
    
    /**
     * Determines the index of the file list item at the location of the given Point.
     * @param list
     * @param p
     * @return int index
     */
    public static int loc2IndexFileList( JList list, Point p ) {
        // locationToIndex returns the nearest cell even for a point past the last item, and
        // returns -1 for an empty list.
        int index = list.locationToIndex( p );
        if( index != -1 ) {
            Object isFileList = list.getClientProperty("List.isFileList");
            // Only a Boolean TRUE value turns on the stricter hit test; any other value keeps the
            // nearest-cell index.
            if( isFileList instanceof Boolean && (Boolean)isFileList ) {
                // for file lists only a hit on the rendered item itself counts
                if( !pointIsInActualBounds( list, index, p ) ) {
                    index = -1;
                }
            }
        }
        return index;
    }
    
    /**
     * Stores the given click count as the skip click count client property of a text component
     * whose caret is a DefaultCaret.
     * @param textComponent
     * @param clickCount
     */
    public static void setSkipClickCount( Component textComponent, int clickCount ) {
        // Components that are not text components, and text components with a caret that is not a
        // DefaultCaret, are left untouched.
        if( ( textComponent instanceof JTextComponent ) &&
            ( ((JTextComponent)textComponent).getCaret() instanceof DefaultCaret ) ) {
            ((JTextComponent)textComponent).putClientProperty( SKIP_CLICK_COUNT, clickCount );
        }
    }
    
    /**
     * Assigns the focus to the component or a related component. If the component is a focus cycle root, its
     * default component is given focus; otherwise the next component inside it, if any; otherwise the component itself.
     * @param c
     */
    public static void compositeRequestFocus( Component c ) {
        if( c instanceof Container ) {
            Container container = (Container)c;
            if( container.isFocusCycleRoot() ) {
                Component comp = container.getFocusTraversalPolicy().getDefaultComponent( container );
                if( comp != null ) {
                    comp.requestFocus();
                    return;
                }
            }
            Container currentFocusCycleRoot = container.getFocusCycleRootAncestor();
            if( currentFocusCycleRoot != null ) {
                Component comp = currentFocusCycleRoot.getFocusTraversalPolicy().getComponentAfter( currentFocusCycleRoot, container );
                // The next component in traversal order is used only if it lies inside the
                // container. Otherwise the container itself gets focus.
                if( ( comp != null ) && SwingUtilities.isDescendingFrom( comp, container ) ) {
                    comp.requestFocus();
                    return;
                }
            }
        }
        c.requestFocus();
    }

    /**
     * Determines if the given point falls within the bounds of the list item at the given index. The method takes into account
     * the component orientation and preferred size of the item's renderer.
     * @param list
     * @param index
     * @param loc
     * @return boolean 
     */
    private static boolean pointIsInActualBounds( JList list, int index, Point loc ) {
        // The renderer is built as unselected and unfocused; only its preferred size and
        // orientation are used.
        Component renderer = list.getCellRenderer().getListCellRendererComponent( list, list.getModel().getElementAt( index ), index, false, false );
        Dimension prefSize= renderer.getPreferredSize();
        Rectangle actualBounds = list.getCellBounds( index, index  );
        ComponentOrientation orientation = renderer.getComponentOrientation();
        if( !orientation.isLeftToRight() ) {
            // For right-to-left items, the content is right-aligned. For example, a cell at x 0,
            // 200 wide, with a preferred width of 80, is tested from x 120.
            actualBounds.x+= actualBounds.width - prefSize.width;
        }
        actualBounds.width  = prefSize.width;
        actualBounds.height = prefSize.height;
        return( actualBounds.contains(loc) );
    }

}// end EventUtil
