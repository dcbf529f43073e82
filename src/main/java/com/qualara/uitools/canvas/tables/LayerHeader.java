/*
 * Draws the fixed-size header box at the left end of the layers strip: a light rounded box with a
 * grey border. Inside it is the resource text for Layers, with its access-key character
 * underlined.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.CommonUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;

import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The header of the layers strip: a box at its left end, labelled Layers.
 */
public class LayerHeader extends DimensionHeader {

    private static final int WIDTH = 64, HEIGHT = 25;

    private String mLayerText;
    private int mLayerMnemonicIndex;

    public LayerHeader(LayerCanvas canvas) {
        super(canvas, TableDimension.Type.layers);
        mLayerText = canvas.getResources().getResString("IDS_LAYERS");
        // Finds which character of the label matches the dialog's access key, so render can
        // underline it.
        mLayerMnemonicIndex = CommonUtil.findDisplayedMnemonicIndex(mLayerText,
                canvas.getResources().getDlgAccessKey("IDK_LAYERS_KEY"));
    }

    @Override
    public Rectangle getBounds() {
        // The box never moves, so resetHeaderBounds has nothing to recompute. Its left edge is at
        // TOP_MARGIN and its top at half of TOP_MARGIN.
        return new Rectangle(TOP_MARGIN, TOP_MARGIN / 2, WIDTH, HEIGHT);
    }

    @Override
    public void resetHeaderBounds() {
    }

    @Override
    public void render(Graphics graphics) {
        // Keeps the caller's colour and stroke and puts them back at the end, so later painting
        // does not use the 2-pixel grey stroke.
        Graphics2D g2d = (Graphics2D)graphics;
        Rectangle rect = getBounds();
        Color restoreColor = graphics.getColor();
        Stroke restoreStroke = g2d.getStroke();

        graphics.setColor(new Color(248, 248, 248));
        graphics.fillRoundRect(rect.x, rect.y, rect.width, rect.height, 5, 5);
        g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        graphics.setColor(SystemColor.textInactiveText);
        graphics.drawRoundRect(rect.x, rect.y, rect.width, rect.height, 5, 5);

        int width = graphics.getFontMetrics().stringWidth(mLayerText);
        // The text is centred across the box. The baseline is at mid-height plus half the ascent,
        // minus 1: with an ascent of 12 in the 25-pixel box, it falls at rect.y + 12 + 6 - 1 =
        // rect.y + 17.
        BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, mLayerText, mLayerMnemonicIndex,
                rect.x + (rect.width - width) / 2, rect.y + rect.height / 2 + graphics.getFontMetrics().getAscent() / 2 - 1);
        g2d.setStroke(restoreStroke);
        graphics.setColor(restoreColor);
    }
}
