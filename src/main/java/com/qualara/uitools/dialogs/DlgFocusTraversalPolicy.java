package com.qualara.uitools.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/** Class/method to help with tabbing through dialogs (or tabbing inside tables). The tab path is given
 * as a list of Component objects (or ButtonGroups, which are represented by their selected button), and
 * the methods to navigate the path are available. Disabled or hidden components can be skipped.
 * Tables in the list get TAB and SHIFT+TAB bound so that they move the focus out of the table. */
public class DlgFocusTraversalPolicy extends FocusTraversalPolicy {

  /**
   * Bound to TAB in the tables of the list, so that TAB moves the focus out of the table instead
   * of between cells. The focus manager then asks this policy for the next component.
   */
  private Action tabOut = new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
  };
  /**
   * Bound to SHIFT+TAB in the tables of the list. It moves the focus back out of the table through
   * this policy.
   */
  private Action tabIn = new AbstractAction() {
    public void actionPerformed(ActionEvent e) {

      KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
    }
  };

  /**
   * The tab order both ways. Entries are Components or ButtonGroups, and the given vector is used
   * as it is.
   */
  private Vector<Object> mComponentVector;
  private boolean mFocusOnDisabledComponents = false;
  /**
   * Index of the last position resolved by getComponentAfter or getComponentBefore. If the
   * component asked about is not in the list, stepping goes on from this index.
   */
  private int mCounter = 0;

  /** simple constructor...just need a vector of components (which may be buttongroups) and
   * a flag as to whether or not the focus can traverse through disabled components.
   * @param componentVector Vector of components.
   * @param focusOnDisabledComponents whether the components can be traversed or not...if
   * the components are disabled and this flag is set to false, they will not be traversable
   * (in the vector, they -- or better, the vector of buttons for the buttongroup -- will still be
   * there).
   */
  public DlgFocusTraversalPolicy(Vector<Object> componentVector, boolean focusOnDisabledComponents) {
    mComponentVector = componentVector;
    mFocusOnDisabledComponents = focusOnDisabledComponents;
    // Only JTable entries of the list get the TAB bindings. Tables nested inside other entries
    // keep their own.
    for (Object obj: mComponentVector) {
      if (obj instanceof JTable) {
        JTable tbl = (JTable) obj;
        tbl.getInputMap(JComponent.WHEN_FOCUSED).
            put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabOut");
        tbl.getInputMap(JComponent.WHEN_FOCUSED).
            put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK), "tabIn");
        tbl.getActionMap().put("tabIn", tabIn);
        tbl.getActionMap().put("tabOut", tabOut);
      }
    }
  }

  /** routine gets the selected component from a buttongroup --
   * if the object is not a buttongroup or no {@link javax.swing.JRadioButton} or {@link javax.swing.JToggleButton}
   * in it is selected then null is returned.
   * @param component Button group to check
   * @return the selected JRadioButton or JToggleButton or null
   */
  public javax.swing.AbstractButton getButtonFromButtonGroup(Object component) {
    // Returns null for a ButtonGroup when the vector is null, and for a group with no selected
    // button.
    if (mComponentVector == null || !(component instanceof ButtonGroup)) return null;
    Enumeration enumer = ((ButtonGroup)component).getElements();
    while (enumer.hasMoreElements()) {
      Object obj = enumer.nextElement();
      if ((obj instanceof javax.swing.JRadioButton && ((javax.swing.JRadioButton)obj).isSelected()) ||
        (obj instanceof javax.swing.JToggleButton && ((javax.swing.JToggleButton)obj).isSelected()))
        return (javax.swing.AbstractButton) obj;
    }
    return null;
  }

  /** is the component given part of the button group
   * @param bg button group to search
   * @param component component to look for
   * @return rc
   */
  public boolean isComponentPartOfGroup(ButtonGroup bg, Component component) {
    for (Enumeration enumer = bg.getElements(); enumer.hasMoreElements();)
      if (enumer.nextElement() == component) return true;
    return false;
  }

  /** {@inheritDoc} */
  public Component getComponentAfter(Container container, Component component) {
    Component retVal = null;
    // A ButtonGroup entry matches any of its buttons, so tabbing from any radio button leaves the
    // whole group.
    for (int z = 0; z < mComponentVector.size(); z++) {
      Object obj = mComponentVector.get(z);
      if (obj instanceof ButtonGroup) {
        if (isComponentPartOfGroup((ButtonGroup)obj, component)) {
          mCounter = z;
          break;
        }
      } else if (obj == component) {
        mCounter = z;
        break;
      }
    }
    // Wraps round: with 4 entries, index 3 steps to 0.
    if (mCounter == (mComponentVector.size() - 1)) mCounter = 0;
    else mCounter = mCounter + 1;
    // With the flag set, the entry is returned without checking enabled or visible. A group with
    // no selection gives null.
    if (mFocusOnDisabledComponents)
      return ((mComponentVector.get(mCounter) instanceof ButtonGroup)) ?
        getButtonFromButtonGroup(mComponentVector.get(mCounter)) : (Component) mComponentVector.get(mCounter);
    retVal = ((mComponentVector.get(mCounter) instanceof ButtonGroup)) ?
      getButtonFromButtonGroup(mComponentVector.get(mCounter)) : (Component) mComponentVector.get(mCounter);
    // A null, disabled or hidden result is skipped by searching again from it. For null nothing
    // matches, so mCounter keeps this index and the next step moves one further.
    if (retVal == null || !retVal.isEnabled() || !retVal.isVisible())
      retVal = getComponentAfter(container, retVal);
    else
      if (retVal instanceof javax.swing.JTextField) ((javax.swing.JTextField) retVal).selectAll();
    return retVal;
  }

  /** {@inheritDoc} */
  public Component getComponentBefore(Container container, Component component) {
    Component retVal = null;
    for (int z = 0; z < mComponentVector.size(); z++) {
      Object obj = mComponentVector.get(z);
      if (obj instanceof ButtonGroup) {
        if (isComponentPartOfGroup((ButtonGroup)obj, component)) {
          mCounter = z;
          break;
        }
      } else if (obj == component) {
        mCounter = z;
        break;
      }
    }
    // Wraps round backwards: index 0 steps to the last entry.
    if (mCounter == 0) mCounter = mComponentVector.size() - 1;
    else mCounter = mCounter - 1;
    if (mFocusOnDisabledComponents)
      return ((mComponentVector.get(mCounter) instanceof ButtonGroup)) ?
          getButtonFromButtonGroup(mComponentVector.get(mCounter)) : (Component) mComponentVector.get(mCounter);
    retVal = ((mComponentVector.get(mCounter) instanceof ButtonGroup)) ?
        getButtonFromButtonGroup(mComponentVector.get(mCounter)) : (Component) mComponentVector.get(mCounter);
    if (retVal == null || !retVal.isEnabled() || !retVal.isVisible())
      retVal = getComponentBefore(container, retVal);
    else
      if (retVal instanceof javax.swing.JTextField) ((javax.swing.JTextField) retVal).selectAll();
    return retVal;
  }

  /** {@inheritDoc} */
  public Component getFirstComponent(Container container) {
    // The list must not be empty. The entry is returned without checking enabled, and a group with
    // no selection gives null.
    Object obj = mComponentVector.get(0);
    return (obj instanceof ButtonGroup) ? getButtonFromButtonGroup(obj) : (Component) obj;
  }

  /** {@inheritDoc} */
  public Component getLastComponent(Container container) {
    Object obj = mComponentVector.get(mComponentVector.size() - 1);
    return (obj instanceof ButtonGroup) ? getButtonFromButtonGroup(obj) : (Component) obj;
  }

  /** {@inheritDoc} */
  public Component getDefaultComponent(Container container) {
    // The default is the first enabled entry. Visibility is not checked here.
    return getEnabledComponent(0);
  }

  /**
   * Steps forward only, from index to index + 1, with no wrap round.
   */
  private Component getEnabledComponent(int index) {
    Object obj = mComponentVector.get(index);
    if (obj instanceof ButtonGroup) {
      javax.swing.AbstractButton ab = getButtonFromButtonGroup(obj);  // selected button
      if (ab != null && ab.isEnabled()) return ab;
      else return getEnabledComponent(index + 1);
    } else {
      Component comp = (Component) obj;
      if (comp != null && comp.isEnabled()) return comp;
      else return getEnabledComponent(index + 1);
    }
  }

}
