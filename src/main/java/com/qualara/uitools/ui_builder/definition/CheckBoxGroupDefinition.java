/*
 * A check-box item group whose first element, if a check box, acts as the controller; otherwise,
 * or when the group is empty, null is returned.
 */
package com.qualara.uitools.ui_builder.definition;

public class CheckBoxGroupDefinition extends ItemGroupDefinition
{
    public CheckBoxGroupDefinition()
    {
        super();
    }

    public CheckBoxDefinition getControllerCheckBox()
    {
        PanelElementDefinition ped = this.getPanelElement(0);
        return ped instanceof CheckBoxDefinition ? (CheckBoxDefinition) ped : null;
    }
}
