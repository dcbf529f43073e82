package com.qualara.uitools.canvas;

import com.qualara.uitools.controls.drag_drop.DragDropAdapter;
import com.qualara.uitools.controls.drag_drop.DragPane;
import com.qualara.uitools.controls.drag_drop.DropEvent;
import com.qualara.uitools.controls.drag_drop.IDropListener;
import com.qualara.uitools.res.IResourceAccessor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component onto which variables and nodes are dragged. It takes the drops of
 * the DragPane it is given and hands the transfer data, at the point of the drop
 * in its own coordinates, to its subclass.
 */
public abstract class BaseCanvas extends JComponent implements IDropListener {

	private static boolean sShowLabelsWhenEmpty = true;

	/** The resources of the dialog holding the canvas. */
	protected IResourceAccessor mResources;
	/** The drag pane whose drops this canvas takes, or null. */
	protected DragPane mDragPane = null;
	/** Makes canvas variables of dropped list items, or null. */
	protected ICanvasVariableFactory mVariableFactory = null;

	public BaseCanvas(IResourceAccessor resources) {
		mResources = resources;
		setFocusable(true);
		setOpaque(true);
		setBackground(Color.white);
		setForeground(Color.black);
	}

	/** @return Whether a node that shows neither name nor label shows its label grayed. */
	public static boolean getShowLabelsWhenEmpty() {
		return sShowLabelsWhenEmpty;
	}

	public IResourceAccessor getResources() {
		return mResources;
	}

	/** Lets this canvas take the drops of the drag pane. */
	public void setDragPane(DragPane dragPane) {
		mDragPane = dragPane;
		dragPane.addDropListener(this);
	}

	public void setVariableFactory(ICanvasVariableFactory factory) {
		mVariableFactory = factory;
	}

	/**
	 * Makes the variables of a drop from the transfer data of a drag source: a
	 * CanvasTransferData, a canvas variable, or an array or list of objects the
	 * variable factory turns into variables.
	 * @return The variables, or null if the data holds none.
	 */
	public CanvasTransferData makeTransferData(Object data) {
		if (data instanceof CanvasTransferData) {
			return (CanvasTransferData)data;
		}
		if (data instanceof List) {
			data = ((List<?>)data).toArray();
		}
		if (!(data instanceof Object[])) {
			data = (data == null) ? new Object[0] : new Object[] { data };
		}
		Object[] items = (Object[])data;
		ICanvasVariable[] vars = new ICanvasVariable[items.length];
		try {
			for (int i = 0; i < items.length; i++) {
				vars[i] = (items[i] instanceof ICanvasVariable) ? (ICanvasVariable)items[i]
						: (mVariableFactory != null ? mVariableFactory.makeVariable(items[i]) : null);
				if (vars[i] == null) {
					return null;
				}
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
		return vars.length > 0 ? new CanvasTransferData(vars) : null;
	}

	/** @param screenPoint A point in screen coordinates. */
	@Override
	public boolean contains(Point screenPoint) {
		if (!isShowing()) {
			return false;
		}
		Point pt = toCanvasPoint(screenPoint);
		return contains(pt.x, pt.y);
	}

	public Cursor dragItemOver(Point screenPoint, DragDropAdapter adapter) {
		if (contains(screenPoint) && canDrop(adapter)
				&& dragOverAt(toCanvasPoint(screenPoint), adapter.getTransferData())) {
			return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		}
		dragExit();
		return null;
	}

	public void itemDropped(DropEvent dropEvent) {
		dragExit();
		if (contains(dropEvent.getDropLocation()) && canDrop(dropEvent.getDragSourceAdapter())) {
			dropAt(toCanvasPoint(dropEvent.getDropLocation()), dropEvent.getTransferData());
		}
	}

	public boolean canDrop(DragDropAdapter adapter) {
		return adapter != null && acceptsData(adapter.getTransferData());
	}

	private Point toCanvasPoint(Point screenPoint) {
		Point pt = (Point)screenPoint.clone();
		SwingUtilities.convertPointFromScreen(pt, this);
		return pt;
	}

	/** @return Whether this canvas can take the data. */
	protected abstract boolean acceptsData(Object data);

	/**
	 * Shows where the data would go if dropped at the point.
	 * @return Whether the data can be dropped at the point.
	 */
	protected abstract boolean dragOverAt(Point pt, Object data);

	/** Removes what dragOverAt shows. */
	protected abstract void dragExit();

	/** Drops the data at the point. */
	protected abstract void dropAt(Point pt, Object data);
}
