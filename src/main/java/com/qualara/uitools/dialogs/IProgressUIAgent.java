package com.qualara.uitools.dialogs;

/**
 * Interface for progress UIs.
 */
public interface IProgressUIAgent {

  /**
   * See <code>ProgressMonitor.setNote</code>.
   *
   * @param note the message to show
   */
  public void setMessage(String note);

  /**
   * De-allocates the dialog.
   */
  public void dispose();

  /**
   * Shows or hides the UI.
   */
  public void setVisible(boolean visible);

  /**
   * Tells whether the UI was aborted.
   * @return flag If user hit the cancel of the UI it returns <code>true</code>,
   * <code>false</code> otherwise.
   */
  public abstract boolean abort();

  /**
   * Sets the interrupt-receiver thread, implemented only by a few implementations.
   * @param hookHostThread Thread to treat as the dialog.
   */
  public void setInterruptThread(Thread hookHostThread);
}
