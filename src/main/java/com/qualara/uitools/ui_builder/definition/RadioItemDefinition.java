package com.qualara.uitools.ui_builder.definition;

import java.util.LinkedList;

/**
 * Defines a radio button.
 */
public class RadioItemDefinition extends ControlDefinition {
    /**
     * Indicates if the radio button is selected.
     */
    private boolean mSelected;

    /**
     * Indicates if the radio button is should be selected by default.
     */
    private boolean mIsDefault;

    /**
     * Indicates if this radio button has a panel element child group.
     */
    private boolean mHasSubGroup;

    /**
     * The panel elements contained in the indented sub group of this radio button.
     */
    private LinkedList<PanelElementDefinition> mElements;

    /**
     * The default constructor.
     */
    public RadioItemDefinition() {
        // Passes nulls, so a default-built item has a null title, tip and mnemonic key, not the
        // empty strings set by the base constructor.
        this(null, null, null);
    }

    /**
     * The constructor.
     * 
     * @param title
     *            the text to display next to the radio button.
     * @param tip
     *            the tip text to display for the radio button.
     * @param mnemonicKey
     *            the mnemonic key text corresponding to the mnemonic key.
     */
    public RadioItemDefinition(String title, String tip, Integer mnemonicKey) {
        // These setters overwrite the base constructor's empty title and tip with the given
        // values, null included.
        setMnemonicKey(mnemonicKey);
        setTitle(title);
        setTip(tip);
        mIsDefault = false;
        mSelected = false;
        mHasSubGroup = false;

        // Panels are stacked.
        mConstraints.insets.top = 0;
        // The standard top gap is removed and the bottom gap reduced, so stacked buttons sit close
        // together.
        mConstraints.insets.bottom = 1;

        mControlSyntax = ""; // Panel elements have no syntax by default.
        mElements = new LinkedList<PanelElementDefinition>();
    }

    /**
     * Gets the current state "checked" state of the radio button.
     * 
     * @return true if the radio button is "checked"; otherwise false.
     */
    public boolean getChecked() {
        return mSelected;
    }

    /**
     * Sets the current state "checked" state of the radio button.
     * 
     * @param checked
     *            true if the radio button is "checked"; otherwise false.
     */
    public void setChecked(boolean checked) {
        mSelected = checked;
    }

    /**
     * Gets the "default" state of the radio button.
     * 
     * @return true the radio button should be selected by default.
     */
    public boolean getIsDefault() {
        return mIsDefault;
    }

    /**
     * Sets the "default" state of the radio button.
     * 
     * @param isDefault
     *            true the radio button should be selected by default.
     */
    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    /**
     * Gets the field that indicates if this radio button has an indented group containing
     * panel elements.
     * 
     * @return true if this radio button has an indented group containing panel elements.
     */
    public boolean getHasSubGroup() {
        return mHasSubGroup;
    }

    /**
     * Sets the field that indicates if this radio button has an indented group containing
     * panel elements.
     * 
     * @param subGroup
     *            true if this radio button has an indented group containing panel elements.
     */
    public void setHasSubGroup(boolean subGroup) {
        // Turning the sub group off discards its elements. Turning it on keeps any elements
        // already present.
        mHasSubGroup = subGroup;
        if (!subGroup) {
            removePanelElements();
        }
    }

    /**
     * Inserts the specified PanelElement at the specified position.
     * 
     * @param element
     *            the PanelElement to add the this the radio item.
     * @param index
     *            the zero-based index of the item to index.
     * @return true if the PanelElement was added; otherwise, false.
     */
    public boolean insertPanelElement(PanelElementDefinition element, int index) {
        // An index equal to the size appends here. Any other out-of-range index also appends,
        // through addPanelElement, so a bad index still adds the element at the end.
        if (index >= 0 && index <= mElements.size()) {
            mElements.add(index, element);
            return true;
        } else {
            return addPanelElement(element);
        }
    }

    /**
     * Adds a PanelElement to this container.
     * 
     * @return true if the PanelElement was added; otherwise, false.
     */
    public boolean addPanelElement(PanelElementDefinition element) {
        // Adding here does not set the element's grid constraints. RadioGroupDefinition sets them
        // in its reindex.
        return mElements.add(element);
    }

    /**
     * Removes the specified PanelElement from this container.
     * 
     * @param element
     *            The PanelElement to be removed.
     * @return true if the PanelElement was removed; otherwise, false.
     */
    public boolean removePanelElement(PanelElementDefinition element) {
        // Removes only the first occurrence, matched by equals.
        return mElements.remove(element);
    }

    /**
     * Removes all children panel elements from this radio button.
     */
    public void removePanelElements() {
        mElements.clear();
    }

    /**
     * Gets the count PanelElement children in this group.
     * 
     * @return the count PanelElement children in this group.
     */
    public int getElementCount() {
        return mElements.size();
    }

    /**
     * Gets the specified PanelElement child.
     * 
     * @param index
     *            the zero-based index of the PanelElement child to retrieve.
     * @return the specified PanelElement.
     */
    public PanelElementDefinition getPanelElement(int index) {
        // Validate the index range.
        if (index >= 0 && index < getElementCount()) {
            return mElements.get(index);
        }

        // An out-of-range index returns null. With assertions enabled it raises AssertionError
        // first.
        assert (false);
        return null;
    }
}
