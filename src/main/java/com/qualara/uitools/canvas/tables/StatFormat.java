package com.qualara.uitools.canvas.tables;

/**
 * The display formats of a summary statistic. A format is saved as its ordinal
 * (see StatPack.serializeOut) and read back with {@link #fromShort(short)}.
 */
public enum StatFormat {
    eSF_Auto,
    eSF_nnnn,
    eSF_N_nnnn,
    eSF_nnnn_comma,
    eSF_nnnn_dollar,
    eSF_nnnn_dot,
    eSF_CCA,
    eSF_CCB,
    eSF_CCC,
    eSF_CCD,
    eSF_CCE,
    eSF_nnnn_neg_paren,
    eSF_nnnn_paren,
    eSF_nnnn_pct,
    eSF_nnnn_pct_paren;

    /**
     * @param value A format as saved to a stream.
     * @return The format saved as <code>value</code>.
     */
    public static StatFormat fromShort(short value) {
        return values()[value];
    }

    /**
     * Gives the CTABLES format keyword of a statistic format, to which the
     * callers append the width and decimals; empty for the automatic format.
     * @param format The statistic format.
     * @return The CTABLES format keyword, or "".
     */
    public static String getStatFormatAsString(StatFormat format) {
        switch (format) {
        case eSF_nnnn:           return "F";
        case eSF_N_nnnn:         return "NEQUAL";
        case eSF_nnnn_comma:     return "COMMA";
        case eSF_nnnn_dollar:    return "DOLLAR";
        case eSF_nnnn_dot:       return "DOT";
        case eSF_CCA:            return "CCA";
        case eSF_CCB:            return "CCB";
        case eSF_CCC:            return "CCC";
        case eSF_CCD:            return "CCD";
        case eSF_CCE:            return "CCE";
        case eSF_nnnn_neg_paren: return "NEGPAREN";
        case eSF_nnnn_paren:     return "PAREN";
        case eSF_nnnn_pct:       return "PCT";
        case eSF_nnnn_pct_paren: return "PCTPAREN";
        default:                 return "";
        }
    }
}
