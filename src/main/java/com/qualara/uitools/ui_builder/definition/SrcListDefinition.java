package com.qualara.uitools.ui_builder.definition;

import java.awt.GridBagConstraints;

/**
 * Provides a representation for a source variable list control.
 */
public class SrcListDefinition extends VarListDefinition {
    public static enum TransferOp {

        move, copy
    }

    private TransferOp mTransferOp;

    /**
     * Constructor
     */
    public SrcListDefinition() {
        super();

        // New source lists move items by default. With copy, items stay in the source list.
        mTransferOp = TransferOp.move;
        // Fill BOTH lets the list grow in both directions with its cell.
        getConstraints().fill = GridBagConstraints.BOTH;
    }

    /**
     * The primary transfer operation for copying items from the source list.
     * 
     * @return move if items are moved from the source list; copy if they are copied.
     */
    public TransferOp getTransferOp() {
        return mTransferOp;
    }

    /**
     * The primary transfer operation for copying items from the source list.
     * 
     * @param transferOp
     *            move if items are moved from the source list; copy if they are copied.
     */
    public void setTransferOp(TransferOp transferOp) {
        mTransferOp = transferOp;
    }
}
