/*
 * Shows a two-row table with word lengths 2 to 8+ above how many words of each length are still
 * unfound. onFinishInflate must run first, because it inflates the rows and creates both label
 * arrays that updateColors and updateCounts use. Colours come from a base colour with alternating
 * shades, a highlighted length, and a red mark when two-letter words are off. Long count text is
 * condensed to fit its cell, once on the first draw and again after each count update.
 */
package words.gui.android.activities.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.ColorUtils;
import common.util.TextShadow;

import java.util.Set;

import words.gui.android.en.R;

/**
 * @noinspection WeakerAccess
 */
public class WordCountView extends LinearLayout {
    /**
     * Indexed directly by word length; slots 0 and 1 stay null, and slot 8 stands for 8 letters or
     * more.
     */
    protected TextView[] lengthLabels = new TextView[9];
    protected TextView[] countLabels = new TextView[9];

    protected int highlightedLength = -1;
    protected int baseColor;
    protected boolean twoLettersEnabled;
    private boolean textScaled = false;
    private Rect textBounds = new Rect();

    //-----------------------------------------------------------------------------

    public WordCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Measures each count at full width; text taking at least 90% of its label's width is squeezed
     * to 80%. For a 50 px label the cut-off is 45 px.
     */
    private void scaleLongCounts() {
        for (int len = 2; len <= 8; ++len) {
            TextView tv = countLabels[len];
            Paint paint = new Paint(tv.getPaint());
            paint.setTextScaleX(1.0f);
            String text = tv.getText().toString();
            paint.getTextBounds(text, 0, text.length(), textBounds);

            if (textBounds.width() >= tv.getWidth() * 0.9f) {
                tv.setTextScaleX(0.8f);
            } else {
                tv.setTextScaleX(1.0f);
            }
        }
    }

    protected void updateColors() {
        for (int len = 2; len <= 8; ++len) {
            int bkgColor, lenTextColor, cntBkgColor, cntTextColor, shadowColor;
            bkgColor = ColorUtils.scaleRgb(baseColor, 0.75f);
            lenTextColor = Color.BLACK;
            shadowColor = 0xFFB0B0B0;
            cntBkgColor = 0xFF303030;
            cntTextColor = 0xFFC0C0C0;

            // Even lengths get the darker base shade and grey text, so neighbouring columns
            // alternate.
            if (len % 2 == 0) {
                bkgColor = ColorUtils.scaleRgb(baseColor, 0.5f);
                lenTextColor = 0xFFA0A0A0;
                shadowColor = Color.BLACK;
                cntBkgColor = Color.TRANSPARENT;
                cntTextColor = 0xFF909090;
            }

            // The red count marks the two-letter column as disabled, matching the cross that
            // updateCounts shows there.
            if (len == 2 && !twoLettersEnabled) cntTextColor = 0xFFA00000;

            if (len == highlightedLength) {
                // Handle the highlighted length differently
                bkgColor = Color.WHITE;
                lenTextColor = Color.BLACK;
                shadowColor = 0xFFE0E0E0;
            }

            TextView lengthLabel = lengthLabels[len];
            lengthLabel.setBackgroundColor(bkgColor);
            lengthLabel.setTextColor(lenTextColor);
            TextShadow.applyScaledShadow(lengthLabel, false, shadowColor);

            TextView countLabel = countLabels[len];
            countLabel.setBackgroundColor(cntBkgColor);
            countLabel.setTextColor(cntTextColor);
        }
    }

    /**
     * Both settings are stored before recolouring; the two-letter flag also decides what
     * updateCounts shows for length 2.
     */
    public void setColorScheme(int color, boolean twoLettersEnabled) {
        this.baseColor = color;
        this.twoLettersEnabled = twoLettersEnabled;
        updateColors();
    }

    /**
     * Each bucket ends as all words minus found words of that length. For example, all words cat,
     * dog, cow and bird with cow found leave the 3 bucket at 2. A null bucket shows "-".
     */
    public void updateCounts(Set<String> allWords, Set<String> foundWords) {
        Integer[] wordCounts = new Integer[9];
        for (String word: allWords) {
            // Words of 8 letters or more share the last bucket, matching the 8+ label.
            int wordLen = Math.min(word.length(), 8);
            if (wordCounts[wordLen] == null) {
                wordCounts[wordLen] = 1;
            } else {
                wordCounts[wordLen]++;
            }
        }

        for (String word : foundWords) {
            int wordLen = Math.min(word.length(), 8);
            wordCounts[wordLen]--;
        }

        for (int len = 2; len <= 8; ++len) {
            String countStr = "-";

            // The disabled two-letter column shows a multiplication sign instead of a number.
            if (len == 2 && !twoLettersEnabled) {
                countStr = "\u00D7";
            } else if (wordCounts[len] != null) {
                countStr = wordCounts[len].toString();
            }

            // Do the actual update for the length count
            countLabels[len].setText(countStr);
        }

        scaleLongCounts();
    }

    /**
     * -1 matches no column, so every column returns to its normal shades.
     */
    public void clearHighlight() {
        highlightedLength = -1;
        updateColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Label widths are 0 until layout, so the first draw repeats the scaling once real widths
        // exist.
        if (!textScaled) {
            scaleLongCounts();
            textScaled = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.word_count, this);
        LinearLayout upperRow = findViewById(R.id.upperRow);
        LinearLayout lowerRow = findViewById(R.id.lowerRow);

        // One weighted LayoutParams is shared by every label, so each column gets an equal width
        // in both rows.
        LayoutParams cp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        for (int wordLength = 2; wordLength <= 8; wordLength++) {
            TextView tv = new TextView(getContext());
            lengthLabels[wordLength] = tv;
            tv.setText(String.valueOf(wordLength) + (wordLength == 8 ? "+" : ""));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.act_game_counter_length_textSize));
            tv.setLayoutParams(cp);
            upperRow.addView(tv);

            tv = new TextView(getContext());
            countLabels[wordLength] = tv;
            tv.setText("-");
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.act_game_counter_count_textSize));
            tv.setLayoutParams(cp);
            lowerRow.addView(tv);
        }

        setClickable(true);
    }

    public void setHighlightedLength(int length) {
        // Capping at 8 makes any longer word light up the 8+ column.
        highlightedLength = Math.min(length, 8);
        updateColors();
    }
}
