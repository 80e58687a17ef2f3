/*
 * Shows the player whose round comes next in a multiplayer game, with earlier rounds' names in
 * grey labels and later rounds' names in their theme colours. From here the name can be changed,
 * the remaining rounds shuffled, the game paused or the round started. All state lives in the
 * SavedGame from getData(): onCreate binds the views and then calls updateNeighbourLabels, which
 * reads the current index and round list from that object. Pausing stores the game in Preferences
 * before handing it to PauseActivity, starting hands it to GameActivity, and both then finish this
 * activity.
 */
package words.gui.android.activities.pregame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.core.util.ResultListener;

import common.util.ScreenCapture;
import common.util.TextShadow;
import common.view.button.RoundedRectButton;

import words.gui.android.activities.DataActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.en.R;
import words.gui.android.menu.MenuPanel;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.Dialogs;
import words.gui.android.support.FixedHueBackground;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.views.GameInfoHeaderView;

/**
 * The activity that the player can reach between rounds in a multiplayer game: to rename players or shuffle the order.
 */
public class PreGameActivity extends DataActivity<SavedGame> {

    private Button playerNameButton;
    /**
     * Slot 0 of each array gets the round right next to the current one (see
     * updateNeighbourLabels). onCreate fills slots 0 to 4, so both arrays must hold at least five
     * entries.
     */
    private TextView[] overTextViews = new TextView[GameSession.playerCounts.length];
    private TextView[] underTextViews = new TextView[GameSession.playerCounts.length];
    /**
     * Kept across activity recreation under the key "shuffled".
     */
    private boolean shuffled = false;

    /**
     * Walks outward from the current index, putting earlier rounds into the over labels counting
     * down and later rounds into the under labels counting up. With five rounds and current index
     * 2: over[0]=round 1, over[1]=round 0, under[0]=round 3, under[1]=round 4. Neither side may
     * have more rounds than labels, or the array index runs out of bounds. Labels beyond the last
     * filled slot are left untouched.
     */
    private void updateNeighbourLabels() {

        SavedGame session = getData();

        playerNameButton.setText(session.currentRound().getName());

        for(int j = session.getCurrentIndex() - 1, i = 0; j >= 0; j--, i++) {
            overTextViews[i].setText(session.getRounds().get(j).getName());
            // Earlier rounds get a fixed grey, while later rounds take the colour theme of their
            // own round index.
            overTextViews[i].setTextColor(0xff909090);
            TextShadow.applyDefaultShadow(overTextViews[i], false);
        }

        for(int j = session.getCurrentIndex() + 1, i = 0; j < session.getRoundCount(); j++, i++)  {
            underTextViews[i].setText(session.getRounds().get(j).getName());
            underTextViews[i].setTextColor(UiHelper.getInstance().getColorTheme(j).baseColor);
        }
    }

    @Override
    public void onMenuPrepare(MenuPanel menu) {
        menu.addItem(R.string.pause, R.drawable.ic_menu_pause, new Runnable() {
            @Override
            public void run() {
                // Stores the game in Preferences before leaving, and finishing takes this screen
                // off the back stack.
                Preferences.getInstance(PreGameActivity.this).setSavedGame(getData());
                startActivityWithExtra(PauseActivity.class, getData());
                finish();
            }
        });
        menu.addItem(R.string.shuffle, R.drawable.ic_menu_refresh, new Runnable() {
            @Override
            public void run() {
                // The labels are copied from the round list rather than bound to it, so they are
                // rebuilt after the reorder.
                getData().shuffleRemainingRounds(true);
                updateNeighbourLabels();
            }
        });
    }

    @Override
    protected ScreenCapture getBackgroundSource() {
        return new FixedHueBackground(-1f);
    }

    @Override
    public void onBackPressed() {
        // While the menu panel is shown, this method returns without doing anything.
        if(menu.getPanel().isShown()) {
            return;
        }
        // Back asks for confirmation, and the activity finishes only from the dialog's action
        // callback.
        Dialogs.showFinishDialog(this, getData().hasMultipleRounds(), new DialogClickListener(this) {
            @Override
            public void onDialogAction(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_game);

        setupMenu(R.id.menuButton, R.id.menuContainer);

        final GameSession session = getData();
        // Theme colour of the current round, shared by the header, the darkened status bar and the
        // name button.
        int localColor = UiHelper.getInstance().getColorTheme(session.getCurrentIndex()).baseColor;

        GameInfoHeaderView headerView = findViewById(R.id.headerLayout);
        headerView.update(R.drawable.players, R.string.multiplayer_mode, localColor, session.getGrid().size, session.getTimeOption());

        setStatusBarColor(UiHelper.getInstance().darken(localColor));

        playerNameButton = findViewById(R.id.playerNameButton);
        TextShadow.applyDefaultShadow(playerNameButton, true);
        playerNameButton.setTextColor(localColor);
        playerNameButton.setOnClickListener(new HapticClickListener() {
            @Override
            public void onConfirmedClick(View view) {
                // The result is cast to String, so the rename dialog must report the new name as a
                // String; it replaces the button text directly.
                Dialogs.showRenamePlayerDialog(PreGameActivity.this, session, session.getCurrentIndex(),
                    new ResultListener() {
                        public void applyName(String text) {
                            playerNameButton.setText(text);
                        }

                        @Override
                        public void onResult(Object result) {
                            applyName((String) result);
                        }
                    });
            }
        });

        RoundedRectButton startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(new HapticClickListener() {
            @Override
            public void onConfirmedClick(View view) {
                // Passes the same game object on to the game screen and finishes, so back from the
                // game does not return here.
                startActivityWithExtra(GameActivity.class, getData());
                finish();
            }
        });

        // These must be bound before updateNeighbourLabels runs at the end of onCreate, since it
        // writes into both arrays.
        overTextViews[0] = findViewById(R.id.textViewOver1);
        overTextViews[1] = findViewById(R.id.textViewOver2);
        overTextViews[2] = findViewById(R.id.textViewOver3);
        overTextViews[3] = findViewById(R.id.textViewOver4);
        overTextViews[4] = findViewById(R.id.textViewOver5);

        underTextViews[0] = findViewById(R.id.textViewUnder1);
        underTextViews[1] = findViewById(R.id.textViewUnder2);
        underTextViews[2] = findViewById(R.id.textViewUnder3);
        underTextViews[3] = findViewById(R.id.textViewUnder4);
        underTextViews[4] = findViewById(R.id.textViewUnder5);

        updateNeighbourLabels();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        shuffled = savedInstanceState.getBoolean("shuffled");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("shuffled", shuffled);
        super.onSaveInstanceState(outState);
    }
}
