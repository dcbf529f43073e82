package com.qualara.uitools.dialogs;

import com.qualara.uitools.util.TraceSettings;

import java.util.HashMap;

/**
 * Util Class that handles the waking up of a thread waiting for a Dialog to
 * close. The Functionality incorporates the waiting of the working thread as
 * well as saves the necessary thread and dialog association settings.
 */
public class DialogInvocationUtil {

	/**
	 * Thread and Dialog config registry (used to determine if thread is
	 * waiting)
	 */
	private static HashMap<Thread, AutomationDialogConfig> mWaitingThreads = new HashMap<Thread, AutomationDialogConfig>();

	/**
	 * Current registry for threads to be woken up from waiting
	 */
	private static HashMap<Thread, BaseDialog> mAwaitedDialogs = new HashMap<Thread, BaseDialog>();

	/**
	 * Invoke code that will create and interact with the dialog
	 * 
	 * @param calleeRunnable
	 *            the Runnable that will create and show the dialog
	 * @param isAwaitDialog
	 *            flag determines if this thread should wait for the dialog
	 *            after execution of the calleeRunnable
	 * @param isPasteAndRun
	 * 			  flag determines if it's a paste and run or paste only usecase
	 * @return generated syntax String or empty
	 */
	public static String invokeDialog(Runnable calleeRunnable, boolean isAwaitDialog, boolean isPasteAndRun) {
		
		String generatedSyntax = "";
		AutomationDialogConfig dialogConfig = null;
		// only in automation case we will use await-ing and paste + run
		if (isAwaitDialog) {
			// create the per thread dialog config structure
			dialogConfig = new AutomationDialogConfig(Thread.currentThread(), isPasteAndRun);
			// the dialog picks up this config in its prepareAutomationState
			// method
			registerWaitingThread(Thread.currentThread(), dialogConfig);
		}
		// The config is registered before this call because BaseDialog constructors look it up by
		// thread, so the runnable must construct the dialog on this same thread.
		calleeRunnable.run();

		// check if thread waits for a created dialog
		// thread will be woken up when dialog is closed
		if (isAwaitDialog) {
			// get the interesting dialog (if any)
			BaseDialog awaitedDialog = getAwaitedDialog(Thread.currentThread());
			// if no dialog awaited just continue (not recommended)
			if (awaitedDialog != null) {
				// wait for a dialog to be closed
				while (true) {
					try {
						// The monitor is held because wait() requires it. The wake-up comes from
						// the agent's interrupt, not from a notify.
						synchronized (dialogConfig) {
							TraceSettings.trace1(Thread.currentThread().getName() + " waiting for "
									+ awaitedDialog, TraceSettings.TRACE_SCRIPT);
							// For a modal dialog, setVisible(true) blocks here until the dialog is
							// hidden. An interrupt that arrives before wait() makes wait() throw
							// immediately, so a close in that gap is not lost.
							if (null != awaitedDialog && false == awaitedDialog.isVisible()) {
								awaitedDialog.setVisible(true);
							}
							dialogConfig.wait();
						}
					} catch (InterruptedException ie) {
						awaitedDialog = getAwaitedDialog(Thread.currentThread());
						// Interrupts from any other source loop back to wait again. The loop ends
						// only once the dialog has been shown and is no longer showing.
						if (null != awaitedDialog && awaitedDialog.wasDialogShown() == true
								&& awaitedDialog.isShowing() == false) {
							awaitedDialog = getAwaitedDialog(Thread.currentThread());
							assert (awaitedDialog != null);
							TraceSettings.trace1("Dialog closed - " + awaitedDialog,
									TraceSettings.TRACE_SCRIPT);
							// A dialog that never set mGeneratedSyntax yields "".
							generatedSyntax = awaitedDialog.getGeneratedSyntax();
							if (generatedSyntax == null) {
								generatedSyntax = "";
							}
							// remove window listener and cleanup dialog config
							awaitedDialog.removeWindowListener(dialogConfig.getThreadAgent());

							// Clears this thread's dialog entry before the config is unregistered
							// below, leaving neither map holding the thread.
							freeAwaitedDialog(Thread.currentThread());
							// this code is hit after dialog is closed and we
							// continue then
							break;
						}
					} 
				}
			} else {
				TraceSettings.trace1("No Dialog invoked in Runnable.run()", TraceSettings.TRACE_SCRIPT);
			}
			// clean the per thread auto config
			unregisterWaitingThread(Thread.currentThread());
		}

		// "" when not awaiting, when no dialog was created, or when the dialog produced no syntax.
		return generatedSyntax;
	}

	/**
	 * Mutator method for the waiting threads map Method is synchronized to
	 * ensure no map screw-up
	 * 
	 * @param waitingThread
	 *            thread to be added and for which to keep the dialog config
	 * @param dlgConfig -
	 *            config to be added for given dialog
	 */
	public synchronized static void registerWaitingThread(Thread waitingThread,
			AutomationDialogConfig dlgConfig) {
		// A second registration for the same thread replaces the first config.
		mWaitingThreads.put(waitingThread, dlgConfig);
	}

	/**
	 * Mutator for the waiting threads map, Method is synchronized to ensure no
	 * map screw-up
	 * 
	 * @param waitingThread
	 *            the thread to be removed from the map
	 */
	public synchronized static void unregisterWaitingThread(Thread waitingThread) {
		mWaitingThreads.remove(waitingThread);
	}

	/**
	 * Accessor method for the config of a certain thread Method is synchronized
	 * to ensure no map screw-up in the sense that we return valid config
	 * 
	 * @param waitingThread
	 *            to provide the config for
	 * @return config
	 */
	public synchronized static AutomationDialogConfig getDialogConfig(Thread waitingThread) {
		// Null when the thread has no registered config, which prepareAutomationState treats as
		// "not automated".
		return mWaitingThreads.get(waitingThread);
	}

	/**
	 * Mutator method of the map that populates the thread dialog association
	 * Method is synchronized to ensure a non screwed up map
	 * 
	 * @param dialogShown
	 *            the given dialog to be saved
	 * @param waitingThread
	 *            the thread for whom we save the dialog
	 */
	public synchronized static void saveAwaitedDialog(BaseDialog dialogShown, Thread waitingThread) {
		// Keyed by the waiting thread, so each thread awaits at most one dialog at a time.
		mAwaitedDialogs.put(waitingThread, dialogShown);
	}

	/**
	 * Mutator method of the dialogs map that removes the dialog entry for the
	 * current thread Method is sychronized to ensure a valid map
	 */
	public synchronized static void freeAwaitedDialog(Thread waitingThread) {
		mAwaitedDialogs.remove(Thread.currentThread());
	}

	/**
	 * Accessor method of the map through which the thread may derive the dialog
	 * to wait for. Method is synchronized to provide a proper non screwed up
	 * map
	 * 
	 * @param waitingThread
	 *            for whom the dialog shall be resolved
	 * @return the dialog awaited by the given thread
	 */
	public synchronized static BaseDialog getAwaitedDialog(Thread waitingThread) {
		return mAwaitedDialogs.get(waitingThread);
	}

	/**
	 * Private constructor - pure static class
	 */
	private DialogInvocationUtil() {
	}
}
