package com.qualara.uitools.controls;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class BaseList extends JList {
	protected static Border sNoFocusBorder = null;
	protected static Border sFocusBorder = null;
	
	/**
	 * Sets up List with its custom cell renderer.
	 * @param model
	 */
	public BaseList(ListModel model) {
		super(model);
		init();
	}

	/**
	 * Sets up List with its custom cell renderer.
	 * @param items
	 */
	public BaseList(Object[] items) {
		super(items);
		init();
	}

	/**
	 * Sets up List with its custom cell renderer.
	 * @param items
	 */
	public BaseList(Vector<?> items) {
		super(items);
		init();
	}

	/**
	 * Sets up List with its custom cell renderer.
	 */
	public BaseList() {
		super();
		init();
	}

	/**
	 * Initialize list with the custom cell renderer.
	 */
	private void init() {
		setCellRenderer(new AListCellRenderer());
	}

	/**
	 * A ListCellRenderer for a JList. Used to handle setting background,
	 * foreground and border for cells in a List as defined in their look and
	 * feel.
	 */
	class AListCellRenderer extends JLabel implements ListCellRenderer {
		
		/**
		 * Method implemented from ListCellRenderer.
		 */
		public Component getListCellRendererComponent(JList list,
													  Object value, 
													  int index, 
													  boolean isSelected, 
													  boolean cellHasFocus) {
			setText(value.toString());
			
			if (list.isEnabled()) {
				// set the opacity first and and set the colors
				setOpaque(true);
				
				if (isSelected) {
					// selection is only highlighted strongly while the list has focus
					if (BaseList.this.hasFocus()) {
						setBackground(list.getSelectionBackground());
						setForeground(list.getSelectionForeground());
					} else {
						setBackground(Color.lightGray);
						setForeground(Color.black);
					}
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			} else {
				//remove opaque here, otherwise, selected rows will be in black color
				setOpaque(false);
			}
			
			setEnabled(list.isEnabled());
			setFont(list.getFont());

			handleBorder(list, cellHasFocus);
			
			return this;
		}

		// handles the border painting for the focus
		private void handleBorder(JList table, boolean hasFocus) {
			Border border = null;
			
			if (sNoFocusBorder == null || sFocusBorder == null) {
				createBorders();
			}

			if (hasFocus && table.isEnabled()) {
				border = sFocusBorder;
			} else {
				border = sNoFocusBorder;
			}
			
			setBorder(border); // sets the border
			
		} // handleBorder

		/**
		 * Creates the no focus and focus borders used by the list oriented
		 * components that will have dynamic background and foregrounds.
		 */
		private void createBorders() {
			// move border in 2 pixels
			Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
			sFocusBorder = BorderFactory.createCompoundBorder(UIManager
					.getBorder("List.focusCellHighlightBorder"), emptyBorder);
			sNoFocusBorder = BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(1, 1, 1, 1), emptyBorder);
		}
	} // AListCellRenderer	
}
