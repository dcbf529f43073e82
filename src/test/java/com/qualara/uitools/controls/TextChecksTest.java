/*
 * Covers three text checks: a document capped at a fixed length, the text area's check that its
 * text fits a charset, and SPSSTextField.showWarningDialog, which goes to the registered alert
 * handler when there is one and otherwise shows a dialog. The handler lives in the process-wide
 * registrar, so the last test clears it in a finally block before the second call, which must then
 * fall back to a real dialog.
 */
package com.qualara.uitools.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

import org.junit.Test;

import com.qualara.uitools.util.ISpssAlertHandler;
import com.qualara.uitools.util.UIAlertRegistrar;

/** FixedLengthDocument, SpssTextArea's encoding check, SPSSTextField.showWarningDialog with and without a handler. */
public class TextChecksTest {

    @Test
    public void fixedLengthDocumentKeepsTheLimit() throws Exception {
        PlainDocument doc = new FixedLengthDocument(4);
        // Six characters into a cap of four keep "abcd"; the "x" inserted next would make five and
        // is refused whole rather than pushing other text out.
        doc.insertString(0, "abcdef", null);
        doc.insertString(0, "x", null);
        assertEquals("abcd", doc.getText(0, doc.getLength()));
    }

    @Test
    public void textAreaChecksItsEncoding() {
        SpssTextArea area = new SpssTextArea(StandardCharsets.US_ASCII);
        area.setTestOnly(true);
        assertTrue(area.validateSegment("plain"));
        // "é" has no US-ASCII encoding, so the check fails and the stored result reports the
        // character as unmappable.
        assertFalse(area.validateSegment("caf\u00e9"));
        assertTrue(area.getResult().isUnmappable());
        area.setText("ok");
        assertTrue(area.validateContents());
        // After a successful check the result is UNDERFLOW, the charset encoder's result once all
        // input has been encoded.
        assertEquals(CoderResult.UNDERFLOW, area.getResult());
    }

    @Test
    public void warningGoesToTheRegisteredHandlerElseToADialog() throws Exception {
        final JTextField field = new JTextField();
        final List<String> alerts = new ArrayList<>();
        // The handler joins the message and the icon type, so one assertion checks both.
        UIAlertRegistrar.getUIAlertRegistrar().setAlertHandler((c, msg, icon, cancel, help) -> alerts.add(msg + icon));
        try {
            SPSSTextField.showWarningDialog(field, "too big", "Warning");
        } finally {
            UIAlertRegistrar.getUIAlertRegistrar().setAlertHandler(null);
        }
        // The handler receives the warning icon type in addition to the message.
        assertEquals("[too big" + ISpssAlertHandler.CoreAlertIconType.eWarning + "]", alerts.toString());

        // Queued with invokeLater so that the test thread stays free to poll for the dialog while
        // it is showing.
        SwingUtilities.invokeLater(() -> SPSSTextField.showWarningDialog(field, "too small", "Careful"));
        JDialog dialog = null;
        // Polls for about five seconds and accepts only a showing dialog titled "Careful", the
        // title passed in the call above.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "Careful".equals(((JDialog) w).getTitle())) dialog = (JDialog) w;
        }
        assertNotNull("no warning dialog", dialog);
        final JDialog shown = dialog;
        SwingUtilities.invokeAndWait(shown::dispose);
    }
}
