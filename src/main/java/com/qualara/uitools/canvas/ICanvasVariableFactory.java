package com.qualara.uitools.canvas;

// creates different instances of CanvasVariable.
public interface ICanvasVariableFactory {
	/**
	 * Builds a variable from a source object; declares IllegalArgumentException.
	 */
	public ICanvasVariable makeVariable (Object object) throws IllegalArgumentException;
	
}
