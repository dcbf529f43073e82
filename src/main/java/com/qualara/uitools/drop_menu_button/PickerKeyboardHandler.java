package com.qualara.uitools.drop_menu_button;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard for a picker grid: the arrow keys move the active cell (wrapping round), Enter and
 * Space select it, any other key goes to the receiver's onAction.
 */
public class PickerKeyboardHandler extends KeyAdapter
{
  private PickerKeyboardReciever mReciever;

  public PickerKeyboardHandler(PickerKeyboardReciever reciever)
  {
    mReciever = reciever;
  }

  public void keyPressed(KeyEvent event)
  {
    int keyCode = event.getKeyCode();
    int row = mReciever.getActiveRow();
    int column = mReciever.getActiveColumn();
    int rows = mReciever.getRowCount();
    switch (keyCode)
    {
      case KeyEvent.VK_LEFT:
        mReciever.setCellActive(row, column - 1, keyCode);
        break;
      case KeyEvent.VK_RIGHT:
        mReciever.setCellActive(row, column + 1, keyCode);
        break;
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
        row = (row + (keyCode == KeyEvent.VK_UP ? rows - 1 : 1)) % rows;
        // a wide cell covers several columns: take the nearest cell to the left
        while (column > 0 && mReciever.getDescriptorIndex(row, column, keyCode) < 0) {
          column--;
        }
        mReciever.setCellActive(row, column, keyCode);
        break;
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_SPACE:
        mReciever.setSelection(row, column, keyCode);
        break;
      default:
        mReciever.onAction(keyCode);
        return;
    }
    event.consume();
  }
}
