package com.qualara.uitools.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * A type ahead combo box.
 * As the user types each character, a drop down list will pop to help find a match.
 * The value will match the highest item in the list that has a prefix that matches the current key strokes.
 * If the current key strokes do not match any items, the value will remain the last
 * successfully matched item.
 *
 */
public class TypeAheadCombo extends JComboBox
{
    /* If mClosePopupOnMismatch true, then the popup will close when the
     * user has keyed in letters that can't be matched in the list and they will be able to use the
     * cursor keys effectively on the text field. */
    private boolean mClosePopupOnMismatch = false;
    
    private boolean mMismatchFeedback = true;
    
    private boolean mCaseSensitive = false;
    
    private Vector<TAComboListener> mListeners = new Vector<TAComboListener>();
    
    /**
     * Construct an empty type ahead combo with case insensitive matches.
     */
    public TypeAheadCombo()
    {
        this(false);
    }
    
    /**
     * Construct an empty type ahead combo and specify whether the matches are case sensitive.
     */
    public TypeAheadCombo(boolean caseSensitive)
    {
        this(new Object [] {}, caseSensitive);
    }
    
    /**
     * Construct a type ahead combo loaded with items for matching, and the matches are case insensitive.
     */
    public TypeAheadCombo(Object items [])
    {
        this(items, false);
    }
    
    /**
     * Construct a type ahead combo loaded with items for matching, and specify whether matches are
     * case sensitive.
     */
    public TypeAheadCombo(Object items [], boolean caseSensitive)
    {
        super(items);
        
        mCaseSensitive = caseSensitive;
        JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
        // ShowPopupDocument reads the model and editor from this combo, so it can only be built
        // after super(items). Once it is installed, every edit in the text field passes through
        // its insertString and remove overrides.
        editor.setDocument(new ShowPopupDocument());
    }
    public void addContentListener(TAComboListener newListener)
    {
        // A listener already registered is not added again, so each listener is told of a change
        // only once.
        if (!mListeners.contains(newListener))
        {
        	
            mListeners.add(newListener);
        }
    }
    
    /**
     * Remove a listener.
     */
    public void removeContentListener(TAComboListener theListener)
    {
        mListeners.remove(theListener);
    }
    
    /**
     * Access control closing behaviour on mismatches.
     */
    public boolean getClosePopupOnMismatch()
    {
        return mClosePopupOnMismatch;
    }
    
    /**
     * If not true, the popop is left up and the system beep is sounded when the user types a character
     * that does not match a list item. When true, the popup is closed and the beep is not sounded.
     */
    public void setClosePopupOnMismatch(boolean value)
    {
        mClosePopupOnMismatch = value;
    }
    
    /**
     * Is the beep feedback used on unmatched key strokes?
     */
    public boolean isMismatchFeedback()
    {
        return mMismatchFeedback;
    }
    
    /**
     * Control whether the beep is sounded for mismatched keystrokes.
     */
    public void setMismatchFeedback(boolean value)
    {
        mMismatchFeedback = value;
    }
    
    /**
     * Is the type ahead combo case sensitive for matching?
     */
    public boolean isCaseSensitive()
    {
        return mCaseSensitive;
    }
    
    public interface TAComboListener
    {
        /**
         * Triggered when the content of the combo changes.
         * @param currentMatch True if the current value is a valid match, else false (although the
         * previous match will be displayed).
         */
        public void contentChanged(boolean currentMatch);
    }
    
    class ShowPopupDocument extends PlainDocument
    {
        /**
         * While true, the document drops every insert and remove. Changing the model selection
         * makes the combo write the item's text back into the editor, and this flag stops those
         * writes from re-running matching and notifying listeners.
         */
        private boolean mSelecting;
        private ComboBoxModel mModel;
        private JTextComponent mEditor;
        
        public ShowPopupDocument()
        {
            // The model is captured once here, and matching keeps using this instance.
            mModel = getModel();
            mEditor = (JTextComponent) getEditor().getEditorComponent();
            
            // This handles selections not made by this document, such as picking from the popup.
            // It selects the whole text so that the next keystroke replaces it.
            addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    if (!mSelecting)
                    {
                        highlightCompletedText(0);
                    }
                }
            });
            mEditor.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // Key codes are tested as chars. VK_A to VK_Z and VK_0 to VK_9 share their
                    // values with 'A' to 'Z' and '0' to '9', and VK_SPACE shares its value with '
                    // '.
                    if (isDisplayable() && mModel.getSize() > 0)
                    {
                        // Only letters, digits and spaces open the popup
                        if (Character.isLetterOrDigit(e.getKeyCode()) || Character.isSpaceChar(e.getKeyCode()))
                        {
                            setPopupVisible(true);
                        }
                    }
                }
            });
        }
        
        @Override
		public void remove(int offset, int length) throws BadLocationException
        {
            if (mSelecting)
            {
                return;
            }
            
            super.remove(offset, length);
            
            // The selection is left alone. Listeners only learn whether the remaining text still
            // prefixes an item, and empty text reports false.
            fireContentsChanged(lookupItem(getText(0, getLength())) != null);
        }
        
        @Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
        {
            if (mSelecting)
            {
                return;
            }
                
            super.insertString(offset, str, a);
            
            // With an empty model the typed text is kept, but no matching is done and no listener
            // is called.
            if (mModel.getSize() == 0)
            {
                return;
            }
            
            String text = getText(0, getLength());
            Object item = lookupItem(text);
            
            if (item != null)
            {
                // The selection changes first, while mSelecting is true. setText then overwrites
                // whatever text that change wrote into the editor.
                setSelectedItem(item);
                String s = item.toString();
                // The user's own prefix is kept and only the rest of the item is appended. For
                // example, typing "ap" against "Apple" gives "ap" + "ple" = "apple".
                setText(text + s.substring(text.length()));
                // This highlights the auto-completed tail so the next keystroke replaces it. For
                // example, inserting "p" at offset 1 into "Apple" selects 2 to 5.
                highlightCompletedText(offset + str.length());
                fireContentsChanged(true);
            }
            else
            {
                if (mClosePopupOnMismatch)
                {
                    if (isPopupVisible())
                    {
                        setPopupVisible(false);
                    }
                }
                else if (mMismatchFeedback)
                {
                    getToolkit().beep();
                }
                // The mismatched text stays in the editor, while the model selection moves to the
                // nearest item.
                setSelectedItem(lookupNearestItem(text));
                
				// On Mac OS X, move the caret to the end of the text afterwards
                if (System.getProperty("os.name", "Windows").toLowerCase().startsWith("mac os x"))
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            mEditor.setCaretPosition(mEditor.getText().length());
                        }
                    });
                }
                
                // Listeners are told false even though an item is now selected.
                fireContentsChanged(false);
            }
        }
        
        /**
         * This calls the PlainDocument methods directly, so it bypasses both the mSelecting guard
         * and the matching in the overrides.
         */
        private void setText(String text) throws BadLocationException
        {
            super.remove(0, getLength());
            super.insertString(0, text, null);
        }
       
        private void highlightCompletedText(int start)
        {
            mEditor.setSelectionStart(start);
            mEditor.setSelectionEnd(getLength());
        }
        
        private void setSelectedItem(Object item)
        {
            mSelecting = true;
            mModel.setSelectedItem(item);
            mSelecting = false;
        }
        
        /**
         * Null or empty text never matches.
         */
        private Object lookupItem(String currentText)
        {
            if (currentText == null || currentText.length() == 0)
            {
                return null;
            }
            
            // Prefer the currently selected item if it still matches
            Object selectedItem = mModel.getSelectedItem();
            
            // The current selection wins whenever it still matches. Otherwise the first match in
            // model order is returned.
            if (selectedItem != null && startsWith(selectedItem.toString(), currentText))
            {
                return selectedItem;
            }
            else
            {
                int size = mModel.getSize();
                Object currentItem;
                
                for (int i = 0; i < size; i++)
                {
                    currentItem = mModel.getElementAt(i);
                    
                    if (startsWith(currentItem.toString(), currentText))
                    {
                        return currentItem;
                    }
                }
            }

            return null;
        }
        
        /**
         * This is only called with a non-empty model. The key is shortened one char at a time
         * until something matches. With items "Bat" and "Dog" (case sensitive), "Cow" tries "Cow",
         * "Co" and "C", then stops at 'D' > 'C' and picks the previous item, "Bat". Only the first
         * chars are compared, as raw char values, with no case folding.
         */
        private Object lookupNearestItem(String currentText)
        {
                Object bestMatch = null;
                int currentSearchLen = currentText.length();
                
                // Try for a lower and lower length key string
                String curSearchText = currentText.substring(0, currentSearchLen);
                
                while (bestMatch == null && curSearchText.length() > 0)
                {
                    bestMatch = lookupItem(curSearchText);
                    
                    if (bestMatch == null)
                    {
                        // Keep decreasing search text.
                        curSearchText = currentText.substring(0, --currentSearchLen);
                    }
                }
                
                // If we don't have a match yet, then we default to the closest item in the list on
                // an alphabetical basis.
                if (bestMatch == null)
                {
                    int size = mModel.getSize();
                    
                    for (int i = 0; i < size; i++)
                    {
                        if (mModel.getElementAt(i).toString().length() > 0 && currentText.length() > 0 &&
                                mModel.getElementAt(i).toString().charAt(0) > currentText.charAt(0))
                        {
                            // Default to the previous element, or the first one if this is the first in the list.
                            int selectedIndex = (i > 0 ? i - 1 : i);
                            bestMatch = mModel.getElementAt(selectedIndex);
                            break;
                        }
                    }
                    // Otherwise, default to the last element in the list.
                    bestMatch = bestMatch == null ? mModel.getElementAt(mModel.getSize() - 1) : bestMatch;
                    
                }
            
            
            
            return bestMatch;
        }
        
        /**
         * The case-insensitive path upper-cases both strings in the default locale.
         */
        private boolean startsWith(String theString, String thePrefix)
        {
            if (mCaseSensitive)
            {
                return theString.startsWith(thePrefix);
            }
            else
            {
                // Case insensitive search.
                return theString.toUpperCase().startsWith(thePrefix.toUpperCase());
            }
        }
        
        /**
         * Listeners are called in the order they were added, on the calling thread.
         */
        private void fireContentsChanged(boolean isMatched)
        {
            for (Iterator i = mListeners.iterator(); i.hasNext();)
            {
                TAComboListener curListener = (TAComboListener) i.next();
                curListener.contentChanged(isMatched);
            }
        }
    }
}
