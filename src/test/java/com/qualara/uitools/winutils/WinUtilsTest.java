package com.qualara.uitools.winutils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The winutils classes on the stand-in for winucomm (target/libwinucomm.so). */
public class WinUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSettings() {
        System.clearProperty("winucomm.registry");
        System.clearProperty("winucomm.clipboard");
    }

    @Test
    public void readsRegistryValueAndSubKeys() throws Exception {
        File key = tmp.newFolder("HKEY_LOCAL_MACHINE", "SOFTWARE", "Qualara", "Tools");
        Files.writeString(new File(key, "InstallDir").toPath(), "/opt/qualara\n");
        new File(key, "Plugins").mkdir();
        new File(key, "Adapters").mkdir();
        System.setProperty("winucomm.registry", tmp.getRoot().getPath());
        WindowsRegistryReader reader = WindowsRegistryReader.getWindowsRegistryReader();
        assertEquals("/opt/qualara", reader.readWinRegistry("HKEY_LOCAL_MACHINE", "SOFTWARE\\Qualara\\Tools", "InstallDir"));
        assertArrayEquals(new String[] { "Adapters", "Plugins" },
            reader.readSubKeysWinRegistry("HKEY_LOCAL_MACHINE", "SOFTWARE\\Qualara\\Tools"));
        assertNull(reader.readWinRegistry("HKEY_LOCAL_MACHINE", "SOFTWARE\\Qualara\\Tools", "Missing"));
        assertNull(reader.readWinRegistry("HKEY_LOCAL_MACHINE", "SOFTWARE\\Qualara\\Tools", ""));
        assertNull(reader.readSubKeysWinRegistry("HKEY_LOCAL_MACHINE", "SOFTWARE\\Other"));
    }

    @Test
    public void findsApplicationFolders() {
        String home = System.getProperty("user.home");
        WindowsPathFinder finder = WindowsPathFinder.getWindowsPathFinder();
        assertEquals(home + "/ProgramData", finder.getCommonApplicationPath());
        assertEquals(home + "/AppData/Roaming", finder.getUserApplicationPath());
        assertEquals(home + "/AppData/Local", finder.getUserLocalApplicationPath());
    }

    @Test
    public void putsImageAndEmfOnClipboardAndEmptiesIt() throws Exception {
        File clipboard = new File(tmp.getRoot(), "clipboard");
        System.setProperty("winucomm.clipboard", clipboard.getPath());
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1 };
        BiffCopyHelper.setImageToClipboard(png, BiffCopyHelper.PngImage);
        assertArrayEquals(png, Files.readAllBytes(clipboard.toPath()));
        File emf = tmp.newFile("chart.emf");
        Files.write(emf.toPath(), new byte[] { 1, 0, 0, 0, ' ', 'E', 'M', 'F' });
        EmfCopyHelper.setEmfToClipboard(emf.getPath());
        assertArrayEquals(Files.readAllBytes(emf.toPath()), Files.readAllBytes(clipboard.toPath()));
        BiffCopyHelper.emptyClipboard();
        assertEquals(0, clipboard.length());
    }

    @Test
    public void launchesHelpForTopic() {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            assertTrue(ChmHelpLauncher.getChmHelpLauncher().launchHelp("crosstabs.htm", false));
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("crosstabs.htm"));
    }

    @Test
    public void oleDbOdbcAndDimensionsDialogsAreCancelled() {
        LaunchOLEDB oledb = new LaunchOLEDB();
        assertNull(oledb.loadOLEDB());
        assertFalse(oledb.saveOleDbDataSource("Provider=SQLOLEDB", "secret"));
        assertFalse(oledb.launchOdbcAdministrator());
        DimensionsDataModelInterface dims = DimensionsDataModelInterface.getDimensionsDataModelInterface();
        assertNull(dims.promptForConnectionString("mrDataModel"));
        assertEquals(0, dims.getVariableList("survey.mdd").length);
    }

    @Test
    public void dimensionsTypesGiveNamesAndIcons() {
        DimensionsDataModelInterface.DataTypeConstants single = DimensionsDataModelInterface.DataTypeConstants.lookup(-3);
        assertEquals("Categorical", single.getName());
        assertEquals("com/qualara/uitools/res/images/dim_single_categorical.png", single.getIcon());
        assertNotNull(getClass().getClassLoader().getResource(single.getIcon()));
        assertEquals("Categorical", DimensionsDataModelInterface.DataTypeConstants.mtCategorical.getName());
        assertEquals(DimensionsDataModelInterface.UsageTypeConstants.vtSourceFile,
            DimensionsDataModelInterface.UsageTypeConstants.lookup(0x110));
    }
}
