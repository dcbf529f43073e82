/*
 * Checks each Strings debug mode against the text a one-key Strings renders for key k. The mode is
 * set directly in this VM, broadcast through LanguageManagement, broadcast from a second
 * class-loader copy of LanguageManagement, and passed as a system property to a forked JVM whose
 * main prints the mode and the text. MODES and EXPECTED are paired by index. tearDown sets the
 * mode back to none, so later tests see plain texts.
 */
package com.qualara.language.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qualara.language.internal.manager.Strings;
import com.qualara.language.management.LanguageManagement;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The debug modes, set in this VM and from -Dcom.qualara.language.debugMode,
 * travel through LanguageManagement.
 */
public class DebugModeTest {

	private static final Map<String, String> TEXTS = Collections.singletonMap("k", "Text");

	private static final Strings.DebugMode[] MODES = {
		Strings.DEBUG_MODE_KEY, Strings.DEBUG_MODE_KEY_PLUS, Strings.DEBUG_MODE_DOG_LATIN,
		Strings.DEBUG_MODE_DOG_LATIN_BIG, Strings.DEBUG_MODE_PREFIX};

	/**
	 * Paired by index with MODES; >> in the last entry marks where the debug prefix goes.
	 */
	private static final String[] EXPECTED = {
		"k", "k:Text", "Text\u548C\u5E73", "Text\u613F\u548C\u5E73\u662F\u4EE5\u60A8\u4E3A\u6240\u6709\u60A8\u7684\u5929\u3002",
		">>Text"};

	@After
	public void tearDown() {
		StringsSupport.setDebugMode(Strings.DEBUG_MODE_NONE);
	}

	@Test
	public void setDebugMode() {
		for (int iMode = 0; iMode < MODES.length; iMode++) {
			StringsSupport.setDebugMode(MODES[iMode]);
			assertSame(MODES[iMode], StringsSupport.getDebugMode());
			// Only the prefix mode expects >>, which is swapped for the prefix StringsSupport
			// reports, so the check does not depend on that prefix's value.
			String expected = EXPECTED[iMode].replace(">>", StringsSupport.getDebugPrefix());
			assertEquals(expected, new Strings(TEXTS, null, null).get("k"));
		}
		// The broadcast names the mode by its text key, and the change is checked on Strings
		// itself.
		LanguageManagement.broadcastLocalDebug("elsewhere", TextKeys.DEBUG_MODE_KEY_PLUS);
		assertSame(Strings.DEBUG_MODE_KEY_PLUS, Strings.getDebugMode());
	}

	/** A second loaded copy (a second Ant taskdef) registers a name of its own; its notifications stay its own. */
	@Test
	public void secondLoadedCopy() throws Exception {
		StringsSupport.setDebugMode(Strings.DEBUG_MODE_NONE);
		String name = LanguageManagement.class.getName();
		// The loader points at the same code location but defines LanguageManagement itself
		// through findClass instead of asking its parent. That gives a separate class with its own
		// static state, while every other class still comes from the parent.
		ClassLoader copy = new URLClassLoader(new URL[] {LanguageManagement.class.getProtectionDomain().getCodeSource().getLocation()},
			getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String inName, boolean inResolve) throws ClassNotFoundException {
				return name.equals(inName) ? findClass(inName) : super.loadClass(inName, inResolve);
			}
		};
		// Called reflectively because the copy's class is not the LanguageManagement type compiled
		// into this test.
		Class.forName(name, true, copy).getMethod("broadcastLocalDebug", String.class, String.class)
			.invoke(null, "elsewhere", TextKeys.DEBUG_MODE_KEY_PLUS);
		// The mode is still none, so the copy's broadcast did not reach the Strings of this
		// loader.
		assertSame(Strings.DEBUG_MODE_NONE, Strings.getDebugMode());
	}

	@Test
	public void debugModeProperty() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		for (int iMode = 0; iMode < MODES.length; iMode++) {
			// Each mode gets a fresh JVM on the same classpath, with the mode's text key and a
			// prefix of >> as system properties; main below is its entry point.
			Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dcom.qualara.language.debugMode=" + MODES[iMode].getTextKey(),
				"-Dcom.qualara.language.pseudoPrefix=>>", DebugModeTest.class.getName()).start();
			// All output is read before waitFor, so the child cannot stall on a full pipe. The
			// output is "textKey|text" with no newline, because main uses print.
			String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			assertEquals(MODES[iMode].getTextKey() + "|" + EXPECTED[iMode], out);
		}
	}

	/**
	 * The forked VM: prints the debug mode StringsSupport took from the system property.
	 */
	public static void main(String[] inArgs) throws Exception {
		// Autoflush and UTF-8 make the non-ASCII expected texts arrive as bytes the parent decodes
		// with the same charset.
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		out.print(StringsSupport.getDebugMode().getTextKey() + "|" + new Strings(TEXTS, null, null).get("k"));
	}
}
