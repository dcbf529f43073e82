/*
 * Draws the labelled, rounded strip that runs along the top of a table canvas for its column
 * dimension or down its left side for its row dimension. The constructor reads the label and
 * keyboard access key from the canvas resources and works out which character to underline.
 * getBounds builds the strip's rectangle from the viewport and both dimensions' bounds, and render
 * draws into that rectangle. resetHeaderBounds instead sizes the dimension's root node from the
 * viewport alone. Both sizing paths read the enclosing JScrollPane two parents above the canvas.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.CommonUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class DimensionHeader {
	
    private BaseTableCanvas mCanvas;
    private boolean mIsRowHeader;
	private String mText;
	/**
	 * Index into mText of the character to underline as the mnemonic; renderRowHeaderText treats
	 * any value below zero as no underline.
	 */
	private int mMnemonicIndex;
	
	public static final int TOP_MARGIN     = 10; // space between canvas and dimension header
	public static final int SIDE_MARGIN    = 12;
	/**
	 * Works out to 24 px, the offset along the header's own axis at which both the row and column
	 * strips begin.
	 */
	public static final int CORNER_MARGIN  = (TOP_MARGIN * 2) + 4;
	public static final int HEADER_DEPTH   = 16;

	public DimensionHeader(BaseTableCanvas canvas, TableDimension.Type type) {
		mCanvas = canvas;
		mIsRowHeader = type.equals(TableDimension.Type.rows);
		 
		String sResId = mIsRowHeader ? "IDS_ROWS" : "IDS_COLUMNS";
		mText = mCanvas.getResources().getResString(sResId);
		int nAccessKey = mCanvas.getResources().getDlgAccessKey(mIsRowHeader
		        ? "IDK_ROWS_KEY" : "IDK_COLUMNS_KEY");
		mMnemonicIndex = CommonUtil.findDisplayedMnemonicIndex(mText, nAccessKey);
	}

	public void render(Graphics graphics) {
		final Graphics2D g2d = (Graphics2D)graphics;
		Rectangle rect = getBounds();

		// Color and stroke are saved here and put back at the end so the caller's later drawing is
		// unaffected by the fill and border settings.
		Color restoreColor = graphics.getColor();
		Stroke restoreStroke = g2d.getStroke();
		
        graphics.setColor(new Color(248, 248, 248));
        graphics.fillRoundRect(rect.x, rect.y, rect.width, rect.height, 5, 5);
	
        g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        graphics.setColor(SystemColor.textInactiveText);
        graphics.drawRoundRect(rect.x, rect.y, rect.width, rect.height, 5, 5);

		if (mIsRowHeader) {
			renderRowHeaderText(graphics, rect);
		} else {
			// Column text is centred horizontally with its baseline 4 px above the strip's bottom,
			// e.g. a 60 px label in a 400 px strip at x=24 starts at x=24+170=194.
			int width = SwingUtilities.computeStringWidth(graphics.getFontMetrics(), mText);
			int x = rect.x + (rect.width - width) / 2;
			int y = rect.y + rect.height - 4;
			BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, mText, mMnemonicIndex, x, y);
		}
		g2d.setStroke(restoreStroke);
		graphics.setColor(restoreColor);
	}

	public void resetHeaderBounds() {
        // Nothing is reset unless the canvas sits in a viewport whose parent is a JScrollPane; the
        // root node then keeps its previous rectangle.
        if (mCanvas.getParent() != null && mCanvas.getParent().getParent() instanceof JScrollPane) {
            JScrollPane sp = (JScrollPane)mCanvas.getParent().getParent();
            Dimension viewSize = sp.getViewport().getSize();

            TableDimension dim = mCanvas.getDimension(
                    mIsRowHeader ? TableDimension.Type.rows : TableDimension.Type.columns);
            int margin = CORNER_MARGIN;
			Rectangle view;
			if (mIsRowHeader) {
				// With a 400 px tall viewport the row strip is x=10, y=24, 16 px wide and
				// 400-24-12=364 px tall.
				view = new Rectangle(TOP_MARGIN, margin, HEADER_DEPTH, viewSize.height - margin - SIDE_MARGIN);
			} else {
				view = new Rectangle(margin, TOP_MARGIN, viewSize.width - margin - SIDE_MARGIN, HEADER_DEPTH);
			}
            TreeNode root = dim.getRootNode();
            root.setNodeRectangle(view);
        }
	}

    public Rectangle getBounds() {
        // The canvas must be a TableCanvas here or the cast throws; the returned size is enlarged
        // in place to the viewport below.
        Dimension size = ((TableCanvas)mCanvas).getDimensionSize(mIsRowHeader);
		if (mCanvas.getParent() != null && mCanvas.getParent().getParent() instanceof JScrollPane) {
		    Dimension viewSize = ((JScrollPane)mCanvas.getParent().getParent()).getViewport().getSize();
		    if (viewSize.width > size.width) {
		        size.width = viewSize.width;
		    }
		    if (viewSize.height > size.height) {
		        size.height = viewSize.height;
		    }
		}
        // If either extent is still zero, a fixed 442 x 322 size is used so the strip never
        // collapses to nothing.
        if ( 0 == size.width || 0 == size.height) {
            size = new Dimension(442, 322);
        }
        TableDimension dimRows = mCanvas.getDimension(TableDimension.Type.rows);
        Rectangle bounds = dimRows.getBounds();
        TableDimension dimCols = mCanvas.getDimension(TableDimension.Type.columns);
        Rectangle boundsCols = dimCols.getBounds();

		Rectangle view;
		int margin = CORNER_MARGIN;
		if (mIsRowHeader) {
		    // The strip reaches the larger of the lower edges of both dimensions and the viewport
		    // height, e.g. maxY 500 gives a height of 500-24-12=464.
		    int maxY = (int)Math.max(bounds.getMaxY(), boundsCols.getMaxY());
		    maxY = Math.max(size.height, maxY);
			view = new Rectangle(TOP_MARGIN, margin, HEADER_DEPTH, maxY - margin - SIDE_MARGIN);
		} else {
            int maxX = (int)Math.max(bounds.getMaxX(), boundsCols.getMaxX());
            maxX = Math.max(size.width, maxX);
			view = new Rectangle(margin, TOP_MARGIN, maxX - margin - SIDE_MARGIN, HEADER_DEPTH);
		}
        return view;
    }
	
    private void renderRowHeaderText(Graphics graphics, Rectangle rect) {
        Graphics2D g2d = (Graphics2D)graphics;
        AffineTransform at = g2d.getTransform();
        TextLayout textLayout = new TextLayout(mText, g2d.getFont(), g2d.getFontRenderContext());
        // The pivot is the strip's centre, moved 4 px right so the rotated baseline sits inside
        // the 16 px strip.
        Point point = new Point(rect.x + rect.width / 2 + 4, rect.y + rect.height / 2);
        g2d.translate(point.x, point.y);
        // A 270 degree rotation makes the label read bottom to top; drawing at minus half the
        // advance centres it on the pivot.
        g2d.rotate(Math.toRadians(270));
        textLayout.draw(g2d, -(textLayout.getAdvance() / 2f), 0);
        if (mMnemonicIndex > -1) {
            Shape shape = textLayout.getBlackBoxBounds(mMnemonicIndex, mMnemonicIndex + 1);
            if (null != shape) {
                Stroke stroke = g2d.getStroke();
                Rectangle r = shape.getBounds();
                // The underline is drawn by hand because the label goes through TextLayout; the
                // glyph box is shifted by the same half advance used to draw the text.
                r.x -= (int)(textLayout.getAdvance() / 2f);
                g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
                g2d.drawLine(r.x + 1, r.y + r.height + 1, r.x + r.width, r.y + r.height + 1);
                g2d.setStroke(stroke);
            }
        }
        // Restoring the saved transform undoes both the translate and the rotate for anything
        // drawn after the header.
        g2d.setTransform(at);
    }
}
