package com.qualara.uitools.dialogs;

import com.qualara.uitools.controls.IFileTextFieldAccessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** ComponentListener which prevents the parent Component from being resized below a certain
 * Dimension.  Can be used with any Window, JFrame or JDialog.
 */
public class ResizeConstrainer extends ComponentAdapter {

  private Container mComponent = null;
  private Dimension mSizeConstraints = null;

  /** constructor to set up for limiting the smallest size of parent Component to sizeConstraints.
   * @param component parent of interest
   * @param sizeConstraints minimum height and width
   */
  public ResizeConstrainer(Container component, java.awt.Dimension sizeConstraints) {
    mComponent = component;
    // A null argument throws here. The copy keeps later changes to the caller's Dimension from
    // moving the limits.
    mSizeConstraints = (Dimension) sizeConstraints.clone();
  }

  /** {@inheritDoc} */
  public void componentResized(ComponentEvent e) {
    // the size limits are not applied on Linux
    String os = System.getProperty("os.name", "linux").toLowerCase();
    // When os.name is missing, the default "linux" also skips the limits.
    if (mSizeConstraints != null && !os.startsWith("linux")) {
      boolean setNewSize = false;
      // getSize returns a new Dimension, so changing it has no effect until setSize.
      Dimension newSize = mComponent.getSize();
      // Each axis is clamped on its own: limits 400x300 and a resize to 350x500 give 400x500.
      if (newSize.width < mSizeConstraints.width) {
        newSize.width = mSizeConstraints.width;
        setNewSize = true;
      }
      if (newSize.height < mSizeConstraints.height) {
        newSize.height = mSizeConstraints.height;
        setNewSize = true;
      }
      // setSize fires componentResized again; by then both sides meet the limits, so nothing more
      // is set.
      if (setNewSize) mComponent.setSize(newSize);
      // Runs after every resize, whether or not the size was clamped.
      recursiveUpdateFileTextField(mComponent);
    }
  }

  protected void recursiveUpdateFileTextField(Container cont) {
    Component [] comps = cont.getComponents();
    for (Component comp : comps)
    {
      // A file text field is updated, but its own children are not searched.
      if(comp instanceof IFileTextFieldAccessor){
        // If we find one, just ask it to update itself
        IFileTextFieldAccessor fileAccessor = (IFileTextFieldAccessor)comp;
        fileAccessor.updateText();
      } else if(comp instanceof Container){
        recursiveUpdateFileTextField((Container) comp );
      }
    }
  }

  /** accessor to the container guarding resizing.
   * @return parent Container of ResizeConstrainer
   */
  public Container getComponent() {
    return mComponent;
  }

  /** accessor to getting Dimensions on the limits.
   * @return Dimension of user-specified size limits (minimum height, width)
   */
  public Dimension getSizeConstraints() {
    // Returns a copy, so callers cannot change the limits through it.
    return (java.awt.Dimension) mSizeConstraints.clone();
  }

  /** accessor to setting Dimensions on the limits.
   * @param sizeConstraints Dimension of user-specified size limits (minimum height, width)
   */
  public void setSizeConstraints(Dimension sizeConstraints) {
    mSizeConstraints = (Dimension) sizeConstraints.clone();
  }
}
