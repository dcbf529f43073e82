/*
 * Checks the numeric text fields, the editable combo box and the spinner. Keystrokes are simulated
 * with replaceSelection on the event thread, refused characters are dropped, and range checks
 * report through the alert handler that setUp registers to collect messages in alerts. setUp also
 * fixes both the default locale and the resource locale to US, so that decimal separators and
 * message texts match the expected strings, and tearDown clears the handler again. Alerts are read
 * only after flushEdt, which waits through two rounds of the event queue, so work the fields queue
 * on the event thread, even a task queued by a queued task, has run.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.qualara.uitools.res.UIToolResUtil;
import com.qualara.uitools.util.UIAlertRegistrar;

/** The number fields refuse other characters, check the range with the warning, give the value back (headless). */
public class NumberFieldsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> alerts = new ArrayList<>();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        UIToolResUtil.setSPSSLocale(Locale.US);
        UIAlertRegistrar.getUIAlertRegistrar().setAlertHandler((c, msg, icon, cancel, help) -> alerts.add(msg));
    }

    @After
    public void tearDown() {
        UIAlertRegistrar.getUIAlertRegistrar().setAlertHandler(null);
    }

    /** Types on the event thread, where the caret follows the text. */
    private static String type(JTextField f, String... keys) throws Exception {
        // replaceSelection inserts at the caret and moves it past the insert, so the strings land
        // in order as if typed one after another.
        SwingUtilities.invokeAndWait(() -> {
            for (String k : keys) f.replaceSelection(k);
        });
        return f.getText();
    }

    private static void flushEdt() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void intTextFieldRefusesAndChecksRange() throws Exception {
        IntTextField f = new IntTextField(1, 10, true);
        // "x", "-", "." and "a" are refused, and only "7" stays.
        assertEquals("7", type(f, "x", "-", "7", ".", "a"));
        assertTrue(f.checkRange());
        f.setText("12");
        // 12 lies outside 1 to 10, so checkRange fails; after the flush one warning has been
        // raised and the field has been emptied.
        assertFalse(f.checkRange());
        flushEdt();
        assertEquals("[The value must be between 1 and 10.]", alerts.toString());
        assertEquals("", f.getText());
    }

    @Test
    public void floatTextFieldTakesOneSeparatorAndChecksRange() throws Exception {
        FloatTextField f = new FloatTextField(-1, 1, 3);
        // Traced: "-", "0", "." and "2" are kept, the second "." and the "x" are refused, "5" is
        // kept and the trailing "-" is refused, which gives "-0.25".
        assertEquals("-0.25", type(f, "-", "0", ".", "2", ".", "x", "5", "-"));
        assertTrue(f.checkRange());
        // With the fourth argument true, the leading minus is refused and the warning below names
        // 0 to 1 as the range, although -1 was passed as the minimum.
        FloatTextField positive = new FloatTextField(-1, 1, 3, true);
        assertEquals("0.5", type(positive, "-", "0.5"));
        positive.setText("2");
        assertFalse(positive.checkRange());
        flushEdt();
        assertEquals("[The value must be between 0 and 1.]", alerts.toString());
    }

    @Test
    public void intComboBoxWarnsOutOfRange() throws Exception {
        IntComboBox combo = new IntComboBox(new Object[] { "2", "4" }, 1, 5);
        combo.setEditable(true);
        JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
        editor.setText("");
        // "a" is refused but "-9" is accepted while typing, although it is out of range; the check
        // comes only with the action event.
        assertEquals("-9", type(editor, "a", "-", "9"));
        editor.postActionEvent();
        flushEdt();
        assertEquals("[The value must be between 1 and 5.]", alerts.toString());
        // The out-of-range text stays in the combo box after the warning.
        assertEquals("-9", combo.getText());
        alerts.clear();
        editor.setText("3");
        editor.postActionEvent();   // Enter on a valid value, then another value and the focus moves on
        flushEdt();
        editor.setText("9");
        // focusLost is called directly on each listener, because the test has no real focus to
        // move.
        for (FocusListener l : editor.getFocusListeners()) l.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
        flushEdt();
        // The list was cleared before "3" was entered, so its single entry comes from "9" when the
        // focus left, and the valid "3" raised no warning.
        assertEquals("[The value must be between 1 and 5.]", alerts.toString());
    }

    @Test
    public void numberSpinnerTakesMinusOnlyWhenNegativesAllowed() throws Exception {
        NumberSpinner negatives = new NumberSpinner(0, -10, 10, true, 1);
        JTextField editor = (JTextField) negatives.getEditor();
        // selectAll makes the typing replace the initial "0" instead of adding to it.
        editor.selectAll();
        type(editor, "-", "3");
        assertEquals(-3, negatives.getValue());
        NumberSpinner positives = new NumberSpinner(0.5, 0, 10, 2, false, 0.5);
        editor = (JTextField) positives.getEditor();
        editor.selectAll();
        // This spinner refuses the minus, so "2.5" is read as positive 2.5.
        type(editor, "-", "2", ".", "5");
        assertEquals(2.5, positives.getValue());
        positives.setValue(3.0);
        // 3.0 is shown without a fraction as "3".
        assertEquals("3", editor.getText());
    }
}
