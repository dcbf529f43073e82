/*
 * Describes one table category: a bit set of flags, a formatted string, a label, a raw double, an
 * icon, a name and a list of StatPack entries. Equality checks label, formatted value, raw value,
 * flags and stat packs. Ordering compares formatted values as doubles when both parse, and
 * otherwise in natural order with embedded integers. serializeOut and serializeIn share one field
 * order, with the name and stat packs read only from TableCanvas.CANVAS_VERSION_2 on; the icon is
 * never written.
 */
package com.qualara.uitools.canvas.tables;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class CatBag implements Cloneable, Comparable<Object> {
	public final static String EXP_MISSING ="MISSING";
	public final static String EXP_TOTAL ="TOTAL";
	public final static String EXP_SUBTOTAL ="SUBTOTAL";
	public final static String EXP_OTHER ="OTHERNM";

	/**
	 * Bit mask; addFlag, removeFlag and hasFlag set, clear and test bits in it.
	 */
	private int 	mCatFlags;
	private double mRawValue = Double.NaN;
	private String mFormattedValue;
	private String mStrLabel;
	private Icon   mIcon;	
	private String mName = "";

	private Vector<StatPack> mStatPacks;

	public CatBag(String formattedVal, String label, double rawVal, int catFlags) {
		this(formattedVal, label, rawVal, catFlags, null);
	}

	public CatBag(String formattedVal, String label, double rawVal, int catFlags, Icon catIcon) {
		mFormattedValue = formattedVal;
		mStrLabel = label;
		mRawValue = rawVal;
		mCatFlags = catFlags;
		mIcon = catIcon;
	}

	public CatBag() {
		this("", "", Double.NaN, 0, null);
	}

	public int getCatFlags() {
		return mCatFlags;
	}

	public void setCatFlags(int catFlags) {
		mCatFlags = catFlags;
	}

	public void addFlag(int newFlag) {
		mCatFlags |= newFlag;
	}

	public void removeFlag(int flag) {
		mCatFlags &= ~flag;
	}

	/**
	 * True when any bit of the mask is set, so a mask of several bits does not require all of
	 * them.
	 */
	public boolean hasFlag(int flag) {
		return ((mCatFlags & flag) != 0);
	}

	public String getFormattedValue() {
		return mFormattedValue;
	}

	public void setFormattedValue(String formattedVal) {
		mFormattedValue = formattedVal;
	}

	public double getRawValue() {
		return mRawValue;
	}

	public void setRawValue(double rawValue) {
		mRawValue = rawValue;
	}

	public String getLabel() {
		return mStrLabel;
	}

	public void setLabel(String label) {
		mStrLabel = label;
	}

	public void setIcon(Icon newIcon) {
		mIcon = newIcon;
	}

	public Icon getIcon() {
		return mIcon;
	}

	public void setName(String name) { mName = name; }

	public String getName() { return mName; }

	/**
	 * 130 is 2 | 128, so either of those two bits alone makes this true.
	 */
	public boolean isSubtotalOrCompCat() {
		// subtotal and computed subtotal category flags
		return hasFlag(130);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CatBag)) {
			return false;
		}

		final CatBag other = (CatBag) obj;
		// Boxing to Double makes equals compare bit patterns, so two NaN raw values are equal
		// while 0.0 and -0.0 are not. Name and icon are not compared.
		final Double rawVal = mRawValue;
		final Double otherRawVal = other.getRawValue();
		boolean statPacksSame = true;

		if (mStatPacks != null && other.mStatPacks != null && mStatPacks.size() == other.mStatPacks.size()) {
			for (int i = 0; i < mStatPacks.size(); ++i) {
				final StatPack mine = mStatPacks.get(i);
				final StatPack their = other.mStatPacks.get(i);
				if (!mine.equals(their)) {
					statPacksSame = false;
					break;
				}
			}
		}

		final boolean same = mStrLabel.equals(other.getLabel()) &&
				mFormattedValue.equals(other.getFormattedValue()) &&
				rawVal.equals(otherRawVal) &&
				mCatFlags == other.getCatFlags() &&
				statPacksSame;

		return same;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public int compareTo(Object obj)
	{
		int comp = 0;

		if(obj instanceof CatBag) {
			boolean isStrCompare = false, compDone = true;
			CatBag other = (CatBag)obj;
			double dv1 = 0;
			double dv2 = 0;
			try
			{
				// Both formatted values must parse with Double.valueOf; if either fails, the
				// natural string order below is used. For "10" vs "9" this gives 1, where String
				// order would give -1.
				dv1 = Double.valueOf(mFormattedValue);
				dv2 = Double.valueOf(other.mFormattedValue);
				comp = dv1 > dv2 ? 1 : (dv1 == dv2 ? 0 : -1);
			}
			catch(NumberFormatException nfe)
			{
				compDone = false;
				isStrCompare = true;
			}

			if(compDone)
				return comp;

			else if (isStrCompare) {
				String s1 = mFormattedValue;
				// toString returns the other bag's formatted value.
				String s2 = other.toString();

				// Same natural ordering as CanvasValue.compareTo: at the first differing run, two
				// int runs followed by identical later runs decide numerically, so Q9 sorts before
				// Q10; anything else uses String order.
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
		}

		// This bag ranks before any object that is not a CatBag.
		return -1;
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

	public String toString()
	{
		return mFormattedValue;
	}

	/**
	 * Writes flags, formatted value, label, raw value, name, stat pack count and each pack, the
	 * order serializeIn reads. A null label is first replaced by "" in this object itself.
	 */
	public boolean serializeOut(DataOutputStream os) {
		try {
			os.writeInt(mCatFlags);
			os.writeUTF(mFormattedValue);
			if (mStrLabel == null) {
				mStrLabel = "";
			}
			os.writeUTF(mStrLabel);
			os.writeDouble(mRawValue);

			os.writeUTF(mName);
			int numStatPacks = mStatPacks != null ? mStatPacks.size() : 0;
			os.writeInt(numStatPacks);
			if (mStatPacks != null) {
				for (final StatPack pack : mStatPacks) {
					pack.serializeOut(os);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean serializeIn(DataInputStream is, int version) {
		try {
			mCatFlags = is.readInt();
			mFormattedValue = is.readUTF();

			mStrLabel = is.readUTF();
			mRawValue = is.readDouble();

			// Streams older than CANVAS_VERSION_2 end after the raw value, leaving name and stat
			// packs as they were. A count of zero or less creates no list.
			if (version >= TableCanvas.CANVAS_VERSION_2) {
				mName = is.readUTF();

				int numStatPacks = is.readInt();
				if (numStatPacks > 0) {
					mStatPacks = new Vector<StatPack>();
					for (int i = 0; i < numStatPacks; ++i) {
						final StatPack pack = new StatPack();
						// A failed pack read returns false with the fields above already
						// overwritten.
						if (!pack.serializeIn(is, version)) {
							return false;
						}
						mStatPacks.add(pack);
					}
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Clones each bag with Object.clone, which copies references, so the clones share their stat
	 * pack Vector and icon with the originals.
	 */
	public static Vector<CatBag> getClonedCatBags(Vector<CatBag> catBags) {
		final Vector<CatBag> cloned = new Vector<CatBag>();
		for (final CatBag catBag : catBags) {
			try {
				final CatBag clonedCatBag = (CatBag)catBag.clone();
				cloned.add(clonedCatBag);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return cloned;
	}

	/**
	 * @return the statPacks
	 */
	public Vector<StatPack> getStatPacks() {
		// Returns the stored Vector itself, so changes through it alter this bag; it is null until
		// set or read with a positive count.
		return mStatPacks;
	}

	/**
	 * @param statPacks the statPacks to set
	 */
	public void setStatPacks(Vector<StatPack> statPacks) {
		this.mStatPacks = statPacks;
	}
}
