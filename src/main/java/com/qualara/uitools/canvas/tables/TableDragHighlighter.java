/*
 * Draws and erases an edge highlight on table nodes from hit-test results. dragHighlight compares
 * each new hit test with the stored node and hit type; when either differs it repaints the old
 * node's rectangles to erase them, stores the new pair and repaints the new node's rectangles.
 * render then outlines each rectangle of the stored node, narrowed by getHitRect to a strip along
 * the edge the hit named. Orientation comes from whether the hit was in the columns dimension and
 * is kept for later render calls.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.BaseCanvas;
import com.qualara.uitools.canvas.tables.TableDimension.HitTestInfo;
import com.qualara.uitools.canvas.tables.TableDimension.HitType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

public class TableDragHighlighter implements IDragHighlighter {
	private static BasicStroke sHighlightStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	private static Color sHighlightColor = new Color(128, 0, 0);
	/**
	 * Node and hit type from the last painted hit; a null node with HitType.none means nothing is
	 * highlighted.
	 */
	private TreeNode mLastHighightNode = null;
	private HitType mLastHitType = HitType.none;
	private BaseCanvas mCanvas = null;
	/**
	 * True when the last painted hit was in the columns dimension; getHitRect reads it at render
	 * time.
	 */
	private boolean mIsVertical = false;
	
	public TableDragHighlighter(BaseCanvas canvas) {
		mCanvas = canvas;
	}
	
	public void dragHighlight(HitTestInfo hitTestInfo) {
		
		TreeNode currentNode = hitTestInfo != null ? hitTestInfo.getNode() : null;
		HitType currentHitType = hitTestInfo != null ? hitTestInfo.getHitType() : HitType.none;
		
		// A change in either node or hit type counts, so moving from above to below on one node
		// erases and redraws that node.
		boolean diff = mLastHighightNode != currentNode || mLastHitType != currentHitType;
		
		boolean unpaint = mLastHighightNode != null && diff;
		boolean paint = currentNode != null && diff;
		
		if (!paint && !unpaint) {
			return;
		}
		
		try {
			if (unpaint) {
				clearHighlights();
			}
			
			if (paint) {
				mLastHighightNode = currentNode;
				mLastHitType = currentHitType;
				
				// hitTestInfo is non-null here because paint requires a non-null node.
				mIsVertical = hitTestInfo.getDimension().equals(TableDimension.Type.columns);
				repaintCurrent(currentNode, currentHitType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * State is cleared before the repaint so that render no longer treats the old node as
	 * highlighted.
	 */
	public void clearHighlights() {
		HitType lastHitType = mLastHitType;
		TreeNode lastHighightNode = mLastHighightNode;
		
		mLastHighightNode = null;
		mLastHitType = HitType.none;
		
		repaintCurrent(lastHighightNode, lastHitType);
	}
	
	public void render(Graphics2D g) {
		if (mLastHighightNode == null || mLastHitType == HitType.none) {
			return;
		}
		Color prevColor = g.getColor();
		Stroke prevStroke = g.getStroke();
		
		g.setColor(sHighlightColor);
		g.setStroke(sHighlightStroke);
		
		for (Rectangle rect : mLastHighightNode.getNodeRectangles()) {
			Rectangle hitRect = getHitRect(rect, mLastHitType);
			g.drawRect(hitRect.x, hitRect.y, hitRect.width, hitRect.height);
		}
		
		g.setStroke(prevStroke);
		g.setColor(prevColor);
	}
	
	private void repaintCurrent(TreeNode currentNode, HitType currentHitType) {
		if (currentNode == null || currentHitType.equals(HitType.none)) {
			return;
		}
		
		for (Rectangle rect : currentNode.getNodeRectangles()) {
			mCanvas.paintImmediately(rect);
		}
	}
	
	private Rectangle getHitRect(Rectangle rect, HitType hitType) {
		Rectangle retVal = new Rectangle(rect);
		// A root node is outlined whole, whatever the hit type.
		if (mLastHighightNode != null && mLastHighightNode.isRootNode()) {
			return retVal;
		}
		
		// Other nodes get a strip one eighth of the side; e.g. a columns hit below a 40-pixel-tall
		// rectangle moves down 35 and keeps height 5, while a rows hit uses width instead of
		// height.
		if (hitType.equals(HitType.above)) {
			if (mIsVertical) {
				retVal.height = (int) (rect.height * 0.125);
			} else {
				retVal.width = (int) (rect.width * 0.125);
			}
		} else if (hitType.equals(HitType.below)) {
			if (mIsVertical) {
				retVal.translate(0, (int) (rect.height * 0.875));
				retVal.height = (int) (rect.height * 0.125);
			} else {
				retVal.translate((int) (rect.width * 0.875), 0);
				retVal.width = (int) (rect.width * 0.125);
			}
		} else if (hitType.equals(HitType.before)) {
			if (mIsVertical) {
				retVal.width = (int) (rect.width * 0.125);
			} else {
				retVal.height = (int) (rect.height * 0.125);
			}
		} else if (hitType.equals(HitType.after)) {
			if (mIsVertical) {
				retVal.translate((int) (rect.width * 0.875), 0);
				retVal.width = (int) (rect.width * 0.125);
			} else {
				retVal.translate(0, (int) (rect.height * 0.875));
				retVal.height = (int) (rect.height * 0.125);
			}
		}
		
		return retVal;
	}
	
}
