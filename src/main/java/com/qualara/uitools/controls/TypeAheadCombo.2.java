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
 * The TypeAheadCombo is a combo box that completes the user's typing in the combo box's text entry field
 * according to the entries in the proposal, automatically selecting that completion's full text,
 * and then displaying the pull-down with the closest matches highlighted.
 * At this point the user can reject this completion and continue typing the match he/or
 * she wants, accept it by moving to another field, or use the arrow keys to select an alternative
 * down. The behavior of the combo box when a mismatch occurs can be changed by using a few public methods.
 * 
 *
 */
public class TypeAheadCombo extends JComboBox
{
    private boolean mClosePopupOnMismatch = false;
	private boolean mMismatchFeedback = true;
	private boolean mCaseSensitive = false;
    private Vector<TAComboListener> mListeners = new Vector<TAComboListener>();

    /**
     * Listener to notify the listeners of the text changed by editing the {@link com.qualara.uitools.controls.TypeAheadCombo}.
     * 
     *
     */
    public interface TAComboListener
    {
        /**
         * Notifies the text changed by editing.
         * 
         * @param isExactMatched <code>true</code> if it matches exactly to any content the combo has.
         */
        void contentChanged(boolean isExactMatched);
    }
    
    /**
     * Constructor of an empty {@link com.qualara.uitools.controls.TypeAheadCombo}. Case sensitive is defaulted to <code>false</code>.
     */
	public TypeAheadCombo()
	{
	    this(false);
	}
	
	/**
     * Constructor of an empty {@link com.qualara.uitools.controls.TypeAheadCombo}.
     * 
     * @param isCaseSensitive The exact matching only if the behavior case sensitive.
     */
	public TypeAheadCombo(boolean isCaseSensitive)
	{
	    this(new Object[0], isCaseSensitive);
	}

    /**
     * Constructor of {@link com.qualara.uitools.controls.TypeAheadCombo} with items to be listed. Case sensitive is defaulted to <code>false</code>.
     * 
     * @param items The items to be listed in the combo.
     */
    public TypeAheadCombo(Object[] items)
    {
        this(items, false);
    }
    
	/**
	 * Constructor of {@link com.qualara.uitools.controls.TypeAheadCombo} with items to be listed
	 * 
	 * @param items The items to be listed in the combo.
	 * @param isCaseSensitive The exact matching only if the behavior case sensitive.
	 */
	public TypeAheadCombo(Object[] items, boolean isCaseSensitive)
	{
		super(items);
		mCaseSensitive = isCaseSensitive;
		((JTextComponent)getEditor().getEditorComponent()).setDocument(new ShowPopupDocument());
	}
	
	/**
	 * Adds an content listener that's notified each time a change to the combo box's content occurs.
	 * @param l The content listener to be added.
	 */
    public void addContentListener(TAComboListener l)
    {
        if( !mListeners.contains(l))
        {
            mListeners.add(l);
        }
    }
    
    /**
     * Removes a content listener from preexisting.
     * 
     * @param l The content listener to be removed.
     */
    public void removeContentListener(TAComboListener l)
    {
        mListeners.remove(l);
    }
		
    /**
     * Returns <code>true</code> if the setting of the combo to close the pop-up box is done when mismatch occurs.
     * 
     * @return  <code>true</code> for the pop-up box to close; <code>false</code> otherwise
     */
	public boolean getClosePopupOnMismatch() 
	{
		return mClosePopupOnMismatch;
	}

	/**
	 * Sets the behavior of the combo when the typed text doesn't match to any items. The default is
	 * <code>false</code>, i.e. the pop-up box wouldn't be closed and will be scrolled toward the nearest value to the matching text.
	 * 
	 * @param command The type of the behavior the combo to showing the pop-up box
	 */
	public void setClosePopupOnMismatch(boolean command) 
	{
		mClosePopupOnMismatch = command;
	}
	
	/**
	 * Returns <code>true</code> if the combo beeps when mismatch occurs
	 * 
	 * @return <code>true</code> for beeping when mismatch occurs; <code>false</code> otherwise
	 */
	public boolean isMismatchFeedback()
	{
	    return mMismatchFeedback;
	}
	
	/**
	 * Sets the behavior of the combo when mismatch occurs. The default value is <code>true</code>,
	 * which will result in the beep sound.
	 * 
	 * @param command <code>true</code> to beep when mismatch occurs
	 */
	public void setMismatchFeedback(boolean command)
	{
	    mMismatchFeedback = command;
	}
	
	public boolean isCaseSensitive()
	{
	    return mCaseSensitive;
	}
	
	class ShowPopupDocument extends PlainDocument
	{
		private boolean mSelecting;
		private ComboBoxModel mModel;
		private JTextComponent mEditor;
			
		public ShowPopupDocument()
		{
			mModel = getModel();
			mEditor = (JTextComponent)getEditor().getEditorComponent();
			// The action fires when an item is chosen. Changes made by this document's own
			// setSelectedItem are skipped.
			addActionListener( new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					if( !mSelecting )
					{
						highlightCompletedText( 0 );
					}
				}
			});
			
			mEditor.addKeyListener( new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e) 
				{
					if ( isDisplayable() && mModel.getSize() > 0)
					{
						// Key codes for letters, digits and space equal their characters, so these
						// Character checks work on key codes.
						if (Character.isLetterOrDigit( e.getKeyCode() ) || Character.isSpaceChar( e.getKeyCode() ) )
						{
							setPopupVisible(true);
						}
					}
				}
			});
		}
		
		@Override
		public void remove(int offset, int length) throws
				javax.swing.text.BadLocationException
		{
			// While the model selection is being set, the combo writes the item text back into the
			// editor. Those writes are ignored so the typed text and completion stay intact.
			if( mSelecting )
			{
				return;
			}
			
			super.remove( offset, length );
			// Listeners learn whether the remaining text exactly equals an item.
			fireContentsChanged(isExactItem(getText(0, getLength())));
		}
		
		private boolean isExactItem( String text )
		{
			for( int i = 0; i < mModel.getSize(); i++ )
			{
				String s = mModel.getElementAt(i).toString();
				if( mCaseSensitive ? s.equals(text) : s.equalsIgnoreCase(text) )
				{
					return true;
				}
			}
			return false;
		}
			
		@Override
		public void insertString( int offset, String string, AttributeSet attributes ) throws BadLocationException 
		{
			if( mSelecting )
			{
				return;
			}
			
			super.insertString( offset, string, attributes );
			
			if( mModel.getSize() == 0 )
			{
				return;
			}

			String enteredText = getText(0, getLength());
			Object item = lookupItem(enteredText);
			
			if( item != null )
			{
				setSelectedItem(item);
				
				String completedText = item.toString();
				// The typed characters keep their case and the rest comes from the item. For
				// example, typed "ap" with item "Apple" gives "apple".
				setText(enteredText + completedText.substring(enteredText.length()));
				// Only the completed tail is selected ("ple" above), so further typing replaces
				// it.
				highlightCompletedText( offset + string.length() );
				fireContentsChanged(true);
			}
			else
			{
				// On a mismatch the popup either closes or the combo beeps, never both.
				if ( mClosePopupOnMismatch )
				{
					if(isPopupVisible())
					{
						setPopupVisible(false);
					}
				}
				else if ( mMismatchFeedback )
				{
					getToolkit().beep();
				}
				
				setSelectedItem(lookupNearestItem(enteredText));
				// If "os.name" is missing, the "Windows" default means this branch is skipped.
				if ( System.getProperty("os.name", "Windows").toLowerCase().startsWith("mac os x") )
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							mEditor.setCaretPosition(mEditor.getText().length());
						}
					});
				}
				
				fireContentsChanged(false);
			}
		}
			
		private void setText( String text ) throws BadLocationException 
		{
			// Calls super directly so these writes skip the completion logic in the overrides.
			super.remove( 0, getLength() );
			super.insertString( 0, text, null );
		}

		private void highlightCompletedText( int start ) 
		{
			mEditor.setSelectionStart( start );
			mEditor.setSelectionEnd( getLength() );
		}
		
		private void setSelectedItem( Object item ) 
		{
			mSelecting = true;
			mModel.setSelectedItem( item );
			mSelecting = false;
		}
		
		private Object lookupItem( String pattern ) 
		{
			if( pattern == null || pattern.length() == 0 )
			{
				return null;
			}
			
			Object selectedItem = mModel.getSelectedItem();
			
			// The current selection is kept while it still matches, so items sharing a prefix do
			// not jump while typing.
			if( selectedItem != null && startsWith(selectedItem.toString(), pattern))
			{
				return selectedItem;
			} 
			else 
			{
				// iterate over all items
				int nItems = mModel.getSize();
				int i;
				for( i = 0; i < nItems; i++ )
				{
					Object currentItem = mModel.getElementAt(i);
					// current item starts with the pattern?
					if( startsWith(currentItem.toString(), pattern))
					{
						return currentItem;
					}
				}
			}
			return null;
		}
		
		/**
		 * Requires a non-empty model; insertString returns before this when the model is empty.
		 * The pattern is shortened by one character until it is a prefix of an item: "apz" tries
		 * "ap", which matches "Apple".
		 */
		private Object lookupNearestItem(String pattern)
		{
			Object foundItem = null;
			String subPattern = "";
			int length = pattern.length();
			subPattern = pattern.substring(0, length);
				
			while (foundItem == null && subPattern.length() > 0)
			{
				foundItem = lookupItem(subPattern);
				if (foundItem == null)
				{	
					subPattern = pattern.substring(0, --length);
				}
			}
			
			// If no prefix matches, the result is the item before the first one whose first
			// character is greater, compared case-sensitively. For items "Apple","Cherry" and
			// pattern "Bz", 'C' > 'B' at index 1, so "Apple" is chosen. If no item is greater, the
			// last item is used.
			if (foundItem == null)
			{
				int size = mModel.getSize();
				int i;
				for (i = 0; i < size; i++)
				{
					Object currentItem = mModel.getElementAt(i);
					if (currentItem.toString().length() > 0 && pattern.length() > 0)
					{
						if( currentItem.toString().charAt(0) > pattern.charAt(0))
						{
							int index = i > 0 ? i - 1 : i;
							foundItem = mModel.getElementAt(index);
							break;
						}
					}
				}
				
				if(foundItem == null)
				{
					foundItem = mModel.getElementAt(mModel.getSize() - 1);
				}
			}
			return foundItem;
		}

		private boolean startsWith(String input, String pattern)
		{
		    if( mCaseSensitive )
		    {
		        return input.startsWith(pattern);
		    }
		    
		    // Case-insensitive matching upper-cases both strings.
		    String i = input.toUpperCase();
		    String p = pattern.toUpperCase();
		    
			return i.startsWith(p);
		}
		
		private void fireContentsChanged(boolean isExact)
		{
		    for( Iterator<TAComboListener> it = TypeAheadCombo.this.mListeners.iterator(); it.hasNext(); )
		    {
		        TAComboListener l = (TAComboListener) it.next();
		        l.contentChanged(isExact);
		    }
		}
	}
}
