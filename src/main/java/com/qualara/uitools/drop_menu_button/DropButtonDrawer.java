package com.qualara.uitools.drop_menu_button;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the face of a DropButton (the part left of the arrow) in the button's current colour.
 */
public interface DropButtonDrawer {
    public void drawButtonFace(Graphics g, Rectangle faceRect, Color color);
}
