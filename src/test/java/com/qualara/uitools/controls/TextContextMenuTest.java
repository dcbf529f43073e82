/*
 * Drives the context menus of the text field and text area through real Swing events on a shown
 * window. Every change to a component runs on the event thread via invokeAndWait, so the state is
 * settled before the test thread asserts. menu() opens the popup with a right-button press and
 * clicks the item whose text matches. The edit test chains its steps, so each expected text
 * depends on the clipboard and selection left by the step before. The byte-limit document is
 * tested without any window.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

/** The text context menu on a real window (Xvfb): Undo, Redo, Cut, Copy, Paste, Delete, Select All; and the limit-bytes document. */
public class TextContextMenuTest {

    /** Opens the context menu by the popup trigger and clicks the item. */
    private static void menu(ContextEnabledTextField field, String item) throws Exception {
        // A press flagged as popup trigger opens the menu, and the popup then heads the menu
        // selection manager's selected path.
        SwingUtilities.invokeAndWait(() -> {
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            JPopupMenu popup = (JPopupMenu) path[0];
            for (MenuElement e : popup.getSubElements()) {
                JMenuItem mi = (JMenuItem) e;
                // Every item with the matching text is clicked at once, with zero press time.
                if (mi.getText().equals(item)) mi.doClick(0);
            }
            // Hiding the popup ends the selection path, so the next call opens a fresh menu.
            popup.setVisible(false);
        });
    }

    /** Shows the field on a window and waits until it has the focus. */
    static JFrame showFocused(JComponent field) throws Exception {
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            field.requestFocus();
        });
        // Polls at most 50 times every 100 ms, about five seconds, and returns the frame even if
        // focus never arrives.
        for (int i = 0; i < 50 && !field.hasFocus(); i++) Thread.sleep(100);
        return frame;
    }

    @Test
    public void contextMenuEditsTheField() throws Exception {
        final ContextEnabledTextField field = new ContextEnabledTextField(20);
        final JFrame frame = showFocused(field);
        try {
            // One replaceSelection is one undoable edit, so a single Undo empties the field.
            SwingUtilities.invokeAndWait(() -> field.replaceSelection("hello"));
            menu(field, "Undo");
            assertEquals("", field.getText());
            menu(field, "Redo");
            assertEquals("hello", field.getText());
            menu(field, "Select All");
            assertEquals("hello", field.getSelectedText());
            // Selecting "he" and cutting it leaves "llo" with "he" on the clipboard, and pasting
            // at the end gives "llohe".
            SwingUtilities.invokeAndWait(() -> field.select(0, 2));
            menu(field, "Cut");
            assertEquals("llo", field.getText());
            SwingUtilities.invokeAndWait(() -> field.setCaretPosition(3));
            menu(field, "Paste");
            assertEquals("llohe", field.getText());
            // Copying "llo" then deleting it leaves "he" with the caret at 0, so Paste restores
            // "llohe".
            SwingUtilities.invokeAndWait(() -> field.select(0, 3));
            menu(field, "Copy");
            menu(field, "Delete");
            assertEquals("he", field.getText());
            menu(field, "Paste");
            assertEquals("llohe", field.getText());
        } finally {
            // The frame is disposed on the event thread even when an assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    public void typingAwayFromTheLastEditStartsAGroup() throws Exception {
        ContextEnabledTextField field = new ContextEnabledTextField(20);
        SwingUtilities.invokeAndWait(() -> {
            // Typed one character at a time, so consecutive edits can group, and the caret jump to
            // 0 breaks the run.
            for (char c : "world".toCharArray()) field.replaceSelection(String.valueOf(c));
            field.setCaretPosition(0);
            for (char c : "hello ".toCharArray()) field.replaceSelection(String.valueOf(c));
            // One undo removes only "hello ", which shows the second run became its own group.
            field.getUndoManger().undo();
        });
        assertEquals("world", field.getText());
    }

    @Test
    public void textAreaUndoesItsFirstDocument() throws Exception {
        ContextEnabledTextArea area = new ContextEnabledTextArea(StandardCharsets.UTF_8);
        SwingUtilities.invokeAndWait(() -> area.replaceSelection("abc"));
        area.getUndoManger().undo();
        assertEquals("", area.getText());
    }

    @Test
    public void limitBytesDocumentCountsBytes() throws Exception {
        // The text holds only if each é counts two bytes, as in UTF-8, so the pair fills the
        // four-byte limit and the "a" is dropped without an exception.
        Document document = ContextEnabledTextField.createLimitBytesDocument(4);
        document.insertString(0, "\u00e9\u00e9", null);
        document.insertString(2, "a", null);
        assertEquals("\u00e9\u00e9", document.getText(0, document.getLength()));
    }
}
