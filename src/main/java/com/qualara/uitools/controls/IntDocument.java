package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Extension of PlainDocument that only allows integer numbers to be entered.
 */

public class IntDocument extends PlainDocument
{
	/**
	 * Construct a document to allow positive and negative integer numbers to be entered
	 */
	public IntDocument()
	{
		this( false );
	}

	/**
	 * Construct a document that rejects the minus sign if isPositiveNumber is true
	 */
	public IntDocument( boolean isPositiveNumber )
	{
		mIsPositiveNumber = isPositiveNumber;
		mSymbol = new DecimalFormatSymbols( UIToolResUtil.getSPSSLocale() );
	}

	@Override
	public void insertString( int offset, String str, AttributeSet attr )
	    throws BadLocationException
	{
		// Null or empty inserts are dropped without a beep.
		if( str == null || str.length() == 0 )
		{
			return;
		}

		char[] numericalChars = str.toCharArray();

		boolean isNumeric = true;
		for( int i = 0; i < numericalChars.length; i++ )
		{
			// Character.isDigit accepts digits of every script. Rejecting char codes above 255
			// leaves only '0'-'9', so other digits beep.
			if( Character.isDigit( numericalChars[ i ] )
			    && Integer.valueOf( Integer.toHexString( numericalChars[ i ] ), 16 ).intValue() > 255 )
			{
				isNumeric = false;
				break;
			}
			else if( !Character.isDigit( numericalChars[ i ] ) && numericalChars[ i ] != mSymbol.getMinusSign() )
			{
				isNumeric = false;
				break;
			}
		}

		if( isNumeric )
		{
			/*
			 * check the placement of the minus sign in the resulting text.
			 */
			String before = null;
			String remain = null;
			String entry = null;
			int documentLength = 0;
			// Minus placement is judged on the whole text after insertion. For example, inserting
			// "3" at offset 0 of "-5" gives "3-5", which is rejected.
			if( offset >= 0 && ( documentLength = getLength() - offset ) >= 0 )
			{
				before = getText( 0, offset );
				remain = getText( offset, documentLength );
				entry = before + str + remain;
				if( entry.length() > 0 )
				{
					if( isInvalidMinus( entry ) )
					{
						isNumeric = false;
					}
				}
			}
		}

		if( isNumeric )
		{
			super.insertString( offset, str, attr );
		}
		else
		{
			// reject the invalid string
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * True when the full text breaks the minus rule: any minus when only positives are allowed,
	 * otherwise a minus past index 0. "-12" passes; "1-2" and "--" fail.
	 */
	private boolean isInvalidMinus( String entry )
	{
		boolean result = false;

		if( mIsPositiveNumber )
		{
			// no minus sign is allowed at all
			if( entry.indexOf( mSymbol.getMinusSign() ) > -1 )
			{
				result = true;
			}
		}
		else
		{
			// allow one and only minus sign at the beginning of the entry
			if( entry.length() > 1 && entry.indexOf( mSymbol.getMinusSign(), 1 ) > -1 )
			{
				result = true;
			}
		}

		return result;
	}

	protected boolean mIsPositiveNumber;

	protected DecimalFormatSymbols mSymbol;

}
