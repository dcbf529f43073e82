/*
 * Checks the process-wide application clipboard returned by getAppClipboard. One test stores a
 * single item in several flavours, drops one flavour again and reads each flavour back. The other
 * shows that canAccessSystemClipboard follows whatever security manager is installed. Both tests
 * share global state, the clipboard singleton and the JVM security manager, so the second test
 * puts the manager back to null in a finally block and later tests keep clipboard access.
 */
package com.qualara.uitools.clipboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTPermission;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Test;

/** AppClipboard with ClipboardTransfer, one item in several flavours (system clipboard: Xvfb). */
public class AppClipboardTest {

    @Test
    public void copiesOneItemInSeveralFlavours() {
        AppClipboard clipboard = AppClipboard.getAppClipboard();
        byte[] rtf = "{\\rtf1 hello}".getBytes(StandardCharsets.US_ASCII);
        clipboard.addClipboardData(AppClipboard.STRING_FLAVOR, "hello", false);
        clipboard.addClipboardData(AppClipboard.HTML_FLAVOR, "<b>hello</b>", false);
        clipboard.addClipboardData(AppClipboard.RTF_FLAVOR, rtf, false);
        clipboard.addClipboardData(AppClipboard.IMAGE_FLAVOR, "dropped", false);
        // The image flavour is added and removed at once, so the isFlavorAvailable check below
        // proves that removal takes a flavour out, not merely that it was never added.
        clipboard.removeClipboardData(AppClipboard.IMAGE_FLAVOR);
        // This is the only add call that passes true as its last argument, and the read below
        // casts the result back to StringWrapper to compare its text.
        clipboard.addClipboardData(AppClipboard.DATAVIEW_STRING_FLAVOR, new StringWrapper("hello"), true);

        assertEquals("hello", clipboard.getClipboardData(AppClipboard.STRING_FLAVOR));
        assertEquals("<b>hello</b>", clipboard.getClipboardData(AppClipboard.HTML_FLAVOR));
        assertArrayEquals(rtf, (byte[]) clipboard.getClipboardData(AppClipboard.RTF_FLAVOR));
        assertEquals("hello", ((StringWrapper) clipboard.getClipboardData(AppClipboard.DATAVIEW_STRING_FLAVOR)).getString());
        assertFalse(clipboard.isFlavorAvailable(AppClipboard.IMAGE_FLAVOR));
        // ENCODING_FLAVOR was never added, so the clipboard must answer null for it rather than
        // return data stored under another flavour.
        assertNull(clipboard.getClipboardData(AppClipboard.ENCODING_FLAVOR));
    }

    @SuppressWarnings("removal")
    @Test
    public void securityManagerCanDenyTheSystemClipboard() {
        // Checked first, so the false that follows can only come from the installed manager and
        // not from an environment that already denies access.
        assertTrue(AppClipboard.canAccessSystemClipboard());
        // The anonymous manager throws only for the AWT accessClipboard permission and allows
        // every other check, so installing it and later clearing it both still succeed.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
                if (perm instanceof AWTPermission && "accessClipboard".equals(perm.getName()))
                    throw new SecurityException("no clipboard");
            }
        });
        try {
            assertFalse(AppClipboard.canAccessSystemClipboard());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
