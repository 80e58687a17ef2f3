/*
 * Pairs an error kind with its exception; both fields are set once at construction.
 */
package base.core.util;

/**
 * A failed operation's outcome: the error kind and the exception behind it.
 */
public class Result<E, X> {

  public final E error;
  public final X exception;

  public Result(E error, X exception) {
    this.error = error;
    this.exception = exception;
  }

}
