/*
 * Holds one cell value that is either a number or a string, plus separate empty and missing flags.
 * setNum, setString and setEmpty(true) keep the two forms exclusive by clearing the other one.
 * Ordering puts numbers before strings and sorts strings with embedded integers in natural order,
 * and serializeOut and serializeIn share one field order.
 */
package com.qualara.uitools.canvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CanvasValue implements Cloneable, Comparable {
	/**
	 * A non-null string makes this a string value; isString and the comparisons look only at this
	 * field, never at mValue.
	 */
	protected String mStrValue = null;
	protected double mValue = 0;
	protected boolean mEmpty = false;    ///< empty is a special case where the value doesn't exist.
	/**
	 * Kept as it is by setNum and setString; only setEmpty(true), set and setIsMissing change it.
	 */
	protected boolean mIsMissing = false;

	public CanvasValue() {
		this(0);
		setEmpty(true);
	}

	public CanvasValue(double val) {
		mValue = val;
	}

	public CanvasValue(String val) {
		mStrValue = val;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Copies the value, string and missing flag; a null value makes this one empty.
	 */
	public void set(CanvasValue value) {
		if (value != null) {
			mValue = value.mValue;
			mStrValue = value.mStrValue;
			mIsMissing = value.mIsMissing;
		} else {
			mValue = 0;
			mStrValue = null;
			mIsMissing = false;
		}
		// The source's empty flag is not copied: any non-null source, even an empty one, leaves
		// this value non-empty.
		setEmpty(value == null);
	}
	/**
	 * Marks the value as empty.
	 *
	 * If setting to true, the string, the numeric value and the missing flag are cleared.
	 */
	public void setEmpty(boolean empty) {
		mEmpty = empty;
		if (mEmpty) {
			mStrValue = null;
			mValue = 0;
			mIsMissing = false;
		}
	}

	public boolean isEmpty() {
		return mEmpty;
	}

	public boolean isString() {
		return (mStrValue != null);
	}

	public double getNum() {
		return mValue;
	}

	public void setNum(double newValue) {
		mValue = newValue;
		mStrValue = null;
		setEmpty(false);
	}

	public String getString() {
		return mStrValue;
	}

	public void setString(String newStr) {
		mStrValue = newStr;
		mValue = 0;
		setEmpty(false);
	}

	public boolean isMissing() {
		return mIsMissing;
	}

	public void setIsMissing(boolean isMissing) {
		mIsMissing = isMissing;
	}

	/**
	 * Overloads, not overrides, Object.equals. Empty and missing flags are ignored, and numbers
	 * compare with ==, so NaN never equals NaN.
	 */
	public boolean equals(CanvasValue otherValue) {
		if (otherValue == null)
			return false;
		boolean retVal = false;

		if (isString() == otherValue.isString()) {
			if (isString())
				retVal = (mStrValue.equals(otherValue.mStrValue));
			else
				retVal = (mValue == otherValue.mValue);
		}

		return retVal;
	}

	public int compareTo(Object obj)
	{
		CanvasValue otherValue = (CanvasValue)obj;

		int comp = 0;
		double otherVal = 0;

		boolean isStrCompare = isString();

		// Any string value ranks above any numeric value, whatever their contents.
		if (isStrCompare != otherValue.isString()) {
			comp = isStrCompare ? 1 : -1;
		}
		else if (isStrCompare) {
			String s1 = mStrValue;
			String s2 = otherValue.getString();

			// Splits each string into alternating digit and non-digit runs; differing run counts,
			// or no runs at all, fall back to plain String order.
			ArrayList<String> sa1 = split(s1);
			ArrayList<String> sa2 = split(s2);
			
			if(sa1.size()==0 || (sa1.size()!=sa2.size()))
				return s1.compareTo(s2);

			int i=0;
			String ss1 = "", ss2 = "";
			for(; i < sa1.size(); i++)
			{
				ss1 = sa1.get(i);
				ss2 = sa2.get(i);
				if(!ss1.equals(ss2))
					break;
			}
			if(i==sa1.size())
				return 0;

			// The first differing runs must both parse as int and all later runs must match, or
			// String order applies; digit runs too long for an int fail to parse. For item9 vs
			// item10 the runs [item, 9] and [item, 10] give 9 < 10, so -1, where String order
			// would put item10 first.
			int iss1 = 0, iss2 = 0;
			try
			{
				iss1 = Integer.parseInt(ss1);
				iss2 = Integer.parseInt(ss2);
				i++;
			}
			catch(NumberFormatException e)
			{
				return s1.compareTo(s2);
			}

			for(; i < sa1.size(); i++)
			{
				ss1 =  sa1.get(i);
				ss2 = sa2.get(i);
				if(!ss1.equals(ss2))
					return s1.compareTo(s2);
			}

			return comp = (iss1 < iss2) ? -1 : 1;
		}
		else {
			otherVal = otherValue.getNum();
			if (mValue > otherVal)
				comp = 1;
			else if (mValue < otherVal)
				comp = -1;
		}

		return comp;
	}

	private ArrayList<String> split(String strs)
	{
		Pattern numOrNonPattern = Pattern.compile("(\\d+|\\D+)");
		ArrayList<String> m = new ArrayList();
		Matcher matcher  = numOrNonPattern.matcher(strs);

		while(matcher.find()) {
			m.add(matcher.group(1));
		}
		return m;
	}

	/**
	 * Writes a string flag, then the string or the double, then the empty and missing flags. An
	 * IOException, including a string over writeUTF's length limit, prints the trace and returns
	 * false.
	 */
	public boolean serializeOut(DataOutputStream os) {
		try {
			boolean hasStrValue = isString();
			os.writeBoolean(hasStrValue);
			if (hasStrValue) {
				os.writeUTF(mStrValue);
			}
			else {
				os.writeDouble(mValue);
			}
			os.writeBoolean(mEmpty);
			os.writeBoolean(mIsMissing);
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Reads in serializeOut's order and assigns the empty flag directly, so the stored fields are
	 * not cleared; on failure the fields read so far stay changed.
	 */
	public boolean serializeIn(DataInputStream is, int version) {
		try {
			boolean hasStrValue = is.readBoolean();
			if (hasStrValue) {
				mStrValue = is.readUTF();
				mValue = 0;
			}
			else {
				mValue = is.readDouble();
				mStrValue = null;
			}
			mEmpty = is.readBoolean();
			mIsMissing = is.readBoolean();
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
