/*
 * Checks the color picker's arrow-key movement and Space selection on a grid whose top row has
 * three double-width cells and whose second row has six single cells. Keys are fed straight to the
 * picker's key listeners, so no window or focus is needed, and each press reports the active row
 * and column.
 */
package com.qualara.uitools.drop_menu_button;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Test;

/** The picker's keyboard: arrows wrap round and step past wide cells, Space selects (headless). */
public class PickerKeyboardHandlerTest {

    /**
     * Calls every key listener directly with a KEY_PRESSED event, then returns the active cell as
     * "row,column".
     */
    private static String press(ColorMenuPicker picker, int code) {
        KeyEvent e = new KeyEvent(picker, KeyEvent.KEY_PRESSED, 0L, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : picker.getKeyListeners()) l.keyPressed(e);
        return picker.getActiveRow() + "," + picker.getActiveColumn();
    }

    @Test
    public void arrowsWrapAndSnapToWideCells() {
        // row 0: three wide cells at columns 0, 2, 4; row 1: six cells
        ColorItemDescriptor[] cells = new ColorItemDescriptor[9];
        for (int i = 0; i < 9; i++) {
            // Cells 0–2 span two columns each, at columns 0, 2 and 4 with width 25; cells 3–8 take
            // columns 0–5 with width 12. Each cell is placed at col × 13 + 1, so the wide cell at
            // column 2 starts at x 27.
            int row = i < 3 ? 0 : 1, col = i < 3 ? 2 * i : i - 3;
            cells[i] = new ColorItemDescriptor(new Dimension(i < 3 ? 25 : 12, 12), row, col, new Color(i, i, i));
            cells[i].setLocation(new Point(col * 13 + 1, row * 13 + 1));
        }
        ColorMenuPicker picker = new ColorMenuPicker(cells);
        // Right lands on column 2, skipping column 1, which the first wide cell covers.
        assertEquals("0,2", press(picker, KeyEvent.VK_RIGHT));
        assertEquals("1,2", press(picker, KeyEvent.VK_DOWN));
        assertEquals("1,3", press(picker, KeyEvent.VK_RIGHT));
        // Up from column 3 lands on the wide cell covering columns 2 and 3, reported as column 2;
        // Up again wraps round to row 1.
        assertEquals("0,2", press(picker, KeyEvent.VK_UP));
        assertEquals("1,2", press(picker, KeyEvent.VK_UP));
        press(picker, KeyEvent.VK_LEFT);
        press(picker, KeyEvent.VK_LEFT);
        // Three Lefts from column 2 go to 1, then 0, then wrap round to column 5.
        assertEquals("1,5", press(picker, KeyEvent.VK_LEFT));
        // Down from the last row wraps to row 0, onto the wide cell covering column 5, reported as
        // column 4.
        assertEquals("0,4", press(picker, KeyEvent.VK_DOWN));
        press(picker, KeyEvent.VK_SPACE);
        // Space selects the active cell, index 2, whose color is (2, 2, 2).
        assertEquals(new Color(2, 2, 2), picker.getSelectedColor());
        // Right from the last wide cell wraps round to column 0.
        assertEquals("0,0", press(picker, KeyEvent.VK_RIGHT));
    }
}
