/*
 * Gives the generator each control's current value by definition; a null Boolean counts as unset.
 */
package com.qualara.uitools.ui_builder;

import com.qualara.uitools.ui_builder.definition.ObjectDefinition;

public interface DialogData {
	public Boolean getBoolean(ObjectDefinition objDef);
	public String getString(ObjectDefinition objDef);
		public String[] getStringArray(ObjectDefinition objDef);
}
