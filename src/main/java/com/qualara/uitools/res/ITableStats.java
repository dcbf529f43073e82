/*
 * Defines integer positions for summary measures (statistics) and the text tokens that name them
 * in syntax. The positions fall in blocks: 0-22 for counts and count-based percents, 32-56 for
 * descriptive statistics and sum-based percents, and 64-85 for response measures, with 23-31 and
 * 57-63 unused. Most percent blocks list seven scopes in one fixed order: row, column, table,
 * subtable, layer, table-row, table-column. The string constants are separate values, and nothing
 * here links a position to its token; the pairing rests only on matching names, such as
 * STAT_MEDIAN and IDS_SYNTAX_MEDIAN.
 */
package com.qualara.uitools.res;

/** This interface contains constants for the summary measures (aka statistics) */
public interface ITableStats {
    // Bit flag positions for Summary Measures (aka statistics).
    public static final int MAX_STAT = 96;
    /**
     * Position 95 is the largest value below MAX_STAT (96) and is far above the highest statistic
     * position, 85, so it shares no value with any measure.
     */
    public static final int STAT_FLAG_TOTALS_BEFORE_POS = 95;

    // percent entries
    public static final int STAT_COUNT = 0;
    /**
     * Matches the token IDS_SYNTAX_UNWEIGHTED_COUNT, "UCOUNT", which does not follow the pattern
     * of the other count names.
     */
    public static final int STAT_UNWEIGHTED_COUNT = 1;
    public static final int STAT_ROW_PERCENTS = 2;
    public static final int STAT_COL_PERCENTS = 3;
    public static final int STAT_TABLE_PERCENTS = 4;
    public static final int STAT_SUBTABLE_PERCENTS = 5;
    public static final int STAT_LAYER_PERCENTS = 6;

    /**
     * The table-row and table-column percents follow the five single-scope percents at 2-6. Their
     * tokens use LAYERROWPCT and LAYERCOLPCT, not TABLE.
     */
    public static final int STAT_TABLE_ROW_PERCENTS = 7;
    public static final int STAT_TABLE_COL_PERCENTS = 8;

    // cell count statistics
    public static final int STAT_ROW_VALIDN_PCT = 9;
    public static final int STAT_COL_VALIDN_PCT = 10;
    public static final int STAT_TABLE_VALIDN_PCT = 11;
    public static final int STAT_SUBTBL_VALIDN_PCT = 12;
    public static final int STAT_LAYER_VALIDN_PCT = 13;

    public static final int STAT_TABLE_ROW_VALIDN_PCT = 14;
    public static final int STAT_TABLE_COL_VALIDN_PCT = 15;

    /**
     * This block repeats the seven-scope order of the VALIDN block (9-15), seven positions further
     * on. For example, row is 9 for VALIDN and 16 for TOTALN, and table-column is 15 and 22.
     */
    public static final int STAT_ROW_TOTALN_PCT = 16;
    public static final int STAT_COL_TOTALN_PCT = 17;
    public static final int STAT_TABLE_TOTALN_PCT = 18;
    public static final int STAT_SUBTBL_TOTALN_PCT = 19;
    public static final int STAT_LAYER_TOTALN_PCT = 20;

    public static final int STAT_TABLE_ROW_TOTALN_PCT = 21;
    public static final int STAT_TABLE_COL_TOTALN_PCT = 22;

    // end count statistics

    public static final int STAT_MAXIMUM = 32;
    /**
     * Positions 32 through 49 hold the descriptive statistics in alphabetical order of their
     * names, from MAXIMUM to VARIANCE.
     */
    public static final int STAT_MEAN = 33;
    public static final int STAT_MEDIAN = 34;
    public static final int STAT_MINIMUM = 35;
    public static final int STAT_MISSING = 36;
    public static final int STAT_MODE = 37;
    /**
     * The five percentiles take 38 to 42. Their tokens (IDS_SYNTAX_PTILE05 to PTILE99) are
     * "PTILE", a space and a two-digit percentile, while IDS_SYNTAX_PTILE is the bare word.
     */
    public static final int STAT_PTILE05 = 38;
    public static final int STAT_PTILE25 = 39;
    public static final int STAT_PTILE75 = 40;
    public static final int STAT_PTILE95 = 41;
    public static final int STAT_PTILE99 = 42;
    public static final int STAT_RANGE = 43;
    public static final int STAT_SEMEAN = 44;
    public static final int STAT_STDDEV = 45;
    public static final int STAT_SUM = 46;
    public static final int STAT_TOTALN = 47;
    public static final int STAT_VALIDN = 48;
    public static final int STAT_VARIANCE = 49;

    // percents which use SUM instead of COUNT as the base
    public static final int STAT_ROW_SUM_PCT = 50;
    /**
     * The sum-based percents 50-56 keep the seven-scope order. Their tokens end in ".SUM", where
     * the count-based percents end in ".COUNT".
     */
    public static final int STAT_COL_SUM_PCT = 51;
    public static final int STAT_TABLE_SUM_PCT = 52;
    public static final int STAT_SUBTABLE_SUM_PCT = 53;
    public static final int STAT_LAYER_SUM_PCT = 54;

    public static final int STAT_TABLE_ROW_SUM_PCT = 55;
    public static final int STAT_TABLE_COL_SUM_PCT = 56;

    //responses at the end
    public static final int STAT_RESPONSES = 64;

    //percents only of responses
    public static final int STAT_ROWPCT_RESPS = 65;
    /**
     * Response percents begin right after STAT_RESPONSES (64) and take 65-71 in the seven-scope
     * order.
     */
    public static final int STAT_COLPCT_RESPS = 66;
    public static final int STAT_TBLPCT_RESPS = 67;
    public static final int STAT_SUBTBLPCT_RESPS = 68;
    public static final int STAT_LAYERPCT_RESPS = 69;
    public static final int STAT_TBLROWPCT_RESPS = 70;
    public static final int STAT_TBLCOLPCT_RESPS = 71;

    // percents of responses w/ responses as the N
    public static final int STAT_ROWPCT_RESPS_COUNT = 72;
    /**
     * Each position from 72 to 78 matches a token ending in ".RESPONSES.COUNT".
     */
    public static final int STAT_COLPCT_RESPS_COUNT = 73;
    public static final int STAT_TBLPCT_RESPS_COUNT = 74;
    public static final int STAT_SUBTBLPCT_RESPS_COUNT = 75;
    public static final int STAT_LAYERPCT_RESPS_COUNT = 76;
    public static final int STAT_TBLROWPCT_RESPS_COUNT = 77;
    public static final int STAT_TBLCOLPCT_RESPS_COUNT = 78;

    // percents of responses w/ cases as the N
    public static final int STAT_ROWPCT_COUNT_RESPS = 79;
    /**
     * Positions 79 to 85 match tokens ending in ".COUNT.RESPONSES". The table-column entry, 85, is
     * the highest statistic position.
     */
    public static final int STAT_COLPCT_COUNT_RESPS = 80;
    public static final int STAT_TBLPCT_COUNT_RESPS = 81;
    public static final int STAT_SUBTBLPCT_COUNT_RESPS = 82;
    public static final int STAT_LAYERPCT_COUNT_RESPS = 83;
    public static final int STAT_TBLROWPCT_COUNT_RESPS = 84;
    public static final int STAT_TBLCOLPCT_COUNT_RESPS = 85;

    /**
     * The tokens appear in a different order from the positions, and several have no position: the
     * bare CASES token, the bare PTILE token and the *PCT_CASES tokens at 350-354.
     */
    public static final String IDS_SYNTAX_MEDIAN= "MEDIAN";
    public static final String IDS_SYNTAX_MINIMUM= "MINIMUM";
    public static final String IDS_SYNTAX_MAXIMUM= "MAXIMUM";
    public static final String IDS_SYNTAX_RANGE= "RANGE";
    public static final String IDS_SYNTAX_STD_DEV= "STDDEV";
    public static final String IDS_SYNTAX_MODE= "MODE";
    /**
     * Percent tokens are built as a scope prefix ending in "PCT", a dot and a base measure; here
     * that gives the layer scope with COUNT.
     */
    public static final String IDS_SYNTAX_LAYER_PERCENTS= "LAYERPCT.COUNT";
    public static final String IDS_SYNTAX_MISSING= "MISSING";
    public static final String IDS_SYNTAX_PTILE= "PTILE";
    public static final String IDS_SYNTAX_SEMEAN= "SEMEAN";
    public static final String IDS_SYNTAX_SUM= "SUM";
    public static final String IDS_SYNTAX_VALIDN= "VALIDN";
    public static final String IDS_SYNTAX_VARIANCE= "VARIANCE";
    public static final String IDS_SYNTAX_ROW_SUM_PCT= "ROWPCT.SUM";
    public static final String IDS_SYNTAX_COL_SUM_PCT= "COLPCT.SUM";
    public static final String IDS_SYNTAX_TABLE_SUM_PCT= "TABLEPCT.SUM";
    public static final String IDS_SYNTAX_COUNT= "COUNT";
    public static final String IDS_SYNTAX_ROW_PERCENTS= "ROWPCT.COUNT";
    public static final String IDS_SYNTAX_COL_PERCENTS= "COLPCT.COUNT" ;
    public static final String IDS_SYNTAX_TABLE_PERCENTS= "TABLEPCT.COUNT";
    public static final String IDS_SYNTAX_SUBTABLE_PERCENTS= "SUBTABLEPCT.COUNT";
    public static final String IDS_SYNTAX_MEAN= "MEAN";
    public static final String IDS_SYNTAX_SUBTABLE_SUM_PCT= "SUBTABLEPCT.SUM";
    public static final String IDS_SYNTAX_LAYER_SUM_PCT= "LAYERPCT.SUM";
    public static final String IDS_SYNTAX_ROW_VALIDN_PCT= "ROWPCT.VALIDN";
    public static final String IDS_SYNTAX_COL_VALIDN_PCT= "COLPCT.VALIDN";
    public static final String IDS_SYNTAX_TABLE_VALIDN_PCT= "TABLEPCT.VALIDN";
    public static final String IDS_SYNTAX_SUBTBL_VALIDN_PCT= "SUBTABLEPCT.VALIDN";
    public static final String IDS_SYNTAX_LAYER_VALIDN_PCT= "LAYERPCT.VALIDN";
    public static final String IDS_SYNTAX_CASES= "CASES";
    public static final String IDS_SYNTAX_RESPONSES= "RESPONSES";
    public static final String IDS_SYNTAX_ROWPCT_CASES= "ROWPCT.CASES";
    public static final String IDS_SYNTAX_COLPCT_CASES= "COLPCT.CASES";
    public static final String IDS_SYNTAX_TBLPCT_CASES= "TABLEPCT.CASES";
    public static final String IDS_SYNTAX_SUBTBLPCT_CASES= "SUBTABLEPCT.CASES";
    public static final String IDS_SYNTAX_LAYERPCT_CASES= "LAYERPCT.CASES";
    public static final String IDS_SYNTAX_ROWPCT_RESPS= "ROWPCT.RESPONSES";
    public static final String IDS_SYNTAX_COLPCT_RESPS= "COLPCT.RESPONSES";
    public static final String IDS_SYNTAX_TBLPCT_RESPS= "TABLEPCT.RESPONSES";
    public static final String IDS_SYNTAX_SUBTBLPCT_RESPS= "SUBTABLEPCT.RESPONSES";
    public static final String IDS_SYNTAX_LAYERPCT_RESPS= "LAYERPCT.RESPONSES";
    /**
     * Every TABLE_ROW and TABLE_COL constant, and every TBLROW and TBLCOL constant, takes a
     * LAYERROWPCT or LAYERCOLPCT prefix.
     */
    public static final String IDS_SYNTAX_TABLE_ROW_PERCENTS= "LAYERROWPCT.COUNT";
    public static final String IDS_SYNTAX_TABLE_COL_PERCENTS= "LAYERCOLPCT.COUNT";
    public static final String IDS_SYNTAX_TABLE_ROW_VALIDN_PCT= "LAYERROWPCT.VALIDN";
    public static final String IDS_SYNTAX_TABLE_COL_VALIDN_PCT= "LAYERCOLPCT.VALIDN";
    public static final String IDS_SYNTAX_ROW_TOTALN_PCT= "ROWPCT.TOTALN";
    public static final String IDS_SYNTAX_COL_TOTALN_PCT= "COLPCT.TOTALN";
    public static final String IDS_SYNTAX_TABLE_TOTALN_PCT= "TABLEPCT.TOTALN";
    public static final String IDS_SYNTAX_SUBTBL_TOTALN_PCT= "SUBTABLEPCT.TOTALN";
    public static final String IDS_SYNTAX_LAYER_TOTALN_PCT= "LAYERPCT.TOTALN";
    public static final String IDS_SYNTAX_TABLE_ROW_TOTALN_PCT= "LAYERROWPCT.TOTALN";
    public static final String IDS_SYNTAX_TABLE_COL_TOTALN_PCT= "LAYERCOLPCT.TOTALN";
    public static final String IDS_SYNTAX_TOTALN= "TOTALN";
    public static final String IDS_SYNTAX_TABLE_ROW_SUM_PCT= "LAYERROWPCT.SUM";
    public static final String IDS_SYNTAX_TABLE_COL_SUM_PCT= "LAYERCOLPCT.SUM";
    public static final String IDS_SYNTAX_TBLROWPCT_RESPS= "LAYERROWPCT.RESPONSES";
    public static final String IDS_SYNTAX_TBLCOLPCT_RESPS= "LAYERCOLPCT.RESPONSES";
    public static final String IDS_SYNTAX_ROWPCT_RESPS_COUNT= "ROWPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_COLPCT_RESPS_COUNT= "COLPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_TBLPCT_RESPS_COUNT= "TABLEPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_SUBTBLPCT_RESPS_COUNT= "SUBTABLEPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_LAYERPCT_RESPS_COUNT= "LAYERPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_TBLROWPCT_RESPS_COUNT= "LAYERROWPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_TBLCOLPCT_RESPS_COUNT= "LAYERCOLPCT.RESPONSES.COUNT";
    public static final String IDS_SYNTAX_ROWPCT_COUNT_RESPS= "ROWPCT.COUNT.RESPONSES";
    public static final String IDS_SYNTAX_COLPCT_COUNT_RESPS= "COLPCT.COUNT.RESPONSES";
    public static final String IDS_SYNTAX_TBLPCT_COUNT_RESPS= "TABLEPCT.COUNT.RESPONSES";
    public static final String IDS_SYNTAX_SUBTBLPCT_COUNT_RESPS= "SUBTABLEPCT.COUNT.RESPONSES";
    public static final String IDS_SYNTAX_LAYERPCT_COUNT_RESPS= "LAYERPCT.COUNT.RESPONSES";
    public static final String IDS_SYNTAX_TBLROWPCT_COUNT_RESPS= "LAYERROWPCT.COUNT.RESPONSES";

    public static final String IDS_SYNTAX_UNWEIGHTED_COUNT= "UCOUNT";

    //percentile statistics
    public static final String IDS_SYNTAX_PTILE05= "PTILE 05";
    public static final String IDS_SYNTAX_PTILE25= "PTILE 25";
    public static final String IDS_SYNTAX_PTILE75= "PTILE 75";
    public static final String IDS_SYNTAX_PTILE95= "PTILE 95";
    public static final String IDS_SYNTAX_PTILE99= "PTILE 99";
    /**
     * Completes the ".COUNT.RESPONSES" group begun at 383. With it, all seven positions from 79 to
     * 85 have a token.
     */
    public static final String IDS_SYNTAX_TBLCOLPCT_COUNT_RESPS= "LAYERCOLPCT.COUNT.RESPONSES";



}
