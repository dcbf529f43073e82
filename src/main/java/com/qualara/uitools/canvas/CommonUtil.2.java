/*
 * Static helpers for painting: finding a mnemonic character, drawing an icon with a one-line label
 * through Swing's compound-label layout, and measuring or drawing text wrapped to a width.
 * Wrapping splits at newline characters and at breaks found by a LineBreakMeasurer, with an
 * optional indent and a forced height that apply only to the first line. drawWrappedText measures
 * every line first, uses the total height to place the block vertically, then lays the text out
 * again to draw it, adding dots when a line no longer fits.
 */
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
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CommonUtil {
	
	/**
	 * Returns the earlier of the first upper-case and first lower-case occurrence of the mnemonic,
	 * or -1 when neither occurs, text is null or mnemonic is zero. Example: "File" with 'f' finds
	 * 'F' at 0 and no 'f', so it returns 0.
	 */
	public static int findDisplayedMnemonicIndex(String text, int mnemonic) {
	        if (text == null || mnemonic == '\0') {
	            return -1;
	        }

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

	public static Rectangle drawIconAndText (Graphics g, JComponent c, Rectangle rect, Icon icon, String text, int textAlignment){
		// Passes JLabel.CENTER as the vertical alignment.
		return CommonUtil.drawIconAndText(g, c, rect, icon, text, textAlignment, JLabel.CENTER);
	}
	
	/* 
	 * return value is the rectangle where the text is drawn 
	 */
	public static Rectangle drawIconAndText (Graphics g, JComponent c, Rectangle rect, Icon icon, String text, int textAlignment, int iconAlignment){

		FontMetrics fontmetric= g.getFontMetrics ();

		Rectangle iconR= new Rectangle ();
		Rectangle textR= new Rectangle ();

		// Fills iconR and textR inside rect and returns the text shortened to fit the space left
		// for it.
		String clippedString= SwingUtilities.layoutCompoundLabel (c, fontmetric, text, icon, /*verticalAlignment*/ iconAlignment, textAlignment, 
				/*verticalTextPosition*/ 0, /*horizontalTextPosition*/ 11, rect,
				iconR, textR, /*textIconGap*/ 5);
		if (icon!=null)
			icon.paintIcon(c, g, iconR.x, iconR.y);
		if (text!=null)
			g.drawString(clippedString, textR.x, textR.y+fontmetric.getAscent() );
		
		return textR;
	}
	
	public static int getWrappedTextHeight( Font font, FontRenderContext fontRenderContext, String str, int width ) {
		return CommonUtil.getWrappedTextHeight(font, fontRenderContext, str, width, 0, 0);
	}
	
	/**
	 * Adds up line heights the same way as drawWrappedText's first pass. startIndent narrows only
	 * the first line, and a nonzero startLineHeight replaces only the first line's measured
	 * height. Example: width 200 with startIndent 30 wraps the first line at 170 and later lines
	 * at 200.
	 */
	public static int getWrappedTextHeight( Font font, FontRenderContext fontRenderContext, String str, int width, int startIndent, int startLineHeight ) {
			int height = 0,
					nextPos,
					nextLineHeight,
					indent = startIndent,
					lineHeight = startLineHeight;

			Rectangle rect = new Rectangle( 0, 0, width, Integer.MAX_VALUE );
			// Empty text returns 0 before any measurer is built.
			if( str.length() == 0 )
					return( height );
			AttributedString astr = new AttributedString( str, font.getAttributes() );
			LineBreakMeasurer measurer = new LineBreakMeasurer(
					astr.getIterator(), BreakIterator.getLineInstance(), fontRenderContext );
			TextLayout layout;
			float wrapWidth = rect.width;
			
			while( measurer.getPosition() < str.length() ) {
					// Searches from one past the current position so a newline at the current
					// position does not end the next line at zero length; each layout stops at the
					// next newline or at the end.
					nextPos = str.indexOf( '\n', measurer.getPosition() + 1 );
					if( nextPos == -1 )
							nextPos = str.length();
					// Passing false lets a word wider than the space be broken instead of
					// producing no layout.
					layout = measurer.nextLayout( wrapWidth - indent, nextPos, false );
					indent = 0;
					if( lineHeight != 0 ) {
							nextLineHeight = lineHeight;
							lineHeight = 0;
					}
					else
							nextLineHeight = (int)( layout.getAscent()+layout.getDescent()+layout.getLeading() );
					height += nextLineHeight;
			}
			
			return( height );
	}
	
	public static Rectangle drawWrappedText(Graphics g,	final String text,	final Rectangle rect, final int textAlignment) {
		return CommonUtil.drawWrappedText(g, text, rect, 0, 0, textAlignment, 0);
	}
	
	/**
	 * Returns the box of the last line drawn, or an empty rectangle when nothing is drawn. Each
	 * line is aligned within rect.width, and only the first line uses startIndent and
	 * startLineHeight.
	 */
	public static Rectangle drawWrappedText(Graphics g,	final String text,	final Rectangle rect, final int startIndent, final int startLineHeight, final int textAlignment, final int verticalAlignment) {
		int height = 0,
				nextPos,
				nextLineHeight;

		Rectangle validTextBbox = new Rectangle(); // init to empty rectangle
		if( text == null || text.length() == 0 || rect.width < 0 )
				return( validTextBbox );
		
		int indent = startIndent,
				lineHeight = startLineHeight;
		
		Graphics2D g2d= ((Graphics2D)g);
		FontRenderContext fontRenderContext = g2d.getFontRenderContext();
		
		AttributedString astr = new AttributedString( text, g2d.getFont().getAttributes() );
		LineBreakMeasurer measurer = new LineBreakMeasurer(
				astr.getIterator(), BreakIterator.getLineInstance(), fontRenderContext );
		
		float wrapWidth = rect.width;
		TextLayout layout;
		while( measurer.getPosition() < text.length() ) {
				nextPos = text.indexOf( '\n', measurer.getPosition() + 1 );
				if( nextPos == -1 )
						nextPos = text.length();
				layout = measurer.nextLayout( wrapWidth - indent, nextPos, false );
				indent = 0;
				if( lineHeight != 0 ) {
						nextLineHeight = lineHeight;
						lineHeight = 0;
				}
				else
						nextLineHeight = (int)( layout.getAscent()+layout.getDescent()+layout.getLeading() );
				height += nextLineHeight;
		}

		Point curPos;
		// Text taller than rect is top-aligned so its first lines show. Example: CENTER with
		// rect.height 40 and text height 30 starts 5 pixels down.
		if ((verticalAlignment == JLabel.TOP) || (height > rect.height)) {
			curPos= new Point( rect.x+startIndent, rect.y );
		}
		else if (verticalAlignment == JLabel.CENTER) {
			curPos= new Point( rect.x+startIndent, rect.y+(rect.height-height)/2 );
		}
		else { // bottom
			curPos= new Point( rect.x+startIndent, rect.y+(rect.height-height) );
		}
		curPos.y = curPos.y < rect.y ? rect.y : curPos.y;
		// Rewinds the measurer for the drawing pass and restores the first-line indent and height.
		measurer.setPosition( 0 );
		indent = startIndent;
		lineHeight = startLineHeight;
		float layoutAdvance = 0;
		float dotsX = 0, dotsY = 0;
		
		while( measurer.getPosition() < text.length() ) {
				nextPos = text.indexOf( '\n', measurer.getPosition() + 1 );
				if( nextPos == -1 )
						nextPos = text.length();
				layout = measurer.nextLayout( wrapWidth - indent,nextPos, false );
				boolean leftToRight = layout.isLeftToRight();
				curPos.y += layout.getAscent();
				// When a line's baseline would fall below rect, drawing stops and dots go after
				// the previous line's end in that line's reading direction.
				if( curPos.y > rect.getMaxY() ) {
						// no room for this line: append dots after the last drawn line
						if( leftToRight )
								g2d.drawString( "...", dotsX + layoutAdvance, dotsY );
						else
								g2d.drawString( "...", dotsX - layoutAdvance, dotsY );
						break;
				}
				float offsetX = 0;
				// An indented first line is always drawn from its left edge; LEADING and TRAILING
				// are resolved against each line's direction.
				if( textAlignment == SwingConstants.LEADING && leftToRight ||
						textAlignment == SwingConstants.TRAILING && !leftToRight ||
						textAlignment == SwingConstants.LEFT ||
						indent != 0 ) {
						offsetX = 0;
				}
				else if( textAlignment == SwingConstants.TRAILING && leftToRight ||
						textAlignment == SwingConstants.LEADING && !leftToRight ||
						textAlignment == SwingConstants.RIGHT ) {
						offsetX = wrapWidth - layout.getAdvance();
				}
				else if( textAlignment == SwingConstants.CENTER ) {
						offsetX = ( wrapWidth - layout.getAdvance() )/2;
				}
				layout.draw( g2d, curPos.x + offsetX, curPos.y );
				layoutAdvance = layout.getAdvance();
				dotsX = curPos.x + offsetX;
				dotsY = curPos.y;
				indent = 0;
				// Only the first line starts at rect.x plus startIndent; later lines start at
				// rect.x.
				curPos.x = rect.x;
				// Overwritten for each line, so only the box of the last drawn line is returned.
				validTextBbox.x = (int)dotsX;
				validTextBbox.y = (int)( dotsY - layout.getAscent() );
				validTextBbox.width = (int)layoutAdvance + 1;
				validTextBbox.height = (int)(layout.getAscent()+layout.getDescent()+layout.getLeading() );
				// A forced first-line height moves down from the line's baseline by that height
				// minus the ascent; otherwise descent and leading finish the line.
				if( lineHeight != 0 ) {
						curPos.y += lineHeight - layout.getAscent();
				}
				else
						curPos.y += layout.getDescent() + layout.getLeading();
				lineHeight = 0;
		}
		
		return( validTextBbox );
	}
}
