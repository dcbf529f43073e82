package com.qualara.uitools.controls;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Implementation of look and feel for the label component in order to render in vertical direction.
 * 
 *
 */
public class VerticalLabelUI extends BasicLabelUI {

    protected static BasicLabelUI labelUI;

    static
    {
        // Shared instance of this class, hiding the one inherited from BasicLabelUI
        labelUI = new VerticalLabelUI(false);
    }

    protected boolean mClockwise;
    
    /**
     * Scratch rectangles are reused by every paint call to avoid allocating; paint resets them
     * before each layout.
     */
    private static Rectangle mPaintIconR = new Rectangle();
    private static Rectangle mPaintTextR = new Rectangle();
    private static Rectangle mPaintViewR = new Rectangle();
    private static Insets mPaintViewInsets = new Insets(0, 0, 0, 0);

    /**
     * Constructor for Vertical Label class based on BasicLabelUI class {@link javax.swing.plaf.basic.BasicLabelUI}
     * 
     * @param clockwise <code>true</code> to rotate clockwise, <code>false</code> otherwise
     */
    public VerticalLabelUI(boolean clockwise) 
    {
        super();
        mClockwise = clockwise;
    }

    /**
     * rotates Dimension descriptions for the vertical rotation.
     */
    public Dimension getPreferredSize(JComponent c) 
    {
        // Width and height are swapped: a horizontal label preferring 80x16 becomes 16x80.
        Dimension dim = super.getPreferredSize(c);
        return new Dimension(dim.height, dim.width);
    }

    /**
     * paints the icon and text of the label.
     */
    public void paint(Graphics g, JComponent c) 
    {

        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

        if ((icon == null) && (text == null)) 
        {
            return;
        }

        FontMetrics fm = g.getFontMetrics();
        mPaintViewInsets = c.getInsets(mPaintViewInsets);

        mPaintViewR.x = mPaintViewInsets.left;
        mPaintViewR.y = mPaintViewInsets.top;
        
        // Use inverted height & width
        mPaintViewR.height = c.getWidth() - (mPaintViewInsets.left + mPaintViewInsets.right);
        mPaintViewR.width = c.getHeight() - (mPaintViewInsets.top + mPaintViewInsets.bottom);

        mPaintIconR.height = mPaintIconR.width = mPaintIconR.y = mPaintIconR.x = 0;
        mPaintTextR.height = mPaintTextR.width = mPaintTextR.y = mPaintTextR.x = 0;

        String clippedText = layoutCL(label, fm, text, icon, mPaintViewR, mPaintIconR, mPaintTextR);

        Graphics2D g2 = (Graphics2D) g;
        // The saved transform is restored at the end so later painting on this Graphics is not
        // rotated.
        AffineTransform tr = g2.getTransform();
        if (mClockwise) 
        {
            // Rotating and then translating by the width keeps the content inside the bounds. With
            // width 16, point (0,12) lands at (4,0), so the text reads top to bottom.
            g2.rotate( Math.PI / 2 );
            g2.translate( 0, -c.getWidth() );
        } 
        else 
        {
            // User point (x,y) maps to (y, height - x), so the text reads bottom to top.
            g2.rotate( -Math.PI / 2 );
            g2.translate( -c.getHeight(), 0 );
        }

        if (icon != null) 
        {
            icon.paintIcon(c, g, mPaintIconR.x, mPaintIconR.y);
        }

        if (text != null) 
        {
            int textX = mPaintTextR.x;
            // Adding the ascent turns the text rectangle's top into the baseline that drawString
            // expects.
            int textY = mPaintTextR.y + fm.getAscent();

            if (label.isEnabled()) 
            {
                paintEnabledText(label, g, clippedText, textX, textY);
            } 
            else 
            {
                paintDisabledText(label, g, clippedText, textX, textY);
            }
        }
        g2.setTransform( tr );
    }
}
