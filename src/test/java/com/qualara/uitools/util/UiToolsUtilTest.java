/*
 * Exercises the util helpers without showing a window: accessibility wiring, quoting and charsets,
 * comparators, drawing and unit conversion, mouse and key events, table state, trace settings and
 * tree search. Each test builds its own components and checks results directly. Key events are
 * delivered by calling the listeners by hand, because no window dispatches them. The trace test
 * redirects System.out and changes a system property, restoring both and clearing the trace flags
 * in a finally block.
 */
package com.qualara.uitools.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;

import javax.swing.*;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The uitools.util helpers, headless. */
public class UiToolsUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void accessibility() {
        // The bundle maps the name plus "_KEY" to a key code: passing "NAME" makes the helper read
        // NAME_KEY and set VK_N as the label's mnemonic.
        ListResourceBundle res = new ListResourceBundle() {
            protected Object[][] getContents() { return new Object[][] {{"NAME_KEY", KeyEvent.VK_N}}; }
        };
        JLabel label = new JLabel("Name:");
        JTextField field = new JTextField();
        AccessibilityUtil.makeComponentAccessible(field, label, "NAME", res);
        assertSame(field, label.getLabelFor());
        assertEquals(KeyEvent.VK_N, label.getDisplayedMnemonic());
        JSpinner spinner = new JSpinner();
        AccessibilityUtil.makeSpinnerAccessible(spinner, label, "NAME", res);
        // For a spinner the label points at its editor, and for an editable combo at the editor
        // component, not at the outer control.
        assertSame(spinner.getEditor(), label.getLabelFor());
        JComboBox<String> combo = new JComboBox<String>();
        combo.setEditable(true);
        AccessibilityUtil.makeEditableComboAccessible(combo, label, "NAME", res);
        assertSame(combo.getEditor().getEditorComponent(), label.getLabelFor());
        // Null becomes an empty accessible name, and the number 42 becomes the description "42".
        AccessibilityUtil.setAccessibleText(field, null);
        AccessibilityUtil.setAccessibleDescription(field, 42);
        assertEquals("", field.getAccessibleContext().getAccessibleName());
        assertEquals("42", field.getAccessibleContext().getAccessibleDescription());
    }

    @Test
    public void charactersAndEncodings() {
        // Plain text gets single quotes; text with an apostrophe gets double quotes; with both,
        // single quotes are used and the inner apostrophe is doubled, as in 'it''s "x"', which
        // unSmartQuote reverses.
        assertEquals("'abc'", CharacterUtil.smartQuote("abc"));
        assertEquals("\"it's\"", CharacterUtil.smartQuote("it's"));
        String both = CharacterUtil.smartQuote("it's \"x\"");
        assertEquals("'it''s \"x\"'", both);
        assertEquals("it's \"x\"", CharacterUtil.unSmartQuote(both));
        assertEquals("''", CharacterUtil.smartQuote(""));
        // Empty text gives '' but null with the flag true gives an empty string.
        assertEquals("", CharacterUtil.smartQuote(null, true));
        assertEquals("ab", CharacterUtil.rightTrim("ab \t\n"));
        assertEquals("UTF-8", CharacterUtil.getEncoding(new ByteArrayInputStream(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'})));
        assertEquals("UTF-16LE", CharacterUtil.getEncoding(new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xFE})));
        // Encodings are recognized from leading bytes only; text with no recognized marker gives
        // null.
        assertNull(CharacterUtil.getEncoding(new ByteArrayInputStream("ab".getBytes())));
        // Japanese, Taiwanese and Chinese locales map to named charsets; an unknown locale returns
        // the second argument.
        assertEquals("Shift_JIS", CharacterUtil.localeToCharset(Locale.JAPAN, "x"));
        assertEquals("Big5", CharacterUtil.localeToCharset(Locale.TAIWAN, "x"));
        assertEquals("GB2312", CharacterUtil.localeToCharset(Locale.CHINA, "x"));
        assertEquals("UTF-8", CharacterUtil.localeToCharset(new Locale("xx"), "UTF-8"));

        EncodingValidator ascii = new EncodingValidator(Charset.forName("US-ASCII"));
        assertTrue(ascii.validateString("plain"));
        assertFalse(ascii.validateString("caf\u00e9"));
        // With no limit, 100 CJK characters (300 bytes in UTF-8) pass. With a 4-byte limit, two é
        // characters take 2 bytes each and fit exactly; adding "a" makes 5 and fails.
        EncodingValidator utf8 = new EncodingValidator(Charset.forName("UTF-8"));
        assertTrue(utf8.validateString(String.join("", Collections.nCopies(100, "\u4e2d"))));
        EncodingValidator limited = new EncodingValidator(Charset.forName("UTF-8"), 4);
        assertTrue(limited.validateString("\u00e9\u00e9"));
        assertFalse(limited.validateString("\u00e9\u00e9a"));
    }

    @Test
    public void comparators() {
        List<Object> l = new ArrayList<Object>(Arrays.asList("b", "C", "a"));
        // The case-sensitive order puts "C" before "a" and "b", since uppercase letters have lower
        // character codes.
        Collections.sort(l, ComparatorFactory.getSringComparator());
        assertEquals(Arrays.asList("C", "a", "b"), l);
        Collections.sort(l, ComparatorFactory.getCaseInsensitiveStringComparator());
        assertEquals(Arrays.asList("a", "b", "C"), l);
        ComparatorFactory.AscendingComparator dbl = ComparatorFactory.getDoubleComparator();
        // Descending order puts 10.0 first; ascending is set back afterwards.
        dbl.setAscending(false);
        List<Object> d = new ArrayList<Object>(Arrays.asList(1.5, 10.0, -2.0));
        Collections.sort(d, dbl);
        assertEquals(Arrays.asList(10.0, 1.5, -2.0), d);
        dbl.setAscending(true);
        // Numeric comparison of the text: "9" sorts before "10", unlike plain string order.
        assertTrue(ComparatorFactory.getIntComparator().compare("9", "10") < 0);
        assertTrue(ComparatorFactory.getTextSizeComparator().compare(new String[] {"a", "b"}, " abc ") < 0);
    }

    @Test
    public void drawingAndUnits() {
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        DrawUtil.fillRect(g, Color.RED, new Rectangle(0, 0, 10, 10));
        // createRectangle takes two corners in either order: (19,19) and (12,12) give an outline
        // whose left edge passes through (12,15), while the inside point (15,15) stays black.
        DrawUtil.drawRect(g, Color.GREEN, DrawUtil.createRectangle(19, 19, 12, 12));
        DrawUtil.drawForwardLineCross(g, Color.BLUE, new Rectangle(2, 2, 10, 10));
        DrawUtil.paintFocus(g, Color.WHITE, new JButton(), new Rectangle(0, 0, 20, 20)); // no focus: nothing
        g.dispose();
        assertEquals(Color.RED.getRGB(), img.getRGB(2, 2));
        assertEquals(Color.GREEN.getRGB(), img.getRGB(12, 15));
        assertEquals(Color.BLUE.getRGB(), img.getRGB(12, 2)); // the top-right corner
        assertEquals(Color.BLACK.getRGB(), img.getRGB(15, 15));
        // A negative width or height moves the origin back: x 6-4=2 and y 8-5=3, with size (4,5).
        assertEquals(new Rectangle(2, 3, 4, 5), DrawUtil.normalizedRectangle(6, 8, -4, -5));
        // hex gives two lowercase digits, so 10 is "0a".
        assertEquals("0a", DrawUtil.hex(10));
        // A colour equal to the background is replaced with white.
        assertEquals(Color.WHITE, DrawUtil.convertIfColorEqualsBackground(Color.BLACK, Color.BLACK));
        // 72 pt = 1 in, 2.54 cm = 1 in = 72 pt, and 1 in = 96 px.
        assertEquals(1.0f, DrawUtil.convertToUserValue(72f, DrawUtil.UNIT_TYPE_PT, DrawUtil.UNIT_TYPE_IN), 1e-4);
        assertEquals(72f, DrawUtil.convertToUserValue(2.54f, DrawUtil.UNIT_TYPE_CM, DrawUtil.UNIT_TYPE_PT), 1e-3);
        assertEquals(96f, DrawUtil.convertToPx(1f, DrawUtil.UNIT_TYPE_IN), 1e-4);
        assertEquals(DrawUtil.UNIT_TYPE_CM, DrawUtil.getMeasurementUnitType("centimeters"));
        assertEquals("in", DrawUtil.getMeasurementUnit("inches"));
        assertEquals("px", DrawUtil.getUserUnitTypeAsString(DrawUtil.UNIT_TYPE_PX));
    }

    @Test
    public void events() {
        JList<String> list = new JList<String>(new String[] {"one", "two"});
        list.setSize(300, 100);
        Point inSecond = list.indexToLocation(1);
        // Inside row 1 the index is 1; once the list is marked as a file list, a point far right
        // of the short text gives -1.
        assertEquals(1, EventUtil.loc2IndexFileList(list, new Point(2, inSecond.y + 2)));
        list.putClientProperty("List.isFileList", Boolean.TRUE);
        assertEquals(-1, EventUtil.loc2IndexFileList(list, new Point(290, inSecond.y + 2)));
        JButton button = new JButton();
        MouseEvent left = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1);
        // A left press on an enabled button is handled; the same press is ignored once the button
        // is disabled.
        assertFalse(EventUtil.shouldIgnore(left, button));
        button.setEnabled(false);
        assertTrue(EventUtil.shouldIgnore(left, button));
    }

    @Test
    public void tables() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"a", 1}, {"b", 2}, {"c", 3}}, new Object[] {"Name", "N"});
        JTable table = new JTable(model);
        table.setSize(200, 100);
        table.doLayout();
        table.setRowSelectionInterval(0, 1);
        // The saved selection and widths must bring back rows 0 and 1 and the first column's width
        // after both were changed.
        int[] rows = TableUtilities.saveRowSelection(table);
        int[] widths = TableUtilities.saveColSizes(table);
        table.clearSelection();
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        TableUtilities.restoreRowSelection(table, rows);
        TableUtilities.restoreColSizes(table, widths);
        assertArrayEquals(new int[] {0, 1}, table.getSelectedRows());
        assertEquals(widths[0], table.getColumnModel().getColumn(0).getPreferredWidth());
        // A separator follows every name, the last included.
        assertEquals("Name,N,", TableUtilities.getColumnNames(table, ","));
        // Row-major index with 3 columns: 2*3+1 = 7, and back, row 7/3 = 2 and column 7%3 = 1.
        assertEquals(7, TableUtilities.calculateIndex(2, 1, 3));
        assertEquals(2, TableUtilities.calculateRowFromIndex(7, 3));
        assertEquals(1, TableUtilities.calculateColFromIndex(7, 3));

        TableUtilities.enableKeyActivatesEditableControl(table);
        table.changeSelection(2, 0, false, false);
        KeyEvent arrow = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        KeyEvent letter = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x');
        // An arrow key must not start editing; a letter on selected row 2 starts editing that row
        // and consumes the event.
        for (KeyListener l : table.getKeyListeners()) l.keyPressed(arrow);
        assertFalse(table.isEditing());
        for (KeyListener l : table.getKeyListeners()) l.keyPressed(letter);
        assertTrue(table.isEditing());
        assertEquals(2, table.getEditingRow());
        assertTrue(letter.isConsumed());
    }

    @Test
    public void traceToConsoleAndFile() throws Exception {
        File home = tmp.newFolder("home");
        File log = new File(home, "trace.log");
        Files.write(new File(home, "spsstrace.properties").toPath(),
                ("TRACE_DLG_MGR=console,file\nTRACE_MEMORY=console\nTRACE_MEMORY=none\nTRACE_FILE_PATH_NAME=" + log.getPath().replace('\\', '/') + "\n").getBytes());
        String before = System.getProperty("statistics.home");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        try {
            System.setProperty("statistics.home", home.getPath());
            // Reads the trace file from the folder in statistics.home set just above.
            TraceSettings.loadTrace(0);
            assertTrue(TraceSettings.getTrace(TraceSettings.TRACE_DLG_MGR));
            assertTrue(TraceSettings.getFileTrace(TraceSettings.TRACE_DLG_MGR));
            assertFalse(TraceSettings.getTrace(TraceSettings.TRACE_MEMORY));
            // Console capture starts after loading, so only the trace1 output lands in the buffer.
            System.setOut(new PrintStream(console, true));
            TraceSettings.trace1("dialog opened", TraceSettings.TRACE_DLG_MGR);
            // The chart-editor category is not enabled, so this text must reach neither the
            // console nor the log.
            TraceSettings.trace1("chart only", TraceSettings.TRACE_CHART_EDITOR);
        } finally {
            System.setOut(out);
            TraceSettings.setTrace(0);
            TraceSettings.setFileTrace(0);
            if (before == null) System.clearProperty("statistics.home"); else System.setProperty("statistics.home", before);
        }
        assertEquals("dialog opened", console.toString().trim());
        String logged = new String(Files.readAllBytes(log.toPath()));
        assertTrue(logged, logged.contains("dialog opened"));
        assertFalse(logged.contains("chart only"));
    }

    @Test
    public void trees() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("Fruit");
        DefaultMutableTreeNode veg = new DefaultMutableTreeNode("Vegetables");
        root.add(veg);
        root.add(fruit);
        for (String s : new String[] {"cherry", "Banana", "apple"}) fruit.add(new DefaultMutableTreeNode(s));
        veg.add(new DefaultMutableTreeNode("bean"));
        JTree tree = new JTree(root);
        // Collapsed, only the root row is shown; fully expanded, 1 root + 2 groups + 4 leaves = 7
        // rows; to level 2, the root and its two children make 3.
        TreeUtilities.fullyCollapseAll(tree);
        assertEquals(1, tree.getRowCount());
        TreeUtilities.fullyExpandAll(tree);
        assertEquals(7, tree.getRowCount());
        TreeUtilities.fullyCollapseAll(tree);
        TreeUtilities.expandToLevel(tree, 2); // the root's row is the first level
        assertEquals(3, tree.getRowCount());

        // The sort reorders nodes directly, so the model is reloaded further down before searching
        // to refresh the tree's rows.
        TreeUtilities.sortTreeLevels(root, new Comparator<Object>() {
            public int compare(Object a, Object b) { return a.toString().compareToIgnoreCase(b.toString()); }
        });
        assertEquals("[Root, Fruit, apple, Banana, cherry, Vegetables, bean]", TreeUtilities.getFamily(tree).toString());
        // Depth-first lists children before their parent, ending with the root; breadth-first goes
        // level by level.
        assertEquals("[apple, Banana, cherry, Fruit, bean, Vegetables, Root]", TreeUtilities.getChildrenFromNodeDepthFirst(root).toString());
        assertEquals("[Root, Fruit, Vegetables, apple, Banana, cherry, bean]", TreeUtilities.getChildrenFromNodeBreadthFirst(root).toString());

        ((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload();
        TreeUtilities.fullyExpandAll(tree);
        // Expanded rows are Root 0, Fruit 1, apple 2, Banana 3, cherry 4, Vegetables 5, bean 6;
        // "BAN" finds Banana at row 3 and selects it, but gives -1 with the third argument true.
        assertEquals(3, TreeUtilities.findNext(tree, "BAN", false, true));
        assertEquals("Banana", tree.getSelectionPath().getLastPathComponent().toString());
        assertEquals(-1, TreeUtilities.findNext(tree, "BAN", true, true));
        assertEquals(6, TreeUtilities.findNext(tree, "bean", true, false));
        assertEquals(2, TreeUtilities.findPrevious(tree, "apple", true, false));
        // This selects row 0, so the next backward search for bean wraps to row 6.
        TreeUtilities.findPrevious(tree, "Root", true, false);
        assertEquals(0, tree.getMinSelectionRow());   // a match in the first row is selected
        assertEquals(6, TreeUtilities.findPrevious(tree, "bean", true, false));   // wraps around from the first row
        assertEquals(-1, TreeUtilities.findNext(tree, "app", false, false)); // not a whole word
        assertEquals(-1, TreeUtilities.findNext(tree, "text", false, true)); // the label's text, not the renderer's description
        // True when each given node is a child of fruit; bean belongs to Vegetables, so the second
        // call is false.
        assertTrue(TreeUtilities.areAllChildren(fruit, new javax.swing.tree.TreeNode[] {fruit.getChildAt(0), fruit.getChildAt(2)}));
        assertFalse(TreeUtilities.areAllChildren(fruit, new javax.swing.tree.TreeNode[] {veg.getChildAt(0)}));
    }
}
