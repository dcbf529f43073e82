/*
 * Opens the CanvasExample dialog on a real display and drives it with synthetic mouse events.
 * Variables from its list are dragged onto the row and column headers of the table canvas, onto
 * the layers strip and, with Ctrl held, into the zone below a row node. Clicking OK must then show
 * a window titled CTABLES whose text holds the expected /TABLE line. find locates components by
 * depth-first search, drag builds the press, drag and release events, and centre picks target
 * points. All Swing work runs on the event thread through invokeAndWait or invokeLater.
 */
package com.qualara.uitools.canvas.example;

import static org.junit.Assert.*;

import com.qualara.uitools.canvas.tables.LayerCanvas;
import com.qualara.uitools.canvas.tables.TableCanvas;
import com.qualara.uitools.canvas.tables.TableDimension.HitTestInfo;
import com.qualara.uitools.canvas.tables.TableDimension.HitType;
import com.qualara.uitools.canvas.tables.TableDimension.Type;
import com.qualara.uitools.canvas.tables.TreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** The example on a real window (Xvfb): variables dragged from its list, syntax shown on OK. */
public class CanvasExampleTest {

    /**
     * Searches depth-first in component order, so nested containers are searched before later
     * siblings and the first match wins; null means nothing matched. A non-null text is compared
     * through an AbstractButton cast, so it only works with button types.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container)child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses on a list item, with the modifiers held, and drags it to a point of the target, as the mouse does. */
    static void drag(JList<?> list, int index, Component target, Point to, int modifiers) throws Exception {
        Rectangle cell = list.getCellBounds(index, index);
        Point from = new Point(cell.x + 10, cell.y + cell.height / 2);
        // The target point is given in the target's coordinates, but the events go to the list, so
        // the point is converted into the list's space.
        Point end = SwingUtilities.convertPoint(target, to, list);
        // All six events are sent from one task on the event thread, in press, drag, release
        // order.
        SwingUtilities.invokeAndWait(() -> {
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, from.x, from.y, 1, false, MouseEvent.BUTTON1));
            // Moves in four steps, a quarter of the way each time: from (10, 8) to (110, 48) this
            // gives (35, 18), (60, 28), (85, 38) and (110, 48), using integer division.
            for (int i = 1; i <= 4; i++) {
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers,
                        from.x + (end.x - from.x) * i / 4, from.y + (end.y - from.y) * i / 4, 0, false, MouseEvent.NOBUTTON));
            }
            // The release no longer carries BUTTON1_DOWN_MASK, because the button is up by then.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, modifiers, end.x, end.y, 1, false, MouseEvent.BUTTON1));
        });
    }

    static Point centre(Rectangle r) {
        // Uses integer halves, so the rectangle (0, 0, 101, 20) gives (50, 10).
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    @Test
    public void dragsVariablesOntoRowsColumnsAndLayersAndShowsTheSyntaxOnOk() throws Exception {
        // Without a display the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A one-element array lets the event-thread lambda hand the dialog back to the test
        // thread.
        CanvasExample[] dialog = new CanvasExample[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new CanvasExample();
            // The dialog is made non-modal, so setVisible returns and the event thread stays free
            // for the events that follow.
            dialog[0].setModal(false);
            dialog[0].setVisible(true);
        });
        try {
            JList<?> list = find(dialog[0].getContentPane(), JList.class, null);
            TableCanvas canvas = find(dialog[0].getContentPane(), TableCanvas.class, null);
            LayerCanvas layers = find(dialog[0].getContentPane(), LayerCanvas.class, null);
            drag(list, 0, canvas, centre(canvas.getDimension(Type.rows).getHeaderBounds()), 0);
            // The selection is set before the drag, so the press on item 1 carries items 1 and 2
            // together.
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndices(new int[] { 1, 2 }));
            drag(list, 1, canvas, centre(canvas.getDimension(Type.columns).getHeaderBounds()), 0);   // both selected variables
            drag(list, 3, layers, centre(layers.getDimension(Type.layers).getHeaderBounds()), 0);
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(2));
            TreeNode gender = canvas.getDimension(Type.rows).getRootNode().getChildAt(0);
            Rectangle r = gender.getFirstNodeRectangle();
            Point child = null;
            // Scans the middle row of gender's first rectangle from left to right and stops at the
            // first point that hit testing reports as gender's below zone; a drop there makes
            // children of gender.
            for (int x = r.x; child == null && x < r.x + r.width; x++) {
                HitTestInfo hit = canvas.hitTestCanvas(new Point(x, r.y + r.height / 2), true);
                child = hit.getNode() == gender && hit.getHitType() == HitType.below ? new Point(x, r.y + r.height / 2) : null;
            }
            drag(list, 4, canvas, child, InputEvent.CTRL_DOWN_MASK);   // agecat, then ctrl income: both
            assertEquals(2, gender.getChildCount());
            assertEquals("gender", canvas.getDimension(Type.rows).getRootNode().getChildAt(0).getNodeName());
            assertEquals("year", layers.getDimension(Type.layers).getRootNode().getChildAt(0).getNodeName());

            AbstractButton ok = find(dialog[0].getCmdButtonPanel(), AbstractButton.class, "OK");
            // invokeLater is used so the test thread can keep polling while the click is handled
            // on the event thread.
            SwingUtilities.invokeLater(ok::doClick);
            JDialog shown = null;
            // Polls every 50 ms, up to 100 times (about five seconds), for a showing JDialog
            // titled CTABLES.
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && "CTABLES".equals(((JDialog)w).getTitle())) {
                        shown = (JDialog)w;
                    }
                }
            }
            assertNotNull("no syntax shown", shown);
            String text = find(shown.getContentPane(), JTextArea.class, null).getText();
            // The text is read before the window is disposed.
            SwingUtilities.invokeAndWait(shown::dispose);
            assertTrue(text, text.contains("/TABLE gender > (agecat [COUNT F40.0] + income [MEAN]) BY region + agecat BY year"));
            // The shown text must equal, character for character, the syntax the dialog reports.
            assertEquals(text, dialog[0].getGeneratedSyntax());
        } finally {
            // The dialog is disposed even when an assertion fails, so no window outlives the test.
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }
}
