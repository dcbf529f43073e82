/*
 * Extends a text area with two features: checking text against a character encoding through an
 * EncodingValidator, and an overtype mode toggled by the Insert key. validateSegment asks the
 * validator whether the text fits. On failure, unless test-only mode is set, it shows a message
 * chosen from the validator's last CoderResult, then selects all text and takes focus. Focus-lost
 * validation works by registering the area as its own focus listener. Overtype mode swaps between
 * two kept caret objects and makes replaceSelection overwrite the next character.
 */
package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;
import com.qualara.uitools.util.EncodingValidator;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A text area that can validate its contents against a character encoding.
 * <p />
 * <code>validateSegment(String s)</code> checks an arbitrary string against the
 * text area's encoding and, unless in test-only mode, reports unmappable or
 * overflowing text to the user. Validation can optionally run when focus is lost.
 * <p />
 * The Insert key toggles overtype mode.
 * 
 */
public class SpssTextArea extends JTextArea implements FocusListener
{
	private EncodingValidator mEncodingValidator;
	private boolean mValidateOnFocusLost = false;
	private boolean mTestOnly = false;
	private boolean mIsOvertypeMode = false;
	
	/**
	 * Both carets live as long as the area and are swapped by setOvertypeMode, so the original
	 * caret is reused rather than recreated.
	 */
	private Caret mDefaultCaret;
	private Caret mOvertypeCaret;
	
	public SpssTextArea(Charset encoding)
	{
		this(null, null, 0, 0, encoding);
	}
	
	public SpssTextArea(Document doc, Charset encoding)
	{
		this(doc, null, 0, 0, encoding);
	}
	
	public SpssTextArea(int rows, int columns, Charset encoding)
	{
		this(null, null, rows, columns, encoding);
	}
	
	public SpssTextArea(String text, Charset encoding)
	{
		this(null, text, 0, 0, encoding);
	}
	
	public SpssTextArea(String text, int rows, int columns, Charset encoding)
	{
		this(null, text, rows, columns, encoding);
	}
	
	public SpssTextArea(Document doc, String text, int rows, int columns,
			Charset encoding)
	{
		super(doc, text, rows, columns);
		mEncodingValidator = new EncodingValidator(encoding);
		// The default caret is captured before any swap so it can be restored later. The overtype
		// caret copies its blink rate so toggling does not change the blinking.
		mDefaultCaret = getCaret();
		mOvertypeCaret = new OvertypeCaret();
		mOvertypeCaret.setBlinkRate(mDefaultCaret.getBlinkRate());
		
		// Installs the default caret through the same path the toggle uses.
		setOvertypeMode(false);
	}
	
	public boolean validateContents()
	{
		return validateSegment(getText());
	}
	
	/** 
	 * Adds support for overtype mode in the "replaceSelection" API. When
	 * nothing is selected, the next character is selected so that it is
	 * replaced by the inserted text.
	 */
	public void replaceSelection(String content)
	{
		if (isOvertypeMode())
		{
			int offset = getCaretPosition();
			// With no selection, selecting one character forward makes super.replaceSelection
			// overwrite it. With the caret at 3 in "abcdef", typing x selects "d" and gives
			// "abcxef". At the end of the document nothing is selected, so the text is appended,
			// and an existing selection is replaced as usual.
			if (getSelectedText() == null && offset < getDocument().getLength())
			{
				moveCaretPosition(offset + 1);
			}
		}
		super.replaceSelection(content);
	}
	
	public void setOvertypeMode(boolean overtype)
	{
		mIsOvertypeMode = overtype;
		// The position is saved before the caret object is swapped and reapplied after, so
		// toggling leaves the caret where it was.
		int offset = getCaretPosition();
		if (isOvertypeMode())
		{
			setCaret(mOvertypeCaret);
		}
		else
		{
			setCaret(mDefaultCaret);
		}
		setCaretPosition(offset);
	}
	
	public boolean isOvertypeMode()
	{
		return mIsOvertypeMode;
	}
	
	public void setEncoding(Charset encoding)
	{
		mEncodingValidator.setEncoding(encoding);
	}
	
	public Charset getEncoding()
	{
		return mEncodingValidator.getEncoding();
	}
	
	public boolean validateSegment(String content)
	{
		// Null or empty text passes without calling the validator.
		if (content != null && content.length() != 0)
		{
			boolean status = mEncodingValidator.validateString(content);
			if (!status && !mTestOnly)
			{
				String errMsg = null;
				
				CoderResult result = mEncodingValidator.getResult();
				// OVERFLOW gets its own message; any other failing result is reported as
				// unmappable.
				if (result.equals(CoderResult.OVERFLOW))
				{
					errMsg = UIToolResUtil.getString("ERR_STRING_OVERFLOW_MSG");
				}
				else
				{
					errMsg = UIToolResUtil.getString("ERR_STRING_UNMAPPABLE_MSG");
				}
				JOptionPane.showMessageDialog(getParent(), errMsg);
				// Selecting all the text and refocusing leaves the user ready to correct it.
				selectAll();
				requestFocusInWindow();
			}
			return status;
		}
		return true;
	}
	
	public boolean getValidateOnFocusLost()
	{
		return mValidateOnFocusLost;
	}
	
	public void setValidateOnFocusLost(boolean value)
	{
		// Acting only on a real change keeps the area from registering itself twice as a focus
		// listener.
		if (mValidateOnFocusLost != value)
		{
			mValidateOnFocusLost = value;
			if (mValidateOnFocusLost)
			{
				addFocusListener(this);
			}
			else
			{
				removeFocusListener(this);
			}
		}
	}
	
	public void setTestOnly(boolean isTestOnly)
	{
		mTestOnly = isTestOnly;
	}
	
	public CoderResult getResult()
	{
		return mEncodingValidator.getResult();
	}
	
	public void focusGained(FocusEvent e)
	{
		;
	}
	
	public void focusLost(FocusEvent e)
	{
		if (mValidateOnFocusLost)
		{
			validateContents();
		}
	}
	
	protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		
		// Toggles on release rather than press, after the normal key handling has run.
		if (e.getID() == KeyEvent.KEY_RELEASED &&
				e.getKeyCode() == KeyEvent.VK_INSERT)
		{
			setOvertypeMode(!isOvertypeMode());
		}
	} 
	
	/**
	 * Draws the caret as a horizontal bar under the character cell instead of a vertical line, as
	 * wide as a 'w' in the current font.
	 */
	class OvertypeCaret extends DefaultCaret
	{
		public void paint(Graphics g)
		{		
			if (isVisible())
			{
				try
				{
					JTextComponent c = getComponent();
					TextUI mapper = c.getUI();
					Rectangle r = mapper.modelToView(c, getDot());
					g.setColor(c.getCaretColor());
					int cw = g.getFontMetrics().charWidth('w');
					int rw = 2;
					
					// The bar sits rw (2) pixels above the bottom of the line box. With r.x = 10
					// and a 'w' 8 pixels wide, it runs from x 10 to x 16.
					int y1 = r.y + r.height - rw;
					g.drawLine(r.x, y1, r.x + cw - rw, y1);
				}
				catch (BadLocationException e)
				{
					// who cares!
				}
			}
		}
		
		/**
		 * Sets the caret's own bounds to one 'w' wide at the given rectangle, so a repaint covers
		 * the whole bar and not only a thin strip.
		 */
		protected synchronized void damage(Rectangle r)
		{
			if (r != null)
			{
				JTextComponent c = getComponent();
				x = r.x;
				y = r.y;
				width = c.getFontMetrics(c.getFont()).charWidth('w');
				height = r.height;
				repaint();
			}
		}
	}
}
