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
	
	private int mStatValue;
	private String mStatName;
	private String mStatLabel;
	private StatFormat mFormat;
	private int mDecimals;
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
	
	public boolean serializeOut(DataOutputStream out) {
		try {
			out.writeUTF(mStatName);
			out.writeUTF(mStatLabel);
			out.writeInt(mStatValue);
			out.writeShort((short) mFormat.ordinal());
			out.writeInt(mDecimals);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean serializeIn(DataInputStream din, int instanceVersion) {
		try {
			mStatName = din.readUTF();
			mStatLabel = din.readUTF();
			mStatValue = din.readInt();
			short target = din.readShort();
			mFormat = StatFormat.fromShort(target);
			mDecimals = din.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public StatPack clone() throws CloneNotSupportedException {
		StatPack retVal = null;
		try {
			retVal = (StatPack) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	public boolean equals(Object o) {
		if (o instanceof StatPack) {
			return (((StatPack) o).getStatValue() == getStatValue() &&
					((StatPack) o).getStatFormat() == getStatFormat() &&
					((StatPack) o).getDecimals() == getDecimals());
		}
		return super.equals(o);
	}
	
	private String getStatName(int statValue) {
		String msgName = "IDS_" + statValue;
		String statName = UIToolResUtil.getString(msgName);
		return statName;
	}
	
	public String getStatSyntaxLabel() {
		String statLabel = "";
		switch (mStatValue) {
		case 33:
			statLabel = "MEAN";
			break;
		case 47:
			statLabel = "TOTALN";
			break;
		case 48:
			statLabel = "VALIDN";
			break;
		case 32:
			statLabel = "MAXIMUM";
			break;
		case 35:
			statLabel = "MINIMUM";
			break;
		case 34:
			statLabel = "MEDIAN";
			break;
		case 37:
			statLabel = "MODE";
			break;
		case 43:
			statLabel = "RANGE";
			break;
		case 45:
			statLabel = "STDDEV";
			break;
		case 1:
			statLabel = "UCOUNT";
			break;
		case 0:
			statLabel = "COUNT";
			break;
		case 44:
			statLabel = "SEMEAN";
			break;
		case 46:
			statLabel = "SUM";
			break;
		case 49:
			statLabel = "VARIANCE";
			break;
		case 36:
			statLabel = "MISSING";
			break;
		case 38:
			statLabel = "PTILE 05";
			break;
		case 39:
			statLabel = "PTILE 25";
			break;
		case 40:
			statLabel = "PTILE 75";
			break;
		case 41:
			statLabel = "PTILE 95";
			break;
		case 42:
			statLabel = "PTILE 99";
			break;
		case 4:
			statLabel = "TABLEPCT.COUNT";
			break;
		case 5:
			statLabel = "SUBTABLEPCT.COUNT";
			break;
		case 6:
			statLabel = "LAYERPCT.COUNT";
			break;
		case 7:
			statLabel = "LAYERROWPCT.COUNT";
			break;
		case 8:
			statLabel = "LAYERCOLPCT.COUNT";
			break;
		case 2:
			statLabel = "ROWPCT.COUNT";
			break;
		case 9:
			statLabel = "ROWPCT.VALIDN";
			break;
		case 16:
			statLabel = "ROWPCT.TOTALN";
			break;
		case 65:
			statLabel = "ROWPCT.RESPONSES";
			break;
		case 72:
			statLabel = "ROWPCT.RESPONSES.COUNT";
			break;
		case 79:
			statLabel = "ROWPCT.COUNT.RESPONSES";
			break;
		case 50:
			statLabel = "ROWPCT.SUM";
			break;
		case 3:
			statLabel = "COLPCT.COUNT";
			break;
		case 10:
			statLabel = "COLPCT.VALIDN";
			break;
		case 17:
			statLabel = "COLPCT.TOTALN";
			break;
		case 66:
			statLabel = "COLPCT.RESPONSES";
			break;
		case 73:
			statLabel = "COLPCT.RESPONSES.COUNT";
			break;
		case 80:
			statLabel = "COLPCT.COUNT.RESPONSES";
			break;
		case 51:
			statLabel = "COLPCT.SUM";
			break;
		case 13:
			statLabel = "LAYERPCT.VALIDN";
			break;
		case 20:
			statLabel = "LAYERPCT.TOTALN";
			break;
		case 69:
			statLabel = "LAYERPCT.RESPONSES";
			break;
		case 76:
			statLabel = "LAYERPCT.RESPONSES.COUNT";
			break;
		case 83:
			statLabel = "LAYERPCT.COUNT.RESPONSES";
			break;
		case 54:
			statLabel = "LAYERPCT.SUM";
			break;
		case 14:
			statLabel = "LAYERROWPCT.VALIDN";
			break;
		case 21:
			statLabel = "LAYERROWPCT.TOTALN";
			break;
		case 70:
			statLabel = "LAYERROWPCT.RESPONSES";
			break;
		case 77:
			statLabel = "LAYERROWPCT.RESPONSES.COUNT";
			break;
		case 84:
			statLabel = "LAYERROWPCT.COUNT.RESPONSES";
			break;
		case 55:
			statLabel = "LAYERROWPCT.SUM";
			break;
		case 15:
			statLabel = "LAYERCOLPCT.VALIDN";
			break;
		case 22:
			statLabel = "LAYERCOLPCT.TOTALN";
			break;
		case 71:
			statLabel = "LAYERCOLPCT.RESPONSES";
			break;
		case 78:
			statLabel = "LAYERCOLPCT.RESPONSES.COUNT";
			break;
		case 85:
			statLabel = "LAYERCOLPCT.COUNT.RESPONSES";
			break;
		case 56:
			statLabel = "LAYERCOLPCT.SUM";
			break;
		case 64:
			statLabel = "RESPONSES";
			break;
		case 11:
			statLabel = "TABLEPCT.VALIDN";
			break;
		case 18:
			statLabel = "TABLEPCT.TOTALN";
			break;
		case 67:
			statLabel = "TABLEPCT.RESPONSES";
			break;
		case 74:
			statLabel = "TABLEPCT.RESPONSES.COUNT";
			break;
		case 81:
			statLabel = "TABLEPCT.COUNT.RESPONSES";
			break;
		case 52:
			statLabel = "TABLEPCT.SUM";
			break;
		case 12:
			statLabel = "SUBTABLEPCT.VALIDN";
			break;
		case 19:
			statLabel = "SUBTABLEPCT.TOTALN";
			break;
		case 68:
			statLabel = "SUBTABLEPCT.RESPONSES";
			break;
		case 75:
			statLabel = "SUBTABLEPCT.RESPONSES.COUNT";
			break;
		case 82:
			statLabel = "SUBTABLEPCT.COUNT.RESPONSES";
			break;
		case 53:
			statLabel = "SUBTABLEPCT.SUM";
			break;
		default:
			assert(false);
			break;
		}
		return statLabel;
	}
}
