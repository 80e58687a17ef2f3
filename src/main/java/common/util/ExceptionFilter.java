package common.util;

/**
 * Provides a global hook which hides uncaught exceptions thrown on ad worker
 * threads (threads whose name starts with "AdWorker"). All other uncaught
 * exceptions are passed to the previous default handler.
 */
public class ExceptionFilter {

  private static boolean installed;

  /**
   * Installs the global exception handler.
   */
  public static synchronized void install() {

    // Install only once
    if (installed) {
      return;
    }
    // The synchronized flag makes sure the handler is wrapped only once. A second install would
    // capture this handler as previous.
    installed = true;

    final Thread.UncaughtExceptionHandler previous = Thread
        .getDefaultUncaughtExceptionHandler();

    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

          @Override
          public void uncaughtException(Thread thread, Throwable exception) {

            // AdWorker exceptions stop here and are neither logged nor passed on; the thread still
            // ends.
            if (!thread.getName().startsWith("AdWorker")) {
              if (previous != null) {
                previous.uncaughtException(thread, exception);
              } else {
                throw new RuntimeException("No def exception handler.", exception);
              }
            }
          }
        });
  }
}
