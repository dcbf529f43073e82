/*
 * Describes one table statistic: an integer id drawn from the ITableStats constants, a display
 * format, a decimal count, a name taken from resources, an editable label and a variable name. The
 * constructors that take an id resolve the name through the resource lookup, and
 * getStatSyntaxLabel maps the same id to a keyword string. serializeOut and serializeIn write and
 * read the fields as a fixed-order binary record. equals treats two packs as the same statistic
 * when id, format and decimals match.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.res.ITableStats;
import com.qualara.uitools.res.UIToolResUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StatPack implements Cloneable, ITableStats {
	public enum StatType {
		eST_CategoricalNumeric,
		eST_CategoricalString,
		eST_Scale,
		eST_MultipleResponse
	};
	
	/**
	 * ITableStats constant identifying the statistic; it drives both the resource name lookup and
	 * the syntax keyword.
	 */
	private int mStatValue;
	/**
	 * Set from resources at construction; only serializeIn replaces it afterwards, and toString
	 * returns it.
	 */
	private String mStatName;
	private String mStatLabel;
	private StatFormat mFormat;
	private int mDecimals;
	/**
	 * Starts empty in every constructor and is not part of the serialized record.
	 */
	private String mVariableName;
	
	/**
	 * Constructor
	 * 
	 * @param statValue ITableStat defined value representing the statistic
	 * @param format Statistic format
	 * @param decimals Statistic decimal count
	 */
	public StatPack(int statValue, StatFormat format, int decimals) {
		mStatValue = statValue;
		mFormat = format;
		mDecimals = decimals;
		mStatName = getStatName(statValue);
		// The label starts as a copy of the resolved name, so an unedited pack shows the resource
		// text.
		mStatLabel = mStatName;
		mVariableName = "";
	}
	
	/**
	 * Constructor
	 * 
	 * @param statValue ITableStat defined value representing the statistic
	 * @param format Statistic format
	 * @param decimals Statistic decimal count
	 * @param statLabel Statistic label (user editable)
	 */
	public StatPack(int statValue, String statLabel, StatFormat format, int decimals) {
		mStatValue = statValue;
		mFormat = format;
		mDecimals = decimals;
		mStatName = getStatName(statValue);
		mStatLabel = statLabel;
		mVariableName = "";
	}
	
	/**
	 * Builds a pack without any resource lookup, so the name stays empty until serializeIn reads
	 * one.
	 */
	public StatPack() {
		mStatValue = 0;
		mFormat = StatFormat.eSF_nnnn;
		mDecimals = 0;
		mStatName = "";
		mStatLabel = "";
		mVariableName = "";
	}

	public int getStatValue() {
		return mStatValue;
	};
	
	/**
	 * Get a text name for the Statistic based on the defined value
	 * 
	 * @return
	 */
	public String getStatName() { return mStatName; };
	
	/**
	 * Get a text label for the Statistic.  This is the name shown
	 * in various lists and labels within the application
	 * 
	 * @return
	 */
	public String getStatLabel() { return mStatLabel; };
	public void setStatLabel(String statLabel) { mStatLabel = statLabel; };
	
	public StatFormat getStatFormat() { return mFormat; };
	public void setStatFormat(StatFormat format) { mFormat = format; };
	
	public int getDecimals() {
		return mDecimals;
	}

	public void setDecimals(int decimals) {
		this.mDecimals = decimals;
	}
	
	public String getVariableName() { return mVariableName; };
	public void setVariableName(String variable) { mVariableName = variable; };
	
	public String toString() {
		return mStatName;
	}
	
	/**
	 * Writes the record in the order name, label, id, format ordinal, decimals, which serializeIn
	 * must read back in the same order. If the stream fails it prints the trace and returns false,
	 * possibly after part of the record was already written.
	 */
	public boolean serializeOut(DataOutputStream out) {
		try {
			out.writeUTF(mStatName);
			out.writeUTF(mStatLabel);
			out.writeInt(mStatValue);
			// The format is stored by its position in the StatFormat enum, so reordering or
			// inserting constants there changes how previously written records decode.
			out.writeShort((short) mFormat.ordinal());
			out.writeInt(mDecimals);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the fields in the order serializeOut wrote them; instanceVersion is not consulted. The
	 * name comes from the stream rather than a fresh resource lookup, and the variable name keeps
	 * its current value. On an IOException the fields read before the failure are already
	 * overwritten and false is returned.
	 */
	public boolean serializeIn(DataInputStream din, int instanceVersion) {
		try {
			mStatName = din.readUTF();
			mStatLabel = din.readUTF();
			mStatValue = din.readInt();
			short target = din.readShort();
			// Converts the stored ordinal back into a format through StatFormat.fromShort.
			mFormat = StatFormat.fromShort(target);
			mDecimals = din.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Field-by-field copy from Object.clone; the copy shares its strings and format constant with
	 * the original, and since strings and enum constants are immutable the two packs stay
	 * independent.
	 */
	public StatPack clone() throws CloneNotSupportedException {
		StatPack retVal = null;
		try {
			retVal = (StatPack) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * Packs that differ only in label, name or variable name compare equal. Any object that is not
	 * a StatPack falls back to the identity comparison inherited from Object.
	 */
	public boolean equals(Object o) {
		if (o instanceof StatPack) {
			return (((StatPack) o).getStatValue() == getStatValue() &&
					((StatPack) o).getStatFormat() == getStatFormat() &&
					((StatPack) o).getDecimals() == getDecimals());
		}
		return super.equals(o);
	}
	
	private String getStatName(int statValue) {
		// The key is the id with an IDS_ prefix, e.g. id 12 looks up the string keyed IDS_12.
		String msgName = "IDS_" + statValue;
		String statName = UIToolResUtil.getString(msgName);
		return statName;
	}
	
	/**
	 * Maps the id to a fixed keyword string; percentile ids give names containing a space, such as
	 * PTILE 05.
	 */
	public String getStatSyntaxLabel() {
		String statLabel = "";
		switch (mStatValue) {
		case STAT_MEAN:
			statLabel = "MEAN";
			break;
		case STAT_TOTALN:
			statLabel = "TOTALN";
			break;
		case STAT_VALIDN:
			statLabel = "VALIDN";
			break;
		case STAT_MAXIMUM:
			statLabel = "MAXIMUM";
			break;
		case STAT_MINIMUM:
			statLabel = "MINIMUM";
			break;
		case STAT_MEDIAN:
			statLabel = "MEDIAN";
			break;
		case STAT_MODE:
			statLabel = "MODE";
			break;
		case STAT_RANGE:
			statLabel = "RANGE";
			break;
		case STAT_STDDEV:
			statLabel = "STDDEV";
			break;
		case STAT_UNWEIGHTED_COUNT:
			statLabel = "UCOUNT";
			break;
		case STAT_COUNT:
			statLabel = "COUNT";
			break;
		case STAT_SEMEAN:
			statLabel = "SEMEAN";
			break;
		case STAT_SUM:
			statLabel = "SUM";
			break;
		case STAT_VARIANCE:
			statLabel = "VARIANCE";
			break;
		case STAT_MISSING:
			statLabel = "MISSING";
			break;
		case STAT_PTILE05:
			statLabel = "PTILE 05";
			break;
		case STAT_PTILE25:
			statLabel = "PTILE 25";
			break;
		case STAT_PTILE75:
			statLabel = "PTILE 75";
			break;
		case STAT_PTILE95:
			statLabel = "PTILE 95";
			break;
		case STAT_PTILE99:
			statLabel = "PTILE 99";
			break;
		case STAT_TABLE_PERCENTS:
			statLabel = "TABLEPCT.COUNT";
			break;
		case STAT_SUBTABLE_PERCENTS:
			statLabel = "SUBTABLEPCT.COUNT";
			break;
		case STAT_LAYER_PERCENTS:
			statLabel = "LAYERPCT.COUNT";
			break;
		// Table row and column percents use the LAYERROWPCT and LAYERCOLPCT keywords, as do the
		// other STAT_TABLE_ROW, STAT_TABLE_COL, TBLROWPCT and TBLCOLPCT cases below.
		case STAT_TABLE_ROW_PERCENTS:
			statLabel = "LAYERROWPCT.COUNT";
			break;
		case STAT_TABLE_COL_PERCENTS:
			statLabel = "LAYERCOLPCT.COUNT";
			break;
		case STAT_ROW_PERCENTS:
			statLabel = "ROWPCT.COUNT";
			break;
		case STAT_ROW_VALIDN_PCT:
			statLabel = "ROWPCT.VALIDN";
			break;
		case STAT_ROW_TOTALN_PCT:
			statLabel = "ROWPCT.TOTALN";
			break;
		case STAT_ROWPCT_RESPS:
			statLabel = "ROWPCT.RESPONSES";
			break;
		case STAT_ROWPCT_RESPS_COUNT:
			statLabel = "ROWPCT.RESPONSES.COUNT";
			break;
		case STAT_ROWPCT_COUNT_RESPS:
			statLabel = "ROWPCT.COUNT.RESPONSES";
			break;
		case STAT_ROW_SUM_PCT:
			statLabel = "ROWPCT.SUM";
			break;
		case STAT_COL_PERCENTS:
			statLabel = "COLPCT.COUNT";
			break;
		case STAT_COL_VALIDN_PCT:
			statLabel = "COLPCT.VALIDN";
			break;
		case STAT_COL_TOTALN_PCT:
			statLabel = "COLPCT.TOTALN";
			break;
		case STAT_COLPCT_RESPS:
			statLabel = "COLPCT.RESPONSES";
			break;
		case STAT_COLPCT_RESPS_COUNT:
			statLabel = "COLPCT.RESPONSES.COUNT";
			break;
		case STAT_COLPCT_COUNT_RESPS:
			statLabel = "COLPCT.COUNT.RESPONSES";
			break;
		case STAT_COL_SUM_PCT:
			statLabel = "COLPCT.SUM";
			break;
		case STAT_LAYER_VALIDN_PCT:
			statLabel = "LAYERPCT.VALIDN";
			break;
		case STAT_LAYER_TOTALN_PCT:
			statLabel = "LAYERPCT.TOTALN";
			break;
		case STAT_LAYERPCT_RESPS:
			statLabel = "LAYERPCT.RESPONSES";
			break;
		case STAT_LAYERPCT_RESPS_COUNT:
			statLabel = "LAYERPCT.RESPONSES.COUNT";
			break;
		case STAT_LAYERPCT_COUNT_RESPS:
			statLabel = "LAYERPCT.COUNT.RESPONSES";
			break;
		case STAT_LAYER_SUM_PCT:
			statLabel = "LAYERPCT.SUM";
			break;
		case STAT_TABLE_ROW_VALIDN_PCT:
			statLabel = "LAYERROWPCT.VALIDN";
			break;
		case STAT_TABLE_ROW_TOTALN_PCT:
			statLabel = "LAYERROWPCT.TOTALN";
			break;
		case STAT_TBLROWPCT_RESPS:
			statLabel = "LAYERROWPCT.RESPONSES";
			break;
		case STAT_TBLROWPCT_RESPS_COUNT:
			statLabel = "LAYERROWPCT.RESPONSES.COUNT";
			break;
		case STAT_TBLROWPCT_COUNT_RESPS:
			statLabel = "LAYERROWPCT.COUNT.RESPONSES";
			break;
		case STAT_TABLE_ROW_SUM_PCT:
			statLabel = "LAYERROWPCT.SUM";
			break;
		case STAT_TABLE_COL_VALIDN_PCT:
			statLabel = "LAYERCOLPCT.VALIDN";
			break;
		case STAT_TABLE_COL_TOTALN_PCT:
			statLabel = "LAYERCOLPCT.TOTALN";
			break;
		case STAT_TBLCOLPCT_RESPS:
			statLabel = "LAYERCOLPCT.RESPONSES";
			break;
		case STAT_TBLCOLPCT_RESPS_COUNT:
			statLabel = "LAYERCOLPCT.RESPONSES.COUNT";
			break;
		case STAT_TBLCOLPCT_COUNT_RESPS:
			statLabel = "LAYERCOLPCT.COUNT.RESPONSES";
			break;
		case STAT_TABLE_COL_SUM_PCT:
			statLabel = "LAYERCOLPCT.SUM";
			break;
		case STAT_RESPONSES:
			statLabel = "RESPONSES";
			break;
		case STAT_TABLE_VALIDN_PCT:
			statLabel = "TABLEPCT.VALIDN";
			break;
		case STAT_TABLE_TOTALN_PCT:
			statLabel = "TABLEPCT.TOTALN";
			break;
		case STAT_TBLPCT_RESPS:
			statLabel = "TABLEPCT.RESPONSES";
			break;
		case STAT_TBLPCT_RESPS_COUNT:
			statLabel = "TABLEPCT.RESPONSES.COUNT";
			break;
		case STAT_TBLPCT_COUNT_RESPS:
			statLabel = "TABLEPCT.COUNT.RESPONSES";
			break;
		case STAT_TABLE_SUM_PCT:
			statLabel = "TABLEPCT.SUM";
			break;
		case STAT_SUBTBL_VALIDN_PCT:
			statLabel = "SUBTABLEPCT.VALIDN";
			break;
		case STAT_SUBTBL_TOTALN_PCT:
			statLabel = "SUBTABLEPCT.TOTALN";
			break;
		case STAT_SUBTBLPCT_RESPS:
			statLabel = "SUBTABLEPCT.RESPONSES";
			break;
		case STAT_SUBTBLPCT_RESPS_COUNT:
			statLabel = "SUBTABLEPCT.RESPONSES.COUNT";
			break;
		case STAT_SUBTBLPCT_COUNT_RESPS:
			statLabel = "SUBTABLEPCT.COUNT.RESPONSES";
			break;
		case STAT_SUBTABLE_SUM_PCT:
			statLabel = "SUBTABLEPCT.SUM";
			break;
		// An unlisted id trips the assertion only when assertions are enabled; otherwise the
		// method returns an empty string.
		default:
			assert(false);
			break;
		}
		return statLabel;
	}
}
