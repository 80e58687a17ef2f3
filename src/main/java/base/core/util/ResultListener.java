/*
 * A single callback through which an operation hands over its outcome.
 */
package base.core.util;

/**
 * Receives the result of an operation.
 */
public interface ResultListener<T> {

  public void onResult(T result);

}
