/*
 * Checks that the DataTypeConstants and UsageTypeConstants of DimensionsDataModelInterface resolve
 * from numeric codes through lookup, and that a data type constant carries a display name and an
 * icon path the class loader can find.
 */
package com.qualara.uitools.winutils;

import static org.junit.Assert.*;

import org.junit.Test;

/** DimensionsDataModelInterface's own type constants. */
public class WinUtilsTest {

    @Test
    public void dimensionsTypesGiveNamesAndIcons() {
        DimensionsDataModelInterface.DataTypeConstants single = DimensionsDataModelInterface.DataTypeConstants.lookup(-3);
        assertEquals("Categorical", single.getName());
        assertEquals("com/qualara/uitools/res/images/dim_single_categorical.png", single.getIcon());
        // The icon string is a classpath resource path, so a renamed or missing image file fails
        // here even when the name check passes.
        assertNotNull(getClass().getClassLoader().getResource(single.getIcon()));
        assertEquals("Categorical", DimensionsDataModelInterface.DataTypeConstants.mtCategorical.getName());
        assertEquals(DimensionsDataModelInterface.UsageTypeConstants.vtSourceFile,
            DimensionsDataModelInterface.UsageTypeConstants.lookup(0x110));
    }
}
