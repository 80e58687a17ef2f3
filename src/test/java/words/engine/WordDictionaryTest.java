/*
 * Checks WordDictionary.load on plain one-word-a-line input and on a compact coded format, with a
 * recorder as its listener. The total is the input's byte count, and each word brings one progress
 * report. When a report answers false, load returns false, and that word and all later ones are
 * neither passed on as lines nor added.
 */
package words.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class WordDictionaryTest {

    /** Records what a load reports, and answers false to the stopAt-th progress report. */
    static class Recorder implements LoadProgressListener {
        final int stopAt;
        int total = -1;
        final List<Integer> progress = new ArrayList<>();
        final List<String> lines = new ArrayList<>();

        Recorder(int stopAt) { this.stopAt = stopAt; }
        public void setTotal(int total) { this.total = total; }
        /**
         * With stopAt 0 the count never matches, since the list already holds one report when
         * compared, so the load runs to the end.
         */
        public boolean setProgress(int p) { progress.add(p); return progress.size() != stopAt; }
        public void onLine(String line) { lines.add(line); }
    }

    private static Recorder load(byte[] data, int stopAt, boolean complete, String... words) throws Exception {
        WordDictionary dict = new EnglishLetterDictionary(new TrieWordIndex());
        Recorder recorder = new Recorder(stopAt);
        dict.setListener(recorder);
        assertEquals(complete, dict.load(new ByteArrayInputStream(data)));
        assertEquals(data.length, recorder.total);
        assertEquals(Arrays.asList(words), recorder.lines);
        for (String word : new String[] {"car", "cart", "cat", "dog"})
            assertEquals(word, recorder.lines.contains(word), dict.isWord(word));
        return recorder;
    }

    @Test
    public void loadsOneWordALineUntilTheListenerStopsIt() throws Exception {
        byte[] data = "car\ncart\ncat\ndog\n".getBytes("ISO-8859-1");
        // Each report is the byte count through a word's newline: 4, 9, 13, 17. With stopAt 2 the
        // report at 9 answers false, so only car is kept.
        assertEquals(Arrays.asList(4, 9, 13, 17), load(data, 0, true, "car", "cart", "cat", "dog").progress);
        load(data, 2, false, "car");
    }

    @Test
    public void loadsCompactFormatUntilTheListenerStopsIt() throws Exception {
        // After '0', bytes are xor 0x31; a code below 'A' ends a word and keeps code - 1 letters.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('0');
        // Bytes after the marker: c a r, then code 4 ending car with three letters kept, t for
        // cart, code 3 keeping ca, t for cat, code 1 keeping none, then d o g.
        for (Object part : new Object[] {"car", 4, "t", 3, "t", 1, "dog"}) {
            if (part instanceof Integer) out.write((Integer) part ^ 0x31);
            else for (char c : ((String) part).toCharArray()) out.write(c ^ 0x31);
        }
        byte[] data = out.toByteArray();
        assertEquals(Arrays.asList(5, 7, 9, 13), load(data, 0, true, "car", "cart", "cat", "dog").progress);
        load(data, 3, false, "car", "cart");
    }
}
