package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Extension of SPSSTextField to allow only integers within a specified range to be entered.
 */

@SuppressWarnings( "serial" )
public class IntTextField extends SPSSTextField implements FocusListener
{
	/**
	 * Construct a control to allow positive and negative integer numbers between
	 * Integer.MIN_VALUE and Integer.MAX_VALUE to be entered
	 */
	public IntTextField()
	{
		this( false );
	}

	/**
	 * Construct a control to allow positive or negative integer to be entered
	 */
	public IntTextField( boolean isPositiveNumber )
	{
		this( Integer.MIN_VALUE, Integer.MAX_VALUE, isPositiveNumber );
	}

	/**
	 * Construct a control to allow positive or negative integer numbers between min and max to be entered
	 */
	public IntTextField( int min, int max )
	{
		this( min, max, false );
	}

	/**
	 * Construct a control to allow positive or negative integer numbers between min and max to be entered
	 */
	public IntTextField( int rangeMin, int rangeMax, boolean isPositiveNumber )
	{

		// With isPositiveNumber a negative rangeMin is raised to 0; the document below already
		// blocks the minus key in that case.
		if( isPositiveNumber && rangeMin < 0 )
		{
			mRangeMin = 0;
		}
		else
		{
			mRangeMin = rangeMin;
		}
		mRangeMax = rangeMax;
		setDocument( new IntDocument( isPositiveNumber ) );
		setColumns( mColumns );
		mSymbol = new DecimalFormatSymbols( UIToolResUtil.getSPSSLocale() );
		// Listens to its own focus so the restore point and the range check follow focus changes.
		addFocusListener( this );
	}

	/**
	 * get the minimum integer value allowed by this text field
	 */
	public int getMinAllowedValue()
	{
		return mRangeMin;
	}

	/**
	 * get the maximum integer value allowed by this text field
	 */
	public int getMaxAllowedValue()
	{
		return mRangeMax;
	}

	@Override
	public void focusGained( FocusEvent evt )
	{
		// The text becomes the restore point only when it is within range, so a failed check never
		// restores an invalid value.
		String textFromField = getText();
		if( hasValue( textFromField ) )
		{
			double doubleFromField = java.lang.Double.parseDouble( textFromField );
			if( ( mAllowMax && doubleFromField > mRangeMax )
			    || ( !mAllowMax && doubleFromField >= mRangeMax )
			    || ( mAllowMin && doubleFromField < mRangeMin )
			    || ( !mAllowMin && doubleFromField <= mRangeMin ) )
			{
				return;
			}
			mOldValue = textFromField;
		}
	}

	@Override
	public void focusLost( FocusEvent evt )
	{
		if( isPopupisVisible() )
		{
			return; // Do not attempt to do anything while a dropdown window is visible.
		}

		// Skip the range check if there is no opposite component or focus moves to the Cancel or Reset button
		select( 0, 0 );
		if( evt.getOppositeComponent() != null )
		{
			// Buttons are recognised by label text matching the resource strings, so a button with
			// any other label still triggers the check.
			if( evt.getOppositeComponent() instanceof JButton
			    && ( ( (JButton) evt.getOppositeComponent() ).getText().equals(
			        UIToolResUtil.getString( "IDS_CANCEL" ) )
			         || ( ( JButton ) evt.getOppositeComponent()).getText().equals(
			             UIToolResUtil.getString( "IDS_RESET" ) ) ) )
			{
				return;
			}

			checkRange();
		}
	}

	/**
	 * Return true if the field contains a valid value, otherwise the value does not fall inside the
	 * specified range and reset the text field to its previous or default value. This throws up warning dialog.
	 */
	public boolean checkRange()
	{
		boolean failureInRange = false;
		String textFromField = getText();
		if( hasValue( textFromField ) )
		{
			double doubleFromField;

			try
			{
				// Parsed as double so values beyond int range compare as out of range instead of
				// failing to parse: 3000000000 > Integer.MAX_VALUE.
				doubleFromField = java.lang.Double.parseDouble( textFromField );

				// The limits are exclusive when mAllowMax or mAllowMin is false
				if( ( mAllowMax && doubleFromField > mRangeMax ) || !mAllowMax && doubleFromField >= mRangeMax
				    || ( mAllowMin && doubleFromField < mRangeMin ) || !mAllowMin && doubleFromField <= mRangeMin )
				{
					failureInRange = true;
					if( mOldValue != null & mOldValue.trim().length() > 0 )
					{
						doubleFromField = java.lang.Double.parseDouble( mOldValue );
					}
				}
				// Out of range: the text is replaced by the restore point cast to int, or cleared
				// when there is none. With range 1..10 inclusive, focusing on 7 and entering 15
				// restores "7".
				if( failureInRange )
				{
					String castValue = "";
					if( mOldValue != null & mOldValue.trim().length() > 0 )
					{
						castValue = String.valueOf( (int) doubleFromField );
					}
					super.setText( castValue.replace( '-', mSymbol.getMinusSign() ) );
				}
			}
			catch( NumberFormatException ex )
			{
				// Unparseable text is left as it is; only the warning follows.
				ex.printStackTrace();
				failureInRange = true;
			}

			if( failureInRange )
			{
				// Warning, selection and refocus run later, after the focus change has finished.
				// The focus request is deferred once more so it comes after the dialog.
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						String warningMsg = getValueOutOfRangeMessage( mRangeMin, mRangeMax );

						/*
						 * On Mac OS X before 10.5, wait briefly before showing the warning dialog.
						 */
						boolean delay = false;
						if( System.getProperty( "os.name", "Windows" ).toLowerCase().startsWith( "mac os x" ) )
						{
							String osVersion = System.getProperty( "os.version", "" );
							// Keeps major.minor only: "10.4.11" becomes "10.4", which parses below
							// 10.5.
							int index = osVersion.lastIndexOf( "." );
							if( index != osVersion.indexOf( "." ) )
							{
								osVersion = osVersion.substring( 0, index );
							}
							if( java.lang.Double.valueOf( osVersion ) < 10.5 )
							{
								delay = true;
							}
						}
						if( delay )
						{
							try
							{
								Thread.sleep( 100 );
							}
							catch( InterruptedException e )
							{
							}
						}

						// show popup message if that is what is desired
						if( getShowErrorMsgs() )
						{
							SPSSTextField.showWarningDialog( IntTextField.this, warningMsg, UIToolResUtil.getString( "IDS_WARNING_TITLE" ) );
						}
						setSelectionStart( 0 );
						setSelectionEnd( getText().length() );
						SwingUtilities.invokeLater( new Runnable()
						{
							@Override
							public void run()
							{
								requestFocusInWindow();
							}
						} );
					}
				} );
			}
		}
		else if( textFromField.length() != 0 )
		{
			// Text is present but not a value: it is reset to the restore point, and the warning
			// is shown only when the text is a single character.
			failureInRange = true;
			String castValue = "";
			if( mOldValue != null & mOldValue.trim().length() > 0 )
			{
				castValue = String.valueOf( (int) java.lang.Double.parseDouble( mOldValue ) );
			}
			super.setText( castValue.replace( '-', mSymbol.getMinusSign() ) );

			if( textFromField.length() == 1 )
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						if( getShowErrorMsgs() )
						{
							SPSSTextField.showWarningDialog( IntTextField.this, UIToolResUtil
							    .getString( "ERR_WARNING_INVALID_NUMBER" ), UIToolResUtil
							    .getString( "IDS_WARNING_TITLE" ) );
						}
						setSelectionStart( 0 );
						setSelectionEnd( getText().length() );
						requestFocusInWindow();
					}
				} );
			}
		}
		else
		{
			// field is now empty : clear the old value!
			mOldValue = "";
		}
		return !failureInRange;
	}

	/**
	 * @return true if the warning dialog is shown for invalid values
	 */
	public boolean getShowErrorMsgs()
	{
		return mShowErrorMsgs;
	}

	/**
	 * @param showErrorMsgs true to show the warning dialog for invalid values
	 */
	public void setShowErrorMsgs( boolean showErrorMsgs )
	{
		mShowErrorMsgs = showErrorMsgs;
	}

	/**
	 * Override to get a message more specific to your application instead ie
	 * "Value must be between <LOWER_LIMIT> and <UPPER_LIMIT>"
	 */
	protected String getValueOutOfRangeMessage( int min, int max )
	{
		MessageFormat messageFormat = new MessageFormat( UIToolResUtil.getString( "ERR_WARNING_MESSAGE" ) );
		String lowLimitStr = int2String( min );
		String highLimitStr = int2String( max );
		String warningMessage = messageFormat
				.format( new Object[]
			         { lowLimitStr, highLimitStr } );
		return warningMessage;
	}

	/**
	 * get the text with the locale minus sign replaced by '-' and surrounding blanks removed
	 */
	@Override
	public String getText()
	{
		// Callers get '-' and no surrounding blanks, ready for Integer or Double parsing.
		String result = super.getText();
		if( result != null )
		{
			// translate negative numbers from user input
			result = result.replace( mSymbol.getMinusSign(), '-' ).trim();
		}
		return result;
	}

	/**
	 * Note that the value is given as raw data, so translation may be required
	 * (especially for negative numbers)
	 */
	@Override
	public void setText( String untranslated )
	{
		// Blank-only input is stored as an empty string; other text keeps its blanks and gets the
		// locale minus sign.
		if( untranslated != null )
		{
			String trim = untranslated.trim();
			if( trim.length() > 0 )
			{
				super.setText( untranslated.replace( '-', mSymbol.getMinusSign() ) );
			}
			else
			{
				super.setText( trim );
			}
		}
		else
		{
			super.setText( untranslated );
		}
	}

	private String int2String( int in )
	{
		// For example, -5 becomes 5 preceded by the locale minus sign, matching what the user
		// sees.
		return Integer.toString( in ).replace( '-', mSymbol.getMinusSign() );
	}

	private int mRangeMin = Integer.MIN_VALUE;
	private int mRangeMax = Integer.MAX_VALUE;
	private int mColumns = 3;
	private String mOldValue = "";
	private boolean mShowErrorMsgs = true;
}
