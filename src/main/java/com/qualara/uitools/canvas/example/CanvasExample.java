/*
 * Builds a dialog that acts as the host program of a table canvas. It seeds five sample variables,
 * installs a static variable-info loader, and wires a TableCanvas and its LayerCanvas to the
 * dialog's glass-pane DragPane. It also gives both canvases one factory that clones the named
 * variable for each drop. A JList of the names records which names a mouse press picked, and a
 * ComponentDragAdapter hands that list over as transfer data, which the canvases turn into
 * variables through the factory. The dialog also serves as the canvas's change connector, renaming
 * the Undo and Redo buttons after each edit; OK prints and shows the generated CTABLES syntax,
 * then closes.
 */
package com.qualara.uitools.canvas.example;

import com.qualara.uitools.canvas.CanvasValue;
import com.qualara.uitools.canvas.CanvasVariable;
import com.qualara.uitools.canvas.ICanvasVariable;
import com.qualara.uitools.canvas.ICanvasVariable.Measurement;
import com.qualara.uitools.canvas.ICanvasVariableFactory;
import com.qualara.uitools.canvas.IVarInfoLoader;
import com.qualara.uitools.canvas.tables.ICanvasChangeConnector;
import com.qualara.uitools.canvas.tables.LayerCanvas;
import com.qualara.uitools.canvas.tables.TableCanvas;
import com.qualara.uitools.canvas.tables.TableCanvasChangeEvent;
import com.qualara.uitools.canvas.tables.TableDimension;
import com.qualara.uitools.canvas.tables.TreeNode;
import com.qualara.uitools.controls.drag_drop.ComponentDragAdapter;
import com.qualara.uitools.controls.drag_drop.DragPane;
import com.qualara.uitools.dialogs.BaseDialog;
import com.qualara.uitools.res.UIToolResBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The library's example: a dialog with a few variables to drag onto the rows,
 * columns and layers of a table canvas; OK shows the CTABLES syntax of the table.
 * It plays the part of the program that uses the canvas, which hands in the
 * variable factory, the variable info loader and the change connector.
 */
public class CanvasExample extends BaseDialog implements ICanvasChangeConnector {

    /**
     * A LinkedHashMap keeps insertion order, so the list shows the variables in the order
     * addVariable added them; these are templates, and drops get clones.
     */
    private final Map<String, CanvasVariable> mVariables = new LinkedHashMap<String, CanvasVariable>();
    private TableCanvas mCanvas;
    private LayerCanvas mLayers;
    private JButton mUndo, mRedo;
    /** The variables a press on the list would drag. */
    private List<String> mPressed;

    public CanvasExample() {
        super((JFrame)null, "Table Canvas Example", true,
              ResourceBundle.getBundle(UIToolResBundle.getDefaultResourceBundleName()), "");
        addVariable("gender", "Gender", Measurement.nominal, 9, "Male", "Female");
        addVariable("region", "Region", Measurement.nominal, Double.NaN, "North", "South", "East", "West");
        addVariable("agecat", "Age category", Measurement.ordinal, 0, "18-34", "35-54", "55+");
        addVariable("year", "Survey year", Measurement.ordinal, Double.NaN, "2024", "2025");
        addVariable("income", "Income", Measurement.scale, Double.NaN);

        // The loader is static, so it applies to every CanvasVariable; the low byte of the saved
        // format is the number of fraction digits, so 0x0802 gives at most 2.
        CanvasVariable.setVarInfoLoader(new IVarInfoLoader() {
            public Format buildTextFormat(int serializedFormat) {
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(serializedFormat & 0xff);
                return format;
            }
            public Icon loadIcon(int type, Measurement measureLevel, int serializedFormat) {
                return null;
            }
        });

        // LayerCanvas takes its state, selection handler and undo manager from the table canvas,
        // so it must be built after it.
        mCanvas = new TableCanvas(this);
        mLayers = new LayerCanvas(mCanvas);
        mCanvas.setCanvasChangeConnector(this);
        // The cast fails with a ClassCastException unless the dialog's glass pane is a DragPane.
        DragPane dragPane = (DragPane)getGlassPane();
        ICanvasVariableFactory factory = new ICanvasVariableFactory() {
            public ICanvasVariable makeVariable(Object name) throws IllegalArgumentException {
                try {
                    // An unknown name makes get return null and clone throw; the
                    // IllegalArgumentException makes makeTransferData return null, so the drop is
                    // refused.
                    return mVariables.get(name).clone();
                } catch (Exception e) {
                    throw new IllegalArgumentException(String.valueOf(name));
                }
            }
        };
        mCanvas.setVariableFactory(factory);
        mLayers.setVariableFactory(factory);
        mCanvas.setDragPane(dragPane);
        mLayers.setDragPane(dragPane);

        final JList<String> list = new JList<String>(mVariables.keySet().toArray(new String[0])) {
            protected void processMouseEvent(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                boolean press = e.getID() == MouseEvent.MOUSE_PRESSED && index >= 0;
                // a plain press on a selected variable drags all the selected ones, though the press then selects it alone;
                // any other press drags the selection as the press leaves it
                boolean plain = press && isSelectedIndex(index) && !e.isControlDown() && !e.isShiftDown();
                // The selection is read before super handles the press, because super then reduces
                // it to the pressed row.
                List<String> selected = plain ? getSelectedValuesList() : null;
                super.processMouseEvent(e);
                if (press) {
                    mPressed = plain ? selected : getSelectedValuesList();
                }
            }
        };
        ComponentDragAdapter listDrag = new ComponentDragAdapter(dragPane, "Variables") {
            protected void acquireTransferData() {
                // The adapter passes on the List of names saved at the press; makeTransferData
                // turns each name into a variable through the factory.
                mTransferData = mPressed;
            }
        };
        list.addMouseListener(listDrag);
        list.addMouseMotionListener(listDrag);

        JScrollPane layerPane = new JScrollPane(mLayers);
        layerPane.setPreferredSize(new Dimension(560, 52));
        JScrollPane tablePane = new JScrollPane(mCanvas);
        tablePane.setPreferredSize(new Dimension(560, 360));
        JScrollPane listPane = new JScrollPane(list);
        listPane.setPreferredSize(new Dimension(140, 360));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 2;
        c.weighty = 1;
        mViewPanel.add(listPane, c);
        c.gridheight = 1;
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = 0;
        mViewPanel.add(layerPane, c);
        c.gridy = 1;
        c.weighty = 1;
        mViewPanel.add(tablePane, c);
        mCanvas.refresh();
        mLayers.refresh();
        pack();
    }

    /**
     * Value labels are numbered from 1, so region maps 1 to North through 4 to West. A missing
     * value other than NaN gets its own "No answer" label and is set as the missing value: agecat
     * uses 0 and gender uses 9. A variable without value labels, such as income, gets no missing
     * value at all.
     */
    private void addVariable(String name, String label, Measurement level, double missing, String... valueLabels) {
        CanvasVariable var = new CanvasVariable(0, level, true);
        var.setName(name);
        var.setLabel(label);
        var.setFormat(NumberFormat.getIntegerInstance());
        if (valueLabels.length > 0) {
            TreeMap<CanvasValue, String> labels = new TreeMap<CanvasValue, String>();
            for (int i = 0; i < valueLabels.length; i++) {
                labels.put(new CanvasValue(i + 1), valueLabels[i]);
            }
            if (!Double.isNaN(missing)) {
                labels.put(new CanvasValue(missing), "No answer");
                var.setMissingValues(1, new CanvasValue(missing), null, null);
            }
            var.setValueLabels(labels);
        }
        mVariables.put(name, var);
    }

    protected JPanel setupCmdButtonPanel() {
        JPanel panel = new JPanel();
        panel.add(new JButton(new AbstractAction(getResString("IDS_OK")) {
            public void actionPerformed(ActionEvent e) {
                // The syntax is printed, shown read-only in a scrolling message box, and only then
                // is the dialog disposed.
                mGeneratedSyntax = mCanvas.generateSyntax();
                System.out.println(mGeneratedSyntax);
                JTextArea text = new JTextArea(mGeneratedSyntax);
                text.setEditable(false);
                JOptionPane.showMessageDialog(CanvasExample.this, new JScrollPane(text), "CTABLES", JOptionPane.PLAIN_MESSAGE);
                dispose();
            }
        }));
        panel.add(new JButton(createCancelAction()));
        // These two buttons are kept in fields so canvasChanged can rename them after each edit.
        mUndo = new JButton(new AbstractAction("Undo") {
            public void actionPerformed(ActionEvent e) { mCanvas.undo(); }
        });
        mRedo = new JButton(new AbstractAction("Redo") {
            public void actionPerformed(ActionEvent e) { mCanvas.redo(); }
        });
        panel.add(mUndo);
        panel.add(mRedo);
        panel.add(new JButton(new AbstractAction("Swap") {
            public void actionPerformed(ActionEvent e) { mCanvas.swapDimensions(); }
        }));
        panel.add(new JButton(new AbstractAction("Full/Compact") {
            public void actionPerformed(ActionEvent e) {
                mCanvas.setNodeView(mCanvas.getNodeView() == TableCanvas.NodeView.full
                        ? TableCanvas.NodeView.compact : TableCanvas.NodeView.full);
            }
        }));
        return panel;
    }

    public void doHelp() {
    }

    // The host's side of the canvas: keeps the undo buttons named after the edits.
    public void canvasChanged(TableCanvasChangeEvent event) {
        // Skips calls that come before both the buttons and the canvas exist.
        if (mUndo != null && mCanvas != null) {
            mUndo.setText(mCanvas.getUndoManager().getUndoPresentationName());
            mRedo.setText(mCanvas.getUndoManager().getRedoPresentationName());
        }
    }

    public void selectionChanged(TableDimension.Type type, TreeNode[] selectedNodes) {
    }

    public boolean hasScaleVariables(TableDimension.Type type) {
        // Layers live on the layer canvas and rows and columns on the table canvas, so the query
        // goes to the canvas that holds that dimension.
        return (type == TableDimension.Type.layers ? mLayers : mCanvas).getDimension(type).hasScaleVariables();
    }

    /**
     * Returning true lets every switch between the full and compact views go ahead.
     */
    public boolean setNodeView(TableCanvas.NodeView view) {
        return true;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CanvasExample dialog = new CanvasExample();
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
                // Exits the program once setVisible returns.
                System.exit(0);
            }
        });
    }
}
