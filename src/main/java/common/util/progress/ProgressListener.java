package common.util.progress;

/**
 * Receives the progress of a long task: the total first, then the steps done so far.
 */
public interface ProgressListener {

  /**
   * Sets the total the progress values count up to.
   */
  public void setTotal(int total);

  /**
   * Reports the progress so far.
   * @return whether the task should go on
   */
  public boolean setProgress(int progress);

}
