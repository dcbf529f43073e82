/*
 * Drives a type-ahead combo and a text-field prompter by editing text directly and, for the
 * prompter, by sending key presses to a field on a shown window. The combo test types through
 * replaceSelection, so each call acts like one keystroke that replaces whatever the completion
 * left selected. The prompter test supplies its own filtering and a callback that records each
 * choice with its selection code, then checks that two Down arrows plus Enter hand back the second
 * match.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** Type-ahead completion, and the prompter under a field (on a window, Xvfb). */
public class TypeAheadAndPrompterTest {

    @Test
    public void typeAheadCompletesToFirstMatch() throws Exception {
        TypeAheadCombo combo = new TypeAheadCombo(new String[] { "apple", "Banana", "blueberry" });
        combo.setEditable(true);
        JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
        // Selecting all first makes the next replaceSelection act like typing into an empty
        // editor.
        editor.selectAll();
        editor.replaceSelection("b");
        // Only the case-folded editor text is compared, but the selected item must be the list
        // entry exactly as written, so the typed "b" matched "Banana" regardless of case.
        assertEquals("banana", editor.getText().toLowerCase());
        assertEquals("Banana", combo.getSelectedItem());
        // The completed tail was left selected, so this "l" replaces it: "bl" now matches only
        // "blueberry", and its remaining "ueberry" is selected again.
        editor.replaceSelection("l");
        assertEquals("blueberry", editor.getText());
        assertEquals("ueberry", editor.getSelectedText());
    }

    @Test
    public void prompterShowsUnderFieldAndHandsBackChoice() throws Exception {
        final List<String> chosen = new ArrayList<>();
        final JTextField field = new JTextField(20);
        final AbstractTextFieldPrompter prompter = new AbstractTextFieldPrompter(field) {
            // Rebuilds the prompt list by prefix from the current field text, so "me" keeps "mean"
            // and "median" and drops "mode".
            protected boolean updateListOfPrompts() {
                List<String> hits = new ArrayList<>();
                for (String s : new String[] { "mean", "median", "mode" })
                    if (s.startsWith(field.getText())) hits.add(s);
                mListOfPrompts.setListData(hits.toArray(new String[0]));
                return true;
            }
            protected void promptItemSelected(String value, int how) {
                // Appending the selection code to the value lets one string check both what was
                // chosen and how.
                chosen.add(value + how);
            }
        };
        final JFrame frame = TextContextMenuTest.showFocused(field);
        try {
            // The text is set in its own event-thread task, and the visibility check and the keys
            // run in a later one.
            SwingUtilities.invokeAndWait(() -> field.setText("me"));
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(prompter.isPrompterVisible());
                // Two Downs then Enter hand back "median", the second of the two matches, as the
                // assertion after this task checks.
                key(field, KeyEvent.VK_DOWN);
                key(field, KeyEvent.VK_DOWN);
                key(field, KeyEvent.VK_ENTER);
            });
            assertEquals("[median" + AbstractTextFieldPrompter.SELECTED_BY_KEYBOARD + "]", chosen.toString());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Sends a bare KEY_PRESSED straight to the component, with no modifiers and no character, so
     * only key-code bindings and key listeners react.
     */
    static void key(java.awt.Component c, int code) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }
}
