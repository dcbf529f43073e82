package com.qualara.uitools.canvas;

/**
 * Holds the variables dragged onto a canvas.
 */
public class CanvasTransferData {
	private ICanvasVariable[] mVariables;

	/**
	 * @param variables The variables to drop.
	 */
	public CanvasTransferData(ICanvasVariable[] variables) {
		mVariables = variables;
	}

	/**
	 * @return The variables to drop.
	 */
	public ICanvasVariable[] getVariables() {
		return mVariables;
	}
}
