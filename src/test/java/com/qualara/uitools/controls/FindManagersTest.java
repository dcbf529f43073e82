/*
 * Checks type-ahead search without showing a window. Key-typed events built by typed are passed
 * straight to a list manager and to a table manager, which select a row whose text in the searched
 * column starts with the typed prefix. stopTimer is called between searches, and the next key then
 * starts a fresh prefix instead of extending the old one.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

/** ListFindManager and TableFindManager select the row that typed text matches (headless). */
public class FindManagersTest {

    private static KeyEvent typed(Component c, char ch) {
        return new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch);
    }

    @Test
    public void listFindSelectsTypedPrefix() {
        JList<String> list = new JList<>(new String[] { "Alpha", "beta", "Bravo", "carol" });
        ListFindManager find = new ListFindManager();
        // "b" first matches "beta" at index 1.
        find.processKeyEvent(list, typed(list, 'b'));
        assertEquals(1, list.getSelectedIndex());
        // The prefix is now "br", which "beta" no longer matches, so the selection moves on to
        // "Bravo" at 2.
        find.processKeyEvent(list, typed(list, 'r'));
        assertEquals(2, list.getSelectedIndex());
        find.stopTimer();
        // After stopTimer, "a" alone matches "Alpha", so matching ignores case.
        find.processKeyEvent(list, typed(list, 'a'));
        assertEquals(0, list.getSelectedIndex());
        // "a-" matches no entry, and the selection stays on 0.
        find.processKeyEvent(list, typed(list, '-'));
        assertEquals(0, list.getSelectedIndex());
        // the same letter again steps to the next match
        find.stopTimer();
        find.processKeyEvent(list, typed(list, 'b'));
        // Typing "b" twice does not search for "bb": the selection steps from "beta" to the next
        // match, "Bravo" at 2.
        find.processKeyEvent(list, typed(list, 'b'));
        assertEquals(2, list.getSelectedIndex());
    }

    @Test
    public void tableFindSelectsTypedPrefixInItsColumn() {
        JTable table = new JTable(new Object[][] { { "1", "Mean" }, { "2", "Median" }, { "3", "Mode" } },
                new Object[] { "No", "Statistic" });
        TableFindManager find = new TableFindManager();
        // Only column 1 is searched; the test expects "m" to select row 1, and "mo" then to reach
        // row 2, "Mode".
        find.processKeyEvent(table, 1, typed(table, 'm'));
        assertEquals(1, table.getSelectedRow());
        find.processKeyEvent(table, 1, typed(table, 'o'));
        assertEquals(2, table.getSelectedRow());
        find.stopTimer();
        // "3" appears only in column 0, so a fresh search in column 1 finds nothing and row 2
        // stays selected.
        find.processKeyEvent(table, 1, typed(table, '3'));
        assertEquals(2, table.getSelectedRow());
    }
}
