/*
 * Checks that invokeDialog, asked to wait, shows a dialog from a factory, blocks the calling
 * thread until the dialog is closed, and returns the syntax the dialog generated. A second thread
 * plays the user: it waits for the dialog to show and clicks OK, whose action sets the syntax and
 * disposes the dialog. The factory sets the dialog field, and that thread reads it.
 */
package com.qualara.uitools.dialogs;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.qualara.uitools.res.UIToolResUtil;

import org.junit.After;
import org.junit.Test;

/** invokeDialog waits for the dialog to close and returns its syntax (Xvfb). */
public class DialogInvocationUtilTest {

    static class SyntaxDialog extends BaseDialog {
        JButton ok;

        SyntaxDialog() {
            super((JFrame) null, "Frequencies", false, UIToolResUtil.getLabels(), "");
        }

        public void doHelp() {
        }

        protected JPanel setupCmdButtonPanel() {
            JPanel p = new JPanel();
            ok = new JButton(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    mGeneratedSyntax = "FREQUENCIES VARIABLES=age.";
                    dispose();
                }
            });
            p.add(ok);
            return p;
        }
    }

    /**
     * Volatile because the factory sets it on one thread while the user thread polls it.
     */
    private volatile SyntaxDialog mDialog;

    @After
    public void reset() {
        BaseDialog.setAlwaysModal(false);
    }

    /**
     * The timeout ends the test if the dialog is never closed and invokeDialog keeps waiting.
     */
    @Test(timeout = 20000)
    public void waitsForTheDialogAndReturnsItsSyntax() throws Exception {
        BaseDialog.setAlwaysModal(true);
        Thread user = new Thread(() -> {
            try {
                while (mDialog == null || !mDialog.isShowing()) Thread.sleep(50);
                // Clicking OK on the event thread sets the syntax and disposes the dialog, which
                // lets invokeDialog return.
                SwingUtilities.invokeAndWait(() -> mDialog.ok.doClick());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        user.start();
        String syntax = DialogInvocationUtil.invokeDialog(() -> mDialog = new SyntaxDialog(), true, false);
        user.join();
        assertEquals("FREQUENCIES VARIABLES=age.", syntax);
        assertTrue(mDialog.isModal()); // asked for a modeless one
        assertTrue(mDialog.wasDialogShown());
        assertFalse(mDialog.mPasteExecuteSyntax); // paste only, as the automation asked
        // Once invokeDialog returns, nothing stays registered for this thread.
        assertNull(DialogInvocationUtil.getAwaitedDialog(Thread.currentThread()));
        assertNull(DialogInvocationUtil.getDialogConfig(Thread.currentThread()));

        // without waiting nothing is shown and nothing returned
        assertEquals("", DialogInvocationUtil.invokeDialog(() -> mDialog = new SyntaxDialog(), false, false));
        // Without waiting, the call returns an empty string and leaves the dialog unshown, so the
        // test disposes it itself.
        assertFalse(mDialog.isShowing());
        SwingUtilities.invokeAndWait(mDialog::dispose);
    }
}
