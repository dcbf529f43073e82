/*
 * Carries which table dimension changed and the variable count reported with it; both values are
 * fixed at construction.
 */
package com.qualara.uitools.canvas.tables;

public class TableCanvasChangeEvent {
	private TableDimension.Type mDimType;
	private int mVariableCount;
	
	public TableCanvasChangeEvent(TableDimension.Type dimType, int variableCount) {
		mDimType = dimType;
		mVariableCount = variableCount;
	}
	
	public TableDimension.Type getDimType() {
		return mDimType;
	}
	
	public int getVariableCount() {
		return mVariableCount;
	}
}
