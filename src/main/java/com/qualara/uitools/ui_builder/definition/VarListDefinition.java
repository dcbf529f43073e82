package com.qualara.uitools.ui_builder.definition;

import java.util.BitSet;

/**
 * Provides a representation for a variable list control.
 */
public class VarListDefinition extends ControlDefinition {
    /** The filter bit for variables with nominal measurement levels. */
    public static int NOMINAL_BIT = 0;
    /** The filter bit for variables with ordinal measurement levels. */
    public static int ORDINAL_BIT = 1;
    /** The filter bit for variables with scale measurement levels. */
    public static int SCALE_BIT = 2;
    /** The filter bit for variables with numeric types. */
    public static int NUMERIC_BIT = 3;
    /** The filter bit for variables with datetime types. */
    public static int DATETIME_BIT = 4;
    /** The filter bit for variables with string types. */
    public static int STRING_BIT = 5;
    /** The filter bit for multi-response sets. */
    public static int MRVARS_BIT = 6;

    /** The filter bitset for including source variables based on measurement levels and types. */
    private BitSet mFilterTypes;

    /**
     * Constructor
     */
    public VarListDefinition() {
        super();

        // Initialize the filter bit set.
        mFilterTypes = new BitSet(8);

        // Make all but the mrvars type visible.
        mFilterTypes.set(NOMINAL_BIT, true);
        mFilterTypes.set(ORDINAL_BIT, true);
        mFilterTypes.set(SCALE_BIT, true);
        mFilterTypes.set(NUMERIC_BIT, true);
        mFilterTypes.set(DATETIME_BIT, true);
        mFilterTypes.set(STRING_BIT, true);
        mFilterTypes.set(MRVARS_BIT, false);
    }

    /**
     * The indication that corresponding filter is on.
     * 
     * @param bit
     *            the bit value indicating the filter of interest.
     * @return true if the filter is on, else false.
     */
    public boolean isIncluded(int bit) {
        // A bit past the set's length reads as false. A negative bit throws
        // IndexOutOfBoundsException.
        return mFilterTypes.get(bit);
    }

    /**
     * Sets the indication that corresponding filter should be on or off.
     * 
     * @param bit
     *            the bit value indicating the filter of interest.
     * @param include
     *            the new state of the filter.
     */
    public void includeFilterType(int bit, boolean include) {
        // Validate the bit value.
        if (bit > -1 && mFilterTypes.size() > bit) {
            // Negative bits, and bits at or past size(), are ignored without notice. size() is the
            // allocated capacity, not 8 or the highest bit constant, so bits above MRVARS_BIT
            // within that capacity are still stored.
            mFilterTypes.set(bit, include);
        }
    }
}
