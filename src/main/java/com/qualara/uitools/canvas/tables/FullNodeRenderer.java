/*
 * Draws a table canvas with Java 2D. renderNode paints each rectangle of a header node:
 * background, selection, borders and focus first, then its name, category, comper-category and
 * statistic labels. renderOpposingData draws category and statistic label cells on the axis
 * opposite a dimension that has no nodes. renderTableData draws the grid lines and the formatted
 * statistic cells of the data area. All of them read the layout from CanvasState: where statistics
 * are shown (getStatPosition), which dimension supplies them (getStatSource) and where comper
 * categories go (getCatPosition); cells are fixed TreeNode.leafWidth() by LEAF_HEIGHT rectangles
 * stepped across or down, and highlights follow the table canvas's shared NodeSelections.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.BaseCanvas;
import com.qualara.uitools.canvas.CommonUtil;
import com.qualara.uitools.canvas.ICanvasVariable;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This class is responsible for rendering the nodes on the MTM canvas.
 */
public class FullNodeRenderer implements INodeRenderer, IFullViewConstants
{
    /**
     * Shared by every node border: a 1-pixel solid stroke with square ends and mitred joins, set
     * before selections and borders are drawn and swapped back for the saved stroke afterwards.
     */
    private static BasicStroke sNodeBorderStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    /**
     * Dash pattern of one unit on and one unit off; only sFocusStroke uses it, which gives the
     * focus outline its dotted look.
     */
    private static float[] sFocusDash1 = { 1.0f };
    /**
     * Dotted 1-pixel stroke used by renderFocus; the dash phase of 0 makes each outline start with
     * a drawn dot.
     */
    private static BasicStroke sFocusStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, sFocusDash1, 0.0f);

    /**
     * The renderer keeps no instance state; everything it draws is read from the arguments and
     * from the CanvasState reached through them.
     */
    public FullNodeRenderer()
    {
    }

    /**
     * render the node on into the given Graphics2D with the options specified by the state.
     * 
     * @param graphics
     *            the graphics object to render this node with
     * @param dimension
     *            the dimension the node is a member of
     * @param node
     *            the TreeNode to render
     */
    public void renderNode(Graphics graphics, TableDimension dimension, TreeNode node)
    {
        // Graphics2D is needed for stroke control in the border pass; the label passes below use
        // only the plain Graphics methods.
        Graphics2D g2 = (Graphics2D) graphics;
        boolean root = node.isRootNode();
        // A node can occupy several rectangles, and each one is painted in full, so a node split
        // over many places gets its borders and labels in every piece.
        for (Rectangle bounds : node.getNodeRectangles())
        {
            // Background and borders go first so that the text drawn by the following passes lands
            // on top of the fill.
            renderBackgroundAndBorders(g2, dimension, node, bounds);

            // The root node only gets its background and, when focused, a focus outline; it has no
            // name, categories or statistics drawn for it.
            if (!root)
            {
                // Name, category, comper-category and statistic labels are drawn in that order
                // inside the same rectangle; each pass works out its own cells from the rectangle
                // and the canvas state.
                renderNodeContents(graphics, dimension, node, bounds);
                renderNodeCategories(graphics, dimension, node, bounds);
                renderComperimeterCategories(graphics, dimension, node, bounds);
                renderNodeStatistics(graphics, dimension, node, bounds);
            }
        }
    }

    /**
     * render the stat cells and category cells on the opposing axis to indicate the results of an operation
     * 
     * @param graphics
     *            the device on which to draw
     * @param dimension
     *            the dimension not to draw in - this method draws in the opposing axis
     */
    public void renderOpposingData(Graphics graphics, TableDimension dimension)
    {
        // Draws only when the given dimension is empty; it then places category and statistic
        // label cells beside the node bounds of the opposite table dimension, or beside the
        // rectangle from getEmptyCanvasLayerBounds when that is empty too.
        CanvasState state = dimension.getCanvas().getCanvasState();
        CanvasState.ComperimeterState catPos = state.getCatPosition();
        TableDimension.Type statPos = state.getStatPosition();
        // Layers never pair with layers here: the rows dimension is paired with columns, and any
        // other dimension with rows.
        TableDimension.Type opposingType = dimension.getDimensionType().equals(TableDimension.Type.rows) ? TableDimension.Type.columns : TableDimension.Type.rows;
        TableDimension opposingDimension = state.getTableCanvas().getDimension(opposingType);
        // The statistics come from the stat-source dimension, which can be rows, columns or layers
        // and need not be either of the two axes drawn here.
        TableDimension sourceDimension = getStatSrcDimension(state);

        // initial conditions for refusing to draw...
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.rows);
        // Here rows means the given dimension really is the rows dimension; comper categories
        // belong on this axis for columns with rowsInColumns, or for rows with columnsInRows.
        boolean fullCats = (!rows && catPos.equals(CanvasState.ComperimeterState.rowsInColumns)) || (rows && catPos.equals(CanvasState.ComperimeterState.columnsInRows));
        // Statistic labels belong on this axis when it is the stat position and statistics aren't
        // hidden.
        boolean fullStats = statPos.equals(dimension.getDimensionType()) && !state.getStatsHidden();
        // Nothing is drawn unless some labels belong here, this dimension has no nodes of its own
        // and a stat source other than none is set.
        if ((fullStats || fullCats) && (dimension.getNodeCount() <= 0) && !state.getStatSource().equals(TableDimension.Type.none))
        {
            // data factors...
            graphics.setColor(SystemColor.black);
            Rectangle opposingNodeBounds;
            // Cells are anchored to the opposite dimension's node bounds; with no nodes there
            // either, a one-cell rectangle derived from the header positions takes their place.
            if (opposingDimension.getNodeCount() > 0)
            {
                opposingNodeBounds = opposingDimension.getNodeBounds();
            } else
            {
                opposingNodeBounds = getEmptyCanvasLayerBounds(state, rows);
            }
            NodeSelections selected = state.getTableCanvas().getNodeSelections();
            // These stay 1 when statistics aren't shown, so each category cell below is a single
            // leaf wide.
            int statColumns = 1;
            int statColumnsTotal = 1;
            Vector allStats = null;
            Vector justTotals = null;
            if (fullStats)
            {
                allStats = new Vector();
                justTotals = new Vector();
                // The first call fills allStats, the second fills justTotals with a different flag
                // set; removeDuplicateStats then strips from justTotals any stat value already
                // present in allStats.
                sourceDimension.getStatistics(null, allStats, false, true, false);
                sourceDimension.getStatistics(null, justTotals, true, true, true);
                removeDuplicateStats(allStats, justTotals);
                // If no totals-only statistic remains, justTotals becomes the very same Vector as
                // allStats; the reference test justTotals != allStats further down relies on this
                // to tell whether the table has separate totals.
                if (justTotals.size() == 0)
                    justTotals = allStats;

                statColumns = allStats.size();
                statColumnsTotal = justTotals.size();
            }
            // statColumnCat is the number of stat cells one comper category spans; comperCount
            // stays 1 unless the category pass below replaces it.
            int statColumnCat = 1;
            int comperCount = 1;

            // work out a Rectangle that will be used repetedly for blitting into
            // the graphics...
            TreeNode firstNode = sourceDimension.getFirstLeaf(null);
            // The first leaf of the stat source decides which comper categories are totals
            // categories and whether the table has totals; without it there is nothing to size the
            // cells from.
            if (firstNode == null)
                return; // not enough data to draw first node
            // True when statistics run across as columns, so stat cells step by leafWidth;
            // otherwise they step down by LEAF_HEIGHT.
            boolean horizontal = statPos.equals(TableDimension.Type.columns);
            if (fullCats)
            {
                // num column replications...
                boolean comperRows = catPos.equals(CanvasState.ComperimeterState.rowsInColumns);
                int starting = 1;
                // When statistics share this band with the categories, the category line moves out
                // one extra cell (starting 2) so the stat labels can use the cell next to the
                // bounds; with LEAF_HEIGHT 20 and bounds.y 100, categories sit at y 60 and stats
                // at y 80.
                if ((fullStats && comperRows && horizontal) || (fullStats && !comperRows && !horizontal))
                    starting = 2;

                Rectangle cellRect;

                // rowsInColumns puts the category cells in a row above the bounds, starting at
                // their right edge; otherwise they form a column left of the bounds, starting at
                // their bottom edge.
                if (comperRows)
                {
                    cellRect = new Rectangle((int) opposingNodeBounds.getMaxX(), opposingNodeBounds.y - (LEAF_HEIGHT * starting), TreeNode.leafWidth(), LEAF_HEIGHT);
                } else
                {
                    cellRect = new Rectangle(opposingNodeBounds.x - (TreeNode.leafWidth() * starting), (int) opposingNodeBounds.getMaxY(), TreeNode.leafWidth(), LEAF_HEIGHT);
                }

                // get categories from the opposing axis...
                TableDimension.Type selectedDim = catPos.equals(CanvasState.ComperimeterState.rowsInColumns) ? TableDimension.Type.rows : TableDimension.Type.columns;
                // All category cells are highlighted together when the current selection lies in
                // the dimension that supplies the comper categories.
                boolean selectingCategories = (selected.mDimension != null && selected.mDimension.getDimensionType().equals(selectedDim));
                Vector comperimeter = opposingDimension.getComperimeterCategories();
                int repeats = 0;
                comperCount = comperimeter.size();
                // repeats counts comper categories so isTotalsCat can be asked about each one by
                // index; a single cell rectangle is reused and moved on after each label.
                for (Iterator i = comperimeter.iterator(); i.hasNext();)
                {
                    CatBag bag = (CatBag) i.next();

                    if (fullStats)
                        statColumnCat = (firstNode.hasTotals(false) && firstNode.isTotalsCat(repeats)) ? statColumnsTotal : statColumns;
                    if (comperRows)
                    {
                        // The cell stretches over the stat cells of its category in the direction
                        // the categories run.
                        cellRect.width = statColumnCat * TreeNode.leafWidth();
                    } else
                    {
                        cellRect.height = statColumnCat * LEAF_HEIGHT;
                    }
                    // Fill first, then back to black so the outline and label are drawn in black
                    // over the highlight.
                    if (selectingCategories)
                    {
                        graphics.setColor(getSelectedBkndColor(state.getTableCanvas().isFocusOwner()));
                        graphics.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                        graphics.setColor(SystemColor.black);
                    }
                    graphics.drawRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                    // The text sits 2 pixels in from each side and 1 pixel in from top and bottom
                    // of the cell.
                    Rectangle textRect = new Rectangle(cellRect);
                    textRect.grow(-2, -1);
                    // For cells stacked downwards the left inset becomes 6 pixels while the right
                    // stays 2: grow(-4, 0) moves x by 4 and takes 8 off the width, and width += 4
                    // gives 4 back on the right.
                    if (!comperRows)
                    {
                        textRect.grow(-4, 0);
                        textRect.width += 4;
                    }
                    String category = getCatLabel(bag);
                    CommonUtil.drawIconAndText(graphics, null, textRect, null, category, comperRows ? 0 : 10);
                    // The step equals the span just drawn, so the next category starts exactly
                    // where this one ended.
                    if (comperRows)
                    {
                        cellRect.translate(statColumnCat * TreeNode.leafWidth(), 0);
                    } else
                    {
                        cellRect.translate(0, statColumnCat * LEAF_HEIGHT);
                    }

                    repeats++;
                }
            }
            // With only categories to show the work is done; everything below draws the statistic
            // label cells.
            if (!fullStats)
                return; // labels already drawn for comper categories

            Rectangle cellRect;
            // Stat cells sit in the band directly next to the node bounds: the row just above them
            // when horizontal, the column just to their left otherwise.
            if (horizontal)
            {
                cellRect = new Rectangle((int) opposingNodeBounds.getMaxX(), opposingNodeBounds.y - LEAF_HEIGHT, TreeNode.leafWidth(), LEAF_HEIGHT);
            } else
            {
                cellRect = new Rectangle(opposingNodeBounds.x - TreeNode.leafWidth(), (int) opposingNodeBounds.getMaxY(), TreeNode.leafWidth(), LEAF_HEIGHT);
            }

            // does the overall table have totals?
            boolean tableTotals = firstNode.hasTotals(false) && (firstNode.getTotalStatisticCount() > 0) && (justTotals != allStats);
            // tableTotals above needs real totals on the first leaf and a justTotals list distinct
            // from allStats. selectedDim tells whether the selection lies in the stat source,
            // which is when plain stat cells may be highlighted.
            boolean selectedDim = selected.mDimension != null && selected.mDimension.getDimensionType().equals(state.getStatSource());
            // With comper categories each one gets its own run of stat labels, the totals list for
            // totals categories, so the runs line up with the category cells drawn above.
            if (fullCats)
            {
                int repeats = 0;
                while (repeats < comperCount)
                {
                    // A category counts as a totals category only when the table has separate
                    // totals; otherwise every category repeats the full list.
                    boolean total = tableTotals && (firstNode.isTotalsCat(repeats));
                    for (Iterator i = (total ? justTotals : allStats).iterator(); i.hasNext();)
                    {
                        // Plain stats are highlighted when a selected node in the stat source has
                        // that stat; totals stats are highlighted when any selected node has it as
                        // a totals stat, whatever dimension the selection is in.
                        StatPack pack = (StatPack) i.next();
                        // is this particular stat column in the selection?
                        if ((selectedDim && !total && hasStatistic(selected.mSelectedNodes, pack.getStatValue())) || (total && hasTotalsStatistic(selected.mSelectedNodes, pack.getStatValue())))
                        {
                            // highlight here
                            graphics.setColor(getSelectedBkndColor(state.getTableCanvas().isFocusOwner()));
                            graphics.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                            graphics.setColor(SystemColor.black);
                        }
                        // The outline is drawn after any fill, in black, so it stays visible on
                        // highlighted cells.
                        graphics.drawRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                        Rectangle textRect = new Rectangle(cellRect);
                        textRect.grow(-2, -1);
                        if (!horizontal)
                        {
                            textRect.grow(-4, 0);
                            textRect.width += 4;
                        }
                        String statLabel = pack.getStatLabel();
                        CommonUtil.drawIconAndText(graphics, null, textRect, null, statLabel, horizontal ? 0 : 10);
                        // Each stat label fills one cell; the rectangle moves one cell on and is
                        // never reset, so successive categories continue along the same line.
                        if (horizontal)
                        {
                            cellRect.translate(TreeNode.leafWidth(), 0);
                        } else
                        {
                            cellRect.translate(0, LEAF_HEIGHT);
                        }
                    }
                    repeats++;
                }
            } else
            {
                // stats columns up until totals
                boolean totalsFirst = tableTotals && firstNode.getTotalsBefore();
                // Without comper categories the labels form one line: the totals list first when
                // totals come before, else all statistics, followed by a second pass for trailing
                // totals.
                for (Iterator i = (totalsFirst ? justTotals : allStats).iterator(); i.hasNext();)
                {
                    StatPack pack = (StatPack) i.next();
                    // is this particular stat column in the selection?
                    if ((selectedDim && !totalsFirst && hasStatistic(selected.mSelectedNodes, pack.getStatValue())) || (totalsFirst && hasTotalsStatistic(selected.mSelectedNodes, pack.getStatValue())))
                    {
                        // highlight here
                        graphics.setColor(getSelectedBkndColor(state.getTableCanvas().isFocusOwner()));
                        graphics.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                        graphics.setColor(SystemColor.black);
                    }
                    graphics.drawRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                    Rectangle textRect = new Rectangle(cellRect);
                    textRect.grow(-2, -1);
                    if (!horizontal)
                    {
                        textRect.grow(-4, 0);
                        textRect.width += 4;
                    }
                    String statLabel = pack.getStatLabel();
                    CommonUtil.drawIconAndText(graphics, null, textRect, null, statLabel, horizontal ? 0 : 10);
                    if (horizontal)
                    {
                        cellRect.translate(TreeNode.leafWidth(), 0);
                    } else
                    {
                        cellRect.translate(0, LEAF_HEIGHT);
                    }
                }
                // Trailing totals only; when totals come first they were already drawn by the loop
                // above.
                if (tableTotals && !firstNode.getTotalsBefore())
                {
                    // Set from the same test that guarded this branch, so this loop walks
                    // justTotals and highlights by totals statistics.
                    totalsFirst = !firstNode.getTotalsBefore();
                    // is this particular stat column in the selection?
                    for (Iterator i = (totalsFirst ? justTotals : allStats).iterator(); i.hasNext();)
                    {
                        StatPack pack = (StatPack) i.next();
                        if ((selectedDim && !totalsFirst && hasStatistic(selected.mSelectedNodes, pack.getStatValue())) || (totalsFirst && hasTotalsStatistic(selected.mSelectedNodes, pack.getStatValue())))
                        {
                            // highlight here
                            graphics.setColor(getSelectedBkndColor(state.getTableCanvas().isFocusOwner()));
                            graphics.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                            graphics.setColor(SystemColor.black);
                        }
                        graphics.drawRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                        Rectangle textRect = new Rectangle(cellRect);
                        textRect.grow(-2, -1);
                        if (!horizontal)
                        {
                            textRect.grow(-4, 0);
                            textRect.width += 4;
                        }
                        String statLabel = pack.getStatLabel();
                        CommonUtil.drawIconAndText(graphics, null, textRect, null, statLabel, horizontal ? 0 : 10);
                        if (horizontal)
                        {
                            cellRect.translate(TreeNode.leafWidth(), 0);
                        } else
                        {
                            cellRect.translate(0, LEAF_HEIGHT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves in justTotals only the statistics whose stat value doesn't occur in allStats, so a
     * stat used both ways gets one label; allStats is not changed, and an empty justTotals returns
     * at once.
     */
    private void removeDuplicateStats(Vector allStats, Vector justTotals)
    {
        if (justTotals.size() == 0)
            return;
        // The first pass drops packs equal by equals to one in allStats; the loop below then
        // catches packs that are different objects carrying the same stat value.
        justTotals.removeAll(allStats);
        // Matches are gathered and removed afterwards, because removing from justTotals while
        // iterating it would make the Vector iterator throw ConcurrentModificationException.
        Vector removals = new Vector();
        for (Iterator i = justTotals.iterator(); i.hasNext();)
        {
            StatPack pack1 = (StatPack) i.next();
            for (Iterator j = allStats.iterator(); j.hasNext();)
            {
                StatPack pack2 = (StatPack) j.next();
                // Stat values are ints compared by value; the break stops at the first match,
                // since one match is enough to drop the pack.
                if (pack2.getStatValue() == pack1.getStatValue())
                {
                    removals.add(pack1);
                    break;
                }
            }
        }
        justTotals.removeAll(removals);
    }

    /**
     * render the data cells and category cells in that part of the table that contains no nodes.
     * 
     * @param graphics
     *            the device on which to draw
     * @param state
     *            the current state of the canvas
     */
    public void renderTableData(Graphics graphics, CanvasState state)
    {
        // Rows and columns come from the table canvas, layers from the separate layer canvas.
        TableDimension rowDimension = state.getTableCanvas().getDimension(TableDimension.Type.rows);
        TableDimension colDimension = state.getTableCanvas().getDimension(TableDimension.Type.columns);
        TableDimension layerDimension = state.getLayerCanvas().getDimension(TableDimension.Type.layers);

        int rowNodeCount = rowDimension.getNodeCount();
        int colNodeCount = colDimension.getNodeCount();
        int layerNodeCount = layerDimension.getNodeCount();
        // The data area is drawn only when at least one of the three dimensions has nodes.
        if ((rowNodeCount != 0) || (colNodeCount != 0) || (layerNodeCount != 0))
        {
            boolean statsAreHorizontal = state.getStatPosition().equals(TableDimension.Type.columns);
            // Leaf counts give the number of cell rows and columns; a dimension with no nodes gets
            // its count from getEmptyDimMultiplier instead.
            int rowLeafNodeCount = rowDimension.getTotalLeafCount(null);
            int colLeafNodeCount = colDimension.getTotalLeafCount(null);

            // get the multiplier to use for cloning the row dimension
            // needed when no nodes are in row - but only categories
            Rectangle rowSrcRect;
            // An empty row dimension still needs a band of cells when categories or stats are
            // repeated into it, so its bounds and count are computed from the canvas state.
            if (rowNodeCount == 0)
            {
                rowSrcRect = getEmptyDimBounds(state, rowDimension);
                rowLeafNodeCount = getEmptyDimMultiplier(state, rowDimension);
            } else
            {
                rowSrcRect = rowDimension.getNodeBounds();
            }

            // get the multiplier to use for cloning the col dimension
            // needed when no nodes are in column - but only categories
            Rectangle colSrcRect;
            if (colNodeCount == 0)
            {
                colSrcRect = getEmptyDimBounds(state, colDimension);
                colLeafNodeCount = getEmptyDimMultiplier(state, colDimension);
            } else
            {
                colSrcRect = colDimension.getNodeBounds();
            }

            // With only layer nodes the grid is sized by the layers' statistics: when stats run
            // across, the column band is widened layerLeafNodes times and the row band moved down
            // one LEAF_HEIGHT; otherwise the row band is lengthened and the column band moved
            // right one leafWidth.
            if ((rowNodeCount == 0) && (colNodeCount == 0))
            {
                // cardinality() counts the set bits of the layers' composite stat flags; that
                // count multiplies the stat direction of the grid.
                int layerLeafNodes = layerDimension.getCompositeStatFlags(null, false).cardinality();
                if (statsAreHorizontal)
                {
                    rowSrcRect.translate(0, LEAF_HEIGHT);
                    colSrcRect.width = colSrcRect.width * layerLeafNodes;
                } else
                {
                    colSrcRect.translate(TreeNode.leafWidth(), 0);
                    rowSrcRect.height = rowSrcRect.height * layerLeafNodes;
                }
            }

            // start drawing...
            graphics.setColor(SystemColor.black);

            // first the row lines...
            for (int rowLine = 0; rowLine <= rowLeafNodeCount; rowLine++)
            {
                // rowLeafNodeCount + 1 horizontal lines bound rowLeafNodeCount rows: with 3 rows
                // they sit at y, y + LEAF_HEIGHT, y + 2·LEAF_HEIGHT and y + 3·LEAF_HEIGHT, each
                // spanning the whole column band.
                int y = (int) (rowSrcRect.y + (rowLine * LEAF_HEIGHT));
                graphics.drawLine(colSrcRect.x, y, (int) colSrcRect.getMaxX(), y);
            }
            // now the columns...
            for (int colLine = 0; colLine <= colLeafNodeCount; colLine++)
            {
                // Likewise colLeafNodeCount + 1 vertical lines, leafWidth apart, each spanning the
                // whole row band.
                int x = (int) (colSrcRect.x + (colLine * TreeNode.leafWidth()));
                graphics.drawLine(x, rowSrcRect.y, x, (int) rowSrcRect.getMaxY());
            }

            // now the statistics...
            boolean statsAreColumns = state.getStatPosition().equals(TableDimension.Type.columns);
            // When stats are shown in the dimension that supplies them, each stat node draws its
            // own values; otherwise the values are looked up from the stat source cell by cell.
            boolean dimensionSame = state.getStatPosition().equals(state.getStatSource());
            // Each stat value is repeated once per cell of the other axis: once per row leaf when
            // stats are columns, once per column leaf otherwise.
            int statRepeatCount = statsAreColumns ? rowLeafNodeCount : colLeafNodeCount;
            TableDimension statDimension = getStatSrcDimension(state);
            TableDimension destDimension = state.getTableCanvas().getDimension(state.getStatPosition());

            graphics.setColor(SystemColor.gray);
            // Stat values are drawn in gray, and the color goes back to black once they are done.
            if (!dimensionSame)
            {
                renderStatsFromOtherSrc(graphics, statDimension, destDimension, statRepeatCount);
            } else
            {
                // Each statistic node of the source paints its own strips, positioned from the
                // node's rectangles.
                Vector statNodes = statDimension.getAllStatisticNodes();
                for (Iterator i = statNodes.iterator(); i.hasNext();)
                {
                    TreeNode node = (TreeNode) i.next();
                    renderSameDimensionNodeStats(graphics, statDimension, node, statRepeatCount);
                }
            }
            graphics.setColor(SystemColor.black);
        }
    }

    /**
     * get the bounds of an empty dimension
     * 
     * @param canvasState
     *            the current state of the canvas
     * @param dimension
     *            the dimension
     * @return the Rectangle
     */
    public static Rectangle getEmptyDimBounds(CanvasState canvasState, TableDimension dimension)
    {
        // rows is true for the columns dimension, whose band runs across above the other
        // dimension's node bounds.
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        // Stats belong here for the columns dimension when the stat position is columns, and for
        // any other dimension when it is rows.
        boolean statsHere = (!rows && canvasState.getStatPosition().equals(TableDimension.Type.rows)) || (rows && canvasState.getStatPosition().equals(TableDimension.Type.columns));
        // Comper categories belong here for the columns dimension with rowsInColumns, and for any
        // other dimension with columnsInRows.
        boolean catsHere = (!rows && canvasState.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && canvasState.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));
        // The anchor dimension is rows for the columns dimension and columns for any other.
        TableDimension otherDimension = rows ? canvasState.getTableCanvas().getDimension(TableDimension.Type.rows) : canvasState.getTableCanvas().getDimension(TableDimension.Type.columns);

        Rectangle nodeBounds;
        // If either dimension has nodes, the band is attached to the anchor dimension's node
        // bounds.
        if ((dimension.getNodeCount() > 0) || (otherDimension.getNodeCount() > 0))
        {
            nodeBounds = otherDimension.getNodeBounds();
            // The band is repeat cells long, one per repeated category or stat cell from
            // getEmptyDimMultiplier.
            int repeat = getEmptyDimMultiplier(canvasState, dimension);
            Rectangle bounds;
            if (rows)
            {
                int height = LEAF_HEIGHT;
                // With categories and stats both placed here the band is two cells deep: the
                // category line and the stat line next to it.
                if (catsHere && statsHere)
                    height *= 2;

                // A columns band starts at the right edge of the anchor bounds and sits directly
                // above them; with leafWidth 50 and repeat 4 it is 200 wide.
                bounds = new Rectangle((int) nodeBounds.getMaxX(), nodeBounds.y - height, TreeNode.leafWidth() * repeat, height);
            } else
            {
                int width = TreeNode.leafWidth();
                if (catsHere && statsHere)
                    width *= 2;

                // Any other band sits left of the anchor bounds, starting at their bottom edge,
                // and runs repeat cells downward.
                bounds = new Rectangle(nodeBounds.x - width, (int) nodeBounds.getMaxY(), width, LEAF_HEIGHT * repeat);
            }
            return bounds;
        } else
        {
            // With no nodes anywhere, the one-cell rectangle from getEmptyCanvasLayerBounds is
            // moved back by the same one-cell offset that method applied, so the result sits on
            // the shared header point itself.
            nodeBounds = getEmptyCanvasLayerBounds(canvasState, rows);
            if (rows)
                nodeBounds.translate(-TreeNode.leafWidth(), LEAF_HEIGHT);
            else
                nodeBounds.translate(TreeNode.leafWidth(), -LEAF_HEIGHT);

            return nodeBounds;
        }
    }

    /**
     * used to work out the best label to show for a category
     * 
     * @param bag
     *            the CatBag for which a label should be derived
     * @return a String that should be used as a label for this category
     */
    public static String getCatLabel(CatBag bag)
    {
        // The display flags are global defaults from TreeNode rather than per category, so every
        // category label on the canvas follows the same format.
        int fmtFlags = TreeNode.getCatLabelDefaults();
        boolean showLabel = (fmtFlags & ITreeNodeFlags.CAT_FLAG_SHOW_LABEL) != 0;
        boolean showValue = (fmtFlags & ITreeNodeFlags.CAT_FLAG_SHOW_VALUE) != 0;
        StringBuffer text = new StringBuffer();
        // When shown, the value comes first and is always followed by one space.
        if (showValue)
        {
            text.append(bag.getFormattedValue());
            text.append(" ");
        }
        // the label is shown when asked for, or when the value is not shown
        if (showLabel || !showValue)
            text.append(bag.getLabel());
        // With both flags the text is value, space, label; with only the value flag it is the
        // value and a trailing space; with neither flag, just the label.
        return text.toString();
    }

    /**
     * get the dimension on which the statistics are sourced from
     * 
     * @param state
     *            the current canvas state object
     * @return the dimension from which the stats are sourced from
     */
    public static TableDimension getStatSrcDimension(CanvasState state)
    {
        // Layers live on the layer canvas and must be fetched from it; any other source type is
        // asked of the table canvas.
        TableDimension.Type sourceType = state.getStatSource();
        TableDimension statDimension;
        if (sourceType.equals(TableDimension.Type.layers))
        {
            statDimension = state.getLayerCanvas().getDimension(sourceType);
        } else
        {
            statDimension = state.getTableCanvas().getDimension(sourceType);
        }
        return statDimension;
    }

    // render the background - includes deciding what color the
    // selections are going to be
    private void renderBackgroundAndBorders(Graphics2D g2, TableDimension dimension, TreeNode node, Rectangle nodeRect)
    {
        // The stroke and color are saved and restored around the whole pass, so the caller's
        // Graphics state is unchanged after the background, selection, border and focus drawing.
        BaseTableCanvas canvas = dimension.getCanvas();
        boolean isRootNode = node.isRootNode();
        boolean hasFocus = canvas.isFocusOwner();

        // render the border around the node...
        Stroke savedStroke = g2.getStroke();
        Color savedColor = g2.getColor();

        g2.setColor(SystemColor.black);
        g2.setStroke(sNodeBorderStroke);

        // The name rectangle is the part of the node holding its label; selections outline it and
        // the focus outline is drawn inside it.
        Rectangle nameRect = dimension.getVarRect(node, nodeRect);

        // render selection rectangle
        if (!isRootNode) // root node can't be selected
            renderSelections(g2, dimension, node, nodeRect, nameRect, hasFocus);

        // Borders come after the selection fill so the fill cannot cover the lines.
        if (!isRootNode) // root node has no borders
            renderBorders(g2, dimension, node, nodeRect, nameRect);

        // render focus...
        if (node.isFocused() && hasFocus)
        {
            // A focus outline appears only while the canvas itself owns the focus; a focused node
            // on an unfocused canvas shows none.
            renderFocus(g2, nodeRect, nameRect, isRootNode);
        }

        // set the stroke and color back...
        g2.setStroke(savedStroke);
        // Restoring here matters because renderFocus leaves the dotted stroke set.
        g2.setColor(savedColor);
    }

    /**
     * Draws the dotted outline 3 pixels inside the name rectangle, or inside the whole node for
     * the root.
     */
    private void renderFocus(Graphics2D g2, Rectangle nodeRect, Rectangle nameRect, boolean isRootNode)
    {
        Rectangle focusRect = new Rectangle(isRootNode ? nodeRect : nameRect);
        focusRect.grow(-3, -3);

        g2.setStroke(sFocusStroke);
        g2.setColor(SystemColor.black);
        g2.drawRect(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
    }

    /**
     * Fills the node's background: the selection color for a selected node, else the plain
     * background followed by highlights for selections on the other axis. For leaves that carry
     * category or stat bands the fill is narrowed to the name cell plus any band that belongs to
     * the node.
     */
    private void renderSelections(Graphics2D g2, TableDimension dimension, TreeNode node, Rectangle nodeRect, Rectangle nameRect, boolean hasFocus)
    {
        CanvasState state = dimension.getCanvas().getCanvasState();
        // rows is true for the columns dimension, as in the other helpers below.
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        boolean statsHere = (!rows && state.getStatPosition().equals(TableDimension.Type.rows)) || (rows && state.getStatPosition().equals(TableDimension.Type.columns));
        // statsSource means this axis supplies the statistics, not only shows them.
        boolean statsSource = (!rows && state.getStatSource().equals(TableDimension.Type.rows)) || (rows && state.getStatSource().equals(TableDimension.Type.columns));
        boolean catsHere = (
            (node.isLeaf() &&
            (!rows && (
                state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows))) ||
            (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns))));
            // A copy, so narrowing the fill leaves nodeRect unchanged for the second fill further
            // down.
            Rectangle selectionRect = new Rectangle(nodeRect);
            // For a leaf that holds the comper categories or shows stats it doesn't supply, the
            // fill covers only the name cell, plus one cell for a categorical variable whose
            // categories are drawn on this node.
            if (node.isLeaf() && (catsHere || (statsHere && !statsSource)))
            {
                int offset = 0;
                // noOtherLeaf marks a leaf whose categories are drawn on the opposite axis; its
                // categorical variable then adds no category cell to the fill.
                boolean noOtherLeaf = (node.isLeaf() && ((!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows))));
                if (node.getNodeVar().isCategorical() && noOtherLeaf)
                    offset = 0;
                else if (node.getNodeVar().isCategorical())
                    offset = rows ? LEAF_HEIGHT : TreeNode.leafWidth();
                // The columns dimension cuts the fill to LEAF_HEIGHT + offset tall, any other to
                // leafWidth + offset wide; a categorical columns leaf keeps 2·LEAF_HEIGHT.
                if (rows)
                    selectionRect.height = LEAF_HEIGHT + offset;
                else
                    selectionRect.width = TreeNode.leafWidth() + offset;
            } else if (node.isLeaf() && statsHere && node.findScaleParent() != null)
            {
                // A leaf with a scale parent that shows stats has the fill shortened by one cell
                // at its far end, which stays unfilled.
                if (rows)
                    selectionRect.height = selectionRect.height - LEAF_HEIGHT;
                else
                    selectionRect.width = selectionRect.width - TreeNode.leafWidth();
            }

            // Selected nodes get the selection color; unselected ones get the plain background and
            // then any highlights driven by the other axis.
            if (node.isSelected())
            {
                g2.setColor(getSelectedBkndColor(hasFocus));
                g2.fillRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);

                // When categories, stats and stat source all belong to this axis, a second fill
                // covers the stat band beyond the comper line: with LEAF_HEIGHT 20, nodeRect from
                // 0 to 100 and a first fill 40 tall, it covers 60 to 100.
                if (catsHere && statsHere && statsSource)
                {
                    if (rows)
                    {
                        selectionRect.translate(0, selectionRect.height + LEAF_HEIGHT);
                        selectionRect.height = (int) nodeRect.getMaxY() - selectionRect.y;
                    } else
                    {
                        selectionRect.translate(selectionRect.width + TreeNode.leafWidth(), 0);
                        selectionRect.width = (int) nodeRect.getMaxX() - selectionRect.x;
                    }
                    g2.fillRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
                }

                // outline the selected node name
                if (hasFocus)
                    g2.setColor(SystemColor.black);
                else
                    g2.setColor(SystemColor.GRAY);

                // The name cell is outlined 1 pixel inside its edge, black with focus and gray
                // without.
                Rectangle nodeHighlightRect = new Rectangle(nameRect);
                nodeHighlightRect.grow(-1, -1);
                g2.drawRect(nodeHighlightRect.x, nodeHighlightRect.y, nodeHighlightRect.width, nodeHighlightRect.height);
            } else
            {
                g2.setColor(getActiveBkndColor());
                g2.fillRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
                // These run only for unselected nodes and paint over the plain fill where a
                // selection on the other axis relates to this node.
                renderComperimeterSelections(g2, dimension, node, nodeRect, hasFocus);
                renderOpposingStatisticSelections(g2, dimension, node, nodeRect, hasFocus);
            }
    }

    /**
     * Uses the system window color when os.name starts with win in any case, and white otherwise;
     * an unset os.name counts as Windows.
     */
    private static Color getActiveBkndColor()
    {
        Color bkndColor;
        String osName = System.getProperty("os.name", "Windows");
        if (osName.toLowerCase().startsWith("win"))
            bkndColor = SystemColor.window;
        else
            bkndColor = SystemColor.white;

        return bkndColor;
    }

    /**
     * For a leaf that shows statistics supplied elsewhere, fills each of its stat cells whose
     * statistic is carried, plain or as totals, by a selected node.
     */
    private void renderOpposingStatisticSelections(Graphics2D g2, TableDimension dimension, TreeNode node, Rectangle nodeRect, boolean hasFocus)
    {
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        CanvasState state = dimension.getCanvas().getCanvasState();
        // Unlike the other helpers, these two compare directly against this dimension's own type.
        boolean statsSource = state.getStatSource().equals(dimension.getDimensionType());
        boolean statsHere = state.getStatPosition().equals(dimension.getDimensionType());
        boolean leaf = node.isLeaf();
        TableDimension statSrcDimension = getStatSrcDimension(state);
        // Only leaves of an axis that shows but doesn't supply stats have such cells, and nothing
        // is highlighted while stats are hidden.
        if (!statsSource && statsHere && leaf && !state.getStatsHidden())
        {
            // leaf node containing stats that are not come from this dimension
            // work out if a category in the opposing axis has been selected...
            NodeSelections selected = state.getTableCanvas().getNodeSelections();

            // The selection counts only when it is non-empty and lies in the stat-source
            // dimension.
            if (selected.mSelectedNodes.length != 0 && state.getStatSource().equals(selected.mDimension.getDimensionType()))
            {
                // something has been selected in the data source dimension...
                // and we are supposed to show stats here.
                Rectangle highlightRect;
                // The first cell is the node's last cell along its depth: the bottom row for the
                // columns dimension, the rightmost column otherwise; it then steps one cell per
                // statistic.
                if (rows)
                {
                    highlightRect = new Rectangle(nodeRect.x, nodeRect.y + nodeRect.height - LEAF_HEIGHT, TreeNode.leafWidth(), LEAF_HEIGHT);
                } else
                {
                    highlightRect = new Rectangle(nodeRect.x + nodeRect.width - TreeNode.leafWidth(), nodeRect.y, TreeNode.leafWidth(), LEAF_HEIGHT);
                }
                g2.setColor(getSelectedBkndColor(hasFocus));

                // the selections could be on other nodes...
                Vector statPacks = statSrcDimension.getCompositeStatistics(null, true);
                // By default every run uses the composite statistics of the source; with comper
                // categories from the other axis the lists come from that axis's first leaf
                // instead.
                Vector justTotals = null;
                Vector allStatPacks = statPacks;

                // comps not on this row?
                boolean compsNotHere = (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows));
                // A categorical leaf whose categories are on this node repeats the stat run once
                // per visible category, any other node once.
                int numberOfReps = (node.getNodeVar().isCategorical() && !compsNotHere) ? node.visibleCategoryCount() : 1;

                // Same test as the leaf check already passed above.
                boolean collapsed = node.isLeaf();
                TreeNode statNode = null;
                int comperCount = 1;

                // category nodes come from the opposite axis if they are in the same dimension
                boolean catNodesFromOtherAxis = (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns)) || (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows));
                // For the columns dimension with rowsInColumns, or any other with columnsInRows,
                // the comper categories come from the opposite axis and each gets its own stat
                // run.
                if (catNodesFromOtherAxis && collapsed)
                {
                    // work the comper cat count from the opposing dimension
                    TableDimension opposingDim = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
                    // comperCount multiplies the runs: 2 visible categories and 3 comper
                    // categories give 6 runs, each as long as the stat list chosen for it.
                    comperCount = opposingDim.getComperimeterCategoryCount();
                    statNode = opposingDim.getFirstLeaf(null);
                    allStatPacks = statNode.getStatistics();
                    justTotals = statNode.getTotalsStatistics();
                }
                // does the overall table have totals?
                boolean tableTotals = statNode != null && statNode.hasTotals(false) && (statNode.getTotalStatisticCount() > 0);
                // tableTotals, set just above, holds only when a stat node from the other axis has
                // totals; this loop repeats all comper runs numberOfReps times.
                while (numberOfReps-- > 0)
                {
                    for (int compItems = 0; compItems < comperCount; compItems++)
                    {
                        // A totals comper category uses the totals list only when the table has
                        // totals; otherwise it shows the full list.
                        if (catNodesFromOtherAxis && collapsed && statNode != null)
                        {
                            boolean totalsCat = statNode.isTotalsCat(compItems);
                            statPacks = (totalsCat && tableTotals) ? justTotals : allStatPacks;
                        }
                        for (Iterator i = statPacks.iterator(); i.hasNext();)
                        {
                            StatPack pack = (StatPack) i.next();
                            // A cell is filled when any selected node carries its statistic; the
                            // rectangle moves on whether or not it was filled, so positions stay
                            // in step with the labels.
                            if ((hasStatistic(selected.mSelectedNodes, pack.getStatValue())) || (hasTotalsStatistic(selected.mSelectedNodes, pack.getStatValue())))
                            {
                                // highlight here
                                g2.fillRect(highlightRect.x, highlightRect.y, highlightRect.width, highlightRect.height);
                            }
                            // next cell etc...
                            if (rows)
                            {
                                highlightRect.translate(TreeNode.leafWidth(), 0);
                            } else
                            {
                                highlightRect.translate(0, LEAF_HEIGHT);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * For a leaf on the axis that shows comper categories, fills the comper category line when a
     * leaf is selected on the opposite axis.
     */
    private void renderComperimeterSelections(Graphics2D g2, TableDimension dimension, TreeNode node, Rectangle nodeRect, boolean hasFocus)
    {
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        CanvasState state = dimension.getCanvas().getCanvasState();
        boolean leaf = node.isLeaf();
        // fullCats holds for the columns dimension with rowsInColumns, or for any other with
        // columnsInRows.
        boolean fullCats = (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));
        if (fullCats && leaf)
        {
            // leaf node containing stats that are not comped from this dimension
            // work out if a category in the opposing axis has been selected...
            TableDimension opposingDimension = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
            // The selection must be non-empty and lie in the opposite axis: rows for the columns
            // dimension, columns otherwise.
            NodeSelections selected = state.getTableCanvas().getNodeSelections();

            // has anything been selected in the opposing axis?
            if (selected.mSelectedNodes.length != 0 && opposingDimension.getDimensionType().equals(selected.mDimension.getDimensionType()))
            {
                // check one of them is a tree node that isn't collapsed...
                boolean leafSelected = false;
                // Any selected leaf is enough; when every selected node is collapsed there is no
                // category line to light up.
                for (int i = 0; i < selected.mSelectedNodes.length; i++)
                {
                    if (selected.mSelectedNodes[i].isLeaf())
                    {
                        leafSelected = true;
                        break;
                    }
                }
                if (!leafSelected)
                    return; // everything collapsed, nothing to highlight!

                // something has been selected in the data source dimension...
                // and we are supposed to show stats here.
                int factor = node.getNodeVar().isCategorical() ? 2 : 1;
                // factor places the highlight one cell past the name, or two when a categorical
                // variable adds a category line; a categorical columns leaf gets it at nodeRect.y
                // + 2·LEAF_HEIGHT, one cell tall across the full node width.
                Rectangle highlightRect;
                if (rows)
                {
                    highlightRect = new Rectangle(nodeRect.x, nodeRect.y + (LEAF_HEIGHT * factor), nodeRect.width, LEAF_HEIGHT);
                } else
                {
                    highlightRect = new Rectangle(nodeRect.x + (TreeNode.leafWidth() * factor), nodeRect.y, TreeNode.leafWidth(), nodeRect.height);
                }
                g2.setColor(getSelectedBkndColor(hasFocus));
                g2.fillRect(highlightRect.x, highlightRect.y, highlightRect.width, highlightRect.height);
                g2.setColor(SystemColor.black);
            }
        }
    }

    /**
     * Counts only nodes that carry statistics: scale (non-categorical) nodes, or categorical
     * leaves with no scale parent.
     */
    private boolean hasStatistic(TreeNode[] selectedNodes, int statValue)
    {
        for (int i = 0; i < selectedNodes.length; i++)
        {
            // find a node that contains stats...
            boolean scaleNode = !selectedNodes[i].getNodeVar().isCategorical();
            boolean hasStats = (scaleNode) || (selectedNodes[i].isLeaf() && (selectedNodes[i].findScaleParent() == null));
            if (hasStats && selectedNodes[i].hasStatistic(statValue))
                return true;
        }
        return false;
    }

    /**
     * Same node filter as hasStatistic, asking about totals statistics instead.
     */
    private boolean hasTotalsStatistic(TreeNode[] selectedNodes, int statValue)
    {
        for (int i = 0; i < selectedNodes.length; i++)
        {
            boolean hasStats = (!selectedNodes[i].getNodeVar().isCategorical()) || (selectedNodes[i].isLeaf() && (selectedNodes[i].findScaleParent() == null));
            if (hasStats && selectedNodes[i].hasTotalsStatistic(statValue))
                return true;
        }
        return false;
    }

    /**
     * Draws the node outline, the line closing its name cell, the separators of its categories, of
     * the comper categories and of each stat cell. catEndPoint tracks where the name and category
     * band ends along the node's depth, so later lines start past it.
     */
    private void renderBorders(Graphics2D g2, TableDimension dimension, TreeNode node, Rectangle nodeRect, Rectangle nameRect)
    {
        g2.setColor(SystemColor.black);
        g2.drawRect(nodeRect.x, nodeRect.y, nodeRect.width, nodeRect.height);

        // the line between the node name and the lines underneath...
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        // The columns dimension closes the name band with a horizontal line along its bottom; any
        // other with a vertical line along its right edge.
        if (rows)
            g2.drawLine(nameRect.x, nameRect.y + nameRect.height, nameRect.x + nameRect.width, nameRect.y + nameRect.height);
        else
            g2.drawLine(nameRect.x + nameRect.width, nameRect.y, nameRect.x + nameRect.width, nameRect.y + nameRect.height);

        // each of the lines for each of the cats...
        CanvasState state = dimension.getCanvas().getCanvasState();
        // fullCats means this axis shows the comper categories of the opposite axis.
        boolean fullCats = (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));

        // numberOfCatDivisions is how many category cells the comper separators repeat over; it
        // stays 1 when the node has no category line of its own.
        int catEndPoint = 0;
        int numberOfCatDivisions = 1;

        // A leaf whose categories sit on the other axis draws no category line here, even when its
        // variable is categorical.
        boolean noOtherLeaf = (node.isLeaf() && ((!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows))));
        if (node.getNodeVar().isCategorical() && !noOtherLeaf)
        {
            int categoryCount = node.visibleCategoryCount();
            numberOfCatDivisions = numberOfCatDivisions * categoryCount;
            // One separator at the leading edge of each visible category cell.
            for (int i = 0; i < categoryCount; i++)
            {
                Rectangle cat1 = dimension.getCatRect(node, nodeRect, i);
                if (rows)
                    g2.drawLine(cat1.x, cat1.y, cat1.x, cat1.y + cat1.height);
                else
                    g2.drawLine(cat1.x, cat1.y, cat1.x + cat1.width, cat1.y);
            }
            // With at least one category, a line along the end of the band closes it from the
            // first cell to the last, and catEndPoint moves to that band's far edge.
            if (categoryCount > 0)
            {
                Rectangle cat1 = dimension.getCatRect(node, nodeRect, 0);
                catEndPoint = rows ? (int) cat1.getMaxY() : (int) cat1.getMaxX();
                Rectangle cat2 = dimension.getCatRect(node, nodeRect, categoryCount - 1);
                if (rows)
                    g2.drawLine(cat1.x, cat1.y + cat1.height, cat2.x + cat2.width, cat1.y + cat1.height);
                else
                    g2.drawLine(cat1.x + cat1.width, cat1.y, cat1.x + cat1.width, cat2.y + cat2.height);
            }
        } else
        {
            // Without a category line, later lines start just past the name cell.
            catEndPoint = rows ? (int) nameRect.getMaxY() : (int) nameRect.getMaxX(); // stats/comper thing starts..
        }

        // if the nodes are on the row, if the stats are not on the row and the stats follow the comper..
        boolean statsHere = (!rows && state.getStatPosition().equals(TableDimension.Type.rows)) || (rows && state.getStatPosition().equals(TableDimension.Type.columns));
        // statsSource means this axis supplies the stats, which it may also show.
        boolean statsSource = (!rows && state.getStatSource().equals(TableDimension.Type.rows)) || (rows && state.getStatSource().equals(TableDimension.Type.columns));

        // if stats or cats not at MTM level, they are row / column level
        if (fullCats)
        {
            // comper and cats underneath...
            TableDimension statSource = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
            // The opposite axis's first leaf decides, per comper category, whether it is a totals
            // category and how many stat cells it spans.
            TreeNode firstNode = statSource.getFirstLeaf(null);

            // does the overall table have totals?
            boolean tableTotals = firstNode.hasTotals(false) && (firstNode.getTotalStatisticCount() > 0);

            int itemsOnSameLevelAsStats = firstNode.getStatisticCount();
            int totalItemsOnSameLevelAsStats = firstNode.getTotalStatisticCount();
            int categories = statSource.getComperimeterCategoryCount();

            // draw the stat vertical lines in each category
            int startPointX = rows ? nodeRect.x : catEndPoint;
            // Starting at the end of the category band, a separator is drawn before each comper
            // category of each category cell.
            int startPointY = rows ? catEndPoint : nodeRect.y;
            for (int catDivision = 0; catDivision < numberOfCatDivisions; catDivision++)
            {
                int numberOfStatDivisions = 1;
                if (statsSource && statsHere)
                {
                    // When this axis both shows and supplies stats, the span comes from this node:
                    // its totals count for a totals category, its stat count otherwise.
                    numberOfStatDivisions = node.isTotalsCat(catDivision) && node.getTotalStatisticCount() > 0 ? node.getTotalStatisticCount() : node.getStatisticCount();
                }
                for (int x = 0; x < categories; x++)
                {
                    if (!statsSource && statsHere)
                    {
                        // When stats are shown here but supplied elsewhere, the span follows the
                        // comper category: with 3 plain and 1 totals stat, a totals comper
                        // category spans 1 cell and the others 3.
                        numberOfStatDivisions = tableTotals && firstNode.isTotalsCat(x) ? totalItemsOnSameLevelAsStats : itemsOnSameLevelAsStats;
                    }
                    if (rows)
                    {
                        g2.drawLine(startPointX, startPointY, startPointX, nodeRect.y + nodeRect.height);
                        // The start point moves by the span in cells, so the next separator lands
                        // at the start of the next comper category.
                        startPointX = startPointX + (numberOfStatDivisions * TreeNode.leafWidth());
                    } else
                    {
                        g2.drawLine(startPointX, startPointY, nodeRect.x + nodeRect.width, startPointY);
                        startPointY = startPointY + (LEAF_HEIGHT * numberOfStatDivisions);
                    }
                }
            }
            // draw a line at the end of the comper cats...
            catEndPoint = catEndPoint + (rows ? LEAF_HEIGHT : TreeNode.leafWidth());
            // The comper line is one cell deep; a line across the node closes it and catEndPoint
            // moves past it for the stat separators.
            if (rows)
                g2.drawLine(nodeRect.x, catEndPoint, (int) nodeRect.getMaxX(), catEndPoint);
            else
                g2.drawLine(catEndPoint, nodeRect.y, catEndPoint, (int) nodeRect.getMaxY());
        }
        // Stat separators are drawn every cell along the node until its far edge.
        if (statsHere && !state.getStatsHidden())
        {
            // draw the stat vertical lines for this node
            int startPointX = rows ? nodeRect.x : catEndPoint;
            int startPointY = rows ? catEndPoint : nodeRect.y;
            boolean complete = false;
            // The line is drawn before the test, so even a node shorter than one cell gets a
            // separator at its start.
            while (!complete)
            {
                if (rows)
                {
                    g2.drawLine(startPointX, startPointY, startPointX, nodeRect.y + nodeRect.height);
                    startPointX = startPointX + TreeNode.leafWidth();
                    // A node 150 wide with leafWidth 50 gets separators at offsets 0, 50 and 100;
                    // the loop stops once the next position reaches the right edge.
                    if (startPointX >= nodeRect.getMaxX())
                        complete = true;
                } else
                {
                    g2.drawLine(startPointX, startPointY, nodeRect.x + nodeRect.width, startPointY);
                    startPointY = startPointY + LEAF_HEIGHT;
                    if (startPointY >= nodeRect.getMaxY())
                        complete = true;
                }
            }
        }
    }

    /**
     * Chooses the name text from the node's flags, picks its color and wraps it inside the name
     * rectangle.
     */
    private void renderNodeContents(Graphics graphics, TableDimension dimension, TreeNode node, Rectangle nodeRect)
    {
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);

        String name = "";
        boolean showLabelColor = false;
        boolean showName = node.hasFlag(ITreeNodeFlags.NODE_SHOW_NAME);
        boolean showLabel = node.hasFlag(ITreeNodeFlags.NODE_SHOW_LABEL);

        // Both flags give the text name / label.
        if (showName && showLabel)
        {
            // show both name and label
            name = node.getNodeName() + " / " + node.getNodeLabel();

        } else if (showName)
        {
            // show name only
            name = node.getNodeName();

        } else if (showLabel)
        {
            // show variable label only
            name = node.getNodeLabel();

        } else
        {
            // show label priority according to user setting
            if (BaseCanvas.getShowLabelsWhenEmpty())
            {
                name = node.getNodeLabel(); 
            }
            
            // No flag set: the label is used only when the canvas setting asks for it, and the
            // text gets the inactive-text color unless the variable has its own.
            showLabelColor = true;
        }

        // Any empty result, including a missing label, falls back to the node name; with no flags
        // and the setting off, the name is shown in the inactive-text color.
        if (name == null || name.length() == 0)
        {
            name = node.getNodeName();
        }

        Color oldColor = null;
       
        // A node without a variable gets no custom color.
        Color varNameColor = (node.getNodeVar() != null) ? node.getNodeVar().getVarNameColor() : null;

        if (showLabelColor && varNameColor == null)
        {
            // apply label default color
            oldColor = graphics.getColor();
            graphics.setColor(SystemColor.textInactiveText);
        }

        // A variable color overrides the inactive default; the old color is saved by whichever
        // branch changes it so it can be put back.
        if (varNameColor != null)
        {
            // Translate var name color to node label color
            showLabelColor = true;
            oldColor = graphics.getColor();
            graphics.setColor(varNameColor);
        }

        Rectangle nameRect = dimension.getVarRect(node, nodeRect);
        // Inset by 2 pixels all round, then 2 pixels given back at the bottom to leave room for
        // wrapped lines.
        nameRect.grow(-2, -2);
        nameRect.height += 2; // to allow for wrapping of text...
        if (!rows)
        {
            // For other dimensions the left margin widens: a 100-wide rectangle ends up with its
            // text starting 6 pixels in and 92 wide.
            nameRect.grow(-4, 0);
            nameRect.width += 4;
        }
        CommonUtil.drawWrappedText(graphics, name, nameRect, rows ? 0 : 10);

        // The color is restored only when this method changed it.
        if (showLabelColor && oldColor != null)
        {
            // reset the variable label color
            graphics.setColor(oldColor);
        }
    }

    /**
     * Writes each visible category label into its cell in the node's category band.
     */
    private void renderNodeCategories(Graphics graphics, TableDimension dimension, TreeNode node, Rectangle nodeRect)
    {
        // if me is a leaf, and it's cats are to left, drop out
        CanvasState state = dimension.getCanvas().getCanvasState();
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        // A leaf whose categories are shown on the other axis has no category band here and draws
        // nothing.
        boolean catsToSideOnThisNode = (!rows && (state.getCatPosition() == CanvasState.ComperimeterState.rowsInColumns)) || (rows && (state.getCatPosition() == CanvasState.ComperimeterState.columnsInRows));
        boolean noCatsOnThisNode = node.isLeaf() && catsToSideOnThisNode;
        if (noCatsOnThisNode)
            return;
        if (node.getNodeVar().isCategorical())
        {
            int categories = node.getNodeVar().isCategorical() ? node.visibleCategoryCount() : 1;

            // draw each cat...
            for (int x = 0; x < categories; x++)
            {
                // getCatRect supplies the cell for category x; the same insets as the other labels
                // are then applied.
                Rectangle catRect = dimension.getCatRect(node, nodeRect, x);
                catRect.grow(-2, -1);
                if (!rows)
                {
                    catRect.grow(-4, 0);
                    catRect.width += 4;
                }
                CatBag bag = node.getCategory(x, true);
                // When getCategory gives no bag, the cell shows [...] instead of a label.
                String catLabel = bag != null ? getCatLabel(bag) : "[...]";
                CommonUtil.drawWrappedText(graphics, catLabel, catRect, rows ? 0 : 10);
            }
        }
    }

    /**
     * Where this axis shows the comper categories, writes them after each category of the node, or
     * after the name of a scale node, each label spanning the stat cells of its comper category.
     */
    private void renderComperimeterCategories(Graphics graphics, TableDimension dimension, TreeNode node, Rectangle nodeRect)
    {
        CanvasState state = dimension.getCanvas().getCanvasState();
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        boolean comperCats = (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));
        if (comperCats)
        {
            boolean statsHere = (!rows && state.getStatPosition().equals(TableDimension.Type.rows)) || (rows && state.getStatPosition().equals(TableDimension.Type.columns));
            boolean statsSource = (!rows && state.getStatSource().equals(TableDimension.Type.rows)) || (rows && state.getStatSource().equals(TableDimension.Type.columns));
            TableDimension comperDimension = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
            Vector cats = comperDimension.getComperimeterCategories();
            boolean scaleNode = !node.getNodeVar().isCategorical();
            // A scale node has one base cell, its name; a categorical node has one per visible
            // category.
            int repeats = scaleNode ? 1 : node.visibleCategoryCount();

            int extraCount = cats.size();
            int statCount = 0;
            int totalCount = 0;
            TreeNode topMostLeaf = null;
            for (int mainCount = 0; mainCount < repeats; mainCount++)
            {
                // strideDist is the span in cells of one comper label; it stays 1 when no stats
                // are shown here.
                int strideDist = 1;
                if (statsHere)
                {
                    if (statsSource)
                    {
                        // When this axis also supplies the stats, one span for the whole category
                        // follows this node's totals or plain count.
                        strideDist = node.isTotalsCat(mainCount) && node.getTotalStatisticCount() > 0 ? node.getTotalStatisticCount() : node.getStatisticCount();
                    } else
                    {
                        // Otherwise the span is chosen per comper category from the opposite
                        // axis's first leaf, inside the loop below.
                        topMostLeaf = comperDimension.getFirstLeaf(null);
                        statCount = topMostLeaf.getStatisticCount();
                        totalCount = topMostLeaf.getTotalStatisticCount();
                    }
                }
                Rectangle catRect;
                if (scaleNode)
                {
                    catRect = dimension.getVarRect(node, nodeRect);
                } else
                {
                    catRect = dimension.getCatRect(node, nodeRect, mainCount);
                }
                for (int repeatable = 0; repeatable < extraCount; repeatable++)
                {
                    if (topMostLeaf != null)
                    {
                        // With statCount 3 and totalCount 1, a totals comper label spans 1 cell
                        // and the others 3; a totalCount of 0 falls back to statCount.
                        strideDist = topMostLeaf.isTotalsCat(repeatable) && totalCount > 0 ? totalCount : statCount;
                    }
                    // the comper categories sit one node's height/width beyond the category
                    Rectangle catNameRect;
                    if (rows)
                    {
                        // The label sits one band past the base cell: below it for the columns
                        // dimension, right of it otherwise.
                        catNameRect = new Rectangle(catRect.x, (int) catRect.getMaxY(), TreeNode.leafWidth() * strideDist, LEAF_HEIGHT);
                    } else
                    {
                        catNameRect = new Rectangle((int) catRect.getMaxX(), catRect.y, TreeNode.leafWidth(), LEAF_HEIGHT * strideDist);
                    }
                    catNameRect.grow(-2, -1);
                    if (!rows)
                    {
                        catNameRect.grow(-4, 0);
                        catNameRect.width += 4;
                    }
                    // A null entry in the comper list is skipped but still advances the position.
                    CatBag compCat = (CatBag) cats.get(repeatable);
                    if (compCat != null)
                    {
                        String catLabel = getCatLabel(compCat);
                        CommonUtil.drawWrappedText(graphics, catLabel, catNameRect, rows ? 0 : 10);
                    }
                    // The base rectangle moves on by the span so the next comper label follows
                    // this one.
                    if (rows)
                    {
                        catRect.translate(TreeNode.leafWidth() * strideDist, 0);
                    } else
                    {
                        catRect.translate(0, LEAF_HEIGHT * strideDist);
                    }
                }
            }
        }
    }

    /**
     * Writes the statistic labels of a leaf or scale node when this axis shows stats. It finds the
     * first stat cell, works out how many category and comper repetitions there are, and for each
     * writes the totals, comp, source or plain stat list, moving one cell per label.
     */
    private void renderNodeStatistics(Graphics graphics, TableDimension dimension, TreeNode node, Rectangle nodeRect)
    {
        CanvasState state = dimension.getCanvas().getCanvasState();
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        boolean statsHere = (!rows && state.getStatPosition().equals(TableDimension.Type.rows)) || (rows && state.getStatPosition().equals(TableDimension.Type.columns));
        if (statsHere && !state.getStatsHidden())
        {
            boolean statsSource = (!rows && state.getStatSource().equals(TableDimension.Type.rows)) || (rows && state.getStatSource().equals(TableDimension.Type.columns));
            boolean scaleNode = !node.getNodeVar().isCategorical();
            // Only leaves and scale nodes carry stat labels, and a node with a scale parent draws
            // none.
            if (node.isLeaf() || scaleNode)
            {
                // if this is a scale node and it has a scale parent, then don't draw
                // the stats down here
                if (node.findScaleParent() != null)
                    return;


                // can only render here if this is a leaf node or a scale node...
                Vector statPacks;
                // Stats supplied here come from the node itself, otherwise from the composite list
                // of the source dimension.
                if (statsSource)
                {
                    statPacks = node.getStatistics();
                } else
                {
                    TableDimension statDimension = getStatSrcDimension(state);
                    statPacks = statDimension.getCompositeStatistics(null, true);
                }

                // are the categories here, or on the other axis...
                boolean catsToSideOnThisNode = node.isLeaf() && ((!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)));
                // catsToSideOnOtherNode means the opposite axis's comper categories are shown on
                // this axis, adding one band before the stats.
                boolean catsToSideOnOtherNode = (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));

                // fiddle the initial rect!
                Rectangle firstStatRect;
                // The stats start after the first category cell when the node shows its
                // categories, else after its name.
                if (node.getNodeVar().isCategorical() && !catsToSideOnThisNode)
                    firstStatRect = dimension.getCatRect(node, nodeRect, 0);
                else
                    firstStatRect = dimension.getVarRect(node, nodeRect);

                // The comper band takes one cell before the stat band.
                if (catsToSideOnOtherNode)
                {
                    // move the x/y values along if there are comper cats above...
                    if (rows)
                        firstStatRect.translate(0, LEAF_HEIGHT);
                    else
                        firstStatRect.translate(TreeNode.leafWidth(), 0);
                }
                // A non-leaf scale node draws its stats in the last cell band of the whole
                // dimension, at its own position along the axis.
                if (scaleNode && !node.isLeaf())
                {
                    // draw the stats at the bottom right...
                    Rectangle nodeRectangle = dimension.getNodeBounds();
                    if (rows)
                    {
                        firstStatRect = new Rectangle(nodeRect.x, (int) nodeRectangle.getMaxY() - LEAF_HEIGHT, TreeNode.leafWidth(), LEAF_HEIGHT);
                    } else
                    {
                        firstStatRect = new Rectangle((int) nodeRectangle.getMaxX() - TreeNode.leafWidth(), nodeRect.y, TreeNode.leafWidth(), LEAF_HEIGHT);
                    }
                } else
                {
                    // Otherwise the first stat cell starts just past the reference cell and
                    // stretches to the node's far edge along its depth.
                    if (rows)
                        firstStatRect = new Rectangle(firstStatRect.x, (int) firstStatRect.getMaxY(), TreeNode.leafWidth(), (int) nodeRect.getMaxY() - (int) firstStatRect.getMaxY());
                    else
                        firstStatRect = new Rectangle((int) firstStatRect.getMaxX(), firstStatRect.y, (int) nodeRect.getMaxX() - (int) firstStatRect.getMaxX(), LEAF_HEIGHT);
                }
                // The insets are applied once; the rectangle is then only moved, so every later
                // label keeps them.
                firstStatRect.grow(-2, -1);
                if (!rows)
                {
                    firstStatRect.grow(-4, 0);
                    firstStatRect.width += 4;
                }
                int numberOfReps = 1;
                int comperCats = 1;

                // A categorical node that shows its categories repeats the stats for each visible
                // category.
                if (!scaleNode && !catsToSideOnThisNode)
                {
                    numberOfReps = numberOfReps * node.visibleCategoryCount();
                }
                TreeNode catStatNode = node;
                if (catsToSideOnOtherNode)
                {
                    TableDimension opposingDim = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
                    comperCats = opposingDim.getComperimeterCategoryCount();
                    // When stats are shown but not supplied here, the opposite axis's first leaf
                    // provides both the list and the totals information.
                    if (statsHere && !statsSource)
                    {
                        catStatNode = opposingDim.getFirstLeaf(null);
                        statPacks = catStatNode.getStatistics();
                    }
                }
                if (!node.isLeaf() && scaleNode)
                {
                    // for each total item, draw the appropriate number of repetitions
                    int depth = dimension.getTotalLeafCount(node);
                    int totalStats = dimension.getTotalStatCount(node, false);
                    // A non-leaf scale node repeats its stats over its leaf span: 12 leaves, 2
                    // stats and 3 comper categories give 12 / 2 / 3 = 2 repetitions, with any
                    // remainder dropped.
                    numberOfReps *= (depth / totalStats / comperCats);
                }

                // does the comperCat node have totals?
                boolean compHasTotals = catStatNode.hasTotals(false) && (catStatNode.getTotalStatisticCount() > 0);
                // totalsStats is null unless the chosen stat node has totals, and each branch that
                // uses it checks that first.
                Vector totalsStats = compHasTotals ? catStatNode.getTotalsStatistics() : null;

                // for each category...
                for (int category = 0; category < numberOfReps; category++)
                {
                    // cat here rather than opposing...
                    Vector compStatPacks = catStatNode.hasComps() && (catStatNode.getCompStatisticCount(category) > 0) ? catStatNode.getCompStatForCategory(category) : null;

                    // for each comp cat (only if not collapsed...)
                    for (int repeats = 0; repeats < comperCats; repeats++)
                    {
                        // totals category of this node
                        if (statsSource && !catsToSideOnThisNode && totalsStats != null && node.isTotalsCat(category))
                        {
                            // A totals category of a node that supplies its own stats shows its
                            // totals statistics, once per comper category.
                            Iterator j = totalsStats.iterator();
                            while (j.hasNext())
                            {
                                StatPack pack = (StatPack) j.next();
                                CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                if (rows)
                                {
                                    firstStatRect.translate(TreeNode.leafWidth(), 0);
                                } else
                                {
                                    firstStatRect.translate(0, LEAF_HEIGHT);
                                }
                            }
                        } else if (statsSource && (compStatPacks != null) && node.isCompsCat(category))
                        {
                            // A comps category with its own stat list shows that list instead.
                            Iterator j = compStatPacks.iterator();
                            while (j.hasNext())
                            {
                                StatPack pack = (StatPack) j.next();
                                CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                if (rows)
                                {
                                    firstStatRect.translate(TreeNode.leafWidth(), 0);
                                } else
                                {
                                    firstStatRect.translate(0, LEAF_HEIGHT);
                                }
                            }
                        } else if (!catsToSideOnThisNode && !statsSource && statsHere && catsToSideOnOtherNode)
                        {
                            // work out the stat source node and put in the info from there...
                            if ((totalsStats != null) && compHasTotals && catStatNode.isTotalsCat(repeats))
                            {
                                // With stats from the opposite axis spread over comper categories,
                                // the totals test uses the comper index repeats rather than the
                                // category.
                                Iterator j = totalsStats.iterator();
                                while (j.hasNext())
                                {
                                    StatPack pack = (StatPack) j.next();
                                    CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                    if (rows)
                                    {
                                        firstStatRect.translate(TreeNode.leafWidth(), 0);
                                    } else
                                    {
                                        firstStatRect.translate(0, LEAF_HEIGHT);
                                    }
                                }
                            } else
                            {
                                // Non-totals comper categories show the opposite axis's plain
                                // statistics.
                                Iterator j = statPacks.iterator();
                                while (j.hasNext())
                                {
                                    StatPack pack = (StatPack) j.next();
                                    CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                    if (rows)
                                    {
                                        firstStatRect.translate(TreeNode.leafWidth(), 0);
                                    } else
                                    {
                                        firstStatRect.translate(0, LEAF_HEIGHT);
                                    }
                                }
                            }
                        } else
                        {
                            // draw the stat packs into these rows/columns
                            // start with the totals...
                            boolean drawTotals = catsToSideOnThisNode && statsSource && totalsStats != null && compHasTotals;
                            // Usual case: totals wrap the plain stats, before or after as
                            // getTotalsBefore() says, but only for a leaf with categories on the
                            // other axis that supplies its own stats and has totals.
                            if (drawTotals && node.getTotalsBefore())
                            {
                                Iterator i = totalsStats.iterator();
                                while (i.hasNext())
                                {
                                    StatPack pack = (StatPack) i.next();
                                    CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                    if (rows)
                                    {
                                        firstStatRect.translate(TreeNode.leafWidth(), 0);
                                    } else
                                    {
                                        firstStatRect.translate(0, LEAF_HEIGHT);
                                    }
                                }
                            }
                            // all the stats...
                            Iterator i = statPacks.iterator();
                            // The plain statistics are written here, between any leading and
                            // trailing totals.
                            while (i.hasNext())
                            {
                                StatPack pack = (StatPack) i.next();
                                CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                if (rows)
                                {
                                    firstStatRect.translate(TreeNode.leafWidth(), 0);
                                } else
                                {
                                    firstStatRect.translate(0, LEAF_HEIGHT);
                                }
                            }
                            // Trailing totals, when totals are not placed first.
                            if (drawTotals && !node.getTotalsBefore())
                            {
                                i = totalsStats.iterator();
                                while (i.hasNext())
                                {
                                    StatPack pack = (StatPack) i.next();
                                    CommonUtil.drawIconAndText(graphics, null, firstStatRect, null, pack.getStatLabel(), rows ? 0 : 10);

                                    if (rows)
                                    {
                                        firstStatRect.translate(TreeNode.leafWidth(), 0);
                                    } else
                                    {
                                        firstStatRect.translate(0, LEAF_HEIGHT);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a sample pattern with n for each digit, such as nnnn.nn, showing how a statistic of
     * this node will look; no data value is formatted.
     */
    private String formatNodeStat(TreeNode node, StatPack pack)
    {
        String preFix = "";
        String postFix = "";

        // the decimal separator of the default locale...
        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(JComponent.getDefaultLocale());
        // The decimal separator of the default Swing locale is used by the fixed formats that
        // append decimalChar; the two grouped formats spell out their separators and the automatic
        // one takes them from its sample.
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        char decimalChar = symbols.getDecimalSeparator();

        StatFormat statFormat = pack.getStatFormat();
        String numberFormat;
        // Automatic format: the pattern is derived from a sample number.
        if (statFormat.equals(StatFormat.eSF_Auto))
        {
            ICanvasVariable var = node.getNodeVar();
            Format format = var.getFormat();
            String sValue;
            // For variable type 0 the variable's own Format renders a sample double, and turning
            // its digits into n keeps its separators and any other symbols.
            if (var.getVarType() == 0)
            {
                sValue = format.format(Double.valueOf(1234.1234567891236));
            } else
            {
                sValue = "1234.1234567891234567";
                // Other types cut a fixed sample to 4 integer digits, a point and the pack's
                // decimals: 2 decimals take substring(0, 7), giving 1234.12 and so nnnn.nn; 0
                // decimals take 4 characters, giving nnnn with no point.
                sValue = sValue.substring(0, 5 + pack.getDecimals() - (pack.getDecimals() == 0 ? 1 : 0));
            }
            StringBuffer formatBuffer = new StringBuffer(sValue);
            // Every digit becomes n; all other characters stay as they are.
            for (int i = 0; i < formatBuffer.length(); i++)
            {
                char ch = formatBuffer.charAt(i);
                if (Character.isDigit(ch))
                    formatBuffer.setCharAt(i, 'n');
            }
            numberFormat = formatBuffer.toString();
        } else
        {
            // Fixed formats: preFix ends with a decimal separator, the decimal n's follow, and
            // postFix adds any closing characters.
            if (statFormat.equals(StatFormat.eSF_nnnn))
            {
                preFix = "nnnn" + decimalChar;
            } else if (statFormat.equals(StatFormat.eSF_N_nnnn))
            {
                preFix = "N=nnnn" + decimalChar;
            } else if (statFormat.equals(StatFormat.eSF_nnnn_comma))
            {
                preFix = "n,nnn.";
            } else if (statFormat.equals(StatFormat.eSF_nnnn_dollar))
            {
                preFix = "$nnnn" + decimalChar;
            } else if (statFormat.equals(StatFormat.eSF_nnnn_dot) ||
                       (statFormat.equals(StatFormat.eSF_CCA)) ||
                        (statFormat.equals(StatFormat.eSF_CCB)) ||
                       (statFormat.equals(StatFormat.eSF_CCC)) ||
                       (statFormat.equals(StatFormat.eSF_CCD)) ||
                       (statFormat.equals(StatFormat.eSF_CCE)))
            {
                preFix = "n.nnn,";
            } else if (statFormat.equals(StatFormat.eSF_nnnn_neg_paren))
            {
                preFix = "(nnnn" + decimalChar;
                // The negative-parenthesis format appends a localized resource text after the
                // closing parenthesis.
                postFix = ")" + UIToolResUtil.getString("IDS_NEG_VALUE");
            } else if (statFormat.equals(StatFormat.eSF_nnnn_paren))
            {
                preFix = "(nnnn" + decimalChar;
                postFix = ")";
            } else if (statFormat.equals(StatFormat.eSF_nnnn_pct))
            {
                preFix = "nnnn" + decimalChar;
                postFix = "%";
            } else if (statFormat.equals(StatFormat.eSF_nnnn_pct_paren))
            {
                preFix = "(nnnn" + decimalChar;
                postFix = "%)";
            } else
            {
                // not handled!
                assert (false);
            }
            // One n per decimal place; the int passed to the StringBuffer constructor only sets
            // its initial capacity.
            StringBuffer fmt = new StringBuffer(pack.getDecimals());
            for (int i = 0; i < pack.getDecimals(); i++)
            {
                fmt.append("n");
            }
            String decimalPlaces = fmt.toString();

            // no decimal places - drop the trailing decimal separator
            if (decimalPlaces.length() == 0)
            {
                // Zero decimals cut the last character of preFix, its separator: the percent
                // format gives nnnn% with 0 decimals and nnnn.nn% with 2, using the locale's
                // separator.
                preFix = preFix.substring(0, preFix.length() - 1);
            }
            numberFormat = preFix + decimalPlaces + postFix;
        }
        return numberFormat;
    }

    /**
     * A fixed gray when the background is dark in all three channels (each below 100); otherwise
     * one light color while the canvas has focus and a light gray while it doesn't.
     */
    private static Color getSelectedBkndColor(boolean myCanvasHasFocus)
    {
        Color bkndColor = getActiveBkndColor();
        Color rbgColor;
        if (bkndColor.getRed() < 100 && bkndColor.getGreen() < 100 && bkndColor.getBlue() < 100)
        {
            // dark background color - so make selections darker too
            rbgColor = new Color(123, 123, 123);
        } else
        {
            if (myCanvasHasFocus)
            {
                rbgColor = new Color(255, 253, 220);
            } else
            {
                rbgColor = new Color(232, 232, 232);
            }
        }
        return rbgColor;
    }

    /**
     * Counts the cells a dimension without nodes must span so categories or stats can still be
     * repeated into it; the result is 1 when neither belongs there.
     */
    private static int getEmptyDimMultiplier(CanvasState state, TableDimension dimension)
    {
        int rangeSize = 1;
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        boolean statsHere = (!rows && state.getStatPosition().equals(TableDimension.Type.rows)) || (rows && state.getStatPosition().equals(TableDimension.Type.columns));
        // catsSource means the opposite axis's comper categories are shown on this dimension's
        // band.
        boolean catsSource = (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));
        TableDimension statSource = getStatSrcDimension(state);
        TableDimension opposingDimension = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
        // Without comper categories the count is the number of composite statistics when they are
        // shown here, and stays 1 otherwise.
        if (catsSource)
        {
            Vector cats = opposingDimension.getComperimeterCategories();
            int fullSizeItems = countCats(cats, false);
            int onlyTotals = countCats(cats, true);
            // With stats shown here each comper category spans its stat cells; with stats
            // elsewhere, one cell per comper category.
            if (statsHere)
            {
                // if source is the stat source, then use its stats...
                TreeNode topMostNode = statSource.getFirstLeaf(null);
                int normalStatCount = topMostNode.getStatisticFlags(false).cardinality();
                // At least 1, so a totals category keeps one cell even with no totals statistics.
                int totalsStatCount = Math.max(topMostNode.getStatisticFlags(true).cardinality(), 1);
                // 3 normal categories with 2 stats plus 1 totals category with 1 totals stat give
                // 3·2 + 1·1 = 7 cells.
                rangeSize = (fullSizeItems * normalStatCount) + (onlyTotals * totalsStatCount);
            } else
            {
                // stats not here - merely return the number of categories...
                rangeSize = cats.size();
            }
        } else
        {
            // no categories...
            if (statsHere)
            {
                // how many stats are there? If multiple - use this as the repeat factor
                rangeSize = rangeSize * statSource.getCompositeStatFlags(null, false).cardinality();
            }
        }
        return rangeSize;
    }

    /**
     * Counts categories whose totals flag equals onlyTotals; the true and false calls split the
     * list between them.
     */
    private static int countCats(Vector cats, boolean onlyTotals)
    {
        int count = 0;
        for (Iterator i = cats.iterator(); i.hasNext();)
        {
            CatBag bag = (CatBag) i.next();
            if (onlyTotals == ((bag.getCatFlags() & ITreeNodeFlags.CAT_FLAG_TOTALS) != 0))
                count++;
        }
        return count;
    }

    /**
     * Draws the values of one statistic node into the data area when stats are shown in the
     * dimension that supplies them. Along the node each stat gets one strip, and along the strip
     * the value repeats statRepeatCount times, once per cell of the other axis.
     */
    private void renderSameDimensionNodeStats(Graphics graphics, TableDimension statDimension, TreeNode node, int statRepeatCount)
    {
        boolean rows = statDimension.getDimensionType().equals(TableDimension.Type.columns);
        boolean scaleNode = !node.getNodeVar().isCategorical();
        CanvasState state = statDimension.getCanvas().getCanvasState();

        int catRepeatCount = 1;
        CanvasState.ComperimeterState comperimeterState = state.getCatPosition();
        // catsAtEdge means the opposite axis's comper categories are shown on this axis, so each
        // category's stats repeat once per comper category.
        boolean catsAtEdge = (!rows && comperimeterState.equals(CanvasState.ComperimeterState.columnsInRows)) || (rows && comperimeterState.equals(CanvasState.ComperimeterState.rowsInColumns));
        // justThis means this axis's comper categories are shown on the other axis; such nodes go
        // to renderStatsForOtherCompDim.
        boolean justThis = (rows && comperimeterState.equals(CanvasState.ComperimeterState.columnsInRows)) || (!rows && comperimeterState.equals(CanvasState.ComperimeterState.rowsInColumns));
        if (catsAtEdge)
        {
            TableDimension otherDimension = rows ? state.getTableCanvas().getDimension(TableDimension.Type.rows) : state.getTableCanvas().getDimension(TableDimension.Type.columns);
            catRepeatCount = otherDimension.getComperimeterCategoryCount();
        }

        // A scale node, or a categorical leaf whose categories are on the other axis, has a single
        // category stride.
        boolean lowestNode = scaleNode;
        if (!lowestNode && node.isLeaf() && justThis)
            lowestNode = true;

        int strideFactor = lowestNode ? 1 : node.visibleCategoryCount();

        if (!node.isLeaf() && scaleNode)
        {
            // for each total item, draw the appropriate number of repetitions
            int depth = statDimension.getTotalLeafCount(node);
            int totalStats = statDimension.getTotalStatCount(node, false);
            // A non-leaf scale node strides over its leaf span divided by its stat count: 6 leaves
            // with 2 stats give 3 strides.
            strideFactor = depth / totalStats;
        }
        // statRect is reused for every cell as its inset text area, 2 pixels in at the sides and 1
        // at top and bottom.
        Rectangle statRect = new Rectangle();
        Rectangle layerRect = statDimension.getNodeBounds();
        // Each piece of a split node starts its own strips at that piece's position.
        for (Rectangle nodeRect : node.getNodeRectangles())
        {
            // set up location of first row...
            Rectangle straight;
            // The first cell sits just past the stat dimension's bounds: below them at the node's
            // x for the columns dimension, right of them at the node's y otherwise.
            if (rows)
            {
                straight = new Rectangle(nodeRect.x, (int) layerRect.getMaxY(), TreeNode.leafWidth(), LEAF_HEIGHT);
            } else
            {
                straight = new Rectangle((int) layerRect.getMaxX(), nodeRect.y, TreeNode.leafWidth(), LEAF_HEIGHT);
            }

            // draw the comperimeter category versions...
            if (justThis)
            {
                renderStatsForOtherCompDim(graphics, statDimension, node, straight, statRepeatCount);
            } else
            {

                // draw the body parts first...
                Vector cellData = node.getStatistics();
                Vector totalsData = node.getTotalsStatistics();
                Rectangle bodyCat = statRect;
                for (int categoryNumber = 0; categoryNumber < strideFactor; categoryNumber++)
                {
                    boolean drawTotals = node.isTotalsCat(categoryNumber) && (node.getTotalStatisticCount() > 0);
                    Vector compPacks = node.getCompStatForCategory(categoryNumber);
                    boolean drawCompPacks = node.isCompsCat(categoryNumber) && (compPacks.size() > 0);
                    // Each category shows its totals stats, else its comp stats, else the plain
                    // stats, and itemsPerCategory is the size of the list picked below.
                    int itemsPerCategory = drawTotals ? node.getTotalStatisticCount() : (drawCompPacks ? compPacks.size() : node.getStatisticCount());
                    for (int compCategory = 0; compCategory < catRepeatCount; compCategory++)
                    {
                        for (int statIdx = 0; statIdx < itemsPerCategory; statIdx++)
                        {
                            StatPack stat;
                            if (drawTotals)
                            {
                                stat = (StatPack) totalsData.get(statIdx);
                            } else if (drawCompPacks)
                            {
                                stat = (StatPack) compPacks.get(statIdx);
                            } else
                            {
                                stat = (StatPack) cellData.get(statIdx);
                            }
                            String drawString = formatNodeStat(node, stat);
                            // bodyCat becomes the same Rectangle object as straight, so moving it
                            // along the strip moves straight too; the reset below puts straight
                            // back at the band start while keeping its step to the next strip.
                            bodyCat = straight;
                            for (int repetitions = 0; repetitions < statRepeatCount; repetitions++)
                            {
                                statRect.x = bodyCat.x + 2;
                                statRect.y = bodyCat.y + 1;
                                statRect.width = bodyCat.width - 4;
                                statRect.height = bodyCat.height - 2;
                                CommonUtil.drawIconAndText(graphics, null, statRect, null, drawString, 11);
                                if (rows)
                                {
                                    bodyCat.translate(0, LEAF_HEIGHT);
                                } else
                                {
                                    bodyCat.translate(TreeNode.leafWidth(), 0);
                                }
                            }
                            // After each strip: one cell across to the next strip and back to the
                            // first cell, so 2 stats with 3 repeats fill cells (0,0), (0,1),
                            // (0,2), then (1,0), (1,1), (1,2).
                            if (rows)
                            {
                                straight.translate(TreeNode.leafWidth(), 0);
                                straight.y = (int) layerRect.getMaxY();
                            } else
                            {
                                straight.translate(0, LEAF_HEIGHT);
                                straight.x = (int) layerRect.getMaxX();

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the values of a node whose comper categories appear on the other axis: for each
     * statistic one strip holds every visible category's cell, repeated to fill statRepeatCount
     * cells. With totals, a separate pass handles totals categories and their cells are left blank
     * in the other pass.
     */
    private void renderStatsForOtherCompDim(Graphics graphics, TableDimension statDimension, TreeNode node, Rectangle straight, int statRepeatCount)
    {
        boolean rows = statDimension.getDimensionType().equals(TableDimension.Type.columns);
        Rectangle layerRect = statDimension.getNodeBounds();
        Vector cellData = node.getStatistics();
        Vector totalsData = node.getTotalsStatistics();

        // draw the body parts first...
        Rectangle statRect = new Rectangle();
        // bodyCat is the caller's straight rectangle itself, so the caller sees it moved once this
        // returns.
        Rectangle bodyCat = straight;
        boolean tableTotals = node.getTotalsBefore();
        int chunkSize = node.getVisibleCategories().size();
        // Each visible category gets statRepeatCount / chunkSize repeats; 12 cells over 3
        // categories give 4 rounds of 3 cells.
        int eachCatGetsSome = statRepeatCount / chunkSize;
        boolean treeHasTotals = node.hasTotals(false) && (node.getTotalStatisticCount() > 0);
        // Two passes when the node has totals, one otherwise.
        int totalsPass = treeHasTotals ? 2 : 1;
        for (int total = 0; total < totalsPass; total++)
        {
            // Totals are drawn in pass 0 when they come first and in pass 1 when they come last.
            boolean drawTotals = treeHasTotals && ((total == 0 && tableTotals) || (total == 1 && (!tableTotals)));
            int itemsPerCategory = drawTotals ? totalsData.size() : cellData.size();
            for (int statIdx = 0; statIdx < itemsPerCategory; statIdx++)
            {
                StatPack stat;
                if (drawTotals)
                {
                    stat = (StatPack) totalsData.get(statIdx);
                } else
                {
                    stat = (StatPack) cellData.get(statIdx);
                }
                String drawString = formatNodeStat(node, stat);
                for (int repetitions = 0; repetitions < eachCatGetsSome; repetitions++)
                {
                    for (int i = 0; i < chunkSize; i++)
                    {
                        // Without totals every cell is written; with totals, only cells whose
                        // category's totals flag matches the pass are, and the others are stepped
                        // over blank.
                        if (!treeHasTotals || (drawTotals == node.isTotalsCat(i)))
                        {
                            statRect.x = bodyCat.x + 2;
                            statRect.y = bodyCat.y + 1;
                            statRect.width = bodyCat.width - 4;
                            statRect.height = bodyCat.height - 2;
                            CommonUtil.drawIconAndText(graphics, null, statRect, null, drawString, 11);
                        }
                        // increment here...
                        if (rows)
                        {
                            bodyCat.translate(0, LEAF_HEIGHT);
                        } else
                        {
                            bodyCat.translate(TreeNode.leafWidth(), 0);
                        }
                    }
                }
                // Next strip, back to the start of the band.
                if (rows)
                {
                    bodyCat.translate(TreeNode.leafWidth(), 0);
                    bodyCat.y = (int) layerRect.getMaxY();
                } else
                {
                    bodyCat.translate(0, LEAF_HEIGHT);
                    bodyCat.x = (int) layerRect.getMaxX();
                }
            }
        }
    }

    /**
     * Writes stat values when stats are shown in a different dimension from the one supplying
     * them. Each stat of the composite list fills one strip, and each cell looks up the source
     * node that owns that stat at that position.
     */
    private void renderStatsFromOtherSrc(Graphics graphics, TableDimension statDimension, TableDimension dimension, int statRepeatCount)
    {
        // stats do not come from this position..
        CanvasState state = statDimension.getCanvas().getCanvasState();

        boolean rows = dimension.getDimensionType() == TableDimension.Type.columns;
        boolean catsAreNotHere = (!rows && state.getCatPosition() == CanvasState.ComperimeterState.columnsInRows) || (rows && state.getCatPosition() == CanvasState.ComperimeterState.rowsInColumns);
        // When this destination axis shows the opposite axis's comper categories,
        // renderComperimeterStats lays the cells out instead.
        if (catsAreNotHere)
        {
            renderComperimeterStats(graphics, statDimension, dimension);
            return;
        }

        Vector compositeStatistics = statDimension.getCompositeStatistics(null, true);
        Vector allNotCollapsedNodes = statDimension.getAllStatisticNodes();

        // if there are no statistics - don't draw any
        int numberOfStatsToDrawEachLotOfStats = compositeStatistics.size();
        // With an empty composite list nothing is drawn, which also keeps the divisor just below
        // non-zero.
        if (numberOfStatsToDrawEachLotOfStats == 0)
        {
            return;
        }
        int totalLeaves = dimension.getTotalLeafCount(null);
        int colNodeCount = dimension.getNodeCount();

        // are there spaces that are uncatted - if so don't work here
        int numTimesWeRepeatAllTheseData = (totalLeaves > numberOfStatsToDrawEachLotOfStats) ? totalLeaves / numberOfStatsToDrawEachLotOfStats : 1;
        // The stat list repeats to cover the leaves: 12 leaves and 3 stats give 4 rounds, and 1
        // round when leaves don't exceed stats; an empty destination with comper categories
        // multiplies this by the comper category count.
        if ((colNodeCount == 0) && (!state.getCatPosition().equals(CanvasState.ComperimeterState.defaultState)))
        {
            TableCanvas canvas = state.getTableCanvas();
            TableDimension groupedAcross;
            groupedAcross = rows ? canvas.getDimension(TableDimension.Type.rows) : canvas.getDimension(TableDimension.Type.columns);

            int numberOfCatBags = groupedAcross.getComperimeterCategoryCount();
            numTimesWeRepeatAllTheseData = numTimesWeRepeatAllTheseData * numberOfCatBags;
        }

        // determine if we are drawing into a layer or canvas...
        boolean layer = (statDimension.getDimensionType().equals(TableDimension.Type.layers));

        // set up location of first row...
        Rectangle nodePos;
        // Strips start past the destination's node bounds, or past the empty band from
        // getEmptyDimBounds.
        if (dimension.getNodeCount() > 0)
        {
            nodePos = dimension.getNodeBounds();
        } else
        {
            nodePos = getEmptyDimBounds(state, dimension);
        }
        Rectangle statRect = new Rectangle();
        Rectangle straight;
        if (rows)
        {
            straight = new Rectangle(nodePos.x, (int) nodePos.getMaxY(), TreeNode.leafWidth(), LEAF_HEIGHT);
        } else
        {
            straight = new Rectangle((int) nodePos.getMaxX(), nodePos.y, TreeNode.leafWidth(), LEAF_HEIGHT);
        }

        // move along telling each node if it has a stat at this coordinate...
        for (int repLotsOfData = 0; repLotsOfData < numTimesWeRepeatAllTheseData; repLotsOfData++)
        {
            // for each of the stats defined elsewhere...
            for (int statNumber = 0; statNumber < compositeStatistics.size(); statNumber++)
            {
                StatPack thisPack = (StatPack) compositeStatistics.get(statNumber);
                TreeNode statNode = null;
                String drawString = null;
                // For a layer source the owning node is the first stat node that has the stat,
                // found once per stat; for other sources it is looked up cell by cell from the
                // position.
                if (layer)
                {
                    for (Iterator i = allNotCollapsedNodes.iterator(); i.hasNext();)
                    {
                        TreeNode node = (TreeNode) i.next();
                        if (node.hasStatistic(thisPack.getStatValue()) || node.hasTotalsStatistic(thisPack.getStatValue()))
                        {
                            statNode = node;
                            break;
                        }
                    }
                    if (statNode != null && layer)
                        drawString = formatNodeStat(statNode, thisPack);
                }
                if ((statNode != null) || !layer)
                {
                    for (int repetitions = 0; repetitions < statRepeatCount; repetitions++)
                    {
                        if (!layer)
                        {
                            // findStatNode matches the cell position against the source nodes'
                            // rectangles, so a cell whose position no owning node spans is left
                            // blank.
                            statNode = findStatNode(statDimension, allNotCollapsedNodes, straight, thisPack.getStatValue());
                            if (statNode != null)
                                drawString = formatNodeStat(statNode, thisPack);
                        }
                        if (statNode != null && drawString != null)
                        {
                            statRect.x = straight.x + 2;
                            statRect.y = straight.y + 1;
                            statRect.width = straight.width - 4;
                            statRect.height = straight.height - 2;
                            CommonUtil.drawIconAndText(graphics, null, statRect, null, drawString, 11);
                        }
                        if (rows)
                        {
                            straight.translate(0, LEAF_HEIGHT);
                        } else
                        {
                            straight.translate(TreeNode.leafWidth(), 0);
                        }
                    }
                }
                // After the repetitions, one cell across to the next strip and back to the band's
                // start.
                if (rows)
                {
                    straight.translate(TreeNode.leafWidth(), 0);
                    straight.y = (int) nodePos.getMaxY();
                } else
                {
                    straight.translate(0, LEAF_HEIGHT);
                    straight.x = (int) nodePos.getMaxX();
                }
            }
        }
    }

    /**
     * Writes stat values when the destination axis shows the opposite axis's comper categories.
     * For each source leaf it lays out one line holding every comper category's stats (totals
     * stats for totals categories), repeated to fill the destination's leaves, then moves to the
     * next line.
     */
    private void renderComperimeterStats(Graphics graphics, TableDimension statDimension, TableDimension dimension)
    {
        // get the comper dimension (opposite to here)...
        CanvasState state = statDimension.getCanvas().getCanvasState();
        TableDimension opposing;
        boolean rows = dimension.getDimensionType() == TableDimension.Type.columns;
        TableCanvas canvas = state.getTableCanvas();
        opposing = rows ? canvas.getDimension(TableDimension.Type.rows) :
                   canvas.getDimension(TableDimension.Type.columns);

        // work out info from the source / opposing dimension...
        TreeNode dimensionNode = opposing.getFirstLeaf(null);

        // do the stats come from the categories?
        TreeNode compTreeNode = statDimension.getFirstLeaf(null);

        // is the node totals -> than the stats are separate at stat time.
        boolean compHasTotals = compTreeNode.hasTotals(false) && (compTreeNode.getTotalStatisticCount() > 0);
        // With no plain statistics on the source's first leaf there is nothing to lay out, and the
        // method returns just below.
        int itemsOnSameLevelAsStats = compTreeNode.getStatisticFlags(false).cardinality();
        int totalItemsOnSameLevelAsStats = compHasTotals ? compTreeNode.getStatisticFlags(true).cardinality() : 0;

        // nothing to draw if nothing to iterate over...
        if (itemsOnSameLevelAsStats == 0)
            return;

        // get the lists of stats...
        Vector allNodes = statDimension.getAllStatisticNodes();
        Vector stats = new Vector();
        // Same two collections as in renderOpposingData; the totals list is built only when the
        // first source leaf has totals.
        statDimension.getStatistics(null, stats, false, true, false);
        Vector justTotals = null;
        if (compHasTotals)
        {
            justTotals = new Vector();
            statDimension.getStatistics(null, justTotals, true, true, true);
        }

        // work out the number of times that we repeat all these stats...
        int leaves = dimension.getTotalLeafCount(null);

        // get the real count of repeatable categories...
        int repeatableStatsPerTreeNode = 0;
        {
            // repeatableStatsPerTreeNode is the cell count of one full run over the comper
            // categories: 3 categories with 1 totals, 2 plain stats and 1 totals stat give 2 + 2 +
            // 1 = 5.
            int comperimeterCategoryCount = dimensionNode.visibleCategoryCount();
            while (comperimeterCategoryCount-- > 0)
            {
                if (compHasTotals && dimensionNode.isTotalsCat(comperimeterCategoryCount))
                    repeatableStatsPerTreeNode += totalItemsOnSameLevelAsStats;
                else
                    repeatableStatsPerTreeNode += itemsOnSameLevelAsStats;
            }
        }
        // Runs needed to cover the destination's leaves, at least 1: 10 leaves / 5 = 2 runs.
        int numTimesWeRepeatAllTheseData = Math.max(leaves / repeatableStatsPerTreeNode, 1);

        // determine if we are drawing into a layer or canvas...
        boolean layer = (statDimension.getDimensionType().equals(TableDimension.Type.layers));

        // set up location of first row...
        Rectangle nodePos;
        if (dimension.getNodeCount() > 0)
        {
            nodePos = dimension.getNodeBounds();
        } else
        {
            nodePos = getEmptyDimBounds(state, dimension);
        }
        Rectangle statRect = new Rectangle();
        Rectangle straight;
        if (rows)
        {
            straight = new Rectangle(nodePos.x, (int) nodePos.getMaxY(), TreeNode.leafWidth(), LEAF_HEIGHT);
        } else
        {
            straight = new Rectangle((int) nodePos.getMaxX(), nodePos.y, TreeNode.leafWidth(), LEAF_HEIGHT);
        }

        // move along telling each node if it has a stat at this coordinate...
        leaves = statDimension.getTotalLeafCount(null);
        // One line per source leaf; leaves is reused as the countdown.
        while (leaves-- > 0)
        {
            // for each of the stats defined elsewhere...
            for (int repLotsOfData = 0; repLotsOfData < numTimesWeRepeatAllTheseData; repLotsOfData++)
            {
                // Per comper category the run length and the list switch between totals and plain.
                for (int sourceCategoryNumber = 0; sourceCategoryNumber < dimensionNode.visibleCategoryCount(); sourceCategoryNumber++)
                {
                    boolean totalsCat = dimensionNode.isTotalsCat(sourceCategoryNumber);
                    int theseStats = (compHasTotals && totalsCat) ? totalItemsOnSameLevelAsStats : itemsOnSameLevelAsStats;
                    Vector justTheseStats = (compHasTotals && totalsCat) ? justTotals : stats;
                    for (int statNumber = 0; statNumber < theseStats; statNumber++)
                    {
                        StatPack thisPack = (StatPack) justTheseStats.get(statNumber);
                        TreeNode statNode = null;
                        String drawString = null;
                        if (layer)
                        {
                            for (Iterator i = allNodes.iterator(); i.hasNext();)
                            {
                                TreeNode node = (TreeNode) i.next();
                                if (node.hasStatistic(thisPack.getStatValue()) || node.hasTotalsStatistic(thisPack.getStatValue()))
                                {
                                    statNode = node;
                                    break;
                                }
                            }
                            if (statNode != null && layer)
                                drawString = formatNodeStat(statNode, thisPack);
                        }
                        if ((statNode != null) || !layer)
                        {
                            if (!layer)
                            {
                                statNode = findStatNode(statDimension, allNodes, straight, thisPack.getStatValue());
                                if (statNode != null)
                                    drawString = formatNodeStat(statNode, thisPack);
                            }
                            if (statNode != null && drawString != null)
                            {
                                statRect.x = straight.x + 2;
                                statRect.y = straight.y + 1;
                                statRect.width = straight.width - 4;
                                statRect.height = straight.height - 2;
                                CommonUtil.drawIconAndText(graphics, null, statRect, null, drawString, 11);
                            }
                        }
                        // Each stat moves one cell along the line whether or not a value was
                        // drawn.
                        if (rows)
                        {
                            straight.translate(TreeNode.leafWidth(), 0);
                        } else
                        {
                            straight.translate(0, LEAF_HEIGHT);
                        }
                    }
                }
            }
            // Next line: one step across the lines and back to the band start.
            if (rows)
            {
                straight.translate(0, LEAF_HEIGHT);
                straight.x = nodePos.x;
            } else
            {
                straight.translate(TreeNode.leafWidth(), 0);
                straight.y = nodePos.y;
            }
        }
    }

    /**
     * Finds the source node that owns statValue at the position of straight, comparing only the
     * coordinate along the source axis. The first node and category cell spanning that coordinate
     * decide: the node is returned if it has the stat, a totals stat for a totals category, and
     * otherwise null comes back without trying later nodes.
     */
    private TreeNode findStatNode(TableDimension dimension, Vector allNodes, Rectangle straight, int statValue)
    {
        TreeNode statNode = null;
        CanvasState state = dimension.getCanvas().getCanvasState();
        boolean rows = dimension.getDimensionType().equals(TableDimension.Type.columns);
        // A leaf whose categories are on the opposite axis is treated as one span without
        // categories.
        boolean catsAreOnOpposingAxis = (rows && state.getCatPosition().equals(CanvasState.ComperimeterState.columnsInRows)) || (!rows && state.getCatPosition().equals(CanvasState.ComperimeterState.rowsInColumns));
        for (Iterator i = allNodes.iterator(); i.hasNext();)
        {
            TreeNode node = (TreeNode) i.next();
            // work out if we are in the range...
            boolean categoricalNode = node.getNodeVar().isCategorical();
            if (node.isLeaf() && catsAreOnOpposingAxis)
                categoricalNode = false;
            // A node's totals categories are checked against its totals statistics only when it
            // really has some.
            boolean hasTotals = node.hasTotals(false) && (node.getTotalStatisticCount() > 0);
            for (Rectangle r : node.getNodeRectangles())
            {
                if (rows)
                {
                    // r.x <= x < r.maxX is a half-open test, so a position on a shared boundary
                    // belongs to the following node.
                    if ((r.x <= straight.x) && ((int) r.getMaxX() > straight.x))
                    {
                        // within the dimension...
                        if (categoricalNode)
                        {
                            for (int categories = 0; categories < node.visibleCategoryCount(); categories++)
                            {
                                Rectangle catRect = dimension.getCatRect(node, r, categories);
                                if ((catRect.x <= straight.x) && ((int) catRect.getMaxX() > straight.x))
                                {
                                    if (hasTotals && node.isTotalsCat(categories))
                                    {
                                        if (node.hasTotalsStatistic(statValue))
                                        {
                                            return node;
                                        }
                                        return null;
                                    }
                                    if (node.hasStatistic(statValue))
                                    {
                                        return node;
                                    }
                                    return null;
                                }
                            }
                        } else
                        {
                            if (node.hasStatistic(statValue) || node.hasTotalsStatistic(statValue))
                            {
                                return node;
                            }
                            return null;
                        }
                    }
                } else
                {
                    // The same half-open test on y for the other orientation.
                    if ((r.y <= straight.y) && ((int) r.getMaxY() > straight.y))
                    {
                        // within the dimension...
                        if (categoricalNode)
                        {
                            for (int categories = 0; categories < node.visibleCategoryCount(); categories++)
                            {
                                Rectangle catRect = dimension.getCatRect(node, r, categories);
                                if ((catRect.y <= straight.y) && ((int) catRect.getMaxY() > straight.y))
                                {
                                    if (hasTotals && node.isTotalsCat(categories))
                                    {
                                        if (node.hasTotalsStatistic(statValue))
                                        {
                                            return node;
                                        }
                                        return null;
                                    }
                                    if (node.hasStatistic(statValue))
                                    {
                                        return node;
                                    }
                                    return null;
                                }
                            }
                        } else
                        {
                            if (node.hasStatistic(statValue) || node.hasTotalsStatistic(statValue))
                            {
                                return node;
                            }
                            return null;
                        }
                    }
                }
            }
        }
        // Null when no node spans the position.
        return statNode;
    }

    /**
     * Builds a one-cell rectangle anchored to a point derived from both header bounds, used when
     * the table dimensions have no nodes.
     */
    private static Rectangle getEmptyCanvasLayerBounds(CanvasState state, boolean rows)
    {
        Rectangle canvasLayerRect;
        TableDimension rowDim = state.getTableCanvas().getDimension(TableDimension.Type.rows);
        Rectangle colRect = state.getTableCanvas().getDimension(TableDimension.Type.columns).getHeaderBounds();
        int middle = Math.max((colRect.width / 2), 0);
        Point colHeaderPoint = new Point(colRect.x + middle, (int) colRect.getMaxY() + 10);

        Rectangle rowRect = rowDim.getHeaderBounds();
        middle = Math.max((rowRect.height / 2), 0);
        Point rowHeaderPoint = new Point((int) rowRect.getMaxX() + 12, rowRect.y + middle);

        // The shared anchor ends up at x = row header right edge + 12 and y = column header bottom
        // + 10.
        colHeaderPoint.x = rowHeaderPoint.x;
        rowHeaderPoint.y = colHeaderPoint.y;

        // rows gives one cell right of and above the anchor, otherwise one cell left of and below
        // it; getEmptyDimBounds moves these back by one cell onto the anchor itself.
        if (rows)
            canvasLayerRect = new Rectangle(colHeaderPoint.x + TreeNode.leafWidth(), colHeaderPoint.y - LEAF_HEIGHT, TreeNode.leafWidth(), LEAF_HEIGHT);
        else
            canvasLayerRect = new Rectangle(rowHeaderPoint.x - TreeNode.leafWidth(), rowHeaderPoint.y + LEAF_HEIGHT, TreeNode.leafWidth(), LEAF_HEIGHT);

        return canvasLayerRect;
    }
}
