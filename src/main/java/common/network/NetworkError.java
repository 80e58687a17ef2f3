package common.network;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Some common error conditions to show to the user.
 */
public enum NetworkError {

  /**
   * The server responded with an error.
   */
  SERVER_ERROR_RESPONSE,
  /**
   * The client could not connect to the server (the host could not be
   * resolved or the connection failed).
   */
  NO_NETWORK,
  /**
   * The client was denied access to the network (EACCES).
   */
  NETWORK_ACCESS_DENIED,
  /**
   * Any other error.
   */
  OTHER;

  /**
   * Returns the error state from an exception.
   *
   * @param ex
   *          the exception which is being converted into an enum value
   * @return one of #NO_NETWORK, #NETWORK_ACCESS_DENIED or #OTHER depending on
   *         the exception or its causes
   */
  public static NetworkError fromException(Exception ex) {

    // Host could not be resolved
    if (hasCause(ex, null, UnknownHostException.class)) {
      return NO_NETWORK;
    }

    // Network access was denied to the app
    if (hasCause(ex, "EACCES", null)) {
      return NETWORK_ACCESS_DENIED;
    }

    // This is checked after EACCES, so a ConnectException whose chain mentions EACCES maps to
    // NETWORK_ACCESS_DENIED.
    if (hasCause(ex, null, ConnectException.class)) {
      return NO_NETWORK;
    }

    return OTHER;
  }

  /**
   * ex must not be null. Types also match by subclass, and messages match by case-sensitive
   * substring.
   */
  private static <T extends Exception> boolean hasCause(Exception ex,
      String message, Class<T> exType) {
    // Walk the cause chain looking for the exception type or message
    Throwable cause = ex;
    do {
      if (exType != null && exType.isAssignableFrom(cause.getClass())) {
        return true;
      }

      if (message != null) {
        String exMessage = cause.getMessage();
        if (exMessage != null && exMessage.contains(message)) {
          return true;
        }
      }

      // The walk stops at a null cause or at an exception that is its own cause.
      if (cause.getCause() != null && cause.getCause() != cause) {
        cause = cause.getCause();
      } else {
        break;
      }
    } while (true);

    return false;
  }
}
