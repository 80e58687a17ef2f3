/*
 * A load progress listener that is also handed each word line after it is added.
 */
package words.engine;

import common.util.progress.ProgressListener;

public interface LoadProgressListener extends ProgressListener {

  public void onLine(String line);
  
}
