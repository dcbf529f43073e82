/*
 * Checks that RaisedToolBarBorder draws its raised edge only while the tool bar is docked. It
 * paints the border on a white image and reads one pixel of the top row: red, the highlight
 * colour, means raised, and white means nothing was drawn there. The bar sits in a visible frame
 * so the UI can really float it. All Swing work runs on the event thread through invokeAndWait,
 * and the frame is disposed in a finally block even when an assertion fails.
 */
package com.qualara.uitools.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.junit.Test;

/** RaisedToolBarBorder on a docked and a floating JToolBar (the floating window needs Xvfb). */
public class RaisedToolBarBorderTest {

    /** Paints the border on a white image and returns the colour of its top edge. */
    private static int topEdge(RaisedToolBarBorder border, JToolBar bar) {
        // The white fill lets an unpainted edge read back as white; pixel (30, 0) is the middle of
        // the top row, away from the corners.
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 20);
        border.paintBorder(bar, g, 0, 0, 60, 20);
        return image.getRGB(30, 0);
    }

    @Test
    public void raisedWhileDockedFlatWhileFloating() throws Exception {
        final RaisedToolBarBorder border = new RaisedToolBarBorder(Color.GRAY, Color.RED);
        final JToolBar bar = new JToolBar();
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            bar.add(new JButton("Open"));
            bar.setBorder(border);
            frame.add(bar, BorderLayout.NORTH);
            frame.setSize(300, 100);
            frame.setVisible(true);
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                // While the bar can float the left inset is 9 against 1 on the other sides; after
                // setFloatable(false) below, it is expected to drop to 1.
                assertEquals(new Insets(1, 9, 1, 1), border.getBorderInsets(bar));
                assertEquals(Color.RED.getRGB(), topEdge(border, bar));
                ((BasicToolBarUI) bar.getUI()).setFloating(true, null);
                assertEquals(Color.WHITE.getRGB(), topEdge(border, bar));
                ((BasicToolBarUI) bar.getUI()).setFloating(false, null);
                assertEquals(Color.RED.getRGB(), topEdge(border, bar));

                // Replacing the UI with a MultiDockToolBarUI and setting it floating must also
                // suppress the highlight; this check only requires that the top edge is no longer
                // red.
                MultiDockToolBarUI multiDock = new MultiDockToolBarUI();
                bar.setUI(multiDock);
                multiDock.setFloating(true);
                assertNotEquals(Color.RED.getRGB(), topEdge(border, bar));
                bar.setFloatable(false);
                assertEquals(new Insets(1, 1, 1, 1), border.getBorderInsets(bar));
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
