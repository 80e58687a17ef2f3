package words.engine;

import java.io.Serializable;

/**
 * Represents a square grid of letters in which words can be built using interconnected cells.
 */
public class LetterGrid implements Serializable {

  private static final long serialVersionUID = 2224077589964481548L;
  
  /**
   * Row-major cells at index x + y * size; null marks an empty cell.
   */
  private Character[] cells;
  private final int cellCount;
  /**
   * Counts null cells; setCell lowers it only when the cell it writes was empty.
   */
  private int emptyCount;
  public final int size;
  
  public LetterGrid(int dimension) {
    this.size = dimension;
    this.cellCount = size * size;
    this.cells = new Character[emptyCount = cellCount];
  }

  public LetterGrid(LetterGrid src) {
    this(src.size);
    System.arraycopy(src.cells, 0, cells, 0, src.cellCount);
    this.emptyCount = src.emptyCount;
  }

  public Character getCell(int x, int y) {
    return cells[x + y * size];  // for using a 1-D array to store a 2-D rectangle
  }

  public void setCell(int x, int y, Character c) {
    int pos = y * size + x;
    if(cells[pos] == null)
      --emptyCount;
    cells[pos] = c;
  }
  
  public boolean hasEmptyCells() {
    return emptyCount != 0;
  }
  
  public boolean isFilled(int x, int y) {
    return cells[y*size + x] != null; 
  }

  /**
   * Turns the grid a quarter turn: cell (x, y) moves to (size - y - 1, x).
   */
  public void rotate() {
    final int size = this.size;
    Character[] rotatedCells = new Character[cellCount];
    for(int x = 0; x < size; ++x)
      for(int y = 0; y < size; ++y)
        rotatedCells[x * size + size - y - 1] = cells[x + y * size];
    // emptyCount stays valid because rotating only moves cells. Example with size 3: (0, 0) goes
    // to (2, 0).
    cells = rotatedCells;
  }
  
}
