package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;
import java.util.Vector;

/**
 * Defines a group of radio buttons.
 */
public class RadioGroupDefinition extends ControlDefinition {
    /**
     * The field that specifies the radio buttons contained in this group. The vector contains
     * only radio button objects references.
     */
    private Vector<RadioItemDefinition> mRadioItems;

    /**
     * The next suffix character to hand out for a new radio button. The sequence runs from
     * 'a' to 'z', then from 'A' to 'Z', then starts again at 'a'. The previous one is
     * returned by the getNextSuffix function.
     */
    private char mSuffix;

    /**
     * The default constructor.
     */
    public RadioGroupDefinition() {
        mRadioItems = new Vector<RadioItemDefinition>();
        mSuffix = 'a';
        // Fill BOTH lets the group take the whole cell in both directions.
        mConstraints.fill = GridBagConstraints.BOTH;
    }

    /**
     * Returns the count of radio items in this group.
     * 
     * @return the count of radio items in this group.
     */
    public int radioItemCount() {
        return mRadioItems.size();
    }

    /**
     * Retrieves the specified radio item.
     * 
     * @param index
     *            the zero-relative index of the item to retrieve.
     * @return the requested radio item.
     */
    public RadioItemDefinition getRadioItem(int index) {
        RadioItemDefinition item = null;
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < radioItemCount()) {
            item = mRadioItems.get(index);
        }
        return item;
    }

    /**
     * Add a new radio item to this group.
     * 
     * @param title
     *            the title of the new item.
     * @param tip
     *            the tip text for the new item.
     * @param mnemonicKey
     *            the mnemonic key for the new item.
     * @param index
     *            The zero-relative index of the position of the new item. If the position is
     *            invalid, the item is added to the end of the group.
     */
    public void addRadioItem(String title, String tip, Integer mnemonicKey, int index) {
        RadioItemDefinition newItem = new RadioItemDefinition(title, tip, mnemonicKey);

        // Add the item to the appropriate position in the group.
        if (index >= 0 && index < radioItemCount()) {
            // An index equal to the count, or a negative one, takes the append branch below, so
            // the new item goes last.
            mRadioItems.insertElementAt(newItem, index);
        } else {
            // Add the item to the end of the group.
            mRadioItems.add(newItem);
        }

        // Positions are recomputed after every change so that gridy values stay contiguous.
        reindex();
    }

    /**
     * Adds an existing radio item to this group.
     * 
     * @param radio
     *            the definition of the radio item to add.
     */
    public void addRadioItem(RadioItemDefinition radio) {
        mRadioItems.add(radio);
        reindex();
    }

    /**
     * Removes the specified item from this radio group.
     * 
     * @param index
     *            The zero-relative index of the item to be removed.
     * @return the removed RadioItemDefinition.
     */
    public RadioItemDefinition removeRadioItem(int index) {
        RadioItemDefinition item = null;
        // An out-of-range index leaves the group and its layout unchanged and returns null.
        if (index >= 0 && index < radioItemCount()) {
            // Remove the item from the array.
            item = mRadioItems.remove(index);

            // Update the layout constraints of the remaining items.
            reindex();
        }
        return item;
    }

    /**
     * Removes the specified item from this radio group.
     * 
     * @param radio
     *            the definition of the radio item to remove.
     * @return true if the item was removed; otherwise, false.
     */
    public boolean removeRadioItem(RadioItemDefinition radio) {
        // Remove the button from the vector.
        boolean removed = mRadioItems.remove(radio);

        // Update the layout constraints of the remaining items.
        reindex();

        // The layout is recomputed even when radio was not in the group.
        return removed;
    }

    /**
     * Returns the next available radio button suffix. This method should only be called for
     * new radio buttons. The first time called 'a' is returned then each subsequent time the
     * following character is returned. After 'z' comes 'A', and after 'Z' the sequence starts
     * again at 'a'.
     * 
     * @return the next available radio button suffix.
     */
    public char getNextSuffix() {
        // Worked sequence: 'a', 'b' … 'z', 'A' … 'Z', then 'a' again. That gives 52 suffixes
        // before repeating, so a group with more than 52 new items gets repeated suffixes.
        char temp = mSuffix;
        mSuffix++;

        // '{' is the character after 'z' and '[' is the one after 'Z', so these checks catch the
        // step past the end of each range.
        if (mSuffix == '{') {
            mSuffix = 'A';
        } else if (mSuffix == '[') {
            mSuffix = 'a';
        }
        return temp;
    }

    /**
     * Recomputes the grid positions and weights of the items in this group and of the panel
     * elements in their sub groups.
     */
    private void reindex() {
        // Example: item A has a sub group with 2 elements, and item B follows. A gets gridy 0, row
        // 1 is kept for A's sub group, and B gets gridy 2 with weighty 1.0.
        int y = 0;
        int yScope = radioItemCount();

        RadioItemDefinition radio;
        for (int i = 0; i < yScope; i++) {
            radio = getRadioItem(i);
            GridBagConstraints gbc = radio.getConstraints();
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            // Only the last row takes the spare vertical space, which keeps the items packed at
            // the top.
            gbc.weighty = i == yScope - 1 ? 1.0 : 0.0;

            // An item with the flag off, or with an empty sub group, takes no extra row.
            if (radio.getHasSubGroup() && radio.getElementCount() > 0) {
                // An item followed by a sub group gives up its vertical weight, and the sub
                // group's last element takes it instead.
                gbc.weighty = 0.0;
                // pY restarts at 0 for each sub group, so sub element rows are counted apart from
                // the group's own rows.
                int pY = 0;
                int pYScope = radio.getElementCount();
                for (int j = 0; j < pYScope; j++) {
                    PanelElementDefinition comp = radio.getPanelElement(j);
                    GridBagConstraints pgbc = comp.getConstraints();
                    pgbc.gridx = 0;
                    pgbc.gridy = pY++;
                    pgbc.weightx = 1.0;
                    pgbc.weighty = j == pYScope - 1 ? 1.0 : 0.0;
                    // Edits each element's own Insets in place. The first element loses its top
                    // gap, and every element is indented 20 pixels with a bottom gap of 2.
                    pgbc.insets.top = j == 0 ? 0 : pgbc.insets.top;
                    pgbc.insets.left = 20;
                    pgbc.insets.bottom = 2;
                }
                // Reserve a row for the sub group.
                y++;
            }
        }
    }
}
