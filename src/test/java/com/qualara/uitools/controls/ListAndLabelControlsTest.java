/*
 * Checks four small controls without a display, each in its own test: the list's cell renderer and
 * its tooltip, the vertical label UI, the focusable label's accessible name, and the combo box
 * setters that select without firing action events. Painting goes into BufferedImage graphics so
 * that pixels can be checked without a screen.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/** ListToolTip, BaseList, FocusableLabel, VerticalLabelUI, SyncableComboBox (headless). */
public class ListAndLabelControlsTest {

    @Test
    public void baseListRendersAndToolTipShowsTheCell() {
        BaseList list = new BaseList(new Object[] { "short", "a much longer entry" });
        list.setSelectedIndex(1);
        // Row 1 is rendered as selected with cellHasFocus false, matching the selection set above.
        Component cell = list.getCellRenderer().getListCellRendererComponent(list, "a much longer entry", 1, true, false);
        assertEquals("a much longer entry", ((JLabel) cell).getText());
        assertEquals(Color.lightGray, cell.getBackground()); // selected, but the list has no focus

        ListToolTip tip = new ListToolTip(list);
        tip.initTooltip(1);
        // The tooltip built for row 1 takes the renderer's preferred size for that cell.
        assertEquals(cell.getPreferredSize(), tip.getToolTipDimension());
        Dimension size = tip.getToolTipDimension();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        tip.getUI().paint(image.getGraphics(), tip);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(0, 0)); // its frame
    }

    @Test
    public void verticalLabelTurnsItsSize() {
        JLabel label = new JLabel("Vertical text");
        Dimension across = label.getPreferredSize();
        label.setUI(new VerticalLabelUI(true));
        // The true argument turns the label so that width and height swap: a label 80 by 16 across
        // would report 16 by 80.
        assertEquals(new Dimension(across.height, across.width), label.getPreferredSize());
        label.setSize(label.getPreferredSize());
        // A TYPE_INT_ARGB image starts fully transparent with every pixel zero, so any non-zero
        // pixel proves the label drew something.
        BufferedImage image = new BufferedImage(across.height, across.width, BufferedImage.TYPE_INT_ARGB);
        label.paint(image.getGraphics());
        boolean painted = false;
        for (int y = 0; y < image.getHeight() && !painted; y++)
            for (int x = 0; x < image.getWidth(); x++)
                painted |= image.getRGB(x, y) != 0;
        assertTrue(painted);
    }

    @Test
    public void focusableLabelTakesFocusAndNamesItself() {
        FocusableLabel label = new FocusableLabel("Gender");
        assertTrue(label.isFocusable());
        // The accessible name is the label text followed by one space.
        assertEquals("Gender ", label.getAccessibleContext().getAccessibleName());
        label.setText("");
        // Once the text is empty, the no-info text stands in for it, with the same trailing space.
        label.setAccessibleNoInfoText("none");
        assertEquals("none ", label.getAccessibleContext().getAccessibleName());
    }

    @Test
    public void syncableComboBoxSelectsWithoutActionEvent() {
        SyncableComboBox combo = new SyncableComboBox(new Object[] { "a", "b", "c" });
        final List<Object> events = new ArrayList<>();
        // Logs the selected item at each action event, so the log shows exactly which calls fired
        // one.
        combo.addActionListener(e -> events.add(combo.getSelectedItem()));
        combo.setSelectedItemNoActionEvent("b");
        combo.setSelectedIndexNoActionEvent(2);
        assertEquals("c", combo.getSelectedItem());
        combo.setSelectedItem("a");
        // Only the plain setSelectedItem fired, so the two NoActionEvent setters left no entry in
        // the log.
        assertEquals("[a]", events.toString());
    }
}
