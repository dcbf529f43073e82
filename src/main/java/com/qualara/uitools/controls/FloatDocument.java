package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Extension of PlainDocument that only allows decimal numbers to be entered: digits, one
 * decimal separator and a leading minus sign (of the locale).
 */

public class FloatDocument extends PlainDocument
{
	/**
	 * Construct a document that rejects the minus sign if isPositiveNumber is true
	 */
	public FloatDocument( boolean isPositiveNumber )
	{
		mIsPositiveNumber = isPositiveNumber;
		mSymbol = new DecimalFormatSymbols( UIToolResUtil.getSPSSLocale() );
	}

	@Override
	public void insertString( int offset, String str, AttributeSet attr )
	    throws BadLocationException
	{
		if( str == null || str.length() == 0 )
		{
			return;
		}

		boolean isNumeric = true;
		for( char c : str.toCharArray() )
		{
			if( Character.isDigit( c ) ? c > 255
			    : c != mSymbol.getMinusSign() && c != mSymbol.getDecimalSeparator() )
			{
				isNumeric = false;
				break;
			}
		}

		if( isNumeric && offset >= 0 && offset <= getLength() )
		{
			String entry = getText( 0, offset ) + str + getText( offset, getLength() - offset );
			isNumeric = isValidEntry( entry );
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

	private boolean isValidEntry( String entry )
	{
		char minus = mSymbol.getMinusSign();
		char separator = mSymbol.getDecimalSeparator();
		int minusAt = entry.indexOf( minus );
		if( minusAt > -1 && ( mIsPositiveNumber || minusAt > 0 || entry.indexOf( minus, 1 ) > -1 ) )
		{
			return false;
		}
		int separatorAt = entry.indexOf( separator );
		return separatorAt < 0 || entry.indexOf( separator, separatorAt + 1 ) < 0;
	}

	protected boolean mIsPositiveNumber;

	protected DecimalFormatSymbols mSymbol;

}
