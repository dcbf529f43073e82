/*
 * Builds one dialog definition using each kind of control, writes it as a specification with its
 * properties files, and reads it back with SpecificationBuilder. compare() then walks both object
 * graphs by reflection and collects every difference. The read-back definition then feeds syntax
 * generation, id lookup, menu-path and resource checks, and two edited copies of the file. Two
 * smaller tests check that write failures are reported as exactly one error naming the file. The
 * std_deployment.home property, set once for the class, fixes where the extensions folder is
 * expected.
 */
package com.qualara.uitools.ui_builder;

import static org.junit.Assert.*;

import com.qualara.uitools.ui_builder.definition.*;
import com.qualara.uitools.ui_builder.definition.FileSystemBrowserDefinition.FilterItem;
import com.qualara.uitools.ui_builder.definition.FileSystemBrowserDefinition.FilterType;
import com.qualara.uitools.ui_builder.definition.ListDefinition.ListItem;

import java.awt.GridBagConstraints;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A custom-dialog specification written, read back equal, and turned into syntax. */
public class SpecificationRoundTripTest {

    /**
     * Each test gets its own empty folder, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void deploymentHome() throws Exception {
        // Set before any test, so the extensions folder path checked later is derived from this
        // temporary directory.
        System.setProperty("std_deployment.home", Files.createTempDirectory("deploy").toString());
    }

    /**
     * Sets id, title and grid cell and returns the same element with its own type, so it can be
     * used inline when adding.
     */
    private static <T extends PanelElementDefinition> T at(T e, String id, String title, int x, int y) {
        e.setControlId(id);
        e.setTitle(title);
        e.getConstraints().gridx = x;
        e.getConstraints().gridy = y;
        return e;
    }

    /**
     * Shared by all three tests; the main panel ends up with eleven elements, and the sub-dialog
     * button is index 8 (source list 0, target 1, group 2, radio 3, count 4, combo 5, list 6, note
     * 7).
     */
    static DialogDefinition buildDefinition() {
        DialogDefinition dlg = new DialogDefinition();
        dlg.setDialogId("my_dialog");
        dlg.setDialogTitle("My Dialog");
        // Each %%id%% is replaced by the syntax of the control with that id, in this order, as the
        // expected string below shows.
        dlg.setDialogSyntax("MYCMD %%target%% %%grp%% %%method%% %%title%% /SORT=%%combo%% %%list%% %%my_sub%% %%out%% %%ig%%.");
        dlg.setIsModal(true);
        dlg.getRequiredAddOns().add(AddOnType.Python);
        dlg.getCommandLocation().setCommandPath("ANALYZE.Custom;");
        dlg.getCommandLocation().setMenuItemOffset(2);
        dlg.getCommandLocation().setSeparator(CommandLocation.CommandSeparator.both);
        // Written next to the spec under this name, and later read for Locale.GERMANY.
        dlg.addLanguageResource("my_dialog_de.properties", ByteBuffer.wrap("my_dialog.LABEL=Mein Dialog\n".getBytes()));
        PanelDefinition panel = dlg.getCurrentPanel();
        panel.setControlId("main");
        panel.setTitle("Main");

        SrcListDefinition src = at(new SrcListDefinition(), "source_vars", "", 0, 0);
        src.setTransferOp(SrcListDefinition.TransferOp.copy);
        src.getConstraints().gridheight = 4;
        panel.addPanelElement(src);

        TargetListDefinition target = at(new TargetListDefinition(), "target", "Variables:", 1, 0);
        target.includeFilterType(VarListDefinition.STRING_BIT, false);
        target.setMnemonicKey((int) 'V');
        target.setTip("The variables");
        panel.addPanelElement(target);

        CheckBoxGroupDefinition grp = at(new CheckBoxGroupDefinition(), "grp", "Options", 1, 1);
        grp.setPanelSyntax("/OPT %%ThisValue%%");
        CheckBoxDefinition cb = at(new CheckBoxDefinition(), "cb", "Use options", 0, 0);
        cb.setCheckedSyntax("/OPT %%grp_txt%%");
        cb.setUncheckedSyntax("/NOOPT");
        cb.setDefaultState(true);
        grp.addPanelElement(cb);
        grp.addPanelElement(at(new EditCtrlDefinition(), "grp_txt", "Text:", 0, 1));
        panel.addPanelElement(grp);

        RadioGroupDefinition method = at(new RadioGroupDefinition(), "method", "Method", 1, 2);
        RadioItemDefinition m1 = new RadioItemDefinition("First", "first tip", (int) 'F');
        m1.setControlId("m1");
        m1.setControlSyntax("/METHOD=A");
        RadioItemDefinition m2 = new RadioItemDefinition("Second", "second tip", null);
        m2.setControlId("m2");
        // m2's %%ThisValue%% is filled from its sub-group, here the cut field, which gives
        // "/METHOD=B CUT=0.25".
        m2.setControlSyntax("/METHOD=B %%ThisValue%%");
        m2.setIsDefault(true);
        m2.setHasSubGroup(true);
        EditCtrlDefinition cut = at(new EditCtrlDefinition(EditCtrlDefinition.ParseType.number), "cut", "Cut:", 0, 0);
        cut.setMinValue(0);
        cut.setMaxValue(1);
        // Default 0.5 lies within the 0 to 1 range set above.
        cut.setDefaultValue("0.5");
        cut.setControlSyntax("CUT=%%ThisValue%%");
        m2.addPanelElement(cut);
        method.addRadioItem(m1);
        method.addRadioItem(m2);
        panel.addPanelElement(method);

        EditCtrlDefinition title = at(new EditCtrlDefinition(EditCtrlDefinition.ParseType.integer), "title", "Count:", 1, 3);
        title.setDefaultValue("3");
        title.setMinValue(1);
        title.setRequired(true);
        title.setControlSyntax("/N=%%ThisValue%%");
        panel.addPanelElement(title);

        ComboBoxDefinition combo = at(new ComboBoxDefinition(), "combo", "Sort:", 0, 4);
        combo.getListItems().add(new ListItem("Up", "A", "up"));
        combo.getListItems().add(new ListItem("Down", "D", "down", true));
        combo.setTargetListId("target");
        combo.setCustomAttrName("");
        panel.addPanelElement(combo);

        ListBoxDefinition list = at(new ListBoxDefinition(), "list", "Stats:", 1, 4);
        list.setSelectionType(ListBoxDefinition.SelectionType.multi_select);
        list.getListItems().add(new ListItem("Mean", "MEAN", "mean"));
        list.getListItems().add(new ListItem("Median", "MEDIAN", "median"));
        list.setTargetListId("");
        list.setCustomAttrName("");
        list.setUseValues(true);
        panel.addPanelElement(list);

        panel.addPanelElement(at(new StaticCtrlDefinition(), "note", "A note", 0, 5));

        // The sub-dialog definition is built with the outer dialog passed in, and its id my_sub is
        // what %%my_sub%% names.
        SubDlgButtonDefinition sub = at(new SubDlgButtonDefinition(dlg), "subdlg", "Options...", 2, 0);
        sub.getDialogDefinition().setDialogId("my_sub");
        sub.getDialogDefinition().setDialogTitle("Sub options");
        sub.getDialogDefinition().getCurrentPanel().setPanelSyntax("/SUB %%ThisValue%%");
        CheckBoxDefinition subCb = at(new CheckBoxDefinition(), "sub_cb", "Verbose", 0, 0);
        subCb.setCheckedSyntax("VERBOSE");
        sub.getDialogDefinition().getCurrentPanel().addPanelElement(subCb);
        panel.addPanelElement(sub);

        FileSystemBrowserDefinition out = at(new FileSystemBrowserDefinition(), "out", "Save to:", 1, 5);
        out.setServerFileSystem(false);
        out.setOpenDialog(false);
        out.setDefaultValue("");
        out.setControlSyntax("/OUTFILE=%%ThisValue%%");
        out.getFilterList().add(new FilterItem("Data", "*.sav", FilterType.DataFiles));
        panel.addPanelElement(out);

        ItemGroupDefinition ig = at(new ItemGroupDefinition(), "ig", "More", 1, 6);
        // A non-default inset, so the round trip of insets is actually checked.
        ig.getConstraints().insets.left += 10;
        ig.setPanelSyntax("");
        ig.addPanelElement(at(new StaticCtrlDefinition(), "ig_note", "Inside", 0, 0));
        panel.addPanelElement(ig);
        return dlg;
    }

    /**
     * Parses namespace-aware and passes the spec's folder, so the builder can find properties
     * files beside it; it gives null for a spec it cannot read.
     */
    private static DialogDefinition read(File spec) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return new SpecificationBuilder(f.newDocumentBuilder().parse(spec), spec.getParent(), Locale.US).getSpecification();
    }

    @Test
    public void writtenSpecReadsBackEqualAndGivesSyntax() throws Exception {
        DialogDefinition dlg = buildDefinition();
        File spec = new File(tmp.newFolder("ext"), "my_dialog.spd");
        SpecificationWriter writer = new SpecificationWriter(dlg);
        // The writer's error list becomes the failure message.
        assertTrue(writer.getErrors().toString(), writer.writeClefStream(spec.getPath()));
        assertTrue(new File(spec.getParent(), "my_dialog.properties").isFile());
        assertTrue(new File(spec.getParent(), "my_dialog_de.properties").isFile());
        assertTrue(SpecificationBuilder.isCLEF(spec));
        assertTrue(SpecificationBuilder.hasVariableList(spec));

        DialogDefinition back = read(spec);
        // the main properties file is read back among the language files; the writer writes it afresh
        assertEquals(ByteBuffer.wrap(Files.readAllBytes(new File(spec.getParent(), "my_dialog.properties").toPath())),
                back.removeLanguageResource("my_dialog.properties"));
        // a sub-dialog's panel has no id in the spec: its generated one is not kept
        PanelDefinition subPanel = ((SubDlgButtonDefinition) back.getCurrentPanel().getPanelElement(8)).getDialogDefinition().getCurrentPanel();
        // The original's generated id is copied over so compare sees no difference there.
        subPanel.setControlId(((SubDlgButtonDefinition) dlg.getCurrentPanel().getPanelElement(8)).getDialogDefinition().getCurrentPanel().getControlId());
        List<String> diffs = new ArrayList<String>();
        // A fresh identity map per comparison, so cycles and shared objects are visited once.
        compare("dialog", dlg, back, diffs, new IdentityHashMap<Object, Object>());
        assertEquals(Collections.emptyList(), diffs);

        // the command syntax from the definition read back and what the user chose
        final Map<String, Object> chosen = new HashMap<String, Object>();
        // Values are keyed by control id, and the anonymous DialogData looks each control up by
        // its id.
        chosen.put("target", new String[] {"age", "income"});
        chosen.put("grp", true);
        chosen.put("grp_txt", "abc");
        chosen.put("m2", true);
        // Entered with a decimal comma, it comes out as CUT=0.25 in the syntax below.
        chosen.put("cut", "0,25");
        chosen.put("title", "5");
        chosen.put("combo", "D");
        chosen.put("list", new String[] {"MEAN", "MEDIAN"});
        chosen.put("sub_cb", true);
        chosen.put("out", "/tmp/x.sav");
        DialogData data = new DialogData() {
            public Boolean getBoolean(ObjectDefinition d) { return (Boolean) chosen.get(((PanelElementDefinition) d).getControlId()); }
            public String getString(ObjectDefinition d) { return (String) chosen.get(((PanelElementDefinition) d).getControlId()); }
            public String[] getStringArray(ObjectDefinition d) { return (String[]) chosen.get(((PanelElementDefinition) d).getControlId()); }
        };
        // The output file path is quoted, and the command ends with a period and a newline.
        assertEquals("MYCMD age income /OPT abc /METHOD=B CUT=0.25 /N=5 /SORT=D MEAN MEDIAN /SUB VERBOSE /OUTFILE=\"/tmp/x.sav\".\n",
                new CDSyntaxGenerator(back, data).generateSyntax());
        // With the group off its unchecked "/NOOPT" is used, and with m1 chosen "/METHOD=A"
        // appears without the cut value.
        chosen.put("grp", false);
        chosen.put("m2", false);
        chosen.put("m1", true);
        assertTrue(new CDSyntaxGenerator(back, data).generateSyntax().startsWith("MYCMD age income /NOOPT /METHOD=A /N=5"));

        // controls found by id, in a radio button's sub-group and in a sub-dialog
        assertEquals("Cut:", DefinitionUtil.findPanelItem(back, "cut").getTitle());
        assertEquals("Verbose", DefinitionUtil.findPanelItem(back, "sub_cb").getTitle());
        assertSame(((SubDlgButtonDefinition) back.getCurrentPanel().getPanelElement(8)).getDialogDefinition(),
                DefinitionUtil.locateObjectDefinition(back.getCurrentPanel(), "my_sub"));
        assertNull(DefinitionUtil.findPanelItem(back, "nothing"));

        // the menu path, literal and from resources
        assertEquals("Analyze/Custom/My Dialog", back.getCommandLocation().getUserCommandString(new CommandLocation.ResLoader() {
            public String getString(String id) { return id.equals("ANALYZE") ? "Analyze" : null; }
        }));
        assertEquals(CommandLocation.CommandSeparator.both, back.getCommandLocation().getSeparator());

        // the resources, localized where a language file exists
        org.w3c.dom.Element resources = com.qualara.uitools.util.DomUtil.getElementByName(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(spec).getFirstChild(), "Resources", false);
        assertEquals("My Dialog", SpecificationBuilder.extractResources(resources, spec.getParent(), Locale.US).getProperty("my_dialog.LABEL"));
        // GERMANY picks up my_dialog_de.properties, while US reads the main file.
        assertEquals("Mein Dialog", SpecificationBuilder.extractResources(resources, spec.getParent(), Locale.GERMANY).getProperty("my_dialog.LABEL"));
        assertEquals(System.getProperty("std_deployment.home") + File.separator + "ext" + File.separator + "lib",
                SpecificationBuilder.getUIExtensionsFolderPath());
        assertTrue(new File(SpecificationBuilder.getUIExtensionsFolderPath()).isDirectory());

        // a spec without resources still gives its dialog and menu item
        Files.writeString(spec.toPath(), Files.readString(spec.toPath()).replaceAll("(?s)<Resources>.*</Resources>", ""));
        back = read(spec);
        assertEquals("Verbose", DefinitionUtil.findPanelItem(back, "sub_cb").getTitle());
        assertEquals("ANALYZE.Custom;", back.getCommandLocation().getCommandPath());

        // a spec that cannot be read gives no definition
        Files.writeString(spec.toPath(), Files.readString(spec.toPath()).replace("offset=\"2\"", "offset=\"two\""));
        assertNull(read(spec));
    }

    @Test
    public void specIntoAFolderThatCannotBeWrittenIsRefused() throws Exception {
        // A plain file stands where the folder should be, so the write must fail.
        File notAFolder = tmp.newFile("plain");
        SpecificationWriter writer = new SpecificationWriter(buildDefinition());
        assertFalse(writer.writeClefStream(new File(notAFolder, "x.spd").getPath()));
        assertEquals(1, writer.getErrors().size());
        assertTrue(writer.getErrors().get(0).contains("x.spd"));
        // An empty plain file is not recognized as a specification.
        assertFalse(SpecificationBuilder.isCLEF(notAFolder));
    }

    @Test
    public void helpFileInAMissingFolderIsReported() throws Exception {
        DialogDefinition dlg = buildDefinition();
        // The help file's folder does not exist, so writing fails with a single error naming
        // help.htm.
        dlg.setHelpFileName(new File(tmp.getRoot(), "nowhere" + File.separator + "help.htm").getPath());
        SpecificationWriter writer = new SpecificationWriter(dlg);
        assertFalse(writer.writeClefStream(new File(tmp.newFolder("ext"), "my_dialog.spd").getPath()));
        assertEquals(1, writer.getErrors().size());
        assertTrue(writer.getErrors().get(0).contains("help.htm"));
    }

    /**
     * Strings, boxed values, enums, characters and nulls are compared with equals; other objects
     * are compared field by field, and each difference is added as a path string instead of
     * stopping at the first.
     */
    private static void compare(String path, Object a, Object b, List<String> diffs, IdentityHashMap<Object, Object> seen) throws Exception {
        if (a == null || b == null || a instanceof String || a instanceof Number || a instanceof Boolean || a instanceof Enum || a instanceof Character) {
            if (!Objects.equals(a, b)) diffs.add(path + ": " + a + " != " + b);
            return;
        }
        // put returns the earlier partner, so a non-null value means this object was already
        // compared, which ends cycles.
        if (seen.put(a, b) != null) return;
        if (a.getClass() != b.getClass()) { diffs.add(path + ": " + a.getClass() + " != " + b.getClass()); return; }
        if (a instanceof List) {
            List<?> la = (List<?>) a, lb = (List<?>) b;
            if (la.size() != lb.size()) { diffs.add(path + ": size " + la.size() + " != " + lb.size()); return; }
            for (int i = 0; i < la.size(); i++) compare(path + "[" + i + "]", la.get(i), lb.get(i), diffs, seen);
            return;
        }
        if (a instanceof GridBagConstraints) {
            // Only the public instance fields are compared, and their insets fall through to the
            // equals branch below.
            for (Field fd : GridBagConstraints.class.getFields())
                if (!Modifier.isStatic(fd.getModifiers())) compare(path + "." + fd.getName(), fd.get(a), fd.get(b), diffs, seen);
            return;
        }
        if (a instanceof Map || a instanceof BitSet || a instanceof ByteBuffer || a instanceof java.awt.Insets) {
            if (!a.equals(b)) diffs.add(path + ": " + a + " != " + b);
            return;
        }
        // Walks the class and each superclass up to Object, comparing every instance field except
        // mId and mParentDefinition.
        for (Class<?> c = a.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field fd : c.getDeclaredFields()) {
                if (Modifier.isStatic(fd.getModifiers()) || fd.getName().equals("mId") || fd.getName().equals("mParentDefinition")) continue;
                // Private fields need access turned on before they can be read.
                fd.setAccessible(true);
                compare(path + "." + fd.getName(), fd.get(a), fd.get(b), diffs, seen);
            }
        }
    }
}
