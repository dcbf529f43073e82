package com.qualara.uitools.canvas;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.text.BreakIterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CommonUtil {
	/**
	 * Finds the mnemonic inside the given string, ignoring case.
	 * Returns the earliest index of either the upper or lower case form, or -1 if not found.
	 */
	public static int findDisplayedMnemonicIndex(String text, int mnemonic) {
		// A mnemonic of 0 means none.
		if ((text != null) && (mnemonic != 0)) {
			char uc = Character.toUpperCase((char)mnemonic);
			char lc = Character.toLowerCase((char)mnemonic);

			int uci = text.indexOf(uc);
			int lci = text.indexOf(lc);

			if (uci == -1) {
				return lci;
			} else if (lci == -1) {
				return uci;
			} else {
				return (lci < uci) ? lci : uci;
			}
		}
		return -1;
	}

	public static Rectangle drawIconAndText(Graphics g, JComponent c, Rectangle bounds, Icon icon, String str, int align) {
		return drawIconAndText(g, c, bounds, icon, str, align, 0);
	}

	/**
	 * @return rectangle bounding the text.
	 */
	public static Rectangle drawIconAndText(Graphics g, JComponent c, Rectangle bounds, Icon icon, String str, int align, int vAlign) {
		FontMetrics fm = g.getFontMetrics();
		Rectangle iconR = new Rectangle(0,0,0,0);
		Rectangle textR = new Rectangle(0, 0, 0, 0);

		// Fills iconR and textR, and may return the text shortened to fit the bounds. Text is
		// placed after the icon with a 5-pixel gap.
		String clippedStr = SwingUtilities.layoutCompoundLabel(c, fm, str, icon, vAlign, align,
				SwingConstants.CENTER, SwingConstants.TRAILING, bounds, iconR, textR, 5);

		if (icon != null) {
			icon.paintIcon(c, g, iconR.x, iconR.y);
		}

		if (str != null) {
			// drawString takes a baseline, so add the ascent to the top of the text rectangle.
			g.drawString(clippedStr, textR.x, textR.y + fm.getAscent());
		}
		return textR;
	}

	/**
	 * Must break lines the same way as drawWrappedText, or measured and drawn heights differ.
	 */
	public static int getWrappedTextHeight(Font drawFont, FontRenderContext frc, String strText, int maxLineWidth) {
		return getWrappedTextHeight(drawFont, frc, strText, maxLineWidth, 0, 0);
	}

	/**
	 * Used to determine the height that would be required to render the label in the space given.
	 * @param maxLineWidth how much area is available to draw the text.
	 * @param firstLineIndent optional indent for the first line, which is subtracted from the maxLineWidth for the first line.
	 *                        This optional, set to zero when not use.
	 * @param firstLineHeight optional height to be used for the first line.
	 *                        This optional, set to zero when not use.
	 */
	public static int getWrappedTextHeight(Font drawFont, FontRenderContext frc, String strText, int maxLineWidth, int firstLineIndent, int firstLineHeight) {
		Rectangle bounds = new Rectangle(0,0,maxLineWidth,Integer.MAX_VALUE);

		// A null string throws NullPointerException here; drawWrappedText returns early on null
		// instead.
		if (strText.length() == 0) {
			return 0;
		}

		AttributedString text = new AttributedString(strText, drawFont.getAttributes());

		final LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), BreakIterator.getLineInstance(), frc);

		float layoutWidth = bounds.width;
		int layoutHeight = 0;

		int firstIndent = firstLineIndent;
		int firstHeight = firstLineHeight;
		int lastInChunk = strText.length();
		while (measurer.getPosition() < strText.length()) {
			// Search starts one past the current position, so a newline that starts this chunk is
			// not found again. Each line is forced to end at the next newline or at the end of the
			// text.
			int startFrom = measurer.getPosition()+1;
			lastInChunk = strText.indexOf('\n',startFrom);
			lastInChunk = lastInChunk != -1 ? lastInChunk : strText.length();

			// Only the first line loses the indent. With width 200 and indent 30 it wraps at 170.
			final TextLayout layout = measurer.nextLayout(layoutWidth - firstIndent, lastInChunk, false);
			firstIndent = 0;

			if (firstHeight != 0) {
				layoutHeight += firstHeight;
			}
			else {
				// Compound assignment truncates the running total to int on each line. For
				// example, two lines of 14.7 sum to 28, not 29.
				layoutHeight += layout.getAscent() + layout.getDescent() + layout.getLeading();
			}
			firstHeight = 0;
		}

		return layoutHeight;
	}

	/**
	 * Draws word wrapped text.  The given bounds is the area available for drawing.
	 * Will return the bounds where the text was actually drawn.
	 * @param hAlign one of SwingConstants.LEFT, CENTER, RIGHT.  Uses LEADING, TRAILING mapping to RTL.
	 */
	public static Rectangle drawWrappedText(Graphics g, String strText, Rectangle bounds, int hAlign) {
		return drawWrappedText(g, strText, bounds, 0, 0, hAlign, 0);
	}

	/**
	 * Draws word wrapped text.  The given bounds is the area available for drawing.
	 * Will return the bounds where the text was actually drawn.
	 * @param hAlign one of SwingConstants.LEFT, CENTER, RIGHT.  Uses LEADING, TRAILING mapping to RTL.
	 * @param firstLineIndent optional indent for the first line, which is subtracted from the bounds width for the first line.
	 *                        This optional, set to zero when not use.
	 * @param firstLineHeight optional height to be used for the first line.
	 * 						  This optional, set to zero when not use.
	 * @param vAlign one of SwingConstants.TOP, CENTER, BOTTOM.
	 */
	public static Rectangle drawWrappedText(Graphics g, String strText, Rectangle bounds, int firstLineIndent, int firstLineHeight, int hAlign, int vAlign) {
		Rectangle drawnBounds = new Rectangle();

		// A negative width returns an empty rectangle without drawing anything.
		if ((strText == null) || (strText.length() == 0) || (bounds.width < 0)) {
			return drawnBounds;
		}

		Graphics2D g2d = (Graphics2D) g;
		FontRenderContext frc = g2d.getFontRenderContext();
		AttributedString text = new AttributedString(strText, g2d.getFont().getAttributes());

		final LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), BreakIterator.getLineInstance(), frc);

		float layoutWidth = bounds.width;
		int layoutHeight = 0;

		int firstIndent = firstLineIndent;
		int firstHeight = firstLineHeight;
		int lastInChunk = strText.length();
		// First pass only measures the total height, which vertical alignment needs before
		// drawing.
		while (measurer.getPosition() < strText.length()) {
			int startFrom = measurer.getPosition()+1;
			lastInChunk = strText.indexOf('\n',startFrom);
			lastInChunk = lastInChunk != -1 ? lastInChunk : strText.length();

			final TextLayout layout = measurer.nextLayout(layoutWidth - firstIndent, lastInChunk, false);
			firstIndent = 0;

			if (firstHeight != 0) {
				layoutHeight += firstHeight;
			}
			else {
				layoutHeight += layout.getAscent() + layout.getDescent() + layout.getLeading();
			}
			firstHeight = 0;
		}

		Point drawPoint;

		if (vAlign == SwingConstants.TOP) {
			drawPoint = new Point(bounds.x + firstLineIndent, bounds.y);
		}
		else if (vAlign == SwingConstants.CENTER) {
			// For example, height 100 and text height 40 start the text at y + 30.
			drawPoint = new Point(bounds.x + firstLineIndent, bounds.y + ((bounds.height - layoutHeight) / 2));
		}
		else {
			drawPoint = new Point(bounds.x + firstLineIndent, bounds.y + (bounds.height - layoutHeight));
		}
		// Text taller than the bounds starts at the top and is cut off at the bottom with an
		// ellipsis.
		if (drawPoint.y < bounds.y) {
			drawPoint.y = bounds.y;
		}

		int firstIndent2 = firstLineIndent;
		firstHeight = firstLineHeight;
		lastInChunk = strText.length();
		// Rewinds for the drawing pass. Widths must match the first pass so lines break
		// identically.
		measurer.setPosition(0);
		float x = 0, y = 0, advance = 0;
		while (measurer.getPosition() < strText.length()) {
			int startFrom = measurer.getPosition()+1;
			lastInChunk = strText.indexOf('\n',startFrom);
			lastInChunk = lastInChunk != -1 ? lastInChunk : strText.length();

			final TextLayout layout = measurer.nextLayout(layoutWidth - firstIndent2, lastInChunk, false);

			boolean leftToRight = layout.isLeftToRight();
			// drawPoint.y now holds this line's baseline.
			drawPoint.y += layout.getAscent();

			// Out of space.  Draw as many lines as we can and end with ...
			if (drawPoint.y > bounds.getMaxY()) {
				// Couldn't fit ...
				if (leftToRight) {
					// The ellipsis follows the previous line at its baseline. If no line fitted
					// yet, x, y and advance are still 0.
					g2d.drawString("...", x + advance, y);
				}
				else {
					g2d.drawString("...", x - advance, y);
				}
				break;
			}

			float dx = 0;

			// An indented first line is never aligned; it always starts at the indent.
			if (((hAlign == SwingConstants.LEADING) && leftToRight) ||
					((hAlign == SwingConstants.TRAILING) && !leftToRight) ||
					(hAlign == SwingConstants.LEFT) ||
					(firstIndent2 != 0)) {
				// leave dx as zero
			}
			else if (((hAlign == SwingConstants.TRAILING) && leftToRight) ||
					((hAlign == SwingConstants.LEADING) && !leftToRight) ||
					(hAlign == SwingConstants.RIGHT)) {
				// Alignment uses the full bounds width, not the width left after an indent.
				dx = layoutWidth - layout.getAdvance();
			}
			else if (hAlign == SwingConstants.CENTER) {
				dx = (layoutWidth - layout.getAdvance()) / 2;
			}

			layout.draw(g2d, drawPoint.x + dx, drawPoint.y);
			advance = layout.getAdvance();
			x = drawPoint.x+dx;
			y = drawPoint.y;
			firstIndent2 = 0;
			drawPoint.x = bounds.x;
			// drawnBounds is overwritten per line, so it ends up describing only the last drawn
			// line.
			drawnBounds.x = (int) x;
			drawnBounds.y = (int) (y - layout.getAscent());
			drawnBounds.width = (int) advance + 1; // account for rounding errors.
			drawnBounds.height = (int) (layout.getAscent() + layout.getDescent() + layout.getLeading());
			if (firstHeight != 0) {
				// The ascent was already added, so the next line starts firstLineHeight below this
				// line's top.
				drawPoint.y += (firstHeight - layout.getAscent());
			}
			else {
				drawPoint.y += (layout.getDescent() + layout.getLeading());
			}
			firstHeight = 0;
		}

		return drawnBounds;
	}

}
