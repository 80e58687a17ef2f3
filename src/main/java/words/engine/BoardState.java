package words.engine;

import java.io.Serializable;
import java.util.List;

/**
 * Tracks a path of grid cells, storing each move in a single int as (x << 16) + y.
 * 
 * @see WordCollector
 */
public class BoardState implements Serializable {
  
  private static final long serialVersionUID = -3005278972358555718L;
  /**
   * Shared source of zeros for clear and replay; it holds 36 entries, so the dimension must be at
   * most 6.
   */
  private static final int[] zeros = new int[6*6];
  
  
  protected int[] rowBits;  // one bit mask per row, bit x is set when cell (x, row) is on the path
  protected int[] moveCells;  // moves in the order they were made
  protected int moveCount;
      
  
  public BoardState(int dimension) {
    rowBits = new int[dimension];
    moveCells = new int[dimension*dimension];
    moveCount = 0;
  }

  public BoardState(BoardState src) {
    this(src.rowBits.length);
    
    final int len = rowBits.length;
    moveCount = src.moveCount;
    System.arraycopy(src.rowBits, 0, rowBits, 0, len);
    // Copies the whole move array, including entries past moveCount.
    System.arraycopy(src.moveCells, 0, moveCells, 0, len*len);
  }
  
  public boolean isSet(final int x, final int y) {
    return ((rowBits[y] >> x) & 1) == 1; 
  }
  
  /**
   * Garbage-free way of quickly collecting moves for another operation.
   * @return the same {@link List} passed in.
   */
  public List<int[]> collectMoves(List<int[]> target) {
    target.clear();
    for(int i=moveCount-1;i>=0;i--)
      target.add(getMove(i));
    return target;
  }
  
  /**
   * @param reverseIndex 0 for the most recent move
   * @return the move as { x, y }, or <code>null</code> if there is no such move.
   */
  public int[] getMove(int reverseIndex) {
    if(moveCount>reverseIndex && reverseIndex >= 0) {
      final int vec = moveCells[moveCount-reverseIndex-1];
      return new int[] { vec >> 16, vec & 65535 };  // x, y
    }
    return null;
  }
  
  /**
   * @return the earliest recorded move.
   */
  public int[] getFirstMove() {
    return getMove(moveCount - 1);
  }
  
  public void push(int x, int y) {
    rowBits[y] |= (1 << x);
    // Example: push(2, 3) stores 2 * 65536 + 3 = 131075; both coordinates must fit in 16 bits, and
    // x must be below 32 for the row mask.
    moveCells[moveCount] = (x << 16) + y;
    ++moveCount;
  }

  public void undo() {
    int[] lastMove = getMove(0);
    // Needs at least one move, since getMove(0) returns null on an empty path.
    rowBits[lastMove[1]] = rowBits[lastMove[1]] & ~(1 << lastMove[0]);  // clear the bit of the most recent cell
    --moveCount;
  }
  
  public int size() {
    return moveCount;
  }
  
  public void clear() {
    System.arraycopy(zeros, 0, rowBits, 0, rowBits.length);
    System.arraycopy(zeros, 0, moveCells, 0, moveCells.length);
    moveCount = 0;
  }

  /**
   * Records the moves again, each turned a quarter turn the same way as {@link LetterGrid#rotate()}.
   */
  public void replay() {
    System.arraycopy(zeros, 0, rowBits, 0, rowBits.length);
    // Resetting moveCount makes push rewrite the array from index 0. Entry i is read before push
    // overwrites it, so the rewrite works in place.
    int mc = moveCount;
    moveCount = 0;
    for(int i = 0; i < mc; ++i) {
      final int vec = moveCells[i];
      push(rowBits.length - (vec & 65535) - 1, vec >> 16);  // cell (x, y) moves to (size - y - 1, x)
    }
  }

}
