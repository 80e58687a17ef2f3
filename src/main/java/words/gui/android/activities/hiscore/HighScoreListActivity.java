/*
 * Shows the high-score list for the mode and time option in its HighScoreArgs, loaded from the
 * database in the user's chosen sorting. loadScores rebuilds the adapter, updates the empty
 * message and delete button, and runs again after each bulk delete. Tapping a row asks whether to
 * delete that one result, which is then removed from the adapter and the database in place. The
 * menu offers CSV export through CsvExporter, to which this activity forwards permission answers,
 * and deletion of all scores.
 */
package words.gui.android.activities.hiscore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.view.button.RoundedRectImageButton;

import java.util.List;

import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.DataActivity;
import words.gui.android.model.GameResult;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.menu.MenuPanel;
import words.gui.android.views.GameInfoHeaderView;
import words.gui.android.views.ResultListHeaderView;

/**
 * displayes highscore list
 */
public class HighScoreListActivity extends DataActivity<HighScoreArgs> {

	private UiHelper uiHelper = UiHelper.getInstance();
	
	private ListView listView;
	private TextView emptyTextView;
	private RoundedRectImageButton deleteButton;
	
	private CsvExporter csvExporter;
	
	/**
	 * The "no" button does nothing beyond closing the dialog; only the given listener acts on
	 * "yes".
	 */
	private void showConfirmDialog(String message, DialogClickListener positiveButtonAction) {
		uiHelper.createDialogBuilder(this)
    	    .setTitle(R.string.delete)
    	    .setMessage(message)
    	    .setNegativeButton(R.string.no, new DialogClickListener(this) {
    	    	@Override
    	    	protected void onDialogAction(DialogInterface dialog, int which) {
    	    	}
    	    })
    	    .setPositiveButton(R.string.yes, positiveButtonAction)
    	    .show();
	}
	
	private void loadScores(final HighScoreArgs args) {
		DictionaryRegistry registry = DictionaryRegistry.initialize(this, null);
		final List<GameResult> results = registry.getDatabase().loadResults(args.mode, args.game,
				Preferences.getInstance(this).getHighScoreSorting());
		
		listView.setItemsCanFocus(false);
		// No rounds are passed, so rows are never highlighted; the mode is passed as the adapter's
		// field size.
		HighScoreAdapter adapter = new HighScoreAdapter(this, results, null, args.mode);
		
		listView.setAdapter(adapter);
		
		boolean dataEmpty = results.isEmpty();
		// INVISIBLE hides the empty message but keeps its layout space.
		emptyTextView.setVisibility(dataEmpty ? View.VISIBLE : View.INVISIBLE);
		// The delete button is enabled only while the list has results.
		deleteButton.setEnabled(!dataEmpty);
	}
	
	@Override
	public void onMenuPrepare(MenuPanel menuPanel) {
		
		menuPanel.addItem(R.string.saveToCsv, R.drawable.ic_menu_save, new Runnable() {
			@Override
			public void run() {
				csvExporter.requestExport();
			}
		});
		menuPanel.addItem(R.string.delete_all_scores, R.drawable.ic_menu_delete_all, new Runnable() {
			@Override
			public void run() {
				showConfirmDialog(getString(R.string.confirm_delete_all_hiscore_list), 
						new DialogClickListener(HighScoreListActivity.this) {
					@Override
					public void onDialogAction(DialogInterface dialog, int which) {
						DictionaryRegistry registry = DictionaryRegistry.initialize(HighScoreListActivity.this, null);
						// clearResults takes no mode or time option, unlike the delete button's
						// deleteResults; the current list is reloaded afterwards.
						registry.getDatabase().clearResults();
						HighScoreArgs args = getData();
						loadScores(args);
						uiHelper.showShortToast(HighScoreListActivity.this, R.string.hiscore_all_deleted);
					}
				});
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// An open menu is closed first, and that consumes the back press.
		if (menu.hideMenu()) {
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_score);
		
		setupMenu(R.id.menuButton, R.id.menuContainer);
		showAd(R.string.admob_ad_unit_id_banner_high_score);
		// Created before any menu action or permission callback can reach it.
		this.csvExporter = new CsvExporter(this);
		
		
		final HighScoreArgs args = getData();
		
		((GameInfoHeaderView) findViewById(R.id.headerLayout)).update(
			R.drawable.podium, R.string.high_scores, -947484, args.mode, args.game);
		// The status bar uses a darkened shade of the header colour.
		setStatusBarColor(uiHelper.darken(-947484));
		
		((ResultListHeaderView) findViewById(R.id.scoresHeaderLayout)).setColor(-947484);
		
		listView = findViewById(R.id.highScoreListView);
		emptyTextView = findViewById(R.id.emptyTextView);
		// All three views must be found before loadScores, which uses each of them.
		deleteButton = findViewById(R.id.deleteButton);
		
		loadScores(args);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				uiHelper.vibrateShort(HighScoreListActivity.this);
				final GameResult score = (GameResult) parent.getItemAtPosition(position);
				StringBuilder sb = new StringBuilder();
				// For ordinal 2 and ratio text 75, the text starts with "2. -", then the name,
				// then " - 75%", with the creation time on a new line when it is present.
				sb.append(score.getOrdinal());
				sb.append(". -");
				sb.append(score.getPlayerName());
				sb.append(" - ");
				sb.append(score.getRatioText() + "%");
				
				if (score.createdAt != null) {
					sb.append('\n');
					sb.append(score.createdAt);
				}
				
				String message = getString(R.string.confirm_delete_score);
				showConfirmDialog(message + "\n\n" + sb, new DialogClickListener(HighScoreListActivity.this) {
					@Override
					public void onDialogAction(DialogInterface dialog, int which) {
						HighScoreAdapter adapter = (HighScoreAdapter) listView.getAdapter();
						adapter.remove(score);
						// Ordinals are renumbered 1 to n after the removal, so deleting the second
						// of three rows leaves the remaining two numbered 1 and 2.
						for (int i = 0; i < adapter.getCount(); ++i) {
							adapter.getItem(i).setOrdinal(i + 1);
						}
						
						DictionaryRegistry registry = DictionaryRegistry.initialize(HighScoreListActivity.this, null);
						registry.getDatabase().deleteResult(score.rowId);
						
						// The list is not reloaded; the adapter's edited list drives the refresh
						// after the database row is deleted.
						adapter.notifyDataSetChanged();
						uiHelper.showShortToast(HighScoreListActivity.this, R.string.hiscore_record_deleted);
					}
				});
			}
		});
		
		deleteButton.setOnClickListener(new HapticClickListener() {
			@Override
			protected void onConfirmedClick(View v) {
				showConfirmDialog(getString(R.string.confirm_delete_hiscore_list), new DialogClickListener(HighScoreListActivity.this) {
					@Override
					public void onDialogAction(DialogInterface dialog, int which) {
						DictionaryRegistry registry = DictionaryRegistry.initialize(HighScoreListActivity.this, null);
						// Only results for this mode and time option are deleted, and the list is
						// then reloaded from the database.
						registry.getDatabase().deleteResults(args.mode, args.game);
						loadScores(args);
						uiHelper.showShortToast(HighScoreListActivity.this, R.string.hiscore_list_deleted);
					}
				});
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		// Every result is passed on, because CsvExporter checks the request code itself.
		csvExporter.onPermissionResult(requestCode, grantResults);
	}
}
