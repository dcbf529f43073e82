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

import java.awt.Point;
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
        canvas = new TableCanvas(RES);
        layers = new LayerCanvas(canvas);
        canvas.setSize(600, 400);
        layers.setSize(600, 40);
    }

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
        CanvasVariable v = var(name, Measurement.scale, Double.NaN);
        v.setValueLabels(null);
        return v;
    }

    BaseTableCanvas canvasOf(Type type) {
        return type == Type.layers ? layers : canvas;
    }

    /** Drops the variables as the drag pane does, at a point of the hit zone. */
    TreeNode[] drop(Type type, Point pt, ICanvasVariable... vars) {
        BaseTableCanvas c = canvasOf(type);
        int before = c.getDimension(type).getNodeCount();
        c.dropAt(pt, new CanvasTransferData(vars));
        assertTrue("nothing dropped at " + pt, c.getDimension(type).getNodeCount() > before);
        return null;
    }

    /** A point of the zone of a node that hit testing gives as the hit type. */
    Point zone(Type type, TreeNode node, HitType want) {
        BaseTableCanvas c = canvasOf(type);
        if (node == null) {
            Rectangle h = c.getDimension(type).getHeaderBounds();
            return new Point(h.x + h.width / 2, h.y + h.height / 2);
        }
        Rectangle r = node.getFirstNodeRectangle();
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                TableDimension.HitTestInfo hit = c.hitTestCanvas(new Point(x, y), true);
                if (hit.getNode() == node && hit.getHitType() == want) {
                    return new Point(x, y);
                }
            }
        }
        fail("no " + want + " zone on " + node.getNodeName());
        return null;
    }

    TreeNode top(Type type, int i) {
        return canvasOf(type).getDimension(type).getRootNode().getChildAt(i);
    }

    void paint(BaseTableCanvas c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(img.getGraphics());
    }

    @Test
    public void smoke() {
        drop(Type.rows, zone(Type.rows, null, HitType.below), var("sex", Measurement.nominal, 9, 1, 2, 9));
        drop(Type.columns, zone(Type.columns, null, HitType.below), var("region", Measurement.nominal, Double.NaN, 1, 2, 3));
        drop(Type.rows, zone(Type.rows, top(Type.rows, 0), HitType.below), scale("income"));
        drop(Type.layers, zone(Type.layers, null, HitType.below), var("year", Measurement.ordinal, Double.NaN, 2000, 2001));
        paint(canvas);
        paint(layers);
        System.out.println(canvas.generateSyntax());
        canvas.setNodeView(TableCanvas.NodeView.compact);
        paint(canvas);
    }
}
