/*
 * Shows the end of a game: stored high scores for the same grid size and time option, every found
 * word in collation order, and a board view that can highlight one selected word's path, with
 * animated switching between the score list and the board. onCreate loads scores from
 * GameDatabase, wires the buttons and the list, and leaves no word selected. onResume rebuilds the
 * word text, and onWindowFocusChanged scrolls to this game's rows and starts the particle view.
 * onlyPlayers decides whether the list holds all scores or only this session's rows. Selection,
 * filter and board visibility survive recreation through the instance state.
 */
package words.gui.android.activities.result;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.ColorUtils;
import common.util.ScreenCapture;
import common.util.ViewUtils;
import common.view.button.RoundedRectImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import base.core.util.ResultListener;

import words.engine.BoardState;
import words.engine.WordDictionary;
import words.gui.android.AppConfig;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.DataActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.Round;
import words.gui.android.activities.hiscore.HighScoreAdapter;
import words.gui.android.activities.submitwords.SubmitWordsActivity;
import words.gui.android.activities.submitwords.SubmitWordsSnapshot;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.GameResult;
import words.gui.android.model.UserDictAction;
import words.gui.android.support.BrowserLauncher;
import words.gui.android.support.Dialogs;
import words.gui.android.support.FixedHueBackground;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.SolidBackground;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.theme.AppBootstrap;
import words.gui.android.theme.BaseTheme;
import words.gui.android.views.FieldView;
import words.gui.android.views.GameInfoHeaderView;
import words.gui.android.views.IdleInputHandler;
import words.gui.android.views.ResultListHeaderView;

public class ResultActivity extends DataActivity<GameSession> {

    private RelativeLayout fieldViewContainer, listViewContainer;
    private RoundedRectImageButton listModeButton, searchButton;
    private FieldView fieldView;
    private IdleInputHandler fieldController;
    private TextView allWordsView;
    private ParticleView particleView;
    private ListView highScoreListView;
    private ArrayAdapter<GameResult> scoreAdapter;
    private AnimationSet fadeInSet, fadeOutSet;

    private List<GameResult> scores;
    /**
     * Position of the first stored score that belongs to this session's rounds, used when the list
     * is unfiltered.
     */
    private int playerRowIndex;
    /**
     * True while the list shows only this session's rows; it starts true in multi-round games.
     */
    private boolean onlyPlayers;
    /**
     * List height captured on the first scroll and reused afterwards, so later scrolls keep the
     * same offset.
     */
    private Integer listHeight;
    /**
     * Round indices from findFullRounds; an empty list keeps the particles from starting.
     */
    private List<Integer> fullRounds;
    private GameDatabase database;
    private String selectedWord;
    private UiHelper uiHelper = UiHelper.getInstance();
    /**
     * Maps a word to the tag sizes stored through putTagSizes.
     */
    private Map<String,Integer[]> tagSizes = new HashMap<>();

    /**
     * Builds a fresh adapter on every call, so scoreAdapter always matches what the list shows.
     * With filtering, the rows it holds are copies made by filterScores.
     */
    private void refreshScoreList(List<GameResult> scores) {
        List<GameResult> filtered = filterScores(getData(), scores, onlyPlayers);
        scoreAdapter = new HighScoreAdapter(this, filtered, getData().getRounds(), getData().getGrid().size);
        highScoreListView.setAdapter(scoreAdapter);
    }

    private void maybeShowInterstitial(Preferences preferences, GameSession session) {
        if(AppConfig.isLegacyMode()) {
            boolean showInterstitial = false;
            if(!session.hasMultipleRounds()) {
                // Without a time limit every third game qualifies (counts 2, 5, 8), otherwise
                // every fifth (4, 9, 14). Multi-round sessions never qualify.
                int mod = session.getTimeOption() == null ? 3 : 5;
                if((preferences.getGameCount() % mod) == (mod - 1)) {
                    showInterstitial = true;
                }
            }
            if(showInterstitial) {
                loadInterstitial(session.getTimeOption() == null
                        ? R.string.admob_ad_unit_id_inters_results_nolimit
                        : R.string.admob_ad_unit_id_inters_results_timelimit, 240);
            }
        }
    }

    private void showAllWords(GameSession session) {
        int roundCount = session.getRoundCount();
        // The collator orders the words for the current locale rather than by char code.
        Map<String, List<BoardState>> wordsByLetter = new TreeMap<>(uiHelper.getCollator());
        wordsByLetter.putAll(session.getWordPaths());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // position is where the next word starts in the builder, and foundIndex counts words so
        // that no separator follows the last one. With "ant" and "bee", the spans cover 0-3 and
        // 5-8 and the text is "ant  bee".
        int position = 0, foundIndex = 1;
        for(Map.Entry<String, List<BoardState>> entry : wordsByLetter.entrySet()) {
            String word = entry.getKey();
            int nextPosition = position + word.length();
            stringBuilder.append(word);
            // Uses the first BoardState of each word, so every list in getWordPaths must be
            // non-empty.
            stringBuilder.setSpan(new WordToggleSpan(this, word, entry.getValue().get(0)),
                    position, nextPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The tag span gets the round count and the rounds in which this word was found.
            stringBuilder.setSpan(new WordTagSpan(this, word, roundCount, session.findRoundsWithWord(word)),
                    position, nextPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if(foundIndex != wordsByLetter.size()) {
                stringBuilder.append("  ");
                nextPosition += 2;
                foundIndex += 1;
            }
            position = nextPosition;
        }
        // LinkMovementMethod lets clickable spans in the text react to taps.
        allWordsView.setMovementMethod(LinkMovementMethod.getInstance());
        allWordsView.setHighlightColor(getResources().getColor(R.color.listSelector));
        allWordsView.setText(stringBuilder);
    }

    private void scrollToSelection() {
        // getHeight is 0 before layout, so the first call has to come after layout, as it does
        // from onWindowFocusChanged.
        if(listHeight == null) {
            listHeight = highScoreListView.getHeight();
        }
        // Puts the target row 40% of the list height below the top, e.g. 400 px on a 1000 px list.
        // The filtered list contains only this session's rows, so it targets row 0, while the full
        // list targets playerRowIndex.
        highScoreListView.setSelectionFromTop(onlyPlayers ? 0 : playerRowIndex, (int) (listHeight / 2f * 0.8f));
    }

    private boolean showRateDialogIfDue() {
        if(!AppConfig.isStrictMode()) {
            return false;
        }
        // Applies only in strict mode, at game counts 16, 33, 50 and so on. The dialog opens when
        // consumeRateDialogFlag returns false, and returning true then stops onBackPressed from
        // finishing.
        if((Preferences.getInstance(this).getGameCount() % 17) == 16) {
            if (!Preferences.getInstance(this).consumeRateDialogFlag()) {
                Dialogs.showRateDialog(this, R.string.browserNotFound);
                return true;
            }
        }
        return false;
    }

    /**
     * Without filtering, returns the same list. With filtering, keeps the rows that isListed
     * accepts for the session's rounds and copies each one, numbering the copies 1, 2, 3 in
     * multi-round sessions and passing null otherwise. Because these are copies, a rename must
     * also update the matching row in scores.
     */
    protected List<GameResult> filterScores(GameSession session, List<GameResult> scores, boolean filter) {
        if(filter) {
            List<GameResult> filteredList = new ArrayList<>();
            int filteredIndex = 1;
            for(GameResult result : scores) {
                if(result.isListed(session.getRounds())) {
                    filteredList.add(new GameResult(result, session.hasMultipleRounds() ? filteredIndex : null));
                    filteredIndex += 1;
                }
            }
            return filteredList;
        } else {
            return scores;
        }
    }

    /**
     * A null word disables the search button and clears the field selection when path is
     * null.
     */
    protected void setSelectedWord(String word, BoardState path) {
        fieldController.setSelection(path);
        searchButton.setEnabled(word != null);
        this.selectedWord = word;
    }

    void putTagSizes(String word, Integer sizes[]) {
        tagSizes.put(word, sizes);
    }

    /**
     * Gathers words to propose for adding and for removing and opens SubmitWordsActivity with
     * them; this activity stays open beneath it.
     */
    protected void sendWords(GameSession session) {
        WordDictionary dictionary = DictionaryRegistry.getInstance(this).getDictionary();
        Set<String> toAdd = new HashSet<>();
        for(Round round : session.getRounds()) {
            for(String word : round.getMissedWords()) {
                // Parsed as (known && not flagged ADD) || too short. A missed word is kept only if
                // it is at least getMinWordLength() long and is either unknown to the dictionary or flagged
                // ADD. The sets drop duplicates across rounds.
                if(dictionary.isWord(word) && !database.hasWord(word, UserDictAction.ADD) ||
                        word.length() < session.getMinWordLength()) {
                    // already known or too short
                    continue;
                }
                toAdd.add(word);
            }
        }
        Set<String> toDel = new HashSet<>();
        // A found word is proposed for removal when the dictionary knows it or the user database
        // has it flagged DELETE.
        for(String word : session.getWordPaths().keySet()) {
            if(!dictionary.isWord(word) && !database.hasWord(word, UserDictAction.DELETE)) {
                continue;
            }
            toDel.add(word);
        }
        SubmitWordsSnapshot snapshot = new SubmitWordsSnapshot(toAdd, toDel,
                session.getTimeOption(), session.getGrid(), session.getMinWordLength());
        startActivityWithExtra(SubmitWordsActivity.class, snapshot);
    }

    protected void updateListModeButton(boolean listVisible) {
        // Disabled whenever the session's round count equals the number of stored scores;
        // otherwise enabled only while the list is visible.
        listModeButton.setEnabled(getData().getRoundCount() == scores.size() ? false : listVisible);
    }

    boolean isWordSelected(String word) {
        // Gives false while nothing is selected; word itself must not be null.
        return word.equals(selectedWord);
    }

    /**
     * isFieldHidden() is true while the field container is hidden, so the first branch brings the
     * field in and sends the list out. With animate false, the second branch does nothing.
     */
    protected void toggleFieldView(boolean animate) {
        if(isFieldHidden()) {
            fieldViewContainer.startAnimation(fadeInSet);
            fieldViewContainer.setVisibility(View.VISIBLE);
            listViewContainer.startAnimation(fadeOutSet);
            listViewContainer.setVisibility(View.GONE);
            // The list-mode button stays disabled while the board is shown and is enabled again
            // when the list returns.
            updateListModeButton(false);
        } else if (animate) {
            // Leaving the board clears the selection and invalidates both views, so the word text
            // and the board redraw without it.
            setSelectedWord(null, null);
            allWordsView.invalidate();
            fieldView.invalidate();
            fieldViewContainer.startAnimation(fadeOutSet);
            fieldViewContainer.setVisibility(View.GONE);
            listViewContainer.startAnimation(fadeInSet);
            listViewContainer.setVisibility(View.VISIBLE);
            updateListModeButton(true);
        }
    }

    Integer[] getTagSizes(String word) {
        return tagSizes.get(word);
    }

    @Override
    protected ScreenCapture getBackgroundSource() {
        return Preferences.getInstance(this).isSolidBackground()
                ? new SolidBackground(0xff1a1a1a)
                : new FixedHueBackground(-1f, true);
    }

    protected boolean isFieldHidden() {
        return fieldViewContainer.getVisibility() != View.VISIBLE;
    }

    void invalidateViews() {
        fieldViewContainer.invalidate();
        fieldView.invalidate();
    }

    @Override
    public void onBackPressed() {
        if(!showRateDialogIfDue()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        final GameSession session = getData();
        // Must come before loadResults and before any later use of database, such as sendWords and
        // renaming rows.
        database = DictionaryRegistry.initialize(this, null).getDatabase();
        // Scores have to be loaded before updateListModeButton below, which reads their count.
        scores = database.loadResults(session.getGrid().size, session.getTimeOption(),
                Preferences.getInstance(this).getHighScoreSorting());
        Preferences preferences = Preferences.getInstance(this);
        maybeShowInterstitial(preferences, session);
        showAd(R.string.admob_ad_unit_id_banner_results);

        // setDuration on an AnimationSet applies 500 ms to every child, replacing the durations of
        // the loaded fade and slide animations.
        fadeInSet = new AnimationSet(true);
        fadeInSet.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        fadeInSet.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        fadeInSet.setDuration(500);

        fadeOutSet = new AnimationSet(true);
        fadeOutSet.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        fadeOutSet.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
        fadeOutSet.setDuration(500);

        particleView = findViewById(R.id.particleView);

        allWordsView = findViewById(R.id.allWordsTextView);
        allWordsView.setTextScaleX(AppConfig.getTextStyle().getScale());

        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new HapticClickListener() {
            @Override
            public void onConfirmedClick(View view) {
                BrowserLauncher.openUrl(ResultActivity.this, selectedWord);
            }

            // Reports the button as enabled only while a word is selected.
            @Override
            protected boolean isEnabled() {
                return selectedWord != null;
            }
        });


        BaseTheme theme;
        // Multi-round sessions use the colour theme of the best round, and single games use the
        // theme chosen in Preferences.
        if(session.hasMultipleRounds()) {
            theme = uiHelper.getColorTheme(session.findBestRoundIndex());
        } else {
            theme = preferences.getColorTheme();
        }

        GameInfoHeaderView headerView = findViewById(R.id.headerLayout);
        headerView.update(R.drawable.podium, R.string.results, theme.baseColor, session.getGrid().size, session.getTimeOption());

        setStatusBarColor(uiHelper.darken(theme.baseColor));


        ResultListHeaderView scoreHeaderView = findViewById(R.id.scoreHeaderLayout);
        scoreHeaderView.setColor(0xfff0f0f0);
        // The three solution header strips darken the same light grey by different amounts.
        findViewById(R.id.solutionHeaderTextViewAboveSeparator).setBackgroundColor(ColorUtils.adjustValue(0xfff0f0f0, -0.74f));
        findViewById(R.id.solutionHeaderTextView).setBackgroundColor(ColorUtils.adjustValue(0xfff0f0f0, -0.68f));
        findViewById(R.id.solutionHeaderTextViewUnderSeparator).setBackgroundColor(ColorUtils.adjustValue(0xfff0f0f0, -0.55f));

        RoundedRectImageButton sendWordsButton = findViewById(R.id.sendWordsButton);
        sendWordsButton.setOnClickListener(new HapticClickListener() {
            @Override
            public void onConfirmedClick(View view) {
                sendWords(session);
            }
        });

        listModeButton = findViewById(R.id.listModeButton);
        updateListModeButton(true);
        listModeButton.setOnClickListener(new HapticClickListener() {
            @Override
            public void onConfirmedClick(View view) {
                onlyPlayers = !onlyPlayers;
                // Fades the list out from 1, or from 0.25 depending on isFieldHidden(). It is
                // rebuilt and scrolled at the end, then fades back to the same level. setFillAfter
                // holds the alpha between the two fades.
                Animation anim = new AlphaAnimation(isFieldHidden() ? 1 : 0.25f, 0);
                anim.setDuration(200);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        refreshScoreList(scores);
                        scrollToSelection();
                        Animation reverse = new AlphaAnimation(0, isFieldHidden() ? 1 : 0.25f);
                        reverse.setStartOffset(40);
                        reverse.setDuration(200);
                        reverse.setFillAfter(true);
                        reverse.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        highScoreListView.startAnimation(reverse);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                highScoreListView.startAnimation(anim);
            }
        });

        RoundedRectImageButton fieldModeButton = findViewById(R.id.showFieldButton);
        fieldModeButton.setOnClickListener(new HapticClickListener() {
            @Override
            public void onConfirmedClick(View view) {
                toggleFieldView(true);
            }
        });

        fieldView = findViewById(R.id.fieldView);
        fieldView.setTheme(AppBootstrap.getTheme(R.string.blueColorThemePrefValue));
        fieldView.setTypeface(AppConfig.getTypeface());
        // The controller holds the selected path; setSelectedWord writes it and
        // onSaveInstanceState reads it back.
        fieldController = new IdleInputHandler(session.getGrid());
        fieldView.setController(fieldController);

        fullRounds = session.findFullRounds();

        // Counts the leading rows that belong to no round of this session. It stops at the first
        // listed row, or ends at scores.size() when no row is listed.
        playerRowIndex = 0;
        onlyPlayers = session.hasMultipleRounds();
        for (GameResult scoreRow : scores) {
            if(scoreRow.isListed(session.getRounds())) {
                break;
            }
            playerRowIndex += 1;
        }

        fieldViewContainer = findViewById(R.id.fieldViewContainer);
        ViewUtils.useSoftwareLayer(fieldViewContainer);
        listViewContainer = findViewById(R.id.listViewContainer);

        highScoreListView = findViewById(R.id.highScoreListView);

        refreshScoreList(scores);

        highScoreListView.setItemsCanFocus(false);
        highScoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
                // Rows come from the current adapter, so with filtering scoreRow is a copy.
                final GameResult scoreRow = (GameResult) adapter.getItemAtPosition(position);
                Integer roundIndex = scoreRow.indexIn(session.getRounds());
                // Only rows that belong to a round of this session can be renamed; tapping any
                // other row does nothing.
                if(roundIndex != null) {
                    uiHelper.vibrateShort(ResultActivity.this);
                    Dialogs.showRenamePlayerDialog(ResultActivity.this, session, roundIndex, new ResultListener() {
                        public void applyName(String newName) {
                            scoreRow.setPlayerName(newName);
                            database.renameResult(scoreRow.rowId, newName);
                            // The filtered list holds copies, so the new name is also written to
                            // the row in scores with the same rowId, where it survives the next
                            // refreshScoreList.
                            if(onlyPlayers) {
                                for(GameResult gameResult : scores) {
                                    if(gameResult.rowId == scoreRow.rowId) {
                                        gameResult.setPlayerName(newName);
                                    }
                                }
                            }
                            scoreAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onResult(Object result) {
                            applyName((String) result);
                        }
                    });
                }
            }
        });
        // Runs last, after searchButton and fieldController exist, leaving no word selected and
        // the search button disabled.
        setSelectedWord(null, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the word and its board path saved under "selectedWord" and "cellUsage".
        setSelectedWord(getStringExtra(savedInstanceState, "selectedWord"), (BoardState) getSerializableExtra(savedInstanceState, "cellUsage"));
        onlyPlayers = getBooleanExtra(savedInstanceState, "onlyPlayers");
        // Rebuilds the list because onlyPlayers may differ from the value onCreate built it with.
        refreshScoreList(scores);
        if(getBooleanExtra(savedInstanceState, "fieldVisible")) {
            toggleFieldView(false);
        }
    }

    @Override
    protected void onResume() {
        // The word text is rebuilt on every resume, not only on creation.
        showAllWords(getData());
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        putSerializableExtra(outState, "cellUsage", fieldController.getSelection());
        putStringExtra(outState, "selectedWord", selectedWord);
        putBooleanExtra(outState, "onlyPlayers", onlyPlayers);
        // Records whether the board is showing, so onRestoreInstanceState can bring it back
        // without animation.
        putBooleanExtra(outState, "fieldVisible", !isFieldHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            // Runs on every focus gain, after layout, so the first call captures a real list
            // height.
            scrollToSelection();
            // Particles start only when some round is full and the grid size is above 2.
            // Multi-round games colour them by the full rounds' indices, and single games get
            // random hues. Later calls do not recolour particles that already exist.
            if (!fullRounds.isEmpty() && getData().getGrid().size > 2) {
                particleView.setColors(getData().hasMultipleRounds() ? fullRounds : null);
            }
        }
    }
}
