/*
 * Turns a press-and-hold on a button, or a held key combination, into a stream of action events
 * sent to one listener, each carrying the REPEAT_ACTION command. A Swing timer drives the repeats:
 * a left mouse press or a matching key press starts it, and a release stops it. The actionSent
 * flag records whether the current hold has produced an event yet, so a quick click still yields
 * one. The sendAction flag drops timer events while the pointer is outside the button.
 */
package com.qualara.uitools.controls;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MouseActionRepeater extends MouseAdapter implements ActionListener
{
	public static final String REPEAT_ACTION = "REPEAT_ACTION";

	/**
	 * The 300 ms given here is both the first delay and the repeat delay; setRepeatInterval later
	 * changes only the repeat delay, so the first repeat still waits 300 ms.
	 */
	Timer timer = new Timer(300, new TimerActionListener());
	private ActionListener actionListener;
	private boolean actionSent = false;
	private boolean sendAction = true;
	/**
	 * Both stay -1 until addMneumonicRepeater sets them.
	 */
	private int mKeyCode, mModifier;
	MyAWTKeyEventListener mMyAWTKeyEventListener;

	public MouseActionRepeater(JButton btn, ActionListener listener)
	{
		super();
		mKeyCode = mModifier = -1;
		this.actionListener = listener;
		btn.addMouseListener(this);
		btn.addActionListener(this);
	}

	/***
	 * Add support to press keyboard and autorepeat action just like when mouse
	 * pressed on button
	 * 
	 * @param keyCode
	 * @param modifier
	 */
	public void addMneumonicRepeater(int keyCode, int modifier)
	{
		MyAWTKeyEventListener tMyAWTKeyEventListener = new MyAWTKeyEventListener();
		// Registering with the toolkit delivers key events from every component in the
		// application, not only those aimed at the button.
		Toolkit.getDefaultToolkit().addAWTEventListener(tMyAWTKeyEventListener, AWTEvent.KEY_EVENT_MASK);
		mMyAWTKeyEventListener = tMyAWTKeyEventListener;
		mKeyCode = keyCode;
		mModifier = modifier;
	}

	public void removeMneumonicRepeater()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener(mMyAWTKeyEventListener);
	}

	public void removeListeners(JButton comp)
	{
		comp.removeMouseListener(this);
		comp.removeActionListener(this);
	}

	/**
	 * This occurs when the button is clicked with the keyboard
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Forwards the button's own action only while no repeat is running, so it does not add an
		// event on top of the timer-driven ones.
		if (!timer.isRunning())
		{
			sendAction();
		}
	}

	public void setRepeatInterval(int delay)
	{
		timer.setDelay(delay);
	}

	// MouseListener implementation

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e) && e.getComponent().isEnabled())
			timer.start();
	}

	/**
	 * A release that ends a hold before any timer event sends one action. stopTimer then clears
	 * actionSent for the next press.
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (!actionSent)
		{
			sendAction();
		}
		stopTimer();
	}

	public void stopCurrentRepeatAction()
	{
		actionSent = true;
		stopTimer();
	}

	/**
	 * Clears actionSent as well, so each new press starts as if nothing had been sent.
	 */
	private void stopTimer()
	{
		actionSent = false;
		timer.stop();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// The timer keeps running while the pointer is outside, but its events are dropped until
		// the pointer re-enters.
		sendAction = false;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		sendAction = true;
	}

	private void sendAction()
	{
		actionSent = true;
		actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, REPEAT_ACTION));
	}

	// Timer's ActionListener (with help from a Timer, repeatedly sends
	//                         a "private" ActionEvent)
	class TimerActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (sendAction)
				sendAction();
		}
	}

	private class MyAWTKeyEventListener implements AWTEventListener
	{
		@Override
		public void eventDispatched(AWTEvent event)
		{
			// The cast holds because the listener is registered with KEY_EVENT_MASK only.
			int keyCode = ((KeyEvent) event).getKeyCode();
			int modifier = ((KeyEvent) event).getModifiers();
			if (event.getID() == KeyEvent.KEY_PRESSED)
			{
				// Modifiers must match exactly, so a press with extra modifier keys held is
				// ignored.
				if (keyCode == mKeyCode && modifier == mModifier)
				{
					// Auto-repeat sends many KEY_PRESSED events while a key is held; this check
					// keeps them from restarting the timer.
					if (!timer.isRunning())
					{
						timer.start();
						sendAction = true;
					}
				}
			}
			else if (event.getID() == KeyEvent.KEY_RELEASED)
			{
				// A release of any key, not only the matched one, ends the repeat.
				stopTimer();
				sendAction = false;
			}
		}
	}
}
