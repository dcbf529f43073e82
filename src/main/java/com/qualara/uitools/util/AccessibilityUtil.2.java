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
 * Helpers for setting accessibility information on Swing components.
 */
public class AccessibilityUtil {
    /**
     * Sets the accessibility name for the specified component. String Objects are used
     * directly, other objects are used via the toString method.
     * 
     * @param component
     *            the component to have the accessible name set on.
     * @param name
     *            the accessible name of the component.
     */
    public static void setAccessibleText(Component component, Object name) {
        // component must not be null. A component without an accessible context is left unchanged.
        AccessibleContext ac = component.getAccessibleContext();
        if (ac != null) {
            if (name instanceof String) {
                String s = (String) name;
                ac.setAccessibleName(s == null ? "" : s);
            } else {
                // A null name becomes an empty string. Other objects use toString.
                ac.setAccessibleName(name == null ? "" : name.toString());
            }
        }
    }

    /**
     * Sets the accessibility description for the specified component. String Objects are
     * used directly, other objects are used via the toString method.
     * 
     * @param component
     *            the component to have the accessible description set on.
     * @param description
     *            the description of the component.
     */
    public static void setAccessibleDescription(Component component, Object description) {
        AccessibleContext ac = component.getAccessibleContext();
        if (ac != null) {
            if (description instanceof String) {
                ac.setAccessibleDescription((String) description);
            } else {
                // Null reaches this branch, since null is not an instance of String, and becomes
                // an empty string.
                ac.setAccessibleDescription(description == null ? "" : description.toString());
            }
        }
    }

    /**
     * Sets the label object to be used as the label for the specified component and sets the
     * label's mnemonic key from the resource bundle.
     * 
     * @param component
     *            the component to have the accessible name set on.
     * @param label
     *            the label component used to apply the mnemonic key to the component.
     * @param baseKey
     *            the base key expected to be used within the resource bundle used in the
     *            application.
     * @param res
     *            the resource bundle used in the application.
     */
    public static void makeComponentAccessible(JComponent component, JLabel label, String baseKey,
            ResourceBundle res) {
        // If either argument is null this does nothing, so callers may pass controls that were not
        // created.
        if (component == null || label == null) {
            return;
        }

        // Set up a label's mnemonic for the associated component.
        label.setLabelFor(component);
        // The mnemonic comes from the resource stored under baseKey + "_KEY"; for example, baseKey
        // "IDS_NAME" reads "IDS_NAME_KEY". The value is cast to Integer, so a null or non-Integer
        // entry throws here.
        label.setDisplayedMnemonic(((Integer) UIToolResUtil.getObject(baseKey + "_KEY", res)).intValue());
    }

    /**
     * Applies makeComponentAccessible to the editor of the specified spinner.
     * 
     * @param component
     *            the spinner whose editor is made accessible.
     * @param label
     *            the label component used to apply the mnemonic key to the component.
     * @param baseKey
     *            the base key expected to be used within the resource bundle used in the
     *            application.
     * @param res
     *            the resource bundle used in the application.
     */
    public static void makeSpinnerAccessible(JSpinner component, JLabel label, String baseKey,
            ResourceBundle res) {
        // The label is bound to the spinner's editor, not to the spinner itself, so the mnemonic
        // moves focus into the editable field.
        makeComponentAccessible(component.getEditor(), label, baseKey, res);
    }

    /**
     * Applies makeComponentAccessible to the editor component of the specified editable
     * combo box.
     * 
     * @param component
     *            the combo box whose editor component is made accessible.
     * @param label
     *            the label component used to apply the mnemonic key to the component.
     * @param baseKey
     *            the base key expected to be used within the resource bundle used in the
     *            application.
     * @param res
     *            the resource bundle used in the application.
     */
    public static void makeEditableComboAccessible(JComboBox component, JLabel label, String baseKey,
            ResourceBundle res) {
        // The editor component is cast to JTextField. A combo whose editor component is anything
        // else throws ClassCastException.
        makeComponentAccessible((JTextField) component.getEditor().getEditorComponent(),
                label, baseKey, res);
    }
}
