/*
 * Drives a TableCanvas and its LayerCanvas without a window, through the same calls a host dialog
 * makes: variables are dropped at points found by hit testing, nodes are selected, cut, pasted and
 * deleted, statistics and categories are edited, and edits are undone and redone. The results are
 * read back in two forms: the dimension trees as name strings, and the CTABLES syntax the canvas
 * generates, usually cut down to its /TABLE line. setUp builds a fresh canvas pair for each test
 * and clears TreeNode's static default statistics. The gender, region and year fields are rebuilt
 * for each test instance, so tests don't share variables.
 */
package com.qualara.uitools.canvas.tables;

import static org.junit.Assert.*;

import com.qualara.uitools.canvas.CanvasTransferData;
import com.qualara.uitools.canvas.CanvasValue;
import com.qualara.uitools.canvas.CanvasVariable;
import com.qualara.uitools.canvas.ICanvasVariable;
import com.qualara.uitools.canvas.ICanvasVariable.Measurement;
import com.qualara.uitools.canvas.tables.TableDimension.HitType;
import com.qualara.uitools.canvas.tables.TableDimension.Type;
import com.qualara.uitools.res.IResourceAccessor;
import com.qualara.uitools.res.UIToolResBundle;

import com.qualara.uitools.canvas.IVarInfoLoader;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.Format;
import javax.swing.Icon;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.undo.UndoManager;
import com.qualara.uitools.canvas.tables.undo.SummaryStatEdit;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

/** The table canvas and layers strip, driven headless as the example drives them. */
public class TableCanvasTest {

    static final ResourceBundle BUNDLE = ResourceBundle.getBundle(UIToolResBundle.getDefaultResourceBundleName());
    /**
     * Resource accessor backed by the default UI tool bundle. It gives no image URLs, ignores the
     * locale and reads access keys as Integer objects from the bundle.
     */
    static final IResourceAccessor RES = new IResourceAccessor() {
        public String getResString(String key) { return BUNDLE.getString(key); }
        public String getOLResString(String key, Locale locale) { return getResString(key); }
        public Integer getDlgAccessKey(String key) { return (Integer)BUNDLE.getObject(key); }
        public URL getResImageURL(String key) { return null; }
        public ResourceBundle getResBundle() { return BUNDLE; }
    };

    TableCanvas canvas;
    LayerCanvas layers;

    @Before
    public void setUp() {
        // Cleared before the canvas is built, because static state would otherwise carry over from
        // the previous test.
        TreeNode.clearStaticDefaultStats();
        canvas = new TableCanvas(RES);
        layers = new LayerCanvas(canvas);
        // Both components need a real size: hit testing looks for points inside node rectangles,
        // and paint creates an image of getWidth by getHeight, which BufferedImage refuses when
        // either is zero.
        canvas.setSize(600, 400);
        layers.setSize(600, 40);
    }

    /**
     * Builds a variable whose value labels are its name plus the integer value; for gender with
     * values 1, 2 and 9 they are gender1, gender2 and gender9. A missing argument other than NaN
     * becomes a single discrete missing value, and NaN means the variable has none.
     */
    static CanvasVariable var(String name, Measurement level, double missing, double... values) {
        CanvasVariable v = new CanvasVariable(0, level, false);
        v.setName(name);
        v.setLabel(name + " label");
        v.setFormat(NumberFormat.getIntegerInstance(Locale.US));
        TreeMap<CanvasValue, String> labels = new TreeMap<CanvasValue, String>();
        for (double value : values) {
            labels.put(new CanvasValue(value), name + (int)value);
        }
        v.setValueLabels(labels);
        if (!Double.isNaN(missing)) {
            v.setMissingValues(1, new CanvasValue(missing), null, null);
        }
        return v;
    }

    static CanvasVariable scale(String name) {
        // A scale variable with no value labels and no missing value.
        CanvasVariable v = var(name, Measurement.scale, Double.NaN);
        v.setValueLabels(null);
        return v;
    }

    BaseTableCanvas canvasOf(Type type) {
        // Rows and columns both live on the table canvas; only the layers dimension has its own
        // canvas.
        return type == Type.layers ? layers : canvas;
    }

    /** Drops the variables where the drag pane would: at a point of the node's hit zone (the header if node is null). */
    TreeNode[] drop(Type type, TreeNode node, HitType zone, ICanvasVariable... vars) {
        // Takes the node list before and after the drop and removes the old nodes, so the result
        // is just the nodes the drop created, in the dimension's own order.
        BaseTableCanvas c = canvasOf(type);
        Vector<TreeNode> before = c.getDimension(type).getAllNodes();
        c.dropAt(point(type, node, zone), new CanvasTransferData(vars));
        Vector<TreeNode> after = c.getDimension(type).getAllNodes();
        after.removeAll(before);
        return after.toArray(new TreeNode[0]);
    }

    /** A point of the zone of a node that hit testing gives as the hit type. */
    Point point(Type type, TreeNode node, HitType want) {
        BaseTableCanvas c = canvasOf(type);
        Rectangle r = node == null ? c.getDimension(type).getHeaderBounds() : node.getFirstNodeRectangle();
        // With no node, the header's centre is used and the wanted zone is ignored.
        if (node == null) {
            return new Point(r.x + r.width / 2, r.y + r.height / 2);
        }
        // Scans the node's first rectangle row by row from its top-left corner and returns the
        // first pixel whose hit test names both this node and the wanted zone.
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                TableDimension.HitTestInfo hit = c.hitTestCanvas(new Point(x, y), true);
                if (hit.getNode() == node && hit.getHitType() == want) {
                    return new Point(x, y);
                }
            }
        }
        // fail throws, so the return below is never reached.
        fail("no " + want + " zone on " + node.getNodeName());
        return null;
    }

    TreeNode child(Type type, int... path) {
        // Each index picks a child at the next level down; an empty path returns the root.
        TreeNode node = canvasOf(type).getDimension(type).getRootNode();
        for (int i : path) {
            node = node.getChildAt(i);
        }
        return node;
    }

    /** The dimension's tree as names: a(b c) d. */
    static String tree(TreeNode node) {
        // Names are space-separated, and each node's children follow it in parentheses: a parent
        // over gender, which is over income, between agecat and year gives "agecat
        // parent(gender(income)) year".
        StringBuilder sb = new StringBuilder();
        for (TreeNode leaf : node.getLeafArray()) {
            sb.append(sb.length() > 0 ? " " : "").append(leaf.getNodeName());
            if (leaf.getChildCount() > 0) {
                sb.append("(").append(tree(leaf)).append(")");
            }
        }
        return sb.toString();
    }

    String tree(Type type) {
        return tree(canvasOf(type).getDimension(type).getRootNode());
    }

    String table() {
        String syntax = canvas.generateSyntax();
        int at = syntax.indexOf("/TABLE ");
        // The offset 7 is the length of "/TABLE ", so "  /TABLE gender [C] BY region [C]\n" yields
        // "gender [C] BY region [C]".
        return syntax.substring(at + 7, syntax.indexOf('\n', at));
    }

    /** The /TABLE expression without measurement levels and statistics. */
    String vars() {
        // Removes each bracketed group together with one optional leading space: "gender [C][COUNT
        // F40.0] BY region [C]" becomes "gender BY region".
        return table().replaceAll(" ?\\[[^\\]]*\\]", "");
    }

    static int darkPixels(BufferedImage img, Rectangle r) {
        int n = 0;
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                // Only the lowest byte of the RGB value is tested; a pixel counts as dark when
                // that byte is below 200.
                if ((img.getRGB(x, y) & 0xff) < 200) {
                    n++;
                }
            }
        }
        return n;
    }

    BufferedImage paint(BaseTableCanvas c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(img.getGraphics());
        return img;
    }

    MouseEvent click(BaseTableCanvas c, TreeNode node, int modifiers) {
        Rectangle r = node.getFirstNodeRectangle();
        // A left-button press 4 pixels inside the node's first rectangle, at half its height.
        return new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, modifiers, r.x + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1);
    }

    void key(BaseTableCanvas c, int code, int modifiers) {
        // The key goes straight to doKey as a KEY_PRESSED with no character, without passing
        // through the focus system.
        c.doKey(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * gender's value 9 is both labelled and its missing value, so its category list ends with the
     * missing-value category.
     */
    CanvasVariable gender = var("gender", Measurement.nominal, 9, 1, 2, 9);
    CanvasVariable region = var("region", Measurement.nominal, Double.NaN, 1, 2, 3);
    CanvasVariable year = var("year", Measurement.ordinal, Double.NaN, 2000, 2001);

    @Test
    public void screenShowsHeadersNodesCategoriesAndStatisticsInBothViews() {
        // One variable goes into each dimension, so every header has something to paint.
        drop(Type.rows, null, HitType.below, gender);
        drop(Type.columns, null, HitType.below, region);
        drop(Type.layers, null, HitType.below, year);
        BufferedImage img = paint(canvas);
        TreeNode g = child(Type.rows, 0), r = child(Type.columns, 0);
        assertTrue(darkPixels(img, canvas.getDimension(Type.rows).getHeaderBounds()) > 20);
        assertTrue(darkPixels(img, canvas.getDimension(Type.columns).getHeaderBounds()) > 20);
        Rectangle cats = canvas.getDimension(Type.rows).getCatRect(g, g.getFirstNodeRectangle(), 0);
        assertTrue("category cell", darkPixels(img, cats) > 10);
        // The statistic cell is taken where region's column span meets gender's category row.
        Rectangle cell = new Rectangle(r.getFirstNodeRectangle().x, cats.y, r.getFirstNodeRectangle().width, cats.height);
        assertTrue("statistic cell", darkPixels(img, cell) > 10);
        assertTrue("layer", darkPixels(paint(layers), child(Type.layers, 0).getFirstNodeRectangle()) > 10);

        // Switches to the compact node view, where each node is expected to be 25 pixels high.
        canvas.setNodeView(TableCanvas.NodeView.compact);
        assertEquals(25, g.getFirstNodeRectangle().height);
        assertTrue(darkPixels(paint(canvas), g.getFirstNodeRectangle()) > 10);
    }

    @Test
    public void dropsAtEachHitZone() {
        TreeNode g = drop(Type.rows, null, HitType.below, gender)[0];
        assertEquals("gender", tree(Type.rows));
        // Step by step, the rows become gender, then region gender, then region gender year.
        drop(Type.rows, g, HitType.before, region);
        drop(Type.rows, g, HitType.after, year);
        assertEquals("region gender year", tree(Type.rows));
        // A drop on region's center zone puts agecat in region's place; a drop above gender puts
        // parent over gender, and a drop below gender makes income its child.
        drop(Type.rows, child(Type.rows, 0), HitType.center, var("agecat", Measurement.ordinal, Double.NaN, 1, 2));
        drop(Type.rows, g, HitType.above, var("parent", Measurement.nominal, Double.NaN, 1));
        drop(Type.rows, child(Type.rows, 1, 0), HitType.below, scale("income"));
        assertEquals("agecat parent(gender(income)) year", tree(Type.rows));
        drop(Type.layers, null, HitType.below, region);
        assertEquals("region", tree(Type.layers));

        TreeNode gn = child(Type.rows, 1, 0);
        Vector<CatBag> cats = gn.getCatVector();
        assertEquals(3, cats.size());
        assertEquals("gender1", cats.get(0).getLabel());
        // With values 1, 2 and 9 and 9 missing, the third category is the missing one, labelled
        // from the bundle and carrying flag 8.
        assertEquals(BUNDLE.getString("IDS_MISSING_VALUE"), cats.get(2).getLabel());
        assertTrue(cats.get(2).hasFlag(8));
        // agecat, now first at the root, holds a Count whose value is 0, and income under gender
        // holds a Mean with the value 33.
        assertEquals(0, child(Type.rows, 0).getStatistics().get(0).getStatValue());         // Count
        assertEquals(33, child(Type.rows, 1, 0, 0).getStatistics().get(0).getStatValue());  // Mean of the scale
    }

    @Test
    public void movesCopiesPastesAndDeletesNodes() {
        drop(Type.rows, null, HitType.below, gender, region);
        drop(Type.columns, null, HitType.below, year);
        ITableSelectionHandler handler = canvas.getSelectionHandler();
        TableDimension rows = canvas.getDimension(Type.rows);

        // drag region before gender, within the rows
        handler.setNodeSelections(rows, new TreeNode[] { child(Type.rows, 1) });
        // The transfer data is taken from the selection before the cut, as a drag pane would carry
        // it; the cut is then its own edit, and the drop inserts the copy.
        TreeNodeTransferData within = canvas.makeSelectionTree();
        canvas.doRemoveNodesEdit();
        canvas.dropAt(point(Type.rows, child(Type.rows, 0), HitType.before), within);
        assertEquals("region gender", tree(Type.rows));

        // drag gender onto the columns, after year: cut on drag, insert on drop
        handler.setNodeSelections(rows, new TreeNode[] { child(Type.rows, 1) });
        TreeNodeTransferData dragged = canvas.makeSelectionTree();
        canvas.doRemoveNodesEdit();
        // The after zone of year in the columns puts gender behind it.
        canvas.dropAt(point(Type.columns, child(Type.columns, 0), HitType.after), dragged);
        assertEquals("region", tree(Type.rows));
        assertEquals("year gender", tree(Type.columns));

        // and onto the layers
        handler.setNodeSelections(canvas.getDimension(Type.columns), new TreeNode[] { child(Type.columns, 0) });
        dragged = canvas.makeSelectionTree();
        canvas.doRemoveNodesEdit();
        layers.dropAt(point(Type.layers, null, HitType.below), dragged);
        assertEquals("year", tree(Type.layers));

        // copy region, paste it after the focus node
        handler.setNodeSelections(rows, new TreeNode[] { child(Type.rows, 0) });
        // Ctrl+C copies the selected region; Ctrl+V pastes it after the focus node, which is
        // year's replacement gender at the start of the columns.
        key(canvas, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
        handler.setFocusNode(canvas.getDimension(Type.columns), child(Type.columns, 0));
        key(canvas, KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("gender region", tree(Type.columns));
        // The paste makes a new node rather than moving the original, so setting totals on one
        // must leave the other without them.
        assertNotSame(child(Type.rows, 0), child(Type.columns, 1));
        child(Type.columns, 1).setTotalsStatistic(new StatPack(0, StatFormat.eSF_nnnn, 0));
        assertFalse(child(Type.rows, 0).hasTotalsStatistic(0));   // the copy has totals of its own

        key(canvas, KeyEvent.VK_DELETE, 0);   // the pasted node is selected
        assertEquals("gender", tree(Type.columns));
        assertEquals("region", tree(Type.rows));
    }

    /**
     * The first swap puts region in the rows, and the default Count follows it to the rows side.
     */
    @Test
    public void swapsRowsAndColumns() {
        drop(Type.rows, null, HitType.below, gender);
        drop(Type.columns, null, HitType.below, region);
        canvas.swapDimensions();
        assertEquals("region [C][COUNT F40.0] BY gender [C]", table());

        // the statistics source follows the dimension the host says has scale variables
        canvas.setCanvasChangeConnector(new ICanvasChangeConnector() {
            public void canvasChanged(TableCanvasChangeEvent e) { }
            public void selectionChanged(Type type, TreeNode[] nodes) { }
            // The connector answers from the dimensions themselves, so the canvas learns where the
            // scale variables are.
            public boolean hasScaleVariables(Type type) { return canvasOf(type).getDimension(type).hasScaleVariables(); }
            public boolean setNodeView(TableCanvas.NodeView view) { return true; }
        });
        canvas.swapDimensions();
        drop(Type.layers, null, HitType.below, scale("income"));   // an edit on the layers moves it at once
        // After the drop on the layers, Mean sits on income in the layers and gender's Count is
        // gone; deleting income brings the Count back to gender.
        assertEquals("gender [C] BY region [C] BY income [S][MEAN]", table());
        layers.getSelectionHandler().setNodeSelections(layers.getDimension(Type.layers), new TreeNode[] { child(Type.layers, 0) });
        key(layers, KeyEvent.VK_DELETE, 0);
        assertEquals("gender [C][COUNT F40.0] BY region [C]", table());
        drop(Type.rows, child(Type.rows, 0), HitType.after, scale("income"));
        canvas.getSelectionHandler().setNodeSelections(canvas.getDimension(Type.rows), new TreeNode[] { child(Type.rows, 0) });
        // The edit's constructor is what applies it here, since no further call is made on it.
        new SummaryStatEdit(canvas.getUndoManager(), canvas, canvas.getNodeSelections(), stats(new StatPack(3, StatFormat.eSF_nnnn_pct, 1)), stats());
        canvas.swapDimensions();
        // After the swap, gender moves to the columns together with its column percentage and
        // income's Mean.
        assertEquals("region [C] BY gender [C][COLPCT.COUNT PCT40.1] + income [S][MEAN]", table());
    }

    /** Runs an edit, then checks that undo gives the state before it and redo the state after it. */
    void undoRedo(String name, Runnable edit) {
        // The syntax before and after the edit must differ, so an edit that changes nothing fails
        // here.
        String before = canvas.generateSyntax();
        edit.run();
        String after = canvas.generateSyntax();
        assertNotEquals(before, after);
        canvas.hitTestCanvas(new Point(1, 1), true);   // the mouse moves on before the redo
        UndoManager um = canvas.getUndoManager();
        // The expected name is Swing's undo prefix, a space and the bundle text for the given key.
        assertEquals(UIManager.getString("AbstractUndoableEdit.undoText") + " " + BUNDLE.getString(name), um.getUndoPresentationName());
        canvas.undo();
        assertEquals(before, canvas.generateSyntax());
        canvas.redo();
        assertEquals(after, canvas.generateSyntax());
    }

    @Test
    public void undoesAndRedoesEachEditNamedFromTheBundle() {
        final ITableSelectionHandler handler = canvas.getSelectionHandler();
        undoRedo("IDS_CANVASMENU_UNDO_ADDVARS", () -> drop(Type.rows, null, HitType.below, gender, region));
        undoRedo("IDS_CANVASMENU_UNDO_ADDVARS", () -> drop(Type.columns, null, HitType.below, year));
        undoRedo("IDS_CANVASMENU_UNDO_MOVEVARS", () -> {
            handler.setNodeSelections(canvas.getDimension(Type.rows), new TreeNode[] { child(Type.rows, 0) });
            TreeNodeTransferData dragged = canvas.makeSelectionTree();
            canvas.doRemoveNodesEdit();
            canvas.dropAt(point(Type.columns, child(Type.columns, 0), HitType.before), dragged);
        });
        // One undo takes back both the cut and the drop of the move, leaving the year drop on top
        // of the history; the redo then brings the move back.
        canvas.undo();   // the cut of the move is part of it
        assertEquals(UIManager.getString("AbstractUndoableEdit.undoText") + " " + BUNDLE.getString("IDS_CANVASMENU_UNDO_ADDVARS"),
                canvas.getUndoManager().getUndoPresentationName());
        canvas.redo();
        // gender now sits before year in the columns, and region alone is left in the rows.
        assertEquals("region BY gender + year", vars());
        undoRedo("IDS_CANVASMENU_UNDO_SWAP", () -> canvas.swapDimensions());
        undoRedo("IDS_CANVASMENU_UNDO_REMOVEVARS", () -> {
            handler.setNodeSelections(canvas.getDimension(Type.rows), new TreeNode[] { child(Type.rows, 1) });
            key(canvas, KeyEvent.VK_DELETE, 0);
        });
        undoRedo("IDS_CANVASMENU_UNDO_STATS", () -> {
            Vector<StatPack> stats = new Vector<StatPack>();
            stats.add(new StatPack(3, StatFormat.eSF_nnnn_pct, 1));
            handler.setNodeSelections(canvas.getDimension(Type.rows), new TreeNode[] { child(Type.rows, 0) });
            new SummaryStatEdit(canvas.getUndoManager(), canvas, canvas.getNodeSelections(), stats, new Vector<StatPack>());
        });
        assertTrue(canvas.generateSyntax().contains("gender [C][COLPCT.COUNT PCT40.1]"));
        while (canvas.getUndoManager().canUndo()) {
            canvas.undo();
        }
        // Undoing every edit returns the canvas to an empty table.
        assertEquals("CTABLES\n  /TABLE.\n", canvas.generateSyntax());
    }

    @Test
    public void selectsByClickCtrlAndShiftAndMovesFocusByKeys() {
        // Rows become gender and region at the root, with year as region's child.
        drop(Type.rows, null, HitType.below, gender, region);
        drop(Type.rows, child(Type.rows, 1), HitType.below, year);
        ITableSelectionHandler handler = canvas.getSelectionHandler();
        TreeNode g = child(Type.rows, 0), r = child(Type.rows, 1), y = child(Type.rows, 1, 0);

        handler.doMouseDown(click(canvas, g, 0));
        assertArrayEquals(new TreeNode[] { g }, canvas.getNodeSelections().mSelectedNodes);
        handler.doMouseDown(click(canvas, r, InputEvent.CTRL_DOWN_MASK));
        assertArrayEquals(new TreeNode[] { g, r }, canvas.getNodeSelections().mSelectedNodes);
        handler.doMouseDown(click(canvas, g, InputEvent.CTRL_DOWN_MASK));
        // A Ctrl press on a node that is already selected takes it out of the selection.
        assertArrayEquals(new TreeNode[] { r }, canvas.getNodeSelections().mSelectedNodes);
        handler.doMouseDown(click(canvas, r, InputEvent.SHIFT_DOWN_MASK));
        // A Shift press on region selects region together with its child year.
        assertArrayEquals(new TreeNode[] { r, y }, canvas.getNodeSelections().mSelectedNodes);
        // A plain release over gender replaces the selection with gender alone.
        handler.doMouseUp(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, g.getFirstNodeRectangle().x + 4, g.getFirstNodeRectangle().y + 4, 1, false, MouseEvent.BUTTON1));
        assertArrayEquals(new TreeNode[] { g }, canvas.getNodeSelections().mSelectedNodes);

        assertSame(r, handler.getFocusNode());   // the release selects, the press focuses
        handler.doMouseDown(click(canvas, g, 0));
        // From gender, Down moves focus to the next sibling, Right to the first child and Left
        // back to the parent; Space then selects the focus node.
        key(canvas, KeyEvent.VK_DOWN, 0);
        assertSame(r, handler.getFocusNode());
        key(canvas, KeyEvent.VK_RIGHT, 0);
        assertSame(y, handler.getFocusNode());
        key(canvas, KeyEvent.VK_LEFT, 0);
        assertSame(r, handler.getFocusNode());
        key(canvas, KeyEvent.VK_SPACE, 0);
        assertArrayEquals(new TreeNode[] { r }, canvas.getNodeSelections().mSelectedNodes);
        // Looks up the action bound to Alt+U in the window-wide input map and runs it; it must
        // move focus to the columns root.
        Object mnemonic = canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK));
        canvas.getActionMap().get(mnemonic).actionPerformed(null);
        assertSame(canvas.getDimension(Type.columns).getRootNode(), handler.getFocusNode());
    }

    static Vector<StatPack> stats(StatPack... packs) {
        // An empty call gives an empty vector, which the edits below pass as "no totals".
        return new Vector<StatPack>(java.util.Arrays.asList(packs));
    }

    @Test
    public void summaryStatisticsForSelectionOrDimensionAndWhereTheyShow() {
        drop(Type.rows, null, HitType.below, gender, region);
        drop(Type.columns, null, HitType.below, year);
        TreeNode g = child(Type.rows, 0);
        // A Total category is added to gender, so the totals statistic has somewhere to show.
        g.getCatVector().add(new CatBag("", "Total", Double.NaN, 4));
        canvas.getSelectionHandler().setNodeSelections(canvas.getDimension(Type.rows), new TreeNode[] { g });
        // The second list holds the totals statistics: only gender gets TOTALS[COUNT F40.0], and
        // region keeps its default Count.
        new SummaryStatEdit(canvas.getUndoManager(), canvas, canvas.getNodeSelections(),
                stats(new StatPack(0, StatFormat.eSF_nnnn, 0), new StatPack(3, StatFormat.eSF_nnnn_pct, 1)),
                stats(new StatPack(0, StatFormat.eSF_nnnn, 0)));
        assertEquals("gender [C][COUNT F40.0, COLPCT.COUNT PCT40.1, TOTALS[COUNT F40.0]] + region [C][COUNT F40.0] BY year [C]", table());
        undoRedo("IDS_CANVASMENU_UNDO_STATS", () -> {   // each of two selected nodes gets its own statistics back
            canvas.getSelectionHandler().setNodeSelections(canvas.getDimension(Type.rows), new TreeNode[] { g, child(Type.rows, 1) });
            new SummaryStatEdit(canvas.getUndoManager(), canvas, canvas.getNodeSelections(), stats(new StatPack(2, StatFormat.eSF_Auto, 0)), stats());
        });

        // This form of the edit applies to the whole rows dimension, filtered by a statistic type,
        // rather than to the selected nodes: both row variables get ROWPCT.COUNT.
        new SummaryStatEdit(canvas.getUndoManager(), canvas.getDimension(Type.rows), StatPack.StatType.eST_CategoricalNumeric,
                stats(new StatPack(2, StatFormat.eSF_Auto, 0)), stats());
        assertEquals("gender [C][ROWPCT.COUNT] + region [C][ROWPCT.COUNT] BY year [C]", table());
        // Refreshes the layout before the column bounds are captured, so the comparison below sees
        // only the change the new stat position makes.
        canvas.refresh();

        // statistics from the rows shown in the columns: one stat row below each column node
        CanvasState state = canvas.getCanvasState();
        Rectangle cols = canvas.getDimension(Type.columns).getBounds();
        state.setStatPosition(Type.rows);
        assertNotEquals(cols, canvas.getDimension(Type.columns).getBounds());
    }

    @Test
    public void categoriesMissingValuesTotalsAndSorting() {
        // Values are given out of order (2, 1, 9, 3) with 9 as the missing value, to show that
        // sorting reorders the categories.
        TreeNode g = drop(Type.rows, null, HitType.below, var("gender", Measurement.nominal, 9, 2, 1, 9, 3))[0];
        CatSortInfo sort = new CatSortInfo();
        sort.setSortByValue(false);
        sort.setSortAscending(false);
        g.removeFlag(0x100 | 0x4000);
        g.addFlag(0x200 | 0x8000);   // by label, descending
        g.sortCategories(sort);
        // By label descending, the order is gender3, gender2, gender1, with the missing-value
        // category kept last.
        assertEquals("gender3;gender2;gender1;" + BUNDLE.getString("IDS_MISSING_VALUE") + ";", labels(g));
        assertTrue(canvas.generateSyntax().contains("/CATEGORIES VARIABLES=gender ORDER=D KEY=LABEL EMPTY=INCLUDE MISSING=EXCLUDE."));

        sort.setSortByValue(true);
        sort.setSortAscending(true);
        g.sortCategories(sort);
        assertEquals("gender1;gender2;gender3;" + BUNDLE.getString("IDS_MISSING_VALUE") + ";", labels(g));

        // Inserted after gender2 and after gender3. In the syntax the subtotal appears in the
        // list, while the "All" entry appears as TOTAL=YES LABEL='All' POSITION=AFTER instead of
        // in the list.
        g.getCatVector().insertElementAt(new CatBag("", BUNDLE.getString("IDS_SUBTOTAL"), Double.NaN, 2), 2);
        g.getCatVector().insertElementAt(new CatBag("", "All", Double.NaN, 4), 4);
        g.removeFlag(0x200 | 0x8000);   // the categories as listed
        g.addFlag(0x20000);             // with the missing values
        assertTrue(canvas.generateSyntax(), canvas.generateSyntax().contains(
                "/CATEGORIES VARIABLES=gender [1, 2, SUBTOTAL, 3, OTHERNM, MISSING] EMPTY=INCLUDE TOTAL=YES LABEL='All' POSITION=AFTER."));
    }

    static String labels(TreeNode node) {
        StringBuilder labels = new StringBuilder();
        for (CatBag cat : node.getCatVector()) {
            labels.append(cat.getLabel()).append(";");
        }
        return labels.toString();
    }

    @Test
    public void ctablesSyntaxOfTwoTables() {
        CanvasVariable a = var("agecat", Measurement.ordinal, Double.NaN, 1, 2);
        // With the default measurement level flag set, agecat appears in the /TABLE line without a
        // [C] marker.
        a.setIsDefaultMeasurementLevel(true);
        drop(Type.rows, null, HitType.below, gender);
        drop(Type.rows, child(Type.rows, 0), HitType.below, a);
        drop(Type.rows, child(Type.rows, 0), HitType.after, scale("income"));
        drop(Type.columns, null, HitType.below, region);
        drop(Type.layers, null, HitType.below, year);
        TreeNode agecat = child(Type.rows, 0, 0);
        // A computed category built from the expression [1] + [2]; it produces the /PCOMPUTE and
        // /PPROPERTIES lines and appears in agecat's category list by its &young name.
        CatBag young = new CatBag("[1] + [2]", "Young", Double.NaN, 128);
        young.setName("&young");
        young.setStatPacks(stats(new StatPack(0, StatFormat.eSF_nnnn, 0)));
        agecat.getCatVector().add(young);
        agecat.removeFlag(0x100 | 0x4000);   // categories as listed
        child(Type.rows, 1).addFlag(0x20);   // income: label only
        // Expected order: the variable-label lines, then computed categories, /TABLE and
        // /CATEGORIES; variables sharing the default categories settings are grouped in one
        // /CATEGORIES line.
        assertEquals("CTABLES\n"
                + "  /VLABELS VARIABLES=gender agecat region year DISPLAY=DEFAULT  /VLABELS VARIABLES=income DISPLAY=LABEL\n"
                + "  /PCOMPUTE &young = EXPR([1] + [2])\n"
                + "  /PPROPERTIES &young LABEL = \"Young\" FORMAT=COUNT F40.0 HIDESOURCECATS=NO\n"
                + "  /TABLE gender [C] > agecat [COUNT F40.0] + income [S][MEAN] BY region [C] BY year [C]\n"
                + "  /CATEGORIES VARIABLES=gender region year ORDER=A KEY=VALUE EMPTY=INCLUDE MISSING=EXCLUDE\n"
                + "  /CATEGORIES VARIABLES=agecat [1, 2, &young, OTHERNM] EMPTY=INCLUDE.\n", canvas.generateSyntax());
    }

    @Test
    public void computedCategoriesThatShareTheirProperties() {
        for (TreeNode node : drop(Type.rows, null, HitType.below, var("agecat", Measurement.ordinal, Double.NaN, 1, 2), var("edcat", Measurement.ordinal, Double.NaN, 1, 2))) {
            for (String name : new String[] {"&low", "&all"}) {
                // Each variable gets &low and &all with the same expression, label and format.
                CatBag cat = new CatBag("[1]", "Some", Double.NaN, 128);
                cat.setName(name);
                cat.setStatPacks(stats(new StatPack(0, StatFormat.eSF_nnnn, 0)));
                node.getCatVector().add(cat);
            }
            node.removeFlag(0x100 | 0x4000);
        }
        // Each name gets one /PCOMPUTE line even though both variables use it, and the names that
        // share their properties are merged into one /PPROPERTIES line.
        assertEquals("CTABLES\n"
                + "  /VLABELS VARIABLES=agecat edcat DISPLAY=DEFAULT\n"
                + "  /PCOMPUTE &low = EXPR([1])\n"
                + "  /PCOMPUTE &all = EXPR([1])\n"
                + "  /PPROPERTIES &low &all LABEL = \"Some\" FORMAT=COUNT F40.0 HIDESOURCECATS=NO\n"
                + "  /TABLE agecat [C][COUNT F40.0] + edcat [C][COUNT F40.0]\n"
                + "  /CATEGORIES VARIABLES=agecat [1, 2, &low, &all, OTHERNM] EMPTY=INCLUDE\n"
                + "  /CATEGORIES VARIABLES=edcat [1, 2, &low, &all, OTHERNM] EMPTY=INCLUDE.\n", canvas.generateSyntax());
    }

    @Test
    public void secondTableWithNestedLayersAndNoColumns() {
        drop(Type.rows, null, HitType.below, scale("income"));
        drop(Type.layers, null, HitType.below, year, region);
        layers.setUseNesting(true);
        // With no columns the /TABLE line has an empty part between the two BYs; nesting joins the
        // layer variables with > instead of +.
        assertEquals("income [S][MEAN] BY BY (year [C] > region [C])", table());
        layers.setUseNesting(false);
        assertEquals("income [S][MEAN] BY BY (year [C] + region [C])", table());
    }

    @Test
    public void savesAndReadsBackACanvas() throws Exception {
        // Supplies a format, and no icon, for variables rebuilt when the canvas is read back.
        CanvasVariable.setVarInfoLoader(new IVarInfoLoader() {
            public Format buildTextFormat(int serializedFormat) { return NumberFormat.getIntegerInstance(Locale.US); }
            public Icon loadIcon(int type, Measurement level, int serializedFormat) { return null; }
        });
        drop(Type.rows, null, HitType.below, gender);
        drop(Type.rows, child(Type.rows, 0), HitType.below, scale("income"));
        drop(Type.columns, null, HitType.below, region);
        drop(Type.layers, null, HitType.below, year);
        // The statistic set on income is expected to come back as STDDEV DOLLAR40.2 in the syntax
        // read back.
        child(Type.rows, 0, 0).setStatistic(new StatPack(45, StatFormat.eSF_nnnn_dollar, 2));
        canvas.getCanvasState().setCatPosition(CanvasState.ComperimeterState.rowsInColumns);
        canvas.getCanvasState().setStatPosition(Type.rows);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        canvas.serializeOut(new DataOutputStream(bytes));

        TableCanvas read = new TableCanvas(RES);
        // A LayerCanvas is attached to the new canvas, as in setUp, before anything is read into
        // it.
        new LayerCanvas(read);
        read.serializeIn(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(canvas.generateSyntax(), read.generateSyntax());
        assertTrue(read.generateSyntax().contains("STDDEV DOLLAR40.2"));
        assertEquals(CanvasState.ComperimeterState.rowsInColumns, read.getCanvasState().getCatPosition());
        assertEquals(Type.rows, read.getCanvasState().getStatPosition());
        // Reading back keeps gender's three categories.
        assertEquals(3, read.getDimension(Type.rows).getRootNode().getChildAt(0).getCatVector().size());
        // Reading into a canvas that already has history must leave nothing to undo.
        canvas.serializeIn(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertFalse(canvas.getUndoManager().canUndo());   // a fresh history for the trees read back
    }

    @Test
    public void changeAndSelectionEventsReachTheConnector() {
        final java.util.List<String> events = new java.util.ArrayList<String>();
        canvas.setCanvasChangeConnector(new ICanvasChangeConnector() {
            public void canvasChanged(TableCanvasChangeEvent e) {
                events.add(e.getDimType() + "=" + e.getVariableCount());
                // The undo name is recorded inside the change event, so the last entry shows which
                // edit is already on the undo manager when the connector hears of it.
                events.add(canvas.getUndoManager().getUndoPresentationName());
            }
            public void selectionChanged(Type type, TreeNode[] nodes) { events.add("selected " + type + " " + nodes.length); }
            public boolean hasScaleVariables(Type type) { return false; }
            public boolean setNodeView(TableCanvas.NodeView view) { events.add(view.name()); return false; }
        });
        drop(Type.columns, null, HitType.below, gender, region);
        assertTrue(events.toString(), events.contains("columns=2"));
        String undo = UIManager.getString("AbstractUndoableEdit.undoText") + " ";
        assertEquals(undo + BUNDLE.getString("IDS_CANVASMENU_UNDO_ADDVARS"), events.get(events.size() - 1));   // the name of the edit just made
        canvas.swapDimensions();
        assertEquals(undo + BUNDLE.getString("IDS_CANVASMENU_UNDO_SWAP"), events.get(events.size() - 1));
        // The swap is undone so region is back in the columns for the click below.
        canvas.undo();
        drop(Type.layers, null, HitType.below, year);
        assertTrue(events.toString(), events.contains("layers=1"));
        events.clear();
        // A single click must give exactly one selection event, naming the columns and one node.
        canvas.getSelectionHandler().doMouseDown(click(canvas, child(Type.columns, 1), 0));
        assertEquals("[selected columns 1]", events.toString());
        // The connector returns false here, so the canvas keeps the full view.
        canvas.setNodeView(TableCanvas.NodeView.compact);
        assertEquals(TableCanvas.NodeView.full, canvas.getNodeView());   // the connector said no
    }
}
