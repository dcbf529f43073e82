/*
 * Plain holder of category sort settings with no logic of its own; every field keeps its Java
 * default (0, false, null) until its setter is called.
 */
package com.qualara.uitools.canvas.tables;

import com.qualara.uitools.canvas.ICanvasVariable;

/**
 * Holds category sort settings: variable type, sort key, direction and variable.
 */
public class CatSortInfo {
	
    private int mVarType;
    private boolean mSortByValue, mSortAscending;
    /**
     * Stays null until setVariable is called; callers must allow for that.
     */
    private ICanvasVariable mVariable = null;
    
    
    public CatSortInfo() {
    }


	public int getVarType() {
		return mVarType;
	}


	public void setVarType(int mVarType) {
		this.mVarType = mVarType;
	}


	public boolean isSortByValue() {
		return mSortByValue;
	}


	public void setSortByValue(boolean mSortByValue) {
		this.mSortByValue = mSortByValue;
	}


	public boolean isSortAscending() {
		return mSortAscending;
	}


	public void setSortAscending(boolean mSortAscending) {
		this.mSortAscending = mSortAscending;
	}


	public ICanvasVariable getVariable() {
		return mVariable;
	}


	public void setVariable(ICanvasVariable var) {
		this.mVariable = var;
	}
	

}
