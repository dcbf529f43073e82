package com.qualara.uitools.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Container for all configuration settings concerning paste/run and use
 * automation of any given GUI based action
 */
public class AutomationDialogConfig {

	/**
	 * Event handler that is added to a Dialog and wakes up the thread that is
	 * waiting for the Dialog to close (useful during automation)
	 */
	private class WaitingThreadAgent extends WindowAdapter {

		/**
		 * The Thread that is waiting for a Dialog to be closed (i.e. is waiting
		 * for window closing event of the Dialog)
		 */
		public Thread mThreadToWakeup = null;

		/**
		 * Constructor - takes the thread that is interested in the window
		 * closing event
		 * 
		 * @param threadToWakeup
		 *            - Thread that is waiting for the window closing event
		 */
		public WaitingThreadAgent(Thread threadToWakeup) {
			mThreadToWakeup = threadToWakeup;
		}

		/**
		 * Called on window closed event
		 * 
		 * @param e
		 *            - window event
		 */
		public void windowClosed(WindowEvent e) {
			// Ends the wait in DialogInvocationUtil.invokeDialog, which treats
			// InterruptedException as its signal to check whether the dialog has closed.
			// windowClosed is delivered only after the dialog is disposed, not when it is merely
			// hidden.
			mThreadToWakeup.interrupt();
		}

		/**
		 * Returns the thread that waits for the event coming from the window
		 * this thread agent is added to
		 * 
		 * @return Thread
		 */
		public Thread getWaitingThread() {
			return mThreadToWakeup;
		}
	}

	/**
	 * Thread wake-up agent
	 */
	private WaitingThreadAgent mThreadAgent = null;

	/**
	 * Flag that decides whether to paste only or paste and execute
	 */
	private boolean mPasteExecute = false;

	/**
	 * Constructor taking a thread that is interested in the window closing
	 * event of a given Dialog as well as the paste/run setting
	 * 
	 * @param threadToWakeup
	 *            - Thread that is interested in the window closing event
	 * @param isPasteAndExecute
	 *            - true for paste and execute, false for paste only
	 */
	public AutomationDialogConfig(Thread threadToWakeup,
			boolean isPasteAndExecute) {
		mPasteExecute = isPasteAndExecute;
		// One agent per config, so the listener instance returned by getThreadAgent is the same
		// one that was added and can later be removed.
		mThreadAgent = new WaitingThreadAgent(threadToWakeup);
	}

	/**
	 * Returns the Paste/Run setting
	 * 
	 * @return boolean - value of paste and execute flag
	 */
	public boolean getPasteExecute() {
		return mPasteExecute;
	}

	/**
	 * Returns the thread agent that wakes up the thread waiting for the dialog
	 * to close
	 * 
	 * @return WindowAdapter
	 */
	public WindowAdapter getThreadAgent() {
		return mThreadAgent;
	}

	/**
	 * Provides the waiting thread for a certain dialog
	 * 
	 * @return Thread - the thread waiting for the given dialog to close
	 */
	public Thread getWaitingThread() {
		return mThreadAgent.getWaitingThread();
	}

}
