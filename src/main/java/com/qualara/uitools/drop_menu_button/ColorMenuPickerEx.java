/*
 * Extends the color grid with an "other color" button placed under the cells, which the picker
 * lays out itself with a null layout. Pressing the button, or a mnemonic that matches its action,
 * fires an "otherColor" property change from false to true, and listeners can use it to offer a
 * fuller color chooser.
 */
package com.qualara.uitools.drop_menu_button;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class ColorMenuPickerEx extends ColorMenuPicker
{
  private Vector<Action> mActions = new Vector<>();
  private JButton mOtherBtn;
  
  public ColorMenuPickerEx(ColorItemDescriptor[] descriptors)
  {
    super(descriptors);
    
    setLayout(null);
    
    OtherAction otherAction = new OtherAction();
    mOtherBtn = new JButton(otherAction);
    // The button keeps the action for its label and mnemonic, but without this listener a click
    // does not run it, so only the press listener below reacts and a click triggers once.
    mOtherBtn.removeActionListener(otherAction);
    mActions.add(otherAction);
    
    add(mOtherBtn);
    
    mOtherBtn.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        onOther();
      }
    });
  }
  
  protected Dimension calculateSize()
  {
    Dimension size = super.calculateSize();
    // Adds a 16-pixel button row plus a 5-pixel gap below the grid.
    size.setSize(size.width, size.height + (16 + 5));
    return size;
  }
  
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Dimension size = getPreferredSize();
    int margin = 4;
    
    // The button sits 2 pixels above the bottom of the preferred size and is inset 4 pixels on
    // each side, so a width of 102 gives a button at x = 4 that is 94 pixels wide.
    int y = size.height - 16 - 2;
    mOtherBtn.setBounds(margin, y, size.width - 2 * margin, 16);
    mOtherBtn.repaint();
  }
  
  public void onAction(int mnemonic)
  {
    for (Action action : mActions) {
      if (mnemonic == ((Integer)action.getValue(Action.MNEMONIC_KEY)).intValue()) {
        // OtherAction ignores its event, so null is passed.
        action.actionPerformed(null);
      }
    }
  }
  
  private void onOther()
  {
    // A boolean property change fires only when the old and new values differ; false to true
    // always differs, so every call notifies listeners.
    firePropertyChange("otherColor", false, true);
  }
  
  private class OtherAction
    extends AbstractAction
  {
    public OtherAction()
    {
      putValue(Action.NAME, UIToolResUtil.getString("IDS_COLOR_OTHER"));
      putValue(Action.MNEMONIC_KEY, (Integer)UIToolResUtil.getObject("IDK_COLOR_OTHER_KEY", UIToolResUtil.getLabels()));
    }
    
    public void actionPerformed(ActionEvent event)
    {
      onOther();
    }
  }
}
