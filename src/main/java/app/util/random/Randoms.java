/*
 * Keeps one Random for the whole process and hands it out; shuffle draws from the same instance,
 * so every caller advances one shared sequence.
 */
package app.util.random;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The process-wide random source.
 */
public class Randoms {

  private static final Random RANDOM = new Random();

  public static Random current() {
    return RANDOM;
  }

  /**
   * Shuffles the list in place with the process-wide random source.
   * @return the same list
   */
  public static <T> List<T> shuffle(List<T> list) {
    Collections.shuffle(list, RANDOM);
    return list;
  }

}
