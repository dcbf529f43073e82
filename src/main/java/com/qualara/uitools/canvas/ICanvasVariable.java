package com.qualara.uitools.canvas;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.Format;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * Extends Cloneable so implementations can rely on Object.clone.
 */
public interface ICanvasVariable extends Cloneable {

	public abstract boolean serializeOut(DataOutputStream outStream);

	public abstract boolean serializeIn(DataInputStream inStream, int version);

	public abstract int getVarType();

	public abstract void setVarType(int varType);

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getLabel();

	public abstract void setLabel(String label);

	public abstract Measurement getMeasurement();

	public abstract void setMeasurement(Measurement measurement);

	public abstract boolean isDefaultMeasurementLevel();
	public abstract void setIsDefaultMeasurementLevel (boolean value);
	/**
	 * All variables are categorical unless they are continuous(scale).
	 *
	 */
	public abstract boolean isCategorical();

	public abstract boolean isMultipleResponse();

	public abstract int getMissingRule();

	public abstract Format getFormat();

	public abstract void setFormat(Format format);

	public abstract int getSerializedFormat();

	public abstract void setSerializedFormat(int format);

	public abstract TreeMap <CanvasValue, String> getValueLabels();

	public abstract void setValueLabels(TreeMap <CanvasValue, String> valueLabels);

	/* 
	 * missing values are copied into the given CanvasValues; returns the missing rule
	 */
	public abstract int getMissingValues(CanvasValue missingValue1,

			CanvasValue missingValue2, CanvasValue missingValue3);

	/**
	 * Rules -2 and -3 treat slots 0 and 1 as an inclusive range.
	 */
	public abstract boolean isMissingValue (CanvasValue value);

	/* 
	 * returns true if setting is successful.
	 * returns false if it is not successful.
	 * rule ranges from -3 to 3; its absolute value is the number
	 * of missing value objects required.
	 * null values are disallowed.
	 */
	public abstract boolean setMissingValues(int rule,
			CanvasValue missingValue1, CanvasValue missingValue2,
			CanvasValue missingValue3);

	public abstract int getDecimal();

	public abstract Icon getIcon();

	public abstract void setIcon(Icon icon);

	public abstract ICanvasVariable clone() throws CloneNotSupportedException;

	public abstract boolean isDefaultCategories();
	public abstract void setIsDefaultCategories(boolean var);

	public abstract void setVarNameColor(Color color);

	public abstract Color getVarNameColor();

	public enum Measurement {  // notice: do NOT use Measurement.values()[] function to convert from short to Measurement.  Use Measurement.fromShort(short) instead.
		unknown, 
		nominal,
		ordinal,
		scale,
		mrCategorical,
		mrDichotomous;

		/**
		 * Codes outside 1..5 map to unknown, where values()[n] would throw.
		 */
		public static Measurement fromShort (short num){
			switch (num) {
			case 1:
				return nominal;
			case 2:
				return ordinal;
			case 3:
				return scale;
			case 4:
				return mrCategorical;
			case 5:
				return mrDichotomous;
			default:
				return unknown;
			}
		}
	}
	
}
