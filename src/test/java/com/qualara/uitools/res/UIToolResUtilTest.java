/*
 * Checks lookups in the default resource bundle and the conversion of number text between dot form
 * and the form of the locale given to setSPSSLocale. Both tests change global locale state, so
 * restore runs after each test to put it back.
 */
package com.qualara.uitools.res;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

/** Texts, access keys, shortcuts and images from the default bundle; locales and numbers. */
public class UIToolResUtilTest {

    /**
     * Captured when the test instance is created, before the test body changes the default locale,
     * so restore can reset it.
     */
    private final Locale mDefault = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(mDefault);
        // Passing null clears the locale set by setSPSSLocale; the next line resets the tool
        // locale to the saved default, undoing the other setter these tests call.
        UIToolResUtil.setSPSSLocale(null);
        UIToolResUtil.setLocale(mDefault);
    }

    @Test
    public void readsTheDefaultBundle() {
        assertEquals("OK", UIToolResUtil.getString("IDS_OK"));
        assertNull(UIToolResUtil.getString("NO_SUCH_KEY"));
        assertEquals(Integer.valueOf(KeyEvent.VK_O), UIToolResUtil.getAccessKey("IDK_COLOR_OTHER"));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), UIToolResUtil.getShortcut("IDS_COPY"));
        assertTrue(UIToolResUtil.getImageResource(UIToolResUtil.getString("IDS_DOWN_ARROW_IMAGE")).getPath().endsWith("/images/downarrow.gif"));
        assertNull(UIToolResUtil.getImageResourceFullPath("no/such.gif"));
        assertNull(UIToolResUtil.getBundle("com.qualara.NoSuchBundle", Locale.US));

        UIToolResUtil.setLocale(Locale.GERMANY); // no German bundle: English is the fallback
        assertEquals("Cancel", UIToolResUtil.getString("IDS_CANCEL"));
    }

    @Test
    public void convertsNumbersToAndFromTheLocale() {
        Locale.setDefault(Locale.US);
        UIToolResUtil.setSPSSLocale(Locale.GERMANY);
        // Under the German locale the dot becomes a comma and the trailing blank is dropped;
        // removeLocale turns "-1234,5" back into "-1234.5".
        assertEquals("-1234,5", UIToolResUtil.addLocale("-1234.5 "));
        assertEquals("-1234.5", UIToolResUtil.removeLocale("-1234,5"));
        assertNull(UIToolResUtil.addLocale(null));
        // With the US locale the text passes through unchanged in both directions.
        UIToolResUtil.setSPSSLocale(Locale.US);
        assertEquals("2.5", UIToolResUtil.addLocale("2.5"));
        assertEquals("2.5", UIToolResUtil.removeLocale("2.5"));
    }
}
