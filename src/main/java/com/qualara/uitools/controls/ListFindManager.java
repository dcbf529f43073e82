package com.qualara.uitools.controls;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * Class to decode the keystrokes and perform the search in a list control. This class can be instantiated to handle the list keystrokes to select the values based on the keystrokes. This class holds the last
 * selected row index and a buffer to hold the keys pressed by the user.
 * 
 * Keys typed in quick succession are collected into the search text. If the selection is the last item, the
 * search wraps round the list to find the match. A timer clears the search text when it elapses.
 */
public class ListFindManager
{
	/**
	 * Constructor
	 */
	public ListFindManager()
	{
		// Keys typed within 800 ms of each other extend the search. The listener clears the buffer
		// when the timer fires, which ends the search.
		timer = new Timer( 800, new TimerActionListener() );
	}

	/**
	 * Stop the timer and clear the buffer for the search text
	 */
	public void stopTimer()
	{
		timer.stop();
		textToFindBuffer = null;
	}

	/**
	 * Process the key that is pressed get the next match from the buffer of values and select that index
	 */
	public void processKeyEvent( JList list, KeyEvent evt )
	{
		processKeyEvent( list, null, evt );
	}

	/**
	 * Process key events for a list. The callback may be used to decide if a key character is valid and/or to
	 * get the value text from the list that is to be searched. If the callback is null, the renderer is used.
	 */
	public void processKeyEvent( JList list, Callback callback, KeyEvent evt )
	{
		// Only KEY_TYPED events carry the character; pressed and released events are ignored.
		if( evt.getID() == KeyEvent.KEY_TYPED && isValidChar( callback, evt ) )
		{
			// Get the selected index
			startIndex = list.getSelectedIndex() == -1 ? 0 : list.getSelectedIndex();

			// A new search starts at the item after the selection, so typing a key again moves on.
			// With no selection it starts at index 1, or at 0 in a one-item list.
			if( textToFindBuffer == null ) // Start a new search.
			{
				textToFindBuffer = new StringBuffer( "" + evt.getKeyChar() );
				timer.start();
				// Move to the next item, or to the first item after the last one.
				startIndex = startIndex + 1 < list.getModel().getSize() ? startIndex + 1 : 0;
				findNext( list, callback, textToFindBuffer.toString().toLowerCase(), startIndex );
			}
			else
			{
				// A continuing search starts at the current selection, so a longer prefix can keep
				// the same item.
				timer.restart();
				// Extend the search text
				textToFindBuffer.append( evt.getKeyChar() );
				String textToFind = collapse( textToFindBuffer.toString().toLowerCase() );
				// Repeated keys collapse to one character, e.g. "bbb" to "b". Each repeat then
				// steps to the next item starting with b instead of searching for "bbb".
				if( textToFind.length() == 1 )
				{
					startIndex = startIndex + 1 < list.getModel().getSize() ? startIndex + 1 : 0;
				}
				findNext( list, callback, textToFind, startIndex );
			}
		}
	}

	/**
	 * Collapse a string of all the same characters into a single character
	 */
	private String collapse( String s )
	{
		String result = s;
		if( s != null && s.length() > 1 )
		{
			boolean all = true;
			char prev = s.charAt( 0 );
			for( char next : s.toCharArray() )
			{
				if( next != prev )
				{
					all = false;
					break;
				}
			}
			if( all )
			{
				result = "" + prev;
			}
		}

		return result;
	}

	/**
	 * Inquire on whether the typed character should be branched to find
	 */
	private boolean isValidChar( Callback callback, KeyEvent evt )
	{
		boolean result;
		if( callback != null )
		{
			result = callback.isValidChar( evt );
		}
		else
		{
			result = Character.isLetterOrDigit( evt.getKeyChar() );
		}
		return result;
	}

	/**
	 * Find the next item in th list that starts with the text supplied
	 */
	private void findNext( JList list, Callback callback, String textToFind, int startIndex )
	{
		// Checks each row once, wrapping after the last. If i reaches size, no row matched.
		int i = 0;
		int size = list.getModel().getSize();
		int currIndex = startIndex;
		for( ; i < size; i++ )
		{
			// for the textToFind, find if any row in list starts with textToFind
			String cellText = getCellText( list, callback, currIndex );
			// The search text is lowercased, so row text from a callback must be lowercase for
			// letters to match.
			if( cellText.startsWith( textToFind ) )
			{
				ListSelectionModel selectionModel = list.getSelectionModel();
				// Select the currIndex
				selectionModel.setSelectionInterval( currIndex, currIndex );
				Rectangle cellBounds = list.getCellBounds( currIndex, currIndex );
				// scroll only if the match is found in the list.
				list.scrollRectToVisible( cellBounds );
				break;
			}
			// Check the Next Index
			// if the next index is greater then the last one, then go round the list
			// and take the next index as 0
			currIndex = currIndex + 1 < size ? currIndex + 1 : 0;
		}
		if( i == size )
		{
			// No match ends the search: the buffer is cleared and it beeps.
			stopTimer();
			Toolkit.getDefaultToolkit().beep();
		}

	}

	/**
	 * Get the text of this cell, from the callback if there is one, otherwise from the renderer
	 */
	private String getCellText( JList list, Callback callback, int index )
	{
		String result;
		if( callback != null )
		{
			result = callback.getRowText( index );
		}
		else
		{
			result = getCellTextFromRenderer( list, index );
		}
		return result;
	}

	/**
	 * Get the list label from the list renderer
	 */
	public String getCellTextFromRenderer( JList list, int index )
	{
		String result;
		Object listElement = list.getModel().getElementAt( index );
		// The renderer is asked for an unselected, unfocused cell only to read its text.
		Component cellRenderer = list.getCellRenderer().getListCellRendererComponent( list, listElement, index, false, false );
		if( cellRenderer instanceof JLabel )
		{
			result = ( (JLabel) cellRenderer ).getText().toLowerCase();
		}
		else if( cellRenderer instanceof AbstractButton )
		{
			result = ( (AbstractButton) cellRenderer ).getText().toLowerCase();
		}
		else
		{
			result = listElement.toString();
		}
		return result;
	}

	/**
	 * Inner class for handling the timer events
	 */
	class TimerActionListener implements ActionListener
	{
		@Override
		public void actionPerformed( ActionEvent evt )
		{
			if( textToFindBuffer != null )
			{
				stopTimer();
			}
		}
	}

	/**
	 * Callback interface to be used when a key event is fired on a list.
	 */
	public interface Callback
	{
		/**
		 * Inquire on whether the typed character should be branched to find
		 */
		public boolean isValidChar( KeyEvent keyEvt );

		/**
		 * get the cell text for the row that is supplied
		 */
		public String getRowText( int row );
	}

	int startIndex = -1;

	private Timer timer;

	/**
	 * Null means no search is in progress.
	 */
	StringBuffer textToFindBuffer;
}
