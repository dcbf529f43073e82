/*
 * Checks the whole drag path of a glass-pane DragPane. A mouse adapter on a label starts the drag,
 * the pane shows an image of the label that follows the mouse, and a drop listener is asked about
 * the position and finally receives the drop. All mouse events are synthetic and dispatched to the
 * label on the event thread, so the test drives press, drag and release in a fixed order. The
 * listener accepts everywhere and records the points and drop events it sees, which the assertions
 * compare with label coordinates converted to the pane and to the screen.
 */
package com.qualara.uitools.controls.drag_drop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** DragPane with a ComponentDragAdapter and an IDropListener, on a window (Xvfb). */
public class DragPaneTest {

    /**
     * Every event marks button 1 as down and has a click count of 1; the coordinates are in the
     * given component's space.
     */
    private static void mouse(Component c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    public void dragImageFollowsTheMouseAndListenerGetsTheDrop() throws Exception {
        final DragPane pane = new DragPane();
        final JLabel source = new JLabel("Drag me");
        final JFrame frame = new JFrame();
        final List<Point> overPoints = new ArrayList<>();
        final List<DropEvent> drops = new ArrayList<>();
        final List<Object> dropped = new ArrayList<>();
        final ComponentDragAdapter adapter = new ComponentDragAdapter(pane, "move") {
            // Supplies the object that a drop hands to the listener; the drop below checks that it
            // arrives as "payload".
            protected void acquireTransferData() {
                mTransferData = "payload";
            }
        };
        pane.addDropListener(new IDropListener() {
            public void itemDropped(DropEvent dropEvent) {
                drops.add(dropEvent);
                dropped.add(dropEvent.getTransferData());
            }
            // The hand cursor returned here is the one the pane is expected to show while the drag
            // is over this listener.
            public Cursor dragItemOver(Point glassPaneDropPoint, DragDropAdapter a) {
                overPoints.add(glassPaneDropPoint);
                return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            }
            // Accepting every point and every adapter keeps the drop outcome independent of where
            // the label sits.
            public boolean contains(Point glassPanePoint) {
                return true;
            }
            public boolean canDrop(DragDropAdapter a) {
                return true;
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            source.addMouseListener(adapter);
            source.addMouseMotionListener(adapter);
            // The DragPane becomes the frame's glass pane, so it can paint over the whole content
            // while a drag runs.
            frame.setGlassPane(pane);
            frame.add(source, BorderLayout.NORTH);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                mouse(source, MouseEvent.MOUSE_PRESSED, 5, 5);   // a click drops nothing
                mouse(source, MouseEvent.MOUSE_RELEASED, 5, 5);
                assertEquals(0, drops.size());
                mouse(source, MouseEvent.MOUSE_PRESSED, 5, 5);
                // The first motion starts the drag: the pane turns visible with an image the size
                // of the label.
                mouse(source, MouseEvent.MOUSE_DRAGGED, 20, 20);
                assertTrue(pane.isVisible());
                assertEquals(source.getSize(), pane.getDragImageBounds().getSize());
                mouse(source, MouseEvent.MOUSE_DRAGGED, 60, 90);
                // The image's top-left corner follows the mouse point itself, converted from label
                // to pane coordinates, with no offset for the press at (5, 5).
                assertEquals(SwingUtilities.convertPoint(source, 60, 90, pane), pane.getDragImageBounds().getLocation());
                Point screen = new Point(60, 90);
                SwingUtilities.convertPointToScreen(screen, source);
                // Only one position is recorded, in screen coordinates: the drag to (60, 90), not
                // the first motion to (20, 20).
                assertEquals("[" + screen + "]", overPoints.toString());
                assertEquals(Cursor.HAND_CURSOR, pane.getCursor().getType());

                mouse(source, MouseEvent.MOUSE_RELEASED, 70, 100);
                assertFalse(pane.isVisible());
                // Releasing ends the drag, hides the pane and hands the listener the payload
                // exactly once.
                assertEquals("[payload]", dropped.toString());
                screen = new Point(70, 100);
                SwingUtilities.convertPointToScreen(screen, source);
                // The drop location is the release point in screen coordinates, and the event's
                // source is the dragged label.
                assertEquals(screen, drops.get(0).getDropLocation());
                assertEquals(source, drops.get(0).getSource());
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
