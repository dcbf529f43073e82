/*
 * Drives the colour well panel and the drop-down colour button on visible frames. Every UI change
 * runs through invokeAndWait on the event thread, while the test thread polls for focus or for the
 * colour chooser dialog. The helper all walks the component tree, find and chooseInDialog build on
 * it to set the chooser's colour and press OK, and mouse and key fabricate input events. Results
 * are read back from the target swatch, the well buttons, lists filled by listeners, and a user
 * preferences node that is written, read back and removed.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.qualara.uitools.drop_menu_button.ColorMenuPicker;
import com.qualara.uitools.drop_menu_button.DropApplyEvent;
import com.qualara.uitools.drop_menu_button.DropButtonEx;

/** ColorWellPanel with ColorRadioButton, DropButtonEx with ColorMenuPickerEx, on a window (Xvfb). */
public class ColorControlsTest {

    /** Waits for the colour chooser dialog, picks the colour in it and presses OK. */
    private static void chooseInDialog(Color color) throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds, for any showing JDialog; if several
        // show, the last one listed by Window.getWindows wins.
        JDialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
        }
        assertNotNull("no colour chooser", dialog);
        final JDialog d = dialog;
        // Setting the colour and clicking OK run in one event-thread task, so the chooser already
        // holds the new colour when the OK handler reads it.
        SwingUtilities.invokeAndWait(() -> {
            find(d, JColorChooser.class).setColor(color);
            for (Component c : all(d))
                if (c instanceof JButton && "OK".equals(((JButton) c).getText())) ((JButton) c).doClick(0);
        });
    }

    /**
     * Depth-first and recursive: each child is listed before its own descendants, so find returns
     * the first match in that order.
     */
    private static List<Component> all(Container c) {
        List<Component> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            list.add(child);
            if (child instanceof Container) list.addAll(all((Container) child));
        }
        return list;
    }

    /**
     * Returns null when no component of the type exists; chooseInDialog would then fail with a
     * NullPointerException at setColor.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : all(c))
            if (type.isInstance(child)) return type.cast(child);
        return null;
    }

    @Test
    public void colorWellChoosesEditsResetsAndStores() throws Exception {
        final ColorWellPanel panel = new ColorWellPanel();
        final ColorRadioButton target = new ColorRadioButton(ColorRadioButton.NORMAL_COLOR_BUTTON);
        final JToggleButton[] wells = panel.getColorWellButtons();
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            panel.setDefaultColorWell();
            panel.attachTargetSwatchButton(target);
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            // Selecting well 5 pushes its colour to the attached target; the assertion below
            // expects that colour to be ColorWellPanel.defaults[2] after setDefaultColorWell.
            panel.setSelected(5);
        });
        try {
            assertEquals(ColorWellPanel.defaults[2], target.getBackground());
            assertTrue(panel.getColorEditButton().isEnabled());
            // A colour that no well holds must leave every well unselected, which the loop then
            // checks.
            SwingUtilities.invokeAndWait(() -> panel.setSelected(new Color(1, 2, 3)));
            for (JToggleButton b : wells) assertFalse(b.isSelected());
            // A null colour with index 4 is expected to make the target report itself transparent.
            SwingUtilities.invokeAndWait(() -> panel.selectColorSimple(null, 4));
            assertTrue(target.isTransparent());

            SwingUtilities.invokeAndWait(() -> panel.setSelected(5));
            // invokeLater rather than invokeAndWait: the click opens the chooser on the event
            // thread, and waiting for it here would keep the test thread from ever reaching
            // chooseInDialog.
            SwingUtilities.invokeLater(() -> panel.getColorEditButton().doClick(0));
            chooseInDialog(Color.RED);
            // The empty task lets the event thread finish handling the OK click before the colours
            // are read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(Color.RED, wells[5].getBackground());
            assertEquals(Color.RED, target.getBackground());

            Preferences prefs = Preferences.userRoot().node("qualara-test-colorwell");
            panel.storeColorPreferences(prefs);
            SwingUtilities.invokeAndWait(() -> panel.getColorResetButton().doClick(0));
            assertEquals(ColorWellPanel.defaults[2], wells[5].getBackground());
            panel.applyColorPreferences(prefs);
            // The node is removed only after the colours are applied, so the final assertion sees
            // the colour restored into the panel, and no test data stays in the user's
            // preferences.
            prefs.removeNode();
            assertEquals(Color.RED, wells[5].getBackground());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    public void dropButtonAppliesPicksByKeyAndOffersOther() throws Exception {
        final List<Color> faces = new ArrayList<>();
        final List<Color> applied = new ArrayList<>();
        // The painter lambda records the face colour each time the button paints; only the first
        // recorded colour is checked.
        final DropButtonEx button = new DropButtonEx((g, rect, color) -> faces.add(color));
        button.setColors(new Color[] { Color.CYAN, Color.GREEN, Color.BLUE, Color.PINK, Color.GRAY, Color.ORANGE });
        button.addActionListener(e -> {
            if (e instanceof DropApplyEvent) applied.add(((DropApplyEvent) e).getColor());
        });
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(button, java.awt.BorderLayout.NORTH);
            button.setPreferredSize(new java.awt.Dimension(100, 21));
            frame.setSize(250, 250); // room for a lightweight popup, which can take the focus
            frame.setVisible(true);
            button.requestFocus();
        });
        try {
            // Waits up to about five seconds for focus before sending any input.
            for (int i = 0; i < 50 && !button.isFocusOwner(); i++) Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                button.paint(new BufferedImage(100, 21, BufferedImage.TYPE_INT_RGB).getGraphics());
                // A release at x = 10, on the left of the button, applies its current colour;
                // black is not among the six colours set above, so the assertions read the
                // button's own starting colour.
                mouse(button, MouseEvent.MOUSE_RELEASED, 10);
            });
            assertEquals(Color.BLACK, faces.get(0));
            assertEquals("[" + Color.BLACK + "]", applied.toString());

            // A press 10 pixels from the right edge opens the popup instead of applying a colour.
            SwingUtilities.invokeAndWait(() -> mouse(button, MouseEvent.MOUSE_PRESSED, button.getWidth() - 10));
            assertTrue(button.getPopup().isVisible());
            // The picker is taken to be the popup's first component, and this same reference is
            // reused after the popup reopens.
            final ColorMenuPicker picker = (ColorMenuPicker) button.getPopup().getComponent(0);
            for (int i = 0; i < 50 && !picker.isFocusOwner(); i++) Thread.sleep(100);
            // the active cell starts on the selected black cell (row 0, column 2); down reaches BLUE
            SwingUtilities.invokeAndWait(() -> {
                key(picker, KeyEvent.VK_DOWN);
                key(picker, KeyEvent.VK_ENTER);
            });
            assertFalse(button.getPopup().isVisible());
            assertEquals(Color.BLUE, applied.get(1));
            assertEquals(Color.BLUE, button.getUserSelectedColor());

            SwingUtilities.invokeAndWait(() -> mouse(button, MouseEvent.MOUSE_PRESSED, button.getWidth() - 10));
            // The O key in the picker is expected to open the colour chooser; it is queued with
            // invokeLater for the same reason as the well's edit button above.
            SwingUtilities.invokeLater(() -> key(picker, KeyEvent.VK_O));
            chooseInDialog(Color.MAGENTA);
            SwingUtilities.invokeAndWait(() -> { });
            // The third applied colour must be the one picked in the dialog.
            assertEquals(Color.MAGENTA, applied.get(2));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Builds one button-1 click at the given x and y = 10, not flagged as a popup trigger, and
     * dispatches it straight to the component instead of posting it to the event queue.
     */
    private static void mouse(Component c, int id, int x) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, 10, 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Calls keyPressed on each listener of the component directly, so no focus handling and no key
     * bindings take part.
     */
    private static void key(Component c, int code) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
    }
}
