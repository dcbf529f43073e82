/*
 * Implements type-ahead row search in a JTable. Keys typed close together build a lowercase prefix
 * that is matched against one column, starting after the current selection and wrapping to the
 * top. The match is selected and scrolled into view; if no row matches, the toolkit beeps. A Swing
 * timer clears the prefix after a second without typing. An optional Callback replaces both the
 * character filter and the source of row text, which otherwise comes from the cell renderer's
 * label.
 */
package com.qualara.uitools.controls;

import com.qualara.uitools.util.TraceSettings;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;

public class TableFindManager
{
	/**
	 * The first firing after a pause ends the current search, and restart in processKeyEvent
	 * pushes it back after each key.
	 */
	private Timer timer = new Timer(1000, new TimerActionListener());
	StringBuffer textToFindBuffer;
	/**
	 * The row where the next search starts, recomputed from the lead selection on every key.
	 */
	int startIndex = -1;

	public void stopTimer()
	{
		timer.stop();
		textToFindBuffer = null;
	}

	public void processKeyEvent(JTable table, int colNumToFindAgainst, KeyEvent e)
	{
		processKeyEvent(table, colNumToFindAgainst, null, e);
	}

	public void processKeyEvent(JTable table, int colNumToFindAgainst, Callback callback, KeyEvent e)
	{
		if (e.getID() == KeyEvent.KEY_TYPED && isValidChar(callback, e.getKeyChar()))
		{
			// get starting point - always the selection
			startIndex = table.getSelectionModel().getLeadSelectionIndex() == -1 ? 0
			        : table.getSelectionModel().getLeadSelectionIndex();
			// A new search starts one row below the selection and wraps: with 5 rows and row 4
			// selected, it starts at row 0.
			if (textToFindBuffer == null)
			{
				// if there's no buffer of characters already set up start one up and start the timer
				textToFindBuffer = new StringBuffer("" + e.getKeyChar());
				timer.start();
				startIndex = startIndex + 1 < table.getModel().getRowCount() ? startIndex + 1 : 0;
				findNext(table, colNumToFindAgainst, callback, textToFindBuffer.toString().toLowerCase(), startIndex);
			}
			else
			{
				// otherwise, just add the current character and start next search after initial start index
				timer.restart();
				textToFindBuffer.append(e.getKeyChar());
				String toFind = textToFindBuffer.toString().toLowerCase();
				// Repeating one letter collapses to that letter and steps one row per press,
				// cycling through rows that start with it. A longer prefix searches from the
				// selected row itself: after 'b' selects "banana", typing 'a' searches "ba" from
				// that row and keeps it.
				toFind = collapse(toFind);
				if (toFind.length() == 1) //we've typed one key so increment index
					startIndex = startIndex + 1 < table.getModel().getRowCount() ? startIndex + 1 : 0;
				findNext(table, colNumToFindAgainst, callback, toFind, startIndex);
			}
		}
	}

	/**
	 * collapse a string 
	 * if length > 1 && all chars the same, just return one char
	 * @param originalStr
	 * @return
	 */
	private String collapse(String originalStr)
	{
		// Null, empty and one-character strings come back unchanged.
		if (originalStr == null || originalStr.length() <= 1)
			return originalStr;
		char[] strChars = originalStr.toCharArray();
		char compareVal = strChars[0];
		boolean allSame = true;
		for (char val : strChars)
		{
			if (val != compareVal)
			{
				allSame = false;
				break;
			}
		}
		if (allSame)
			return compareVal + "";
		else
			return originalStr;
	}

	private boolean isValidChar(Callback callback, char c)
	{
		boolean isValid;
		// Without a callback, only letters and digits extend the search.
		if (callback != null)
			isValid = callback.isValidChar(c);
		else
			isValid = Character.isLetterOrDigit(c);
		return isValid;
	}

	private void findNext(JTable table, int colNumToFindAgainst, Callback callback, String toFind, int index)
	{
		TraceSettings.trace1("searching for + " + toFind + "            start index = " + index, TraceSettings.TRACE_UI);
		boolean found = false;
		int len = table.getModel().getRowCount();

		// Tries each row at most once, starting at index and wrapping to row 0, before giving up.
		for (int i = 0; i < len; i++)
		{
			String cellText = getCellText(table, colNumToFindAgainst, callback, index);
			// Matching is by prefix. The search text is lowercased and so is renderer text, but
			// callback text is compared exactly as returned.
			if (cellText.startsWith(toFind))
			{
				//set as  selected row so it scrolls into view
				table.getSelectionModel().setSelectionInterval(index, index);
				table.scrollRectToVisible(table.getCellRect(index, colNumToFindAgainst, false));
				found = true;
				break;
			}
			else
				index = index + 1 < len ? index + 1 : 0;
		}
		if (!found)
			Toolkit.getDefaultToolkit().beep();
	}

	private String getCellText(JTable table, int colNumToFindAgainst, Callback callback, int index)
	{
		String rowText;
		if (callback != null)
			rowText = callback.getRowText(index);
		else
			rowText = getCellTextFromRenderer(table, colNumToFindAgainst, index);
		return rowText;
	}

	public String getCellTextFromRenderer(JTable table, int colNumToFindAgainst, int index)
	{
		Object value = table.getValueAt(index, colNumToFindAgainst);
		TableCellRenderer cellRenderer = table.getCellRenderer(index, colNumToFindAgainst);
		// The renderer component is cast to JLabel, and its text is lowercased to match the
		// lowercased search string.
		Component c = cellRenderer.getTableCellRendererComponent(table, value, false, false, 1, colNumToFindAgainst);
		return (((JLabel) c).getText().toLowerCase());
	}

	//Timer's ActionListener
	class TimerActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// The timer stops itself after clearing, so it fires at most once per pause.
			if (textToFindBuffer != null)
			{
				//if one second has passed without entry, clear stored characters
				textToFindBuffer = null;
				timer.stop();
			}
		}
	}

	public interface Callback
	{
		public boolean isValidChar(char c);

		public String getRowText(int index);
	}
}
