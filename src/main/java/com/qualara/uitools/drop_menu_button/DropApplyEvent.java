/*
 * An ActionEvent that also carries a color. Only the constructor that takes a Color sets it; the
 * others keep the default black. DROP_BUTTON_APPLY_ID is offered as an event id for callers.
 */
package com.qualara.uitools.drop_menu_button;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class DropApplyEvent extends ActionEvent

{

  public static final int DROP_BUTTON_APPLY_ID = 2049;
  
  protected Color mColor = Color.BLACK;
  
  public DropApplyEvent(Object source, int id, String command, Color color)
  {
    super(source, id, command);
    mColor = color;
  }
  
  public DropApplyEvent(Object source, int id, String command, int modifiers)
  {
    super(source, id, command, modifiers);
  }
  
  public DropApplyEvent(Object source, int id, String command, long when, int modifiers)
  {
    super(source, id, command, when, modifiers);
  }
  
  public Color getColor()
  {
    return mColor;
  }
}
