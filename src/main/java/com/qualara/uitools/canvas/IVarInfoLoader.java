/*
 * Builds a text Format and an icon for a variable from its stored format code.
 */
package com.qualara.uitools.canvas;

import java.text.Format;

import javax.swing.Icon;

public interface IVarInfoLoader {
	public Format buildTextFormat(int serializedFormat);
	public Icon loadIcon (int type, ICanvasVariable.Measurement measureLevel, int serializedFormat);
}
