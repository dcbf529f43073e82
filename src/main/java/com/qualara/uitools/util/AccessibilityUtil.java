package com.qualara.uitools.util;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * AccessibilityUtil is used for making JSpinner, JComboBox (Editable version)
 * and any other component conform to accessibility guide lines.
 * 
 */
public class AccessibilityUtil {

    /**
     * Associates the specified Object to the AccessibleName property in the AccessibleContext of the specified component.
     * @param component
     *            Component for which Accessible name needs to be set.
     * @param accessibleName
     *            Accessible name that has to be set.
     */
    public static void setAccessibleText (Component component, Object accessibleName) {
        // component must not be null, or this line throws NullPointerException. A null
        // AccessibleContext is skipped silently, so the call then does nothing.
        AccessibleContext ac = component.getAccessibleContext();
        if (ac != null) {
            if (accessibleName instanceof String) {
                String accName = ((String) accessibleName);
                // A null argument fails the instanceof test and takes the else branch, so accName
                // is never null here and this empty-string fallback is never used.
                ac.setAccessibleName (accName == null ? "" : accName); // NOI18N
            } else {
                // Other objects go in through toString(), and null becomes the empty string.
                ac.setAccessibleName ((accessibleName == null) ? "" : accessibleName.toString ()); // NOI18N
            }
        }
    }

    /**
     * Associates the specified Object to the AccessibleDescription property in the AccessibleContext of the specified component.
     * @param component
     *            Component for which Accessible description needs to be set.
     * @param accDescription
     *            Accessible description that has to be set.
     */
    public static void setAccessibleDescription (Component component, Object accDescription) {
        AccessibleContext ac = component.getAccessibleContext();
        if (ac != null) {
            if (accDescription instanceof String) {
                // A String is passed on unchanged. A null argument still reaches the else branch
                // and becomes the empty string.
                ac.setAccessibleDescription ((String) accDescription);
            } else {
                ac.setAccessibleDescription ((accDescription == null) ? "" : accDescription.toString ()); // NOI18N
            }
        }
    }

    /**
     * Makes the specified Component Accessibility compliant by associating the label with it
     * and looking up the Mnemonic value in the specified resource bundle.
     * resourceKey passed must have "_KEY" suffixed before doing the lookup on
     * the resource bundle.
     * @param component
     *            The target component that has to be made Accessibility
     *            compliant.
     * @param keyLabel
     *            Label that has to be associated with the target component passed in.
     * @param resouceKey
     *            The resource key used to look up for the Mnemonic value.
     * @param resourceBundle
     *            The resource bundle used to find the key.
     */
    public static void makeComponentAccessible (JComponent component, JLabel keyLabel, String resouceKey, ResourceBundle resourceBundle) {
        // keyLabel is label to be associated for the component
        if ((component == null) || (keyLabel == null)) return;
        // Linking the label lets its mnemonic move focus to the component. The bundle value under
        // resouceKey + "_KEY" is cast to Integer and unboxed, so any other type throws
        // ClassCastException and a null result throws NullPointerException.
        keyLabel.setLabelFor (component);
        // setting keyMnemonic of the key label
        keyLabel.setDisplayedMnemonic (((Integer) UIToolResUtil.getObject (resouceKey + "_KEY", resourceBundle)).intValue ());
    }

    /**
     * Makes the specified Spinner Accessibility compliant by associating the
     * label with its editor and looking up the Mnemonic value in the specified
     * resource bundle. The
     * resourceKey passed must have "_KEY" suffixed before doing the lookup on
     * the resource bundle
     * @param spinner
     *            The target Spinner that has to be made Accessibility
     *            compliant
     * @param keyLabel
     *            Label that has to be associated with the target spinner passed in.
     * @param resourceKey
     *            The resource key used to look up for the Mnemonic value.
     * @param resourceBundle
     *            The resource bundle used to find the key.
     */
    public static void makeSpinnerAccessible (JSpinner spinner, JLabel keyLabel, String resourceKey, ResourceBundle resourceBundle) {
        // The label is tied to the spinner's editor rather than the spinner itself, so the
        // mnemonic reaches the editor. spinner must not be null.
        makeComponentAccessible (spinner.getEditor (), keyLabel, resourceKey, resourceBundle);
    }

    /**
     * Make editable combobox accessible.
     *
     * @param comboBox the combo box
     * @param keyLabel the key label
     * @param resourceKey the resource key
     * @param resourceBundle the resource bundle
     */
    public static void makeEditableComboAccessible (JComboBox comboBox, JLabel keyLabel, String resourceKey, ResourceBundle resourceBundle) {
  	Component c = comboBox.getEditor ().getEditorComponent ();
  	// The editor component is cast to JTextField, so a combo whose editor uses any other component
  	// type throws ClassCastException.
  	makeComponentAccessible ((JTextField) c, keyLabel, resourceKey, resourceBundle);
    }
}
