/*
 * Paints a grid of color cells described by ColorItemDescriptor objects and lets the user pick one
 * by mouse or keyboard, either on its own or as an element inside a Swing menu. Two indexes drive
 * the painting: mSelectedIndex marks the chosen cell and mMouseOverIndex marks the hovered or
 * keyboard-active one. The mouse, focus and key listeners, the last through PickerKeyboardHandler
 * calling back into getDescriptorIndex, setCellActive and setSelection, all update these indexes
 * and repaint only the affected cells. Every change of selection is reported to registered
 * ChangeListeners. Descriptors must already have their locations set before construction, because
 * the component size is computed once from their bounds.
 */
package com.qualara.uitools.drop_menu_button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorMenuPicker
  extends JComponent
  implements MouseMotionListener, MenuElement, Accessible, PickerKeyboardReciever
{
  private static final MenuElement[] sSubElements = new MenuElement[0];
  /**
   * Index into mColorDescriptors of the chosen cell; -1 means nothing is selected.
   */
  protected int mSelectedIndex = -1;
  /**
   * Index of the cell drawn as hovered or keyboard-active; -1 means none.
   */
  protected int mMouseOverIndex = -1;
  boolean mDragging = false;
  /**
   * Lets focusGained tell focus caused by a mouse press apart from focus reached by the keyboard.
   */
  boolean mMousePressed = false;
  protected ColorItemDescriptor[] mColorDescriptors = null;
  
  protected Border mBorderNoState = BorderFactory.createEmptyBorder();
  protected Border mBorderRaised = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  protected Border mBorderLowered = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
  protected Border mBorder = mBorderNoState;
  
  public ColorMenuPicker(ColorItemDescriptor[] descriptors)
  {
    mColorDescriptors = descriptors;
    addMouseMotionListener(this);
    addMouseListener(new MouseAdapter()
    {

      public void mousePressed(MouseEvent event)
      {
        mMousePressed = true;
        // Taking focus is what lets the key listener added below receive arrow and mnemonic keys.
        requestFocus();
        super.mousePressed(event);
        setMouseOverCell(event.getPoint());
        mDragging = true;
      }
      
      public void mouseReleased(MouseEvent event)
      {
        super.mouseReleased(event);
        // A release over a gap or outside the grid leaves the current selection unchanged.
        if (getCellIndexForPoint(event.getPoint()) >= 0) {
          setSelectedCell(event.getPoint());
        }
        mDragging = false;
        removeMouseStateUI();
      }
      
      public void mouseExited(MouseEvent event)
      {
        super.mouseExited(event);
        removeMouseStateUI();
      }
    });
    addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent event)
      {
        if (mMousePressed) {
          setMouseOverIndex(getSelIndex());
        } else if (getSelIndex() == -1) {
          setMouseOverIndex(0);
        } else {
          setMouseOverIndex(getSelIndex());
        }
        mMousePressed = false;
      }
      
      public void focusLost(FocusEvent event)
      {
        mMousePressed = false;
        removeMouseStateUI();
      }
    });
    // The size is taken from descriptor bounds only here, so moving cells later does not resize
    // the component.
    Dimension size = calculateSize();
    setMinimumSize(size);
    setPreferredSize(size);
    setFocusable(true);
    addKeyListener(new PickerKeyboardHandler(this));
  }
  
  public Color getSelectedColor()
  {
    // With no selection the result is black rather than null.
    Color color = Color.BLACK;
    if (mSelectedIndex > -1) {
      color = mColorDescriptors[mSelectedIndex].getColor();
    }
    return color;
  }
  
  public void setSelectedColor(Color color)
  {
    int index = -1;
    if (color != null)
    {
      int alpha = color.getAlpha();
      for (int i = 0; i < mColorDescriptors.length; i++)
      {
        Color cellColor = mColorDescriptors[i].getColor();
        // Any fully transparent color matches the first transparent cell whatever its RGB; other
        // colors need an exact RGBA match through Color.equals. A null or unmatched color gives
        // -1, which clears the selection and still fires a change.
        if (((alpha == 0) && (cellColor.getAlpha() == 0)) || (cellColor.equals(color)))
        {
          index = i;
          break;
        }
      }
    }
    setSelectedIndex(index);
  }
  
  public void updateColorWellColor(int index, Color color)
  {
    // Only the stored color changes; nothing is repainted and no change event is fired.
    if ((mColorDescriptors != null) && (mColorDescriptors.length > index)) {
      mColorDescriptors[index].setColor(color);
    }
  }
  
  protected Dimension calculateSize()
  {
    Dimension size = new Dimension(0, 0);
    int count = mColorDescriptors.length;
    for (int i = 0; i < count; i++)
    {
      Rectangle bounds = mColorDescriptors[i].getBounds();
      if ((int)bounds.getMaxX() > size.width) {
        size.width = ((int)bounds.getMaxX());
      }
      if ((int)bounds.getMaxY() > size.height) {
        size.height = ((int)bounds.getMaxY());
      }
    }
    // The extra 2 pixels leave room for the border that paintComponent draws one pixel outside
    // each cell; cells reaching x = 100 give a width of 102.
    size.setSize(size.width + 2, size.height + 2);
    return size;
  }
  
  private void setMouseOverCell(Point point)
  {
    setMouseOverIndex(getCellIndexForPoint(point));
  }
  
  private void setMouseOverIndex(int index)
  {
    // The old cell is repainted before the index changes so that its highlight is erased, and the
    // new cell afterwards so that its highlight is drawn.
    repaintCellRect(mMouseOverIndex);
    mMouseOverIndex = index;
    repaintCellRect(mMouseOverIndex);
  }
  
  private void processMouseMove(MouseEvent event)
  {
    setMouseOverCell(event.getPoint());
  }
  
  private void repaintCellRect(int index)
  {
    Rectangle rect = getCellRectForIndex(index);
    // Growing by 2 covers the border drawn just outside the cell bounds.
    rect.grow(2, 2);
    repaint(rect);
  }
  
  protected void setSelectedCell(Point point)
  {
    removeMouseStateUI();
    setSelectedIndex(getCellIndexForPoint(point));
  }
  
  protected void setSelectedIndex(int index)
  {
    repaintCellRect(mSelectedIndex);
    mSelectedIndex = index;
    repaintCellRect(mSelectedIndex);
    // This fires even when the index is unchanged.
    fireStateChanged();
  }
  
  public void addChangeListener(ChangeListener listener)
  {
    listenerList.add(ChangeListener.class, listener);
  }
  
  public void removeChangeListener(ChangeListener listener)
  {
    listenerList.remove(ChangeListener.class, listener);
  }
  
  protected void fireStateChanged()
  {
    Object[] listeners = listenerList.getListenerList();
    // listenerList stores class and listener pairs, so the loop steps by two from the end, and the
    // listener added last is notified first. The event source is the parent, not this picker.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class)
      {
        ChangeEvent event = new ChangeEvent(getParent());
        ((ChangeListener)listeners[(i + 1)]).stateChanged(event);
      }
    }
  }
  
  /**
   * Clears hover and drag state and repaints everything; the selection is kept.
   */
  private void removeMouseStateUI()
  {
    mMouseOverIndex = -1;
    mDragging = false;
    repaint();
  }
  
  protected int getCellIndexForPoint(Point point)
  {
    int index = -1;
    int count = mColorDescriptors.length;
    for (int i = 0; i < count; i++) {
      // The first cell whose bounds contain the point wins.
      if (mColorDescriptors[i].getBounds().contains(point))
      {
        index = i;
        break;
      }
    }
    return index;
  }
  
  protected Rectangle getCellRectForPoint(Point point)
  {
    return getCellRectForIndex(getCellIndexForPoint(point));
  }
  
  protected Rectangle getCellRectForIndex(int index)
  {
    Rectangle rect;
    if ((index >= 0) && (index < mColorDescriptors.length)) {
      // A copy is returned so that callers that grow it, such as repaintCellRect, leave the cell
      // bounds intact.
      rect = new Rectangle(mColorDescriptors[index].getBounds());
    } else {
      rect = new Rectangle(0, 0, 0, 0);
    }
    return rect;
  }
  
  protected Border getBorderForIndex(int index)
  {
    Border border = mBorderNoState;
    // Selection takes priority: a selected cell is always lowered, and a hovered cell is lowered
    // while dragging and raised otherwise.
    if (index == mSelectedIndex)
    {
      border = mBorderLowered;
    }
    else if (index == mMouseOverIndex)
    {
      if (mDragging) {
        border = mBorderLowered;
      } else {
        border = mBorderRaised;
      }
    }
    return border;
  }
  
  protected void paintComponent(Graphics g)
  {
    int count = mColorDescriptors.length;
    Color oldColor = g.getColor();
    for (int i = 0; i < count; i++)
    {
      Rectangle rect = new Rectangle(mColorDescriptors[i].getBounds());
      // For a cell at (10,10) of size 16x16 the border is painted at (9,9) with size 19x19, then
      // the shrunken rectangle (11,11,14,14) is filled and outlined inside it.
      rect.grow(1, 1);
      getBorderForIndex(i).paintBorder(this, g, rect.x, rect.y, rect.width + 1, rect.height + 1);
      
      rect.grow(-2, -2);
      Color cellColor = mColorDescriptors[i].getColor();
      
      // A fully transparent cell is shown as white with a red line from its bottom-left to its
      // top-right corner.
      if (cellColor.getAlpha() != 0)
      {
        g.setColor(cellColor);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
      }
      else
      {
        // transparent color: white cell crossed by a red diagonal
        g.setColor(Color.WHITE);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        
        g.setColor(Color.RED);
        g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y);
      }
      g.setColor(SystemColor.controlShadow);
      g.drawRect(rect.x, rect.y, rect.width, rect.height);
    }
    // Restores the caller's color so the shared Graphics is left as it was.
    g.setColor(oldColor);
  }
  
  public void mouseDragged(MouseEvent event)
  {
    // Dragging makes the hovered cell draw lowered, as a pressed look.
    mDragging = true;
    processMouseMove(event);
    repaint();
  }
  
  public void mouseMoved(MouseEvent event)
  {
    processMouseMove(event);
  }
  
  public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager)
  {
    // Menu events are passed to the component's normal processing, so the listeners added in the
    // constructor handle them inside a menu too.
    processMouseEvent(event);
  }
  
  public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager)
  {
    processKeyEvent(event);
  }
  
  public void menuSelectionChanged(boolean isIncluded) {}
  
  public MenuElement[] getSubElements()
  {
    // The picker has no submenu, so one shared empty array serves every instance.
    return sSubElements;
  }
  
  public Component getComponent()
  {
    return this;
  }
  
  public int getSelIndex()
  {
    return mSelectedIndex;
  }
  
  public ColorItemDescriptor[] getColorDesc()
  {
    return mColorDescriptors;
  }
  
  // When no cell exists at (row, column), the right (39) and left (37) arrow keys
  // move on along the row, wrapping around the column count.
  public int getDescriptorIndex(int row, int column, int keyCode)
  {
    int index = -1;
    for (int i = 0; i < mColorDescriptors.length; i++)
    {
      ColorItemDescriptor descriptor = mColorDescriptors[i];
      if ((descriptor.getRow() == row) && (descriptor.getColumn() == column))
      {
        index = i;
        break;
      }
    }
    // Example with 5 columns where row 2 holds only columns 0 to 2: asking for column 3 with the
    // right arrow tries column 4, wraps to column 0 and finds it. Keys other than left and right
    // return -1 at once.
    if (index == -1) {
      if (keyCode == KeyEvent.VK_RIGHT)
      {
        column++;
      }
      else
      {
        if (keyCode != KeyEvent.VK_LEFT) {
          return index;
        }
        column--;
      }
      if (column > getColumnCount() - 1) {
        column = 0;
      } else if (column < 0) {
        column = getColumnCount() - 1;
      }
      index = getDescriptorIndex(row, column, keyCode);
    }
    return index;
  }
  
  public void setCellActive(int row, int column, int keyCode)
  {
    setMouseOverIndex(getDescriptorIndex(row, column, keyCode));
  }
  
  public void setSelection(int row, int column, int keyCode)
  {
    setSelectedIndex(getDescriptorIndex(row, column, keyCode));
  }
  
  public int getColumnCount()
  {
    // The count is read from the last descriptor, so the array must end with a cell in the
    // rightmost column and, for getRowCount, in the bottom row.
    return mColorDescriptors[(mColorDescriptors.length - 1)].getColumn() + 1;
  }
  
  public int getRowCount()
  {
    return mColorDescriptors[(mColorDescriptors.length - 1)].getRow() + 1;
  }
  
  public int getActiveRow()
  {
    // With no active cell, the first descriptor stands in as the starting point for keyboard
    // moves.
    int index = 0;
    if (mMouseOverIndex > -1) {
      index = mMouseOverIndex;
    }
    return mColorDescriptors[index].getRow();
  }
  
  public int getActiveColumn()
  {
    int index = 0;
    if (mMouseOverIndex > -1) {
      index = mMouseOverIndex;
    }
    return mColorDescriptors[index].getColumn();
  }
  
  /**
   * The plain grid has no mnemonic actions; subclasses override this.
   */
  public void onAction(int mnemonic) {}
}
