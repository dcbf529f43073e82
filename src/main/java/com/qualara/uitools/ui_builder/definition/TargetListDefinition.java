package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;

/**
 * Provides a representation for a target variable list control.
 */
public class TargetListDefinition extends VarListDefinition {
    /**
     * Indicates if this target list can hold multiple items.
     */
    private boolean mIsMultiItemList;

    /**
     * The default constructor.
     */
    public TargetListDefinition() {
        super();
        // Goes through the setter so that fill is set to BOTH along with the flag.
        setIsMultiItemList(true);
        setRequired(true);
    }

    /**
     * Gets the field that indicates if this target list can hold multiple items.
     * 
     * @return true if this target list can hold multiple items.
     */
    public boolean isMultiItemList() {
        return mIsMultiItemList;
    }

    /**
     * Sets the field that indicates if this target list can hold multiple items.
     * 
     * @param multi
     *            true if this target list can hold multiple items.
     */
    public void setIsMultiItemList(boolean multi) {
        mIsMultiItemList = multi;
        // A multi-item list grows both ways. A single-item list only stretches horizontally.
        getConstraints().fill = multi ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    }
}
