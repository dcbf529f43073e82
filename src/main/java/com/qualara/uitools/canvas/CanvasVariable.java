/*
 * Holds the metadata of one data variable shown on a canvas (name, label, type, measurement level,
 * value labels, up to three missing values, display format and icon) and writes it to or reads it
 * from a binary stream. serializeOut and serializeIn must keep the same field order: name, label,
 * type, measurement, an optional value-label map, the missing rule with its values, then the
 * integer format code. A static IVarInfoLoader, set through setVarInfoLoader, turns that code back
 * into a Format and an icon when reading. A categorical variable with no value labels gets two
 * placeholder categories when its labels or measurement level are read or set.
 */
package com.qualara.uitools.canvas;

import com.qualara.uitools.canvas.tables.TableCanvas;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

public class CanvasVariable implements ICanvasVariable{
	/**
	 * Shared by all instances; when null, reading old-version data falls back to a plain number
	 * format and no icon.
	 */
	protected static IVarInfoLoader sVarInfoLoader= null;
	public static void setVarInfoLoader (IVarInfoLoader varInfoLoader){
		sVarInfoLoader= varInfoLoader;
	}
	protected int mVarType= 0;
	protected String mName= "";
	protected String mLabel= "";
	protected TreeMap<CanvasValue, String> mValueLabels= null;
	/**
	 * Always three slots; the absolute value of mMissingRule says how many leading slots are in
	 * use.
	 */
	protected CanvasValue[] mMissingValues= new CanvasValue[3];
	/**
	 * Rule 0 means no missing values and 1 to 3 mean that many discrete values; -2 is a range from
	 * slot 0 to slot 1, and -3 is that range plus the discrete value in slot 2.
	 */
	protected int mMissingRule= 0;	
	protected Measurement mMeasurementLevel= Measurement.unknown; 
	protected Format mVariableFormat= null;
	/**
	 * Integer format code that is written to the stream and later passed to the loader to rebuild
	 * mVariableFormat and mIcon.
	 */
	protected int mSerialFormat= 0x0;
	protected Icon mIcon=null;
	/**
	 * Set by setupDefaultCategories when it inserts placeholder labels; callers can also set it
	 * directly.
	 */
	protected boolean mIsDefaultCategories= false;
	protected boolean mIsDefaultMeasLevel= false;
	// varName text color
	protected Color mTextColor= null;
	
	public  CanvasVariable (int varType, Measurement measurementLevel, boolean isDefaultMeasLevel){
		mVarType= varType;
		mMeasurementLevel= measurementLevel;
		mIsDefaultMeasLevel= isDefaultMeasLevel;
	}
	
	public  CanvasVariable (){
		mVarType=0;
		mMeasurementLevel= Measurement.unknown;
	}
	
	/**
	 * Returns false instead of throwing on an I/O error, after printing the stack trace, so the
	 * stream may then hold a partial record.
	 */
	public boolean serializeOut(DataOutputStream outStream) {
		try {
			outStream.writeUTF(mName);
			outStream.writeUTF(mLabel);
			outStream.writeInt(mVarType);
			// The ordinal is written as a short and mapped back with Measurement.fromShort, so the
			// enum order and that switch must change together.
			outStream.writeShort((short)mMeasurementLevel.ordinal());
			 

			// A boolean flag tells a null map from an empty one; an empty map writes count 0 and
			// no entries.
			boolean hasValueLabels= mValueLabels!= null;
			outStream.writeBoolean(hasValueLabels);
			if (hasValueLabels){
				int count= mValueLabels.size();
				outStream.writeInt(count);
				if (count>0){
					for (Map.Entry<CanvasValue, String> entry : mValueLabels.entrySet()){
						(entry.getKey()).serializeOut(outStream);
						outStream.writeUTF(entry.getValue());
					}
				}
			}				
			
			outStream.writeInt(mMissingRule);

			// Negative rules store values too: -2 writes the two range bounds and -3 writes three
			// values.
			int numMisVal= Math.abs(mMissingRule);
			CanvasValue val;
			for (int i=0;i<numMisVal;i++){
				val= mMissingValues[i];
				val.serializeOut(outStream);
			}
			
			// Only the integer code is written; the Format object and the icon are rebuilt from it
			// on read.
			outStream.writeInt (getSerializedFormat());

			return true; // success
		} catch (IOException e) {
			e.printStackTrace();
			return false; // fail
		} 
	}	
	
	/**
	 * Overwrites this object from a record written by serializeOut, with version choosing how the
	 * format part is read. Returns false on an empty name, an out-of-range missing rule or an I/O
	 * error, and fields read before that point are already overwritten.
	 */
	public boolean serializeIn (DataInputStream inStream, int version){
		try {
			
			mName= inStream.readUTF();

			// An empty name stops the read and reports failure without consuming the rest of the
			// record.
			if (mName.length()==0)
				return false;
			
			mLabel= inStream.readUTF();
			mVarType= inStream.readInt();
			mMeasurementLevel = Measurement.fromShort (inStream.readShort());
			 

			boolean hasValueLabels= inStream.readBoolean();
			if (hasValueLabels){
				// A fresh map is built so labels from the earlier state are dropped; each
				// CanvasValue reads itself with the same version.
				mValueLabels= new TreeMap<CanvasValue, String> ();
				mValueLabels.clear();
				int count= inStream.readInt();
				CanvasValue value;
				String label;
				for (int i=0; i<count;i++){
					value= new CanvasValue ();
					value.serializeIn(inStream, version);
					label= inStream.readUTF();
					mValueLabels.put(value, label);
				}
			}			
			
			int missingRule= inStream.readInt ();
			// The rule is checked against -3..3 before any value is read, because its absolute
			// value sets how many values follow.
			if (missingRule < -mMissingValues.length || missingRule > mMissingValues.length)
				return false;
			mMissingRule= missingRule;
			// Clears old slots first, so reading rule 1 into an object that had rule 3 leaves
			// slots 1 and 2 null.
			Arrays.fill(mMissingValues, null);
			int numMisVal = Math.abs(mMissingRule);
			for (int i=0;i<numMisVal;i++){
				mMissingValues[i]= new CanvasValue ();
				mMissingValues[i].serializeIn(inStream, version);
			}
			int format, serializedFormat;
			// Older records hold a Java object stream header, an extra boolean and embedded
			// picture data instead of a format code; these are consumed and a fixed code is chosen
			// by variable type.
			if (version < TableCanvas.CANVAS_VERSION_2) { // older version, format is Java serializable
				// reads the object stream header; the old format itself is not used but skipped below
				new ObjectInputStream (inStream);
				
				// set format and icon
				if (mVarType==0){
					format=329730;
				}
				else{
					format=67592;
				}
				
				// Without a loader, a default number format is used and the icon stays null.
				mVariableFormat= (sVarInfoLoader != null) ? sVarInfoLoader.buildTextFormat(format) : NumberFormat.getNumberInstance();
				setSerializedFormat (format);
				mIcon= (sVarInfoLoader != null) ? sVarInfoLoader.loadIcon(mVarType, mMeasurementLevel, format) : null;
				// Consumes one boolean that the old layout stores here; its value is not used.
				inStream.readBoolean (); // a dummy readout
				
				// Moves the stream past the embedded picture so the next record is read from the
				// right position.
				skipFormatAndIcon (inStream);
			}
			else{ // current version
				serializedFormat= inStream.readInt ();
				setSerializedFormat (serializedFormat);
				
				// The format code is stored before this check, so it can be written out again even
				// without a loader.
				if (sVarInfoLoader != null){
					
					mVariableFormat= sVarInfoLoader.buildTextFormat(serializedFormat);
					
					mIcon= sVarInfoLoader.loadIcon(mVarType, mMeasurementLevel, serializedFormat);
				}
				else{
					//should not get here
					assert (false);
				}
			}
			

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** skip over the picture data stored in the old file format. */
	private void skipFormatAndIcon(DataInputStream inStream) {
		// Reads one byte at a time, at most 2128 bytes, looking for the six-byte marker of either
		// picture kind; after a full match it skips a fixed block and reads one closing byte.
		// Bytes read during the search are consumed even when no marker is found, and any
		// exception or assertion error is printed and swallowed so reading goes on.
		try {
			// first we check if the data has .gif or .png file signature
			byte[] gifSig= {'.','g','i','f','p','w'};
			byte[] pngSig= {'.','p','n','g','p','w'};
			
			boolean maybeGif=false;  // the gif signature may be partially found
			boolean maybePng= false;  // the png signature may be partially found
			boolean match=false;  // a confirmed match
			int pos= 0;
			for (int i=0; i< 2128; i++){  // it should be found before this many bytes
				byte nextByte= inStream.readByte();
				// pos is shared by both markers; a byte that matches neither at pos resets the
				// partial match to the start.
				if (!maybePng && nextByte== gifSig[pos]){
					if (pos<gifSig.length-1){// haven't found the whole signature yet
						if (0<pos && pos <gifSig.length-1){
							maybeGif= true;
						}
						pos++;
					}
					else { // found the whole Signature
						// Stops with the stream positioned just after the last marker byte.
						match= true;
						break;
					}
				}
				else if (!maybeGif && nextByte== pngSig[pos]){
					if (pos<pngSig.length-1){// haven't found the whole signature yet
						if (0<pos && pos <pngSig.length-1){
							maybePng= true;
						}
						pos++;
					}
					else { // found the whole Signature
						match= true;
						break;
					}
				}
				else{
					pos= 0;
					maybePng= false;
					maybeGif= false;
				}
			}
			if (match){
				// Skips the fixed-size block after the marker and reads its last byte, which the
				// assertion checks only when assertions are enabled.
				inStream.skipBytes(1056);
				byte lastByte= inStream.readByte();
				assert (lastByte==120);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (AssertionError e) {
			e.printStackTrace();
		}
	}
	
	public int getVarType() {
		return mVarType;
	}
	
	public void setVarType(int varType) {
		mVarType = varType;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getLabel() {
		return mLabel;
	}
	
	public void setLabel(String label) {
		mLabel = label;
	}
	
	public Measurement getMeasurement() {
		return mMeasurementLevel;
	}
	
	public void setMeasurement(Measurement measurement) {
		mMeasurementLevel = measurement;
		// Any level other than scale on a variable without labels triggers the two placeholder
		// categories.
		if ((mValueLabels== null || mValueLabels.size()==0) && isCategorical()) setupDefaultCategories();
	}

	/**
	 * Only scale counts as non-categorical; unknown and the multiple-response levels are
	 * categorical.
	 */
	public boolean isCategorical() {
		return !mMeasurementLevel.equals(Measurement.scale);
	}

	public boolean isMultipleResponse() {
		return (mMeasurementLevel.equals(Measurement.mrCategorical) ||
				mMeasurementLevel.equals(Measurement.mrDichotomous));
	}
		
	public Format getFormat() {
		return mVariableFormat;
	}
		
	public void setFormat (Format format) {
		mVariableFormat= format;
	}
	
	public int getSerializedFormat (){
		return mSerialFormat;
	}
	
	public void setSerializedFormat (int format){
		mSerialFormat=format;
	}

	/**
	 * Can change the object: a categorical variable with a null or empty map gets placeholder
	 * labels first, so the result is non-null for categorical variables but can be null for scale
	 * ones.
	 */
	public TreeMap<CanvasValue, String> getValueLabels() {
		if ((mValueLabels==null || mValueLabels.size()==0) && isCategorical()) setupDefaultCategories();
		return mValueLabels;
	}

	public void setValueLabels(TreeMap <CanvasValue, String> valueLabels) {
		// The given map itself is kept, and placeholders are added to that same map when it is
		// empty and the variable is categorical.
		mValueLabels = valueLabels;
		if ((mValueLabels==null || mValueLabels.size()==0) && isCategorical()) setupDefaultCategories();
		
	}

	public int getMissingRule(){
		return mMissingRule;
	}
	
	/**
	 * Copies each slot in use into the caller's object as a string or a number according to the
	 * stored value. The first target is filled whenever at least one value exists, and the second
	 * and third only when they are non-null; for rule -2 the first two receive the range bounds.
	 */
	public int getMissingValues (CanvasValue missingValue1, CanvasValue missingValue2, CanvasValue missingValue3 ){
		int numMisVal= Math.abs(mMissingRule);
		if (numMisVal>=1){
			if (mMissingValues[0].isString())
				missingValue1.setString(mMissingValues[0].getString());
			else
				missingValue1.setNum(mMissingValues[0].getNum());
		}
		
		if (numMisVal>=2 && missingValue2!=null){
			if (mMissingValues[1].isString())
				missingValue2.setString(mMissingValues[1].getString());
			else
				missingValue2.setNum(mMissingValues[1].getNum());
		}
		if (numMisVal==3 && missingValue3!=null) {
			if (mMissingValues[2].isString())
				missingValue3.setString(mMissingValues[2].getString());
			else
				missingValue3.setNum(mMissingValues[2].getNum());
		}
		return mMissingRule;

	}
	
	/**
	 * Rule -3 checks the discrete value in slot 2 and then falls through to the range test, which
	 * is inclusive at both ends and compares strings lexicographically and numbers numerically.
	 * Rule -1 and any unlisted rule return false. Example: rule -2 with bounds 7 and 9 gives true
	 * for 8.0 and false for 10.0.
	 */
	public boolean isMissingValue (CanvasValue value){
		switch (mMissingRule) {
			case -3:
				if (mMissingValues[2].equals(value))
					return true;
			case -2:
				// The range applies only when the value and the lower bound are the same kind;
				// otherwise the value is not missing.
				if (value.isString() && mMissingValues[0].isString()){
					String strValue= value.getString();
					return (strValue.compareTo(mMissingValues[0].getString())>=0 &&
							strValue.compareTo(mMissingValues[1].getString())<=0);
				}
				else if (!value.isString() && !mMissingValues[0].isString()){
					double numValue= value.getNum();
					return (numValue>= mMissingValues[0].getNum() &&
							numValue<= mMissingValues[1].getNum());
				}
				//should not get here
				break;
			case 0:
				// no missing values
				break;
			case 1:
				return (value.equals(mMissingValues[0]));
			case 2:
				return (value.equals(mMissingValues[0]) ||
						value.equals(mMissingValues[1]));
			case 3:
				return (value.equals(mMissingValues[0]) ||
						value.equals(mMissingValues[1]) ||
						value.equals(mMissingValues[2]));
			default:
				return false;
		} 
		return false;
	}
	
	/**
	 * Values are stored as given, and the absolute value of rule decides how many leading
	 * arguments must be non-null. Rule 0 clears every slot. Example: rule -2 with 5 and 10 stores
	 * the range 5..10 in slots 0 and 1.
	 */
	public boolean setMissingValues (int rule, CanvasValue missingValue1, CanvasValue missingValue2, CanvasValue missingValue3 ){
		int range_min= -3;
		int range_max= 3;
		if (rule< range_min || rule> range_max){
			return false; // fail
		}
		else{
			Arrays.fill(mMissingValues, null);
			int numMisVal= Math.abs(rule);
			if (numMisVal==1){
				if (missingValue1==null)
					return false;
				else 
					mMissingValues[0]= missingValue1;
			}
			else if (numMisVal==2){
				if ((missingValue1==null) || (missingValue2==null)) 
					return false;
				else {
					mMissingValues[0]= missingValue1;
					mMissingValues[1]= missingValue2;
				}
			}
			else if (numMisVal==3){
				if ((missingValue1==null) || (missingValue2==null) || (missingValue3==null) ) 
					return false;
				else {
					mMissingValues[0]= missingValue1;
					mMissingValues[1]= missingValue2;
					mMissingValues[2]= missingValue3;
				}
			}
			mMissingRule=rule;
			return true; //success
		}
	}

	public int getDecimal() {
		int decimal=0;
		// Only a DecimalFormat reports its maximum fraction digits; any other format, or none,
		// yields 0.
		if (mVariableFormat instanceof DecimalFormat) {
			DecimalFormat format = (DecimalFormat) mVariableFormat;
			decimal = format.getMaximumFractionDigits();
		}
		return decimal;
	}

	
	public Icon getIcon() {
		return mIcon;
	}
	
	public void setIcon(Icon icon) {
		mIcon = icon;
	}

	public void setVarNameColor(Color color) {
		mTextColor= color;
		
	}
	
	public Color getVarNameColor(){
		return mTextColor;
	}

	@Override
	public CanvasVariable clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the value-label map, the missing-value array and the icon
		// with this object.
		return (CanvasVariable) super.clone();
	}
	
	public boolean isDefaultCategories() {
		return this.mIsDefaultCategories;
	}
	public void setIsDefaultCategories(boolean value) {
		this.mIsDefaultCategories= value;
	}
	
	private void setupDefaultCategories() {
		// Adds labels for values 1 and 2, as strings when the type is positive and as numbers
		// otherwise, each named with the localized default category text and its number; entries
		// with equal keys are replaced.
		if (this.mValueLabels==null) this.mValueLabels= new TreeMap<CanvasValue, String>();
		final String langStr= UIToolResUtil.getString("IDS_DEF_CAT_NAME");
		CanvasValue val= (getVarType()>0) ? new CanvasValue("1") : new CanvasValue(1.0);
		this.mValueLabels.put(val, langStr+" 1");
		val= (getVarType()>0) ? new CanvasValue("2") : new CanvasValue(2.0);
		this.mValueLabels.put(val, langStr+" 2");

		this.mIsDefaultCategories= true;
	}
	
	public boolean isDefaultMeasurementLevel() {
		return mIsDefaultMeasLevel;
	}
	
	public void setIsDefaultMeasurementLevel(boolean value) {
		mIsDefaultMeasLevel= value;
	}
}
