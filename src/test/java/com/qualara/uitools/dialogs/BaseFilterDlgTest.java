/*
 * Opens a modal filter dialog subclass whose name check and OK/Paste handling are stubbed, and
 * drives its buttons from the test thread. The dialog and its messages are modal, so each is shown
 * with invokeLater and found by polling the open windows. A helper types a name, clicks a button,
 * answers any message box and returns the message text. The test covers the empty, invalid and
 * duplicate name messages, the Help output, a confirmed duplicate going on by Paste, a plain OK
 * and Cancel.
 */
package com.qualara.uitools.dialogs;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.qualara.uitools.res.UIToolResUtil;

import org.junit.Test;

/** A BaseFilterDlg subclass on a real window (Xvfb): OK, Paste, the name messages, Help. */
public class BaseFilterDlgTest {

    static class FilterDlg extends BaseFilterDlg {
        /**
         * Written on the event thread and read by the test thread; null means that neither OK nor
         * Paste went ahead.
         */
        volatile Boolean mPasted;

        FilterDlg() {
            super((java.awt.Frame) null, "Filter", true);
            // finalizeInit runs after the base constructor, and init sets the name label.
            finalizeInit();
        }

        protected void init() {
            mNameLabel.setText("Name:");
        }

        protected int isValidVarName(String name) {
            // Returns 1 for a name with a space and 2 for "age"; for these codes the test expects
            // the invalid-name and duplicate-name messages.
            return name.contains(" ") ? 1 : name.equals("age") ? 2 : 0;
        }

        protected void proceedOKOrPaste(boolean isPaste) {
            mPasted = isPaste;
        }
    }

    private static FilterDlg show() throws Exception {
        final FilterDlg[] dlg = new FilterDlg[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new FilterDlg());
        // setVisible on a modal dialog blocks until the dialog closes, so it is queued instead of
        // waited on.
        SwingUtilities.invokeLater(() -> dlg[0].setVisible(true)); // modal
        for (int i = 0; i < 50 && !dlg[0].isShowing(); i++) Thread.sleep(100);
        assertTrue(dlg[0].isShowing());
        return dlg[0];
    }

    /** Types the name, presses the button, and if a message comes answers it; returns its text. */
    private static String press(final FilterDlg dlg, String name, final JButton button, int answer) throws Exception {
        SwingUtilities.invokeAndWait(() -> dlg.mVarNameEdit.setText(name));
        // The click is queued because it may open a modal message that would block.
        SwingUtilities.invokeLater(button::doClick);
        // Polls up to 30 × 100 ms for a showing JDialog, other than the filter dialog, whose first
        // content component is a JOptionPane; setting its value answers and closes it. Returns
        // null if the filter dialog closed without a message or if no message appeared in time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w != dlg && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
                    return pane.getMessage().toString();
                }
            }
            if (!dlg.isDisplayable()) return null;
        }
        return null;
    }

    @Test
    public void okPasteMessagesAndHelp() throws Exception {
        FilterDlg dlg = show();
        assertEquals("filter_$", dlg.mVarNameEdit.getText());
        // An empty name gives the no-name message; OK only dismisses it, and the dialog stays
        // open.
        assertEquals(UIToolResUtil.getString("No_Variable_Name_Error"), press(dlg, "", dlg.mOkButton, JOptionPane.OK_OPTION));
        assertEquals(UIToolResUtil.getString("Invalid_Name_Error"), press(dlg, "my var", dlg.mOkButton, JOptionPane.OK_OPTION));
        // Cancelling the duplicate-name message stops the action, so proceedOKOrPaste is never
        // called.
        assertEquals(UIToolResUtil.getString("Duplicate_Name_Error"), press(dlg, "age", dlg.mOkButton, JOptionPane.CANCEL_OPTION));
        assertNull(dlg.mPasted);
        assertTrue(dlg.isDisplayable());

        // Help hands its topic to the help launcher
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        try {
            // The Help output goes to standard out, so it is captured here and restored in the
            // finally block.
            System.setOut(new PrintStream(seen, true));
            SwingUtilities.invokeAndWait(() -> {
                dlg.mHelpButton.doClick(); // no topic set: nothing
                ((BaseFilterDlg.FilterAction) dlg.mHelpButton.getAction()).setHelpId("filter_cases.htm");
                dlg.mHelpButton.doClick();
            });
        } finally {
            System.setOut(out);
        }
        // Exactly one line is printed, and it comes from the second click.
        assertEquals("winucomm: help topic base.chm::/filter_cases.htm", seen.toString().trim());

        // a duplicate confirmed goes on, here by Paste
        assertEquals(UIToolResUtil.getString("Duplicate_Name_Error"), press(dlg, "age", dlg.mPasteButton, JOptionPane.OK_OPTION));
        // Confirming the duplicate lets Paste go on: proceedOKOrPaste gets true, and the dialog
        // closes, which this loop waits for.
        for (int i = 0; i < 30 && dlg.isDisplayable(); i++) Thread.sleep(100);
        assertEquals(Boolean.TRUE, dlg.mPasted);
        assertFalse(dlg.isDisplayable());

        FilterDlg second = show();
        // A valid name shows no message; OK goes on with false and closes the dialog.
        assertNull(press(second, "filter_1", second.mOkButton, JOptionPane.OK_OPTION));
        assertEquals(Boolean.FALSE, second.mPasted);
        assertFalse(second.isDisplayable());

        FilterDlg third = show();
        // Cancel closes the dialog without calling proceedOKOrPaste.
        assertNull(press(third, "filter_2", third.mCancelButton, JOptionPane.OK_OPTION));
        assertNull(third.mPasted);
        assertFalse(third.isDisplayable());
    }
}
