/*
 * Describes a text-entry control: how its input is parsed, optional numeric bounds, a default
 * value and whether it spans multiple lines. The multi-line flag also sets the grid fill, so flag
 * and layout match only when changed through setMultiLine.
 */
package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;

public class EditCtrlDefinition extends ControlDefinition
{
    public static enum ParseType
    {
        string, variableName, integer, number
    };

    private ParseType mParseType;
    private double mMinValue;
    private double mMaxValue;
    private boolean mIsMultiLine;
    private String mDefaultValue;

    public EditCtrlDefinition()
    {
        this(ParseType.string);
    }

    public EditCtrlDefinition(ParseType parseType)
    {
        super();
        this.mConstraints.fill = GridBagConstraints.HORIZONTAL;
        mIsMultiLine = false;
        mDefaultValue = "";

        mParseType = parseType;
        // Both bounds start as NaN. NaN compares false against every number, so code detecting an
        // unset bound must use Double.isNaN.
        mMinValue = Double.NaN;
        mMaxValue = Double.NaN;
    }

    public ParseType getParseType()
    {
        return mParseType;
    }

    public void setParseType(ParseType value)
    {
        mParseType = value;
    }

    public double getMinValue()
    {
        return mMinValue;
    }

    public void setMinValue(double value)
    {
        mMinValue = value;
    }

    public double getMaxValue()
    {
        return mMaxValue;
    }

    public void setMaxValue(double value)
    {
        mMaxValue = value;
    }

    public boolean isMultiLine()
    {
        return mIsMultiLine;
    }

    public void setMultiLine(boolean flag)
    {
        mIsMultiLine = flag;
        // Multi-line fields grow in both directions, while single-line ones only widen.
        mConstraints.fill = (mIsMultiLine ? GridBagConstraints.BOTH
                : GridBagConstraints.HORIZONTAL);
    }

    public String getDefaultValue()
    {
        return mDefaultValue;
    }

    public void setDefaultValue(String value)
    {
        mDefaultValue = value;
    }
}
