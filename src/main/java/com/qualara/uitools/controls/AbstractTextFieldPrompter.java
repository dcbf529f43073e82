package com.qualara.uitools.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.im.InputMethodRequests;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Show a list of prompts below a given JTextField. A prompter is a popup with a
 * list that is displayed when a client types characters into a text field. It
 * is up to the client to fill this list depending on what have been typed into
 * the text field.
 * 
 */

public abstract class AbstractTextFieldPrompter {

	/**
	 * Item in prompter was selected by keyboard
	 */
	public final static int SELECTED_BY_KEYBOARD = 1;

	/**
	 * Item in prompter was selected by mouse
	 */
	public final static int SELECTED_BY_MOUSE = 2;

	/* Component beneath we will display the prompter */
	protected JTextField mPrompterTextField;
	/* List of items in the prompter */
	protected JList mListOfPrompts = new JList() {
		/**
		 * InputMethodRequests - for CJK support
		 */
		public InputMethodRequests getInputMethodRequests() {
			return mPrompterTextField.getInputMethodRequests();
		}
	};
	/* Standard scroll pane for the list */
	private JScrollPane mScrollPane;

	/* Set once the prompter has explicitly requested focus for the text field */
	protected boolean mKnownRequestFocus = false;

	/*
	 * Option to set if the popup should match the width of the text field
	 * (defaults to yes)
	 */
	private boolean mMatchTextFieldSize = true;

	/* Popup menu used for popup prompter */
	private JPopupMenu mPopupPrompter = new JPopupMenu();

	/* Option to turn off or on the horizontal scrollbar */
	private boolean mVerticalScrollbarOnly = false;

	/*
	 * Action performed when entry in the list is selected. Called in
	 * subclasses.
	 * 
	 * @param value Value of entry initiated & selected by client @param how How
	 * was it entered. Can be <ul> <li>SELECTED_BY_KEYBOARD <li>
	 * SELECTED_BY_MOUSE</li> </ul>
	 */
	protected abstract void promptItemSelected(String value, int how);

	/*
	 * Prompter's text field needs to have a unique property name under which
	 * subclass can retrieve the prompter in any action performed on Return or
	 * navigation keystrokes
	 */
	public static final String TEXTFIELDPROMPTER = "TEXTFIELDPROMPTER";

	/*
	 * Updates entries of the list with auto complete values. Should be
	 * implemented in subclasses. On their update success subclass(es) should
	 * return true.
	 */
	protected abstract boolean updateListOfPrompts();

	/**
	 * @param textField
	 *            JTextField
	 */
	public AbstractTextFieldPrompter(JTextField textField) {
		this(textField, false);
	}

	/**
	 * @param textField
	 *            JTextField
	 * @param verticalScrollbarOnly
	 *            boolean
	 */
	public AbstractTextFieldPrompter(JTextField textField,
			boolean verticalScrollbarOnly) {
		// set up prompter text field
		mPrompterTextField = textField;
		mPrompterTextField.putClientProperty(TEXTFIELDPROMPTER, this);

		// set up list property
		mScrollPane = new JScrollPane(mListOfPrompts);
		mScrollPane.setBorder(null);

		// Setup the list for prompts
		mListOfPrompts.setFocusable(false);
		mListOfPrompts.setListData(new String[] {});
		mListOfPrompts.setRequestFocusEnabled(false);
		mListOfPrompts.addMouseMotionListener(listMouseMotionListener);
		mListOfPrompts.addMouseListener(listMouseListener);

		// scrollbars will never take focus since we don't want them to
		// interfere with the list.
		mScrollPane.getVerticalScrollBar().setFocusable(false);
		mScrollPane.getHorizontalScrollBar().setFocusable(false);
		mScrollPane.setWheelScrollingEnabled(true);

		// configure scrollbars
		setVerticalScrollbarOnly(verticalScrollbarOnly);

		// Prompter popup menu will have scroll pane with list of values
		mPopupPrompter.setBorder(BorderFactory.createLineBorder(Color.black));
		mPopupPrompter.add(mScrollPane);

		// when popup menu become hidden we unregister action for "enter" button
		// in the associated mPrompterTextField JTextField
		mPopupPrompter.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
			}

			public void popupMenuCanceled(PopupMenuEvent event) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				mPrompterTextField.unregisterKeyboardAction(KeyStroke
						.getKeyStroke(KeyEvent.VK_ENTER, 0));
			}
		});

		// need to know when users change text combo editor so we can update the
		// auto complete list
		mPrompterTextField.getDocument().addDocumentListener(
				textFieldDocumentListener);

		// since we want list to steal keyboard control from textfield for
		// prompting
		// we will bind to following keys
		mPrompterTextField.registerKeyboardAction(navigateDownPopupListAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		mPrompterTextField.registerKeyboardAction(navigateUpPopupListAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				JComponent.WHEN_FOCUSED);
		mPrompterTextField.registerKeyboardAction(hidePopupListAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_FOCUSED);
	}

	/**
	 * listen to changes to text in Prompter TextField so we can update the
	 * prompts in the popup list
	 */
	DocumentListener textFieldDocumentListener = new DocumentListener() {
		public void removeUpdate(DocumentEvent e) {
			// refresh the prompts and the popup
			showPopup();
		}

		public void insertUpdate(DocumentEvent e) {
			if (mPrompterTextField.isShowing()) {
				// refresh the prompts and the popup
				showPopup();
			}
		}

		public void changedUpdate(DocumentEvent e) {
		}
	};

	// a click in the list selects the item under the mouse
	MouseListener listMouseListener = new MouseListener() {
		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
			promptItemSelected((String) mListOfPrompts.getSelectedValue(),
					SELECTED_BY_MOUSE);
		}
	};

	/*
	 * Mouse motion listener for the lits which will highlight the list item in
	 * the popup menu when the mouse is moved
	 */
	MouseMotionListener listMouseMotionListener = new MouseMotionListener() {
		public void mouseDragged(MouseEvent mouseEvent) {
		}

		public void mouseMoved(MouseEvent mouseEvent) {
			// mouse loc
			Point loc = mouseEvent.getPoint();

			// convert to model index
			int index = mListOfPrompts.locationToIndex(loc);

			mListOfPrompts.setSelectedIndex(index);
		}
	};

	/*
	 * Mouse wheel handling for the Prompter: wheel up selects the previous
	 * value, wheel down the next one
	 */
	MouseWheelListener prompterMouseWheelListener = new MouseWheelListener() {

		public void mouseWheelMoved(MouseWheelEvent wheelEvent) {
			if (wheelEvent.getWheelRotation() < 0) {
				selectPreviousValue();
			} else {
				selectNextValue();
			}
		}
	};

	/*
	 * 
	 * Prompter Actions. These are invoked when navigation keystrokes are
	 * pressed in the associated mPrompterTextField JTextField
	 */

	/*
	 * Accept Entry Action: hides the prompter and reports the selected list
	 * value
	 */
	static Action acceptPopupListItemAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			AbstractTextFieldPrompter textFieldPrompter = (AbstractTextFieldPrompter) ((JComponent) e
					.getSource()).getClientProperty(TEXTFIELDPROMPTER);
			textFieldPrompter.mPopupPrompter.setVisible(false);
			textFieldPrompter.promptItemSelected((String) textFieldPrompter.mListOfPrompts.getSelectedValue(), SELECTED_BY_KEYBOARD);
		}
	};

	/*
	 * Navigate Forward Action: when prompter is visible tells it to select the
	 * next item in the list, otherwise shows the prompter
	 */
	static Action navigateDownPopupListAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			JComponent comp = ((JComponent) e.getSource());
			AbstractTextFieldPrompter prompter = (AbstractTextFieldPrompter) comp
					.getClientProperty(TEXTFIELDPROMPTER);
			if (comp.isEnabled()) {
				if (prompter.mPopupPrompter.isVisible()) {
					prompter.selectNextValue();
				} else {
					prompter.showPopup();
				}
			}
		}
	};

	/*
	 * Navigate Backward Action: when prompter is visible, tells it to select
	 * the previous item in the list
	 */
	static Action navigateUpPopupListAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			JComponent comp = ((JComponent) e.getSource());
			AbstractTextFieldPrompter prompter = (AbstractTextFieldPrompter) comp
					.getClientProperty(TEXTFIELDPROMPTER);
			if (comp.isEnabled() && prompter.mPopupPrompter.isVisible()) {
				prompter.selectPreviousValue();
			}
		}
	};

	/*
	 * Navigate handler for Esc key: hide popup menu when visible
	 */
	static Action hidePopupListAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			JComponent comp = ((JComponent) e.getSource());
			AbstractTextFieldPrompter prompter = (AbstractTextFieldPrompter) comp
					.getClientProperty(TEXTFIELDPROMPTER);
			if (comp.isEnabled()) {
				prompter.mPopupPrompter.setVisible(false);
			}
		}
	};

	/**
	 * Prompt popup menu should be visible when user has requested its display
	 * and we have a non-trivial list of prompts to show him/her. Typically when
	 * he/she types in mPrompterTextField or presses Down i.e.,
	 * "Navigate Down" key we make prompter visible and manage its
	 * state in response to any events that user actions may trigger
	 */
	private void showPopup() {

		// hide popup menu; later we might make it visible
		mPopupPrompter.setVisible(false);

		// Require popup updates when:
		// 1. Input Context is not in composition mode, 2. Text control is
		// enabled, 3. Text control has focus
		boolean inComposing = false;

		// not all text fields have input contexts (ie - GTK)
		try {
			if ((mPrompterTextField.getInputContext() != null)
					&& (mPrompterTextField.getInputContext()
							.isCompositionEnabled())) {
				inComposing = true;
			}
		} catch (UnsupportedOperationException e) {
			// no nothing
		}

		if (!inComposing && mPrompterTextField.isEnabled()
				&& mPrompterTextField.hasFocus()) {

			if (updateListOfPrompts()) {
				if (mListOfPrompts.getModel().getSize() != 0) {
					// intercept Return when prompter is visible to shield
					// host component from receiving RETURN keystroke
					// and cause it to invoke its own action
					mPrompterTextField.registerKeyboardAction(
							acceptPopupListItemAction, KeyStroke.getKeyStroke(
									KeyEvent.VK_ENTER, 0),
							JComponent.WHEN_FOCUSED);

					// Adjust number of visible rows.
					// No need to have blank rows
					int prompterCount = mListOfPrompts.getModel().getSize();
					mListOfPrompts.setVisibleRowCount((prompterCount < 10) ? prompterCount : 10);

					// horizontal position of the popup relative to the text field
					int x = 0;

					// match width to underlying text field if required
					if (mMatchTextFieldSize) {
						Dimension prefferedViewportSize = mListOfPrompts
								.getPreferredScrollableViewportSize();
						Dimension scrollPaneVierportSize = mScrollPane
								.getViewport().getPreferredSize();
						Dimension prompterTeextFieldSize = mPrompterTextField
								.getSize();
						// keep the prompter height
						scrollPaneVierportSize.setSize(prompterTeextFieldSize
								.getWidth() < 6 ? prompterTeextFieldSize
								.getWidth() : prompterTeextFieldSize.getWidth() - 3, prefferedViewportSize.getHeight());

						// and now set preferred size for viewport
						mScrollPane.getViewport().setPreferredSize(
								scrollPaneVierportSize);
						// since the size has changed we need to ask scroll
						// pane to validate itself
						mScrollPane.validate();
					} else {
						// position the prompter so that its left aligned with
						// the start of the selection
						TextUI textUI = mPrompterTextField.getUI();
						Caret caret = mPrompterTextField.getCaret();
						try {
							int headOfRange = Math.min(caret.getDot(), caret
									.getMark());
							Rectangle caretCoords = textUI.modelToView(
									mPrompterTextField, headOfRange);
							x = caretCoords.x;
						} catch (BadLocationException ex) {
							ex.printStackTrace();
						}
					}

					// popup menu with prompter is where it should track now
					mPopupPrompter.show(mPrompterTextField, x,
							mPrompterTextField.getHeight());

					// keep focus in the text field
					mKnownRequestFocus = true;

					mPrompterTextField.requestFocus();

					return;
				}
			}
		}

		// if for some reason we got here, popup list should not be visible
		mPopupPrompter.setVisible(false);
	}

	/*
	 * Navigates list forward
	 */
	protected void selectNextValue() {
		int selectedIndex = mListOfPrompts.getSelectedIndex();

		// if selection is in range
		if (selectedIndex < mListOfPrompts.getModel().getSize() - 1) {
			mListOfPrompts.setSelectedIndex(selectedIndex + 1);
			mListOfPrompts.ensureIndexIsVisible(selectedIndex + 1);
		} else if (mListOfPrompts.getModel().getSize() > 0) {
			mListOfPrompts.setSelectedIndex(0);
			mListOfPrompts.ensureIndexIsVisible(0);
		}
	}

	/*
	 * Navigates list backward
	 */
	protected void selectPreviousValue() {
		int selectedIndex = mListOfPrompts.getSelectedIndex();

		// if selection is in range
		if (selectedIndex > 0) {
			mListOfPrompts.setSelectedIndex(selectedIndex - 1);
			mListOfPrompts.ensureIndexIsVisible(selectedIndex - 1);
		} else if (mListOfPrompts.getModel().getSize() > 0) {
			mListOfPrompts.setSelectedIndex(mListOfPrompts.getModel().getSize() - 1);
			mListOfPrompts.ensureIndexIsVisible(mListOfPrompts.getModel().getSize() - 1);
		}
	}

	/**
	 * @param verticalScrollbarOnly
	 *            boolean
	 */
	public void setVerticalScrollbarOnly(boolean verticalScrollbarOnly) {
		mVerticalScrollbarOnly = verticalScrollbarOnly;

		// Setup the scroll bars
		// (only vertical or both depending on user selection)
		if (mVerticalScrollbarOnly) {
			mScrollPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		} else {
			mScrollPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}

	} // setVerticalScrollbarOnly()

	/**
	 * Visual effects of the dialog box. Set whether the pop up should match the
	 * width of the text field
	 * 
	 * @param visualAttribute
	 *            boolean
	 */
	public void setMatchTextFieldSize(boolean visualAttribute) {
		mMatchTextFieldSize = visualAttribute;
	} // setMatchTextFieldSize()

	/**
	 * Get Prompter text field
	 * 
	 * @return JTextField
	 */
	public JTextField getPrompterTextField() {
		return mPrompterTextField;
	}

	/**
	 * Is prompter visible?
	 * 
	 * @return boolean
	 */
	public boolean isPrompterVisible() {
		return mPopupPrompter.isVisible();
	}

	/**
	 * Dismisses the prompter from view
	 * 
	 */
	protected void dismissPrompter() {
		mPopupPrompter.setVisible(false);
	}

	/**
	 * Set TextFieldPrompter Text Highlighted
	 * 
	 */
	public void setPrompterTextFieldTextHighlighted() {

		mPrompterTextField.requestFocus();
		// highlight the text in the text field
		mPrompterTextField.setSelectionStart(0);
		mPrompterTextField
				.setSelectionEnd(mPrompterTextField.getDocument().getLength());

	}

}
