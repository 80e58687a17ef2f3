package words.engine;

import common.util.progress.ProgressListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans a grid and collects the words spelled by paths of adjacent cells, diagonals included.
 */
public class WordCollector {
  
  protected LetterGrid grid;
  protected WordDictionary dictionary;
  protected int gridSize;
  protected Map<String, List<BoardState>> words; // word, paths spelling it on the grid
  
  public WordCollector(LetterGrid grid, WordDictionary dictionary) {
    this.words = new HashMap<String, List<BoardState>>();
    this.grid = grid;
    this.dictionary = dictionary;
    this.gridSize = this.grid.size;
  }
  
  /**
   * Retrieves a grid's valid words.
   * @param progressListener notified of the progress, one step per starting cell; may be <code>null</code>.
   * @return all words that could be generated from the grid's letters.
   */
  public Map<String, List<BoardState>> collectWords(ProgressListener progressListener) {
    if(progressListener != null)
      progressListener.setTotal(gridSize * gridSize);
    
    // One path serves every start cell and is cleared after each.
    BoardState brd = new BoardState(gridSize);

    for(int x=0;x<gridSize;x++) {
      for(int y=0;y<gridSize;y++) {
        Character letter = grid.getCell(x, y);
        search(x, y, String.valueOf(letter), brd);
        brd.clear();
        
        // Passes the count of start cells done, up to gridSize * gridSize.
        if(progressListener != null)
          progressListener.setProgress(x*gridSize+y+1);
      }
    }
    
    return words;
  }
  
  /**
   * Extends the path with the given cell, records the string if it is a word and, while it is a prefix,
   * continues recursively into every neighbouring cell not yet on the path.
   * @param word the word as it's being developed
   * @param vecs the cells of the path so far
   */
  protected void search(int x, int y, String word, BoardState vecs) {
    vecs.push(x, y);  // remember the current letter
    switch(dictionary.lookupType(word)) {
    // Falls through on purpose: a word that is also a prefix is recorded and then extended like a
    // prefix.
    case WordAndPrefix:
      addWord(word, vecs);
    case Prefix:
      for(int i=-1;i<2;i++) {
        for(int j=-1;j<2;j++) {
          if(i != 0 || j != 0) {
            final int newX = x + i, newY = y + j;
            // A cell may appear only once in a path.
            if(newX >= 0 && newY >= 0 && newX < gridSize && newY < gridSize && !vecs.isSet(newX, newY))
              search(newX, newY, word + grid.getCell(newX, newY), new BoardState(vecs));  // start a new path with a copy of the current path
          }
        }
      }
      break;
    case Word:
      addWord(word, vecs);
      break;
    case None:  // neither a word nor a prefix
      break;
    }
  }

  /**
   * The same word found along several paths gets one entry per path. The path is copied because
   * the caller keeps changing it, and collectWords clears it.
   */
  protected void addWord(String word, BoardState path) {
    List<BoardState> moveSets = words.get(word);
    if(moveSets == null) {
      moveSets = new ArrayList<BoardState>(); // only create a list for this word if we ever need to add anything to it
      words.put(word, moveSets);
    }
    
    moveSets.add(new BoardState(path)); // each list of letters can be retraced freely
  }

}
