/*
 * Exercises row management on a one-column list table model. Rows are moved, added and removed
 * through buttons the panel wires up, through Ctrl and plain key bindings on the table, and
 * through a helper built from explicit buttons or from flags. Each action edits the model's own
 * list, so the assertions read that list directly after every step. The last test holds the Up
 * button down with a short repeat interval and waits for the repeats to carry the bottom row to
 * the top.
 */
package com.qualara.uitools.controls.row_management_table;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** RowManagementTablePanel over an AbstractListTableModel, by button and key (keys reach showing components only: Xvfb); the held button repeats. */
public class RowManagementTablePanelTest {

    /**
     * Copies the rows into an ArrayList because Arrays.asList alone is fixed-size and would reject
     * inserts and removals. Every new row is the string "new", and each row is its own single cell
     * whatever the column.
     */
    static AbstractListTableModel model(String... rows) {
        return new AbstractListTableModel(new ArrayList<Object>(Arrays.asList(rows))) {
            protected String[] createDefaultColumnNames() { return new String[] { "Name" }; }
            protected Object createDefaultEntry() { return "new"; }
            public Object getValueAt(int row, int column) { return valueList.get(row); }
        };
    }

    static JFrame show(Component c) {
        JFrame frame = new JFrame();
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    static void key(Component c, int code, int modifiers) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Presses or releases at (2, 2) of the component, with button 1 flagged as down.
     */
    static void mouse(Component c, int id) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void buttonsAndKeysManageRows() throws Exception {
        final AbstractListTableModel model = model("a", "b", "c", "d");
        final List<?> rows = model.getList();
        SwingUtilities.invokeAndWait(() -> {
            RowManagementTablePanel panel = new RowManagementTablePanel(model);
            JTable table = panel.getTable();
            JButton add = panel.addAddButton(new JButton("Add"));
            JButton remove = panel.addRemoveButton(new JButton("Remove"));
            JButton up = new JButton("Up"), down = new JButton("Down"), top = new JButton("Top"), bottom = new JButton("Bottom");
            panel.addMoveUpButton(up);
            panel.addMoveDownButton(down);
            panel.addMoveToTopButton(top);
            panel.addMoveToBottomButton(bottom);

            JFrame frame = show(panel);
            // With "a" selected at row 0, Down moves it one place, to index 1.
            table.setRowSelectionInterval(0, 0);
            down.doClick(0);
            assertEquals("[b, a, c, d]", rows.toString());
            bottom.doClick(0);
            assertEquals("[b, c, d, a]", rows.toString());
            // After Bottom put "a" at index 3, Ctrl+Up moves it back to index 2, which shows that
            // the selection followed the moved row.
            key(table, KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK);
            assertEquals("[b, c, a, d]", rows.toString());
            key(table, KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK);
            assertEquals("[a, b, c, d]", rows.toString());
            // Ctrl+End puts "a" last, Ctrl+Down on the last row changes nothing, and Top restores
            // the original order with row 0 still selected.
            key(table, KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK);
            key(table, KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
            top.doClick(0);
            assertEquals("[a, b, c, d]", rows.toString());
            assertEquals(0, table.getSelectedRow());

            table.setRowSelectionInterval(2, 2);
            // Add inserts the default entry at the selected index 2, ahead of "c".
            add.doClick(0);
            assertEquals("[a, b, new, c, d]", rows.toString());
            remove.doClick(0);
            assertEquals("[a, b, c, d]", rows.toString());
            // After the new row is removed the selection stays at index 2, which now holds "c".
            assertEquals(2, table.getSelectedRow());
            // Delete removes "c" at row 2, and Insert puts a new row at the same index, giving [a,
            // b, new, d].
            key(table, KeyEvent.VK_DELETE, 0);
            key(table, KeyEvent.VK_INSERT, 0);
            assertEquals("[a, b, new, d]", rows.toString());
            // Inserts two default rows at index 0.
            panel.doInsert(0, 2);
            assertEquals("[new, new, a, b, new, d]", rows.toString());

            panel.rowEditableHelper.setAddWhere(AbstractRowOrderHelper.ADD_ALWAYS_BOTTOM);
            // With ADD_ALWAYS_BOTTOM the new row is appended and selected: six rows become seven,
            // and the selection is at index 6.
            add.doClick(0);
            assertEquals(7, rows.size());
            assertEquals(6, table.getSelectedRow());
            panel.rowEditableHelper.setAddWhere(AbstractRowOrderHelper.ADD_ALWAYS_TOP);
            table.setRowSelectionInterval(3, 3);
            // With ADD_ALWAYS_TOP the selected row 3 is ignored; the new row goes to index 0 and
            // is selected.
            add.doClick(0);
            assertEquals(0, table.getSelectedRow());
            frame.dispose();
        });
    }

    @Test
    public void helperTakesItsButtonsAndFlagsInOrder() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AbstractListTableModel model = model("a", "b");
            JTable table = new JTable(model);
            JButton add = new JButton(), remove = new JButton();
            // Add and remove are the fifth and sixth arguments. With row 0 selected, add inserts
            // at index 0 and remove then deletes that new row.
            new TableRowManagementHelper(table, new JButton(), new JButton(), null, null, add, remove);
            table.setRowSelectionInterval(0, 0);
            add.doClick(0);
            assertEquals("[new, a, b]", model.getList().toString());
            remove.doClick(0);
            assertEquals("[a, b]", model.getList().toString());

            // A helper built from five flags is attached afterwards with setTable; Delete then
            // removes the still-selected row 0, "a", which leaves [b].
            TableRowManagementHelper flagged = new TableRowManagementHelper(true, true, true, true, false);
            flagged.setTable(table);
            JFrame frame = show(table);
            key(table, KeyEvent.VK_DELETE, 0);
            frame.dispose();
            assertEquals("[b]", model.getList().toString());

            AbstractListTableModel twins = model("x", "a", "x");
            JTable twinTable = new JTable(twins);
            JButton top = new JButton();
            new TableRowManagementHelper(twinTable, new JButton(), new JButton(), top, null);
            // Row 2 is the second of two equal "x" rows. Moving by index gives [x, x, a], whereas
            // finding the row by value would have picked row 0 and left [x, a, x].
            twinTable.setRowSelectionInterval(2, 2);
            top.doClick(0);
            assertEquals("[x, x, a]", twins.getList().toString());   // the selected one of two equal rows moves
            frame = show(twinTable);
            key(twinTable, KeyEvent.VK_DELETE, 0);   // no remove button: the key removes nothing
            frame.dispose();
            assertEquals("[x, x, a]", twins.getList().toString());
        });
    }

    @Test
    public void heldUpButtonRepeats() throws Exception {
        final AbstractListTableModel model = model("a", "b", "c", "d", "e");
        final RowManagementTablePanel panel = new RowManagementTablePanel(model);
        final JButton up = new JButton("Up");
        SwingUtilities.invokeAndWait(() -> {
            panel.addMoveUpButton(up);
            // Row 4, "e", needs four upward moves to reach the top, and a 40 ms repeat lets them
            // happen quickly.
            panel.rowEditableHelper.upRepeater.setRepeatInterval(40);
            panel.getTable().setRowSelectionInterval(4, 4);
            // No release follows inside this task, so the button stays held and keeps repeating.
            mouse(up, MouseEvent.MOUSE_PRESSED);
        });
        // Polls for up to 50 × 40 ms, or 2 seconds, until "e" is first; the final order must still
        // be [e, a, b, c, d] after any further repeats before the release.
        for (int i = 0; i < 50 && !"e".equals(model.getList().get(0)); i++) Thread.sleep(40);
        // Releasing the button stops the repeating.
        SwingUtilities.invokeAndWait(() -> mouse(up, MouseEvent.MOUSE_RELEASED));
        assertEquals("[e, a, b, c, d]", model.getList().toString());
    }
}
