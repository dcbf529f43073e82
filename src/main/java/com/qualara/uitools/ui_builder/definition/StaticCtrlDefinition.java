package com.qualara.uitools.ui_builder.definition;

/**
 * Provides a representation for a static control.
 */
public class StaticCtrlDefinition extends ControlDefinition {
}
