package com.qualara.uitools.drop_menu_button;

/**
 * A grid of cells driven from the keyboard by a PickerKeyboardHandler.
 */
public interface PickerKeyboardReciever {
  /** Index of the cell at (row, column); left and right arrows move on past missing cells, else -1. */
  public int getDescriptorIndex(int row, int column, int keyCode);

  public void setCellActive(int row, int column, int keyCode);

  public void setSelection(int row, int column, int keyCode);

  public int getColumnCount();

  public int getRowCount();

  public int getActiveRow();

  public int getActiveColumn();

  /** Any other key, for the mnemonics of extra actions. */
  public void onAction(int mnemonic);
}
