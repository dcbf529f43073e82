package com.qualara.uitools.ui_builder.definition;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;

/**
 * The base class for all user interface components contained in custom dialog box panels.
 */
public class PanelElementDefinition extends ObjectDefinition {
    /**
     * The standard amount of spacing (in pixels) to use.
     */
    protected static Insets sStandardInsets = new Insets(2, 4, 4, 4);

    /**
     * Returns a clone of the static Insets object containing the "standard" spacing values.
     * 
     * @return a clone of the standard insets.
     */
    public static Insets getStandardInsets() {
        // Clone the baseline definition, because callers may change it.
        Insets insets = (Insets) sStandardInsets.clone();
        // Each element gets its own Insets copy. Code that edits an element's insets in place, as
        // the radio layout does, leaves the shared template and other elements untouched.
        return insets;
    }

    /**
     * The text that appears on this control.
     */
    protected String mControlTitle;

    /**
     * The tip text that explains the function of this control.
     */
    protected String mControlTip;

    /**
     * The ASCII text (numeric) corresponding to this controls' mnemonic character.
     */
    protected Integer mMnemonicKey;

    /**
     * The field that specifies the manner in which the element is aligned. The default
     * anchor is FIRST_LINE_START.
     */
    protected GridBagConstraints mConstraints;

    /**
     * The field that specifies the control ID associated with this control.
     */
    protected String mControlId;

    /**
     * The field that indicates whether this panel element contains a required value.
     */
    protected boolean mIsRequired;

    /**
     * Constructor
     */
    public PanelElementDefinition() {
        // Title and tip start empty rather than null. Subclasses that pass null through setTitle
        // or setTip replace these.
        mControlTitle = "";
        mControlTip = "";
        mConstraints = new GridBagConstraints();
        // The default ID is the resource prefix string followed by getId(). setControlId can
        // replace it.
        mControlId = UIToolResUtil.getString("IDS_DEF_ID_PREFIX") + getId();
        // Anchor and insets are set on the new constraints object. The insets are a private copy,
        // see getStandardInsets.
        mConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        mConstraints.insets = PanelElementDefinition.getStandardInsets();
        mIsRequired = false;
    }

    /**
     * Returns the text that appears on this control.
     * 
     * @return the text that appears on this control.
     */
    public String getTitle() {
        return mControlTitle;
    }

    /**
     * Sets the text that appears on this control.
     * 
     * @param title
     *            the text that appears on this control.
     */
    public void setTitle(String title) {
        mControlTitle = title;
    }

    /**
     * Returns the tip text that explains the function of this control.
     * 
     * @return the tip text that explains the function of this control.
     */
    public String getTip() {
        return mControlTip;
    }

    /**
     * Sets the tip text that explains the function of this control.
     * 
     * @param tip
     *            the tip text that explains the function of this control.
     */
    public void setTip(String tip) {
        mControlTip = tip;
    }

    /**
     * Get the position of the control. The Point object returned by this method provides
     * only the x, y grid coordinates relative to the other components in the panel.
     * 
     * @return the position of the control.
     */
    public Point getPosition() {
        // Returns a new Point on each call. Changing it does not move the control; use setPosition
        // for that.
        return new Point(mConstraints.gridx, mConstraints.gridy);
    }

    /**
     * Set the position of the control. The Point object provides only the x, y grid
     * coordinates relative to the other components in the panel.
     * 
     * @param pos
     *            the position of the control.
     */
    public void setPosition(Point pos) {
        // Only gridx and gridy change. A null pos throws NullPointerException.
        mConstraints.gridx = pos.x;
        mConstraints.gridy = pos.y;
    }

    /**
     * Gets the ASCII text (numeric) corresponding to this controls' mnemonic character.
     * 
     * @return The ASCII text (numeric) corresponding to this controls' mnemonic character.
     */
    public Integer getMnemonicKey() {
        return mMnemonicKey;
    }

    /**
     * Set the ASCII text (numeric) corresponding to this controls' mnemonic character.
     * 
     * @param mnemonic
     *            The ASCII text (numeric) corresponding to this controls' mnemonic
     *            character.
     */
    public void setMnemonicKey(Integer mnemonic) {
        mMnemonicKey = mnemonic;
    }

    /**
     * The field that specifies the manner in which the element is aligned.
     * 
     * @return GridBagConstraints the constraints on this control.
     */
    public GridBagConstraints getConstraints() {
        // Returns the live constraints object, so edits to it change this element's layout
        // directly.
        return mConstraints;
    }

    /**
     * The field that specifies the manner in which the element is aligned.
     * 
     * @param constraints
     *            the constraints for this control.
     */
    public void setConstraints(GridBagConstraints constraints) {
        // Keeps the given object itself. Two elements given the same constraints share them, and
        // later edits to one show in both.
        mConstraints = constraints;
    }

    /**
     * Gets the control id of this control.
     * 
     * @return the field that specifies the control ID associated with this control.
     */
    public String getControlId() {
        return mControlId;
    }

    /**
     * Sets the control id of this control.
     * 
     * @param controlId
     *            the field that specifies the control ID associated with this control.
     */
    public void setControlId(String controlId) {
        mControlId = controlId;
    }

    /**
     * Indicates if this panel element is required to have a value.
     * 
     * @return true if the panel element is required; false if not.
     */
    public boolean isRequired() {
        return mIsRequired;
    }

    /**
     * Indicates if this panel element is required to have a value.
     * 
     * @param required
     *            true if the panel element is required; false if not.
     */
    public void setRequired(boolean required) {
        mIsRequired = required;
    }
}
