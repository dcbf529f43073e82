package com.qualara.uitools.ui_builder.definition;

/**
 * A control whose definition holds its own DialogDefinition for a sub-dialog box.
 */
public class SubDlgButtonDefinition extends ControlDefinition {
    /** The definition of the sub-dialog box associated with this button. */
    private DialogDefinition mDialogDefinition;

    /**
     * Constructor.
     * 
     * @param dialogDefinition
     *            the dialog definition to copy.
     */
    public SubDlgButtonDefinition(DialogDefinition dialogDefinition) {
        // Make a copy of the dialog definition.
        mDialogDefinition = new DialogDefinition(dialogDefinition);
        mControlSyntax = "";
    }

    /**
     * Gets the dialog definition.
     * 
     * @return the dialog definition.
     */
    public DialogDefinition getDialogDefinition() {
        return mDialogDefinition;
    }

    /**
     * Sets the dialog definition.
     * 
     * @param dialogDefinition
     *            the dialog definition.
     */
    public void setDialogDefinition(DialogDefinition dialogDefinition) {
        // Unlike the constructor, this keeps the given instance without copying it, so later edits
        // by the caller show through.
        mDialogDefinition = dialogDefinition;
    }
}
