/*
 * Provides a Swing text field for floating-point input that keeps its value inside a configurable
 * range. Text is held in locale form and passes through formatText and UIToolResUtil on every
 * getText and setText, so callers see locale-free numbers. focusGained remembers the current text
 * as the last good value when it is in range. checkRange runs when the field fires an action and
 * on focus loss; it compares the parsed value with the bounds, reverts to the remembered value on
 * failure and queues a warning dialog. The two inclusion flags and the inherited mAllowMin and
 * mAllowMax together decide whether each bound itself is accepted.
 */
package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Formatter;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class FloatTextField extends SPSSTextField implements FocusListener {

  /**
   * The bounds default to the full finite double range, so a field built without limits rejects
   * only text that cannot be parsed.
   */
  private double mRangeMin = -Double.MAX_VALUE;
  private double mRangeMax = Double.MAX_VALUE;
  private int mColumns = 4;
  private NumberFormat mFormat;
  /**
   * Holds the last text that focusGained found in range; checkRange restores it after a rejected
   * entry, and when it is empty the field is cleared instead.
   */
  private String mOldValue = "";
  /**
   * These flags say whether each bound counts as inside the range; both start true in the
   * constructor and change only through the setters.
   */
  private boolean mIncludeMinRange;
  private boolean mIncludeMaxRange;

  public FloatTextField() {
    this(false);
  }

  public FloatTextField(boolean aPositiveOnly) {
    this(-Double.MAX_VALUE, Double.MAX_VALUE, -1, aPositiveOnly);
  }

  public FloatTextField(int aMaxDigits) {
    this(-Double.MAX_VALUE, Double.MAX_VALUE, aMaxDigits, false);
  }

  public FloatTextField(double aMin, double aMax, int aMaxDigits) {
    this(aMin, aMax, aMaxDigits, false);
  }

  public FloatTextField(double aMin, double aMax, int aMaxDigits,
      boolean aPositiveOnly) {
    this(aMin, aMax, aMaxDigits, aPositiveOnly, false);
  }

  public FloatTextField(double aMin, double aMax, int aMaxDigits,
      boolean aPositiveOnly, boolean aLimitPrecision) {
    super();
    // With aPositiveOnly, a negative minimum is raised to 0 (aMin -5 becomes 0), while a minimum
    // of 0 or more is kept.
    if (aPositiveOnly && aMin < 0)
      mRangeMin = 0;
    else
      mRangeMin = aMin;
    mRangeMax = aMax;
    // The positive-only flag also goes to the FloatDocument.
    setDocument(new FloatDocument(aPositiveOnly));
    setColumns(mColumns);
    mSymbol = new DecimalFormatSymbols(UIToolResUtil.getSPSSLocale());
    mFormat = NumberFormat.getNumberInstance(UIToolResUtil.getSPSSLocale());
    // Grouping is off, so a formatted value such as 12345.5 carries no grouping separators.
    mFormat.setGroupingUsed(false);
    // 15 is max for double, after that it will round up some anyway.
    if (aMaxDigits > -1 && aLimitPrecision)
      mFormat.setMaximumFractionDigits(aMaxDigits);
    else
      mFormat.setMaximumFractionDigits(15);
    // both range ends are inclusive by default
    mIncludeMaxRange = true;
    mIncludeMinRange = true;
    addFocusListener(FloatTextField.this);
    // The field's action validates at once, except while the inherited popup is showing.
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        if (isPopupisVisible())
          return;
        checkRange();
      }
    });
  }

  /*
   * @see java.awt.Component#setEnabled(boolean)
   */
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    // A disabled field turns non-opaque, so its background is not painted and the container behind
    // it shows through.
    setOpaque(aEnabled);
  }

  public NumberFormat getNumberFormat() {
    return mFormat;
  }

  @Override
  public void focusGained(FocusEvent aEvent) {
    String tempValue = getText();
    // A leading plus-minus sign is dropped before parsing, as checkRange also does.
    if (tempValue.startsWith("\u00B1")) {
      tempValue = tempValue.substring(1);
    }
    if (hasValue(tempValue)) {
      double value = Double.parseDouble(tempValue);
      // Only a value inside the range becomes mOldValue; an out-of-range value keeps the previous
      // one, so a later failed check reverts to text that passed. Example: with range 0 to 10,
      // both ends included and mAllowMax true, 10 is stored; with mAllowMax false, 10 fails the >=
      // test and is not.
      if (!mIncludeMaxRange && !mIncludeMinRange) {
        if (mAllowMax && value >= mRangeMax || !mAllowMax && value >= mRangeMax
            || mAllowMin && value <= mRangeMin || !mAllowMin
            && value <= mRangeMin) {
          // out of range
        } else
          mOldValue = tempValue;
      } else {
        if (mIncludeMaxRange && !mIncludeMinRange) {
          if (mAllowMax && value > mRangeMax || !mAllowMax && value >= mRangeMax
              || mAllowMin && value <= mRangeMin || !mAllowMin
              && value <= mRangeMin) {
            // out of range
          } else
            mOldValue = tempValue;
        } else {
          if (!mIncludeMaxRange && mIncludeMinRange) {
            if (mAllowMax && value >= mRangeMax || !mAllowMax
                && value >= mRangeMax || mAllowMin && value < mRangeMin
                || !mAllowMin && value <= mRangeMin) {
              // out of range
            } else
              mOldValue = tempValue;
          } else {
            if (mAllowMax && value > mRangeMax || !mAllowMax
                && value >= mRangeMax || mAllowMin && value < mRangeMin
                || !mAllowMin && value <= mRangeMin) {
              // out of range
            } else
              mOldValue = tempValue;
          }
        }
      }
    }
  }

  @Override
  public void focusLost(FocusEvent aEvent) {
    // Validation is skipped while the popup is open, when focus leaves to no component, and when
    // focus goes to a button carrying the localized Cancel or Reset label, so those buttons can
    // act on a bad value.
    if (isPopupisVisible())
      return;
    if (aEvent.getOppositeComponent() == null)
      return;
    if (aEvent.getOppositeComponent() instanceof JButton) {
      JButton btnOpposite = (JButton) aEvent.getOppositeComponent();
      String label = btnOpposite.getText();
      if (label.equals(UIToolResUtil.getString("IDS_CANCEL")) // cancel or
          || label.equals(UIToolResUtil.getString("IDS_RESET"))) // reset
        return; // dialog buttons
    }
    // A button labelled OK, Paste or Continue is held so it can be blocked if the value fails.
    JButton btn2Fix = null;
    if (aEvent.getOppositeComponent() instanceof JButton) {
      JButton btnOpposite = (JButton) aEvent.getOppositeComponent();
      String label = btnOpposite.getText();
      if (label.equals(UIToolResUtil.getString("IDS_OK")) // dialog button that
      || label.equals(UIToolResUtil.getString("IDS_PASTE")) // can change
      || label.equals(UIToolResUtil.getString("IDS_CONTINUE"))) // spinner
        btn2Fix = (JButton) aEvent.getOppositeComponent();
    }
    // Clears any selection before the check may replace the text.
    select(0, 0);
    if (!checkRange()) {
      // The dialog OK button shouldn't be enabled
      if (btn2Fix != null) {
        // The button is disabled now and re-enabled on a later event-queue pass, so the press that
        // moved focus to it does not act on the rejected value.
        btn2Fix.setEnabled(false);
        final JButton button = btn2Fix;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            button.setEnabled(true);
          }
        });
      }
    }
  }

  public void setMaxVal(double aValue) {
    mRangeMax = aValue;
  }

  public void setMinVal(double aValue) {
    mRangeMin = aValue;
  }

  /**
   * Returns true when the text passes. Text that hasValue rejects passes unless it is a single
   * character; when it passes this way, mOldValue is also cleared.
   */
  public boolean checkRange() {
    boolean error = false;
    String tempValue = getText();
    if (tempValue.startsWith("\u00B1")) {
      tempValue = tempValue.substring(1);
    }
    if (hasValue(tempValue)) {
      try {
        boolean checkBigDecimal = false;
        double value = Double.parseDouble(tempValue);
        // Four branches cover the inclusion-flag combinations. An excluded bound fails with >= or
        // <=. An included bound fails with > or < when the matching mAllow flag is true; when that
        // flag is false, the bound value itself still fails.
        if (!mIncludeMaxRange && !mIncludeMinRange) {
          if (mAllowMax && value >= mRangeMax || !mAllowMax
              && value >= mRangeMax || mAllowMin && value <= mRangeMin
              || !mAllowMin && value <= mRangeMin) {
            error = true;
            checkBigDecimal = true;
          }
        } else {
          if (mIncludeMaxRange && !mIncludeMinRange) {
            if (mAllowMax && value > mRangeMax || !mAllowMax
                && value >= mRangeMax || mAllowMin && value <= mRangeMin
                || !mAllowMin && value <= mRangeMin) {
              error = true;
              checkBigDecimal = true;
            }
          } else {
            if (!mIncludeMaxRange && mIncludeMinRange) {
              if (mAllowMax && value >= mRangeMax || !mAllowMax
                  && value >= mRangeMax || mAllowMin && value < mRangeMin
                  || !mAllowMin && value <= mRangeMin) {
                error = true;
                checkBigDecimal = true;
              }
            } else {
              if (mIncludeMaxRange && mIncludeMinRange) {
                if (mAllowMax && value > mRangeMax || !mAllowMax
                    && value >= mRangeMax || mAllowMin && value < mRangeMin
                    || !mAllowMin && value <= mRangeMin) {
                  error = true;
                  checkBigDecimal = true;
                }
              }
            }
          }
        }
        // Out-of-range input is replaced by mOldValue formatted with mFormat, with '-' swapped for
        // the locale minus sign; if there is no old value, the field is emptied.
        if (checkBigDecimal) {
          String str = "";
          if (mOldValue != null & mOldValue.trim().length() > 0) {
            value = Double.parseDouble(mOldValue);
            str = mFormat.format(value);
          }
          super.setText(str.replace('-', mSymbol.getMinusSign()));
        }
      } catch (NumberFormatException nfe) {
        // Unparseable text counts as an error and is reverted the same way, but the old value is
        // rendered with String.valueOf, so an old "2" shows as "2.0".
        error = true;
        String str = "";
        if (mOldValue != null & mOldValue.trim().length() > 0) {
          double value = Double.parseDouble(mOldValue);
          str = String.valueOf(value);
        }
        super.setText(str.replace('-', mSymbol.getMinusSign()));
      }
      // The dialog is only queued, so this method returns its result before the user sees the
      // warning.
      if (error)
        showErrorMessage();
    } else {
      // setText will check input for numeral validity. If it's a single
      // character we need to reject it.
      if (tempValue.length() == 1) {
        error = true;
        String str = "";
        if (mOldValue != null & mOldValue.trim().length() > 0) {
          double value = Double.parseDouble(mOldValue);
          str = String.valueOf(value);
        }
        super.setText(str.replace('-', mSymbol.getMinusSign()));
        // After the queued warning, the whole text is selected and focus is requested so the user
        // can retype.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            SPSSTextField.showWarningDialog(FloatTextField.this, UIToolResUtil
                .getString("ERR_WARNING_INVALID_NUMBER"), UIToolResUtil
                .getString("IDS_WARNING_TITLE"));
            setSelectionStart(0);
            setSelectionEnd(getText().length());
            requestFocus();
          }
        });
      } else {
        // Any other non-value text, such as empty text, is accepted and forgets the old value, so
        // a later failure empties the field.
        mOldValue = "";
      }
    }
    return error == false;
  }

  protected void showErrorMessage() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        String message;
        String min;
        String max;
        // A bound whose magnitude is above 1e6 uses String.valueOf, which switches to scientific
        // notation from 1e7 on, so the default Double.MAX_VALUE prints as 1.7976931348623157E308
        // rather than hundreds of digits.
        if (Double.isNaN(mRangeMin))
          min = String.valueOf(Double.MIN_VALUE);
        else if (Math.abs(mRangeMin) > 1e6)
          min = String.valueOf(mRangeMin);
        else
          min = mFormat.format(mRangeMin);
        if (Double.isNaN(mRangeMax))
          max = String.valueOf(Double.MAX_VALUE);
        else if (Math.abs(mRangeMax) > 1e6)
          max = String.valueOf(mRangeMax);
        else
          max = mFormat.format(mRangeMax);
        // The message key is chosen from the two inclusion flags; each pattern receives min as {0}
        // and max as {1}.
        if (mIncludeMinRange && mIncludeMaxRange)
          message = MessageFormat.format(UIToolResUtil
              .getString("ERR_WARNING_MESSAGE"), min, max);
        else if (mIncludeMinRange && !mIncludeMaxRange)
          message = MessageFormat.format(UIToolResUtil
              .getString("ERR_WARNING_MSG_INCLUDE_MIN"), min, max);
        else if (mIncludeMaxRange)
          message = MessageFormat.format(UIToolResUtil
              .getString("ERR_WARNING_MSG_INCLUDE_MAX"), min, max);
        else
          message = MessageFormat.format(UIToolResUtil
              .getString("ERR_WARNING_MSG_INCLUDE_NONE"), min, max);
        SPSSTextField.showWarningDialog(FloatTextField.this, message,
            UIToolResUtil.getString("IDS_WARNING_TITLE"));
        setSelectionStart(0);
        setSelectionEnd(getText().length());
        // Focus is requested in a further queued task, after the selection has been set.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            requestFocus();
          }
        });
      }
    });
  }

  public String getText() {
    // The raw locale text goes through formatText and then UIToolResUtil.removeLocale, so
    // checkRange and other callers can hand the result to Double.parseDouble.
    return UIToolResUtil.removeLocale(formatText(super.getText()));
  }

  /**
   * The input is trimmed. A lone "~" is ignored and leaves the text unchanged; empty or null input
   * goes straight through. Anything else is put into locale form by UIToolResUtil.addLocale and
   * then passed through formatText; a NumberFormatException is printed and leaves the text as it
   * was.
   */
  public void setText(String aValue) {
    if (aValue != null) {
      aValue = aValue.trim();
      if (aValue.length() > 0) {
        try {
          if (!aValue.equals("~")) {
            // parse it in and remove locale formatting, then reformat so it
            // is user visible with locale.
            super.setText(formatText(UIToolResUtil.addLocale(aValue)));
          }
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
        }
      } else {
        super.setText(aValue);
      }
    } else {
      super.setText(aValue);
    }
  }

  public void setMaxPrecision(int aMaxDigits) {
    // Any negative value lifts the cap to 100 fraction digits. The current text is then
    // reformatted under the new cap, for example cap 2 turns 3.14159 into 3.14, and a "value"
    // property change carries the locale-free result; unparseable text is left untouched.
    if (aMaxDigits > -1)
      mFormat.setMaximumFractionDigits(aMaxDigits);
    else
      mFormat.setMaximumFractionDigits(100);
    String currend = getText();
    if (currend != null && currend.length() > 0) {
      try {
        double temp = Double.parseDouble(currend);
        String value = mFormat.format(temp);
        super.setText(value);
        firePropertyChange("value", null, UIToolResUtil
            .removeLocale(value));
      } catch (NumberFormatException nfe) {
      }
    }
  }

  public boolean getIncludeMinRange() {
    return mIncludeMinRange;
  }

  public void setIncludeMinRange(boolean aIncludeMinRange) {
    mIncludeMinRange = aIncludeMinRange;
  }

  public boolean getIncludeMaxRange() {
    return mIncludeMaxRange;
  }

  public void setIncludeMaxRange(boolean aIncludeMaxRange) {
    mIncludeMaxRange = aIncludeMaxRange;
  }
  
  /**
   * Rounds a fraction longer than a double can hold. With a '.' radix, "2.9999999999999999" has a
   * fraction part of 17 characters counting the radix, which is over 16, so ".9999999999999999" is
   * formatted to 15 places as "1.000000000000000". The result becomes "3.000000000000000". Text
   * without the radix, or with nothing after it, is returned unchanged.
   */
  private String formatText(String aData) {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(UIToolResUtil.getSPSSLocale());
    char radix =  symbols.getDecimalSeparator();
    int radixpos = aData.indexOf(radix);
    if (radixpos != -1 ) {
      String ddecimal = aData.substring(aData.indexOf(radix)+ 1, aData.length());
      String wholeNumber = aData.substring(0, aData.indexOf(radix));
      if (!ddecimal.equals("")) {
        String newDouble = aData.substring(aData.indexOf(radix)); // include the period
        if (newDouble.length() > 16) { //length implies the precision asked for is greater than the precision of a double, so truncate & round it.
          BigDecimal big = new BigDecimal(newDouble.replace(radix, '.'));
          // A minimum of 15 fraction digits forces the rounded fraction to exactly 15 places; the
          // minimum is set back to 0 right after.
          mFormat.setMinimumFractionDigits(15);
          String temp = mFormat.format(big);
          mFormat.setMinimumFractionDigits(0);
          // A leading digit above '0' means the fraction rounded up to 1, so the whole part takes
          // the carry.
          if (temp.charAt(0) > '0') { // we have rounded up
            int strLen = wholeNumber.length();
            if (!wholeNumber.equals("")) {
              wholeNumber = String.valueOf(new BigDecimal(wholeNumber).longValue()+1); // a period followed by a bunch of zeros implies a zero in the tenths place
                                                                                       // and rounding it up implies the wholeNumber part will be +1
              int diff = strLen - wholeNumber.length();
              for (int x=0; x < diff; x++) {
                wholeNumber = "0" + wholeNumber;
              }
            } else {
              // With no whole part, as in ".99999999999999999", the carry alone makes the whole
              // part 1.
              wholeNumber = "1";
            }
          }        
          // temp starts with a single digit, 0 or 1, so dropping its first character leaves the
          // radix and the 15 fraction digits.
          newDouble = temp.substring(1); //drop the first digit as that is the wholeNumber part, finish converting it to a String
        }
        StringBuffer tempString = new StringBuffer(wholeNumber).append(newDouble);
        Locale loc = UIToolResUtil.getSPSSLocale();
        Formatter form = new Formatter(loc);
        aData = form.format(loc,tempString.toString()).toString();  
      }
    }
    return aData;
  }
}
