package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This is a static combo box which only has integer values between RangeMin and RangeMax.
 * Both RangeMin and RangeMax need to be set in the constructor.
 */

public class IntComboBox extends JComboBox
{
	/**
	 * No range limits and the minus sign is allowed; the item list starts empty.
	 */
	public IntComboBox()
	{
		fSymbol = new DecimalFormatSymbols( UIToolResUtil.getSPSSLocale() );
		validation( false );
	}

	public IntComboBox( Object[] items )
	{
		this( items, false );
	}

	public IntComboBox( Object[] items, boolean isPositiveNumber )
	{
		this( items, Integer.MIN_VALUE, Integer.MAX_VALUE, isPositiveNumber );
	}

	public IntComboBox( Object[] items, int rangeMin, int rangeMax )
	{
		this( items, rangeMin, rangeMax, false );
	}

	/**
	 * With isPositiveNumber a negative rangeMin is raised to 0, e.g. (-5, 10, true) accepts 0..10.
	 */
	public IntComboBox( Object[] items, int rangeMin, int rangeMax, boolean isPositiveNumber )
	{
		super( items );
		if( isPositiveNumber && rangeMin < 0 )
		{
			fRangeMin = 0;
		}
		else
		{
			fRangeMin = rangeMin;
		}
		fRangeMax = rangeMax;
		fSymbol = new DecimalFormatSymbols( UIToolResUtil.getSPSSLocale() );
		validation( isPositiveNumber );
	}

	private void validation( boolean isPositiveNumber )
	{
		// Requires the combo editor component to be a JTextField. The IntDocument filters every
		// keystroke before the range checks below run.
		fTextField = ( (JTextField) editor.getEditorComponent() );
		fTextField.setDocument( new IntDocument( isPositiveNumber ) );

		fTextField.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent evt )
			{
				// Remember a successful check so that a following focusLost does not check again
				final String checkedText = fTextField.getText();
				if( checkRange() )
				{
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							mCheckedText = checkedText;
						}
					} );
				}
			}
		} );

		fTextField.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusLost( FocusEvent evt )
			{
				// Only check the range if actionPerformed has not already done so
				if( !fTextField.getText().equals( mCheckedText ) )
				{
					checkRange();
				}
				// Cleared on every focus loss, so the next loss checks again even when the text is
				// the same.
				mCheckedText = null; // reset
			}
		} );
	}

	private boolean checkRange()
	{
		boolean failureInRange = false;
		String textFromField = fTextField.getText();
		if( hasValue( textFromField ) )
		{
			int intFromField;

			try
			{
				// Values beyond int range, such as 3000000000, throw NumberFormatException and are
				// reported as out of range like any other failure.
				intFromField = (new Integer( removeLocaleInfo( textFromField ) )).intValue();
				if( intFromField > fRangeMax || intFromField < fRangeMin )
				{
					failureInRange = true;
				}
			}
			catch( NumberFormatException ex )
			{
				failureInRange = true;
			}
			if( failureInRange )
			{
				// The warning waits until the current event is done. The text is kept, only
				// selected, and focus is pulled back.
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						MessageFormat messageFormat = new MessageFormat( UIToolResUtil.getString( "ERR_WARNING_MESSAGE" ) );
						String lowLimitStr = int2String( fRangeMin );
						String highLimitStr = int2String( fRangeMax );
						String warningMessage = messageFormat.format( new Object[]
							               { lowLimitStr, highLimitStr } );
						SPSSTextField.showWarningDialog( IntComboBox.this, warningMessage, UIToolResUtil.getString( "IDS_WARNING_TITLE" ) );
						fTextField.setSelectionStart( 0 );
						fTextField.setSelectionEnd( fTextField.getText().length() );
						fTextField.requestFocus();
					}
				} );
			}
		}
		// Empty text or a lone minus sign passes.
		return !failureInRange;
	}

	/**
	 * Get the value from the combo box text area. This may differ from the value in the drop-down list if it has
	 * been changed by the user.
	 */
	public String getText()
	{
		return removeLocaleInfo( fTextField.getText() );
	}

	/**
	 * Convert the user-formatted value to the raw value by replacing the locale minus sign with '-' and trimming it.
	 */
	private String removeLocaleInfo( String untranslated )
	{
		String result = null;
		if( untranslated != null )
		{
			result = untranslated.replace( fSymbol.getMinusSign(), '-' ).trim();
		}
		return result;
	}

	/**
	 * get selected text from the drop down list of values
	 *
	 * @return text from the drop-down list, or null if no string is selected
	 */
	public String getSelectedString()
	{
		String result = null;
		Object selected = super.getSelectedItem();
		if( selected instanceof String )
		{
			result = removeLocaleInfo( (String) selected );
		}
		return result;
	}

	/**
	 * Takes the raw form with '-' and stores the locale minus sign, so items match what
	 * getSelectedString converts back. Null is ignored.
	 */
	public void setSelectedString( String rawValue )
	{
		if( rawValue != null )
		{
			super.setSelectedItem( rawValue.replace( '-', fSymbol.getMinusSign() ).trim() );
		}
	}

	private String int2String( int in )
	{
		return Integer.toString( in ).replace( '-', fSymbol.getMinusSign() );
	}

	/**
	 * Checks whether the entry holds a value other than a lone minus sign
	 */
	protected boolean hasValue( String entry )
	{
		boolean result = false;

		if( entry != null && entry.length() != 0 )
		{
			entry = entry.trim();
			// A lone minus is an incomplete entry, so it is treated like empty.
			if( entry.charAt( 0 ) == fSymbol.getMinusSign() && entry.length() == 1 )
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		return result;
	}

	private int fRangeMin = Integer.MIN_VALUE;
	private int fRangeMax = Integer.MAX_VALUE;
	private JTextField fTextField;
	DecimalFormatSymbols fSymbol;
	private String mCheckedText;
}
