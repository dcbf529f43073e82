/*
 * Builds a small BaseDialog subclass with OK, Cancel and Help buttons and checks it on a shown
 * window. It checks where the view and command panels go, how the command buttons are sized, which
 * keys trigger which actions, the order of a custom focus policy, the minimum size, and the
 * modality of child dialogs. Static dialog settings that a test changes are put back in a finally
 * block or in the @After method, which also disposes the dialog each test created. The assertions
 * for a shown dialog run in a second event-thread task, after the task that showed it.
 */
package com.qualara.uitools.dialogs;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;
import java.util.Vector;

import javax.swing.*;

import com.qualara.uitools.res.UIToolResUtil;

import org.junit.After;
import org.junit.Test;

/** A BaseDialog subclass on a real window (Xvfb): panels, buttons, keys, focus order, minimum size. */
public class BaseDialogTest {

    /**
     * Counts OK and Help calls so that key presses can be checked by their effect; Cancel and Help
     * use the actions that BaseDialog creates.
     */
    static class TestDialog extends BaseDialog {
        JButton ok, cancel, help;
        int helpCalls, okCalls;

        TestDialog(java.util.ResourceBundle bundle) {
            super((JFrame) null, "Test", false, bundle, "com/qualara/uitools/res/images/");
        }

        TestDialog(JDialog parent) {
            super(parent, "Child", false, UIToolResUtil.getLabels(), "com/qualara/uitools/res/images/");
        }

        TestDialog(BaseDialog parent) {
            super(parent, "Child", false, UIToolResUtil.getLabels(), "com/qualara/uitools/res/images/");
        }

        public void doHelp() {
            helpCalls++;
        }

        /**
         * The panel returned here is the one the dialog later reports from getCmdButtonPanel and
         * lays out at the bottom or on the right.
         */
        protected JPanel setupCmdButtonPanel() {
            JPanel p = new JPanel();
            ok = new JButton(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    okCalls++;
                }
            });
            cancel = new JButton(createCancelAction());
            help = new JButton(createHelpAction());
            p.add(ok);
            p.add(cancel);
            p.add(help);
            return p;
        }
    }

    private TestDialog mDialog;

    @After
    public void close() throws Exception {
        // The second test turns this static setting off; resetting it keeps the button panel at
        // the bottom for the other tests.
        UIToolDialogUtil.setLowerCommandButtons(true);
        if (mDialog != null) SwingUtilities.invokeAndWait(mDialog::dispose);
    }

    private static void press(Component c, int key) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void dialogPanelsKeysFocusAndSize() throws Exception {
        final JTextField field = new JTextField(10);
        final JCheckBox check = new JCheckBox("Check");
        final JCheckBox disabled = new JCheckBox("Off");
        final JRadioButton r1 = new JRadioButton("One"), r2 = new JRadioButton("Two", true);
        SwingUtilities.invokeAndWait(() -> {
            mDialog = new TestDialog(UIToolResUtil.getLabels());
            JPanel view = mDialog.getViewPanel();
            view.add(field);
            view.add(check);
            view.add(disabled);
            view.add(r1);
            view.add(r2);
            disabled.setEnabled(false);
            ButtonGroup group = new ButtonGroup();
            group.add(r1);
            group.add(r2);
            // The order mixes plain components with a ButtonGroup, which the policy resolves to
            // the group's selected button, r2.
            Vector<Object> order = new Vector<Object>();
            order.add(field);
            order.add(group);
            order.add(disabled);
            order.add(check);
            mDialog.setFocusTraversalPolicy(new DlgFocusTraversalPolicy(order, false));
            // OK is the default button, so Enter on a component that is not a button presses it.
            mDialog.getRootPane().setDefaultButton(mDialog.ok);
            mDialog.pack();
            mDialog.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            BorderLayout layout = (BorderLayout) mDialog.getContentPane().getLayout();
            assertSame(mDialog.getViewPanel(), layout.getLayoutComponent(BorderLayout.CENTER));
            assertSame(mDialog.getCmdButtonPanel(), layout.getLayoutComponent(BorderLayout.SOUTH));
            // The command panel holds exactly the three buttons.
            assertEquals(3, mDialog.getCmdButtonComponents().size());
            // the buttons are evened to the widest
            int width = mDialog.help.getPreferredSize().width;
            assertEquals(width, mDialog.ok.getPreferredSize().width);
            assertEquals(width, mDialog.cancel.getPreferredSize().width);
            assertTrue(width >= UIToolDialogUtil.getPushbuttonMinWidth());
            assertEquals("Cancel", mDialog.cancel.getText());

            // F1 calls doHelp, Enter presses the default button (or the button pressed on)
            press(field, KeyEvent.VK_F1);
            assertEquals(1, mDialog.helpCalls);
            // Enter on the check box reaches the default button, OK.
            press(check, KeyEvent.VK_ENTER);
            assertEquals(1, mDialog.okCalls);
            press(field, KeyEvent.VK_ENTER); // from a text field Swing's own binding presses it, once
            assertEquals(2, mDialog.okCalls);
            // Enter on a button presses that button rather than the default, so Help counts a
            // second call.
            press(mDialog.help, KeyEvent.VK_ENTER);
            assertEquals(2, mDialog.helpCalls);

            // the focus order: the group's selected button, disabled components skipped, wrap around
            FocusTraversalPolicyCheck.check(mDialog.getFocusTraversalPolicy(), mDialog, field, r2, check);
        });

        // the packed size is the minimum: a smaller size is put back (where the limits apply)
        final Dimension min = mDialog.getSizeConstraints();
        // Right after pack, the dialog's size equals its size constraint.
        assertEquals(mDialog.getSize(), min);
        String os = System.getProperty("os.name");
        try {
            // The size limits apply only on some systems, so os.name is set to a Windows value
            // while the resize runs and restored afterwards.
            System.setProperty("os.name", "Windows 10");
            SwingUtilities.invokeAndWait(() -> mDialog.setSize(min.width / 2, min.height / 2));
            // The size is put back asynchronously, so this polls for up to 50 × 100 ms, or 5
            // seconds.
            for (int i = 0; i < 50 && !mDialog.getSize().equals(min); i++) Thread.sleep(100);
        } finally {
            System.setProperty("os.name", os);
        }
        assertEquals(min, mDialog.getSize());

        // Escape closes
        SwingUtilities.invokeAndWait(() -> press(check, KeyEvent.VK_ESCAPE));
        // The dialog is disposed, not just hidden, so it is no longer displayable.
        assertFalse(mDialog.isDisplayable());
    }

    @Test
    public void cancelClosesAndButtonsGoRight() throws Exception {
        // With lower command buttons turned off, the panel goes to the east side.
        UIToolDialogUtil.setLowerCommandButtons(false);
        SwingUtilities.invokeAndWait(() -> {
            // The bundle holds only the key "A", and Cancel still closes the dialog.
            mDialog = new TestDialog(new ListResourceBundle() {
                protected Object[][] getContents() { return new Object[][] {{"A", "a"}}; }
            });
            mDialog.pack();
            mDialog.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            assertSame(mDialog.getCmdButtonPanel(), ((BorderLayout) mDialog.getContentPane().getLayout()).getLayoutComponent(BorderLayout.EAST));
            mDialog.cancel.doClick();
        });
        assertFalse(mDialog.isDisplayable());
    }

    @Test
    public void alwaysModalOnDialogParents() throws Exception {
        // Each child asks for a modeless dialog, but the static always-modal setting makes it
        // modal under both a JDialog and a BaseDialog parent; the finally block resets the
        // setting.
        BaseDialog.setAlwaysModal(true);
        try {
            SwingUtilities.invokeAndWait(() -> {
                mDialog = new TestDialog(UIToolResUtil.getLabels());
                assertTrue(new TestDialog((JDialog) mDialog).isModal());
                assertTrue(new TestDialog(mDialog).isModal());
            });
        } finally {
            BaseDialog.setAlwaysModal(false);
        }
    }

    /** The focus order of DlgFocusTraversalPolicy. */
    static class FocusTraversalPolicyCheck {
        /**
         * Checks the default component, the forward ring of three, and the backward steps,
         * including the wrap from first to last.
         */
        static void check(java.awt.FocusTraversalPolicy p, java.awt.Container root, Component first, Component second, Component last) {
            assertSame(first, p.getDefaultComponent(root));
            assertSame(second, p.getComponentAfter(root, first));
            assertSame(last, p.getComponentAfter(root, second));
            assertSame(first, p.getComponentAfter(root, last));
            assertSame(last, p.getComponentBefore(root, first));
            assertSame(second, p.getComponentBefore(root, last));
        }
    }
}
