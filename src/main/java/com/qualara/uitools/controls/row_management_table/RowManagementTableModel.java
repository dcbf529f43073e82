package com.qualara.uitools.controls.row_management_table;

import javax.swing.table.TableModel;

/** This interface is to be implemented by any data model
 * that is used with a RowManagementTablePanel
 *
 */
public interface RowManagementTableModel extends TableModel, RowManagement
{
}
