package words.gui.android.activities.submitwords;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import common.util.ColorUtils;
import words.engine.WordDictionary;
import words.gui.android.AppConfig;
import words.gui.android.DictionaryRegistry;
import words.gui.android.model.GameDatabase;
import words.gui.android.support.BrowserLauncher;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.WordListToggler;
import words.gui.android.en.R;

/**
 * List adapter that renders WordRow entries as either a section header or a word line with a
 * search button and a mark. The two click listeners are shared by all rows and find their row
 * through the view tag. getView sets that tag again on every call because row views are recycled.
 * Tapping a word flips its checked flag, records the change through WordListToggler and redraws
 * the list. The search button opens the word through BrowserLauncher.
 */
class WordsAdapter extends ArrayAdapter<WordRow> {
    /**
     * Reads the WordRow from the tag set in getView and hands its word to BrowserLauncher.
     */
    private View.OnClickListener searchListener = new HapticClickListener() {
        @Override
        protected void onConfirmedClick(View v) {
            BrowserLauncher.openUrl(getContext(), ((WordRow) v.getTag()).word);
        }
    };
    
    private View.OnClickListener toggleListener = new HapticClickListener() {
        @Override
        public void onConfirmedClick(View v) {
            toggleWord((WordRow) v.getTag());
            notifyDataSetChanged();
        }
    };
    
    public WordsAdapter(Context context, List<WordRow> list) {
        super(context, R.layout.words_row, list);
    }

    /**
     * Header rows are ignored. For a word row, checked is flipped first, so WordListToggler
     * receives the new state together with the unchanged accepted flag.
     */
    protected void toggleWord(WordRow wordRow) {
        GameDatabase gameDatabase =
                DictionaryRegistry.getInstance(getContext()).getDatabase();
        WordDictionary dictionary =
                DictionaryRegistry.getInstance(getContext()).getDictionary();
        if (wordRow.header != null)
            return;
        wordRow.toggle();
        WordListToggler.toggleWord(wordRow.word, wordRow.accepted, wordRow.checked,
                gameDatabase, dictionary);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        
        // Recycled rows are reused, so every view property below is set on every call and nothing
        // from a previous item remains.
        View row = convertView;
        if(row == null)
            row = LayoutInflater.from(context).inflate(R.layout.words_row, parent, false);
        
        RelativeLayout container = row.findViewById(R.id.container);
        TextView wordTextView = row.findViewById(R.id.wordTextView);
        RelativeLayout wordContainer = row.findViewById(R.id.wordContainer);
        RelativeLayout wordLayout = row.findViewById(R.id.wordLayout);
        ImageView wordCheckedImageView = row.findViewById(R.id.wordCheckedImageView);
        ImageButton searchButton = row.findViewById(R.id.searchButton);
        TextView text = row.findViewById(R.id.text);
        LinearLayout textSeparator = row.findViewById(R.id.textSeparator);
        
        WordRow item = getItem(position);

        final int height;
        if (item.header != null)
            height = getContext().getResources().getDimensionPixelSize(R.dimen.act_submitwords_wordsRow_headerHeight);
        else
            height = getContext().getResources().getDimensionPixelSize(R.dimen.act_submitwords_wordsRow_height);
        container.getLayoutParams().height = height;
        container.requestLayout();
        
        // Header rows show the text and separator and hide the word area; word rows do the
        // opposite.
        text.setVisibility(item.header != null ? View.VISIBLE : View.INVISIBLE);
        textSeparator.setVisibility(item.header != null ? View.VISIBLE : View.INVISIBLE);
        wordContainer.setVisibility(item.header != null ? View.INVISIBLE : View.VISIBLE);
        
        if (item.header != null) {
            text.setText(item.header);
            text.setBackgroundColor(ColorUtils.adjustValue(0xFFBEF18A, -0.58f));
            textSeparator.setBackgroundColor(ColorUtils.adjustValue(0xFFBEF18A, -0.45f));
        }
        
        searchButton.setOnClickListener(searchListener);
        wordLayout.setClickable(true);
        wordLayout.setOnClickListener(toggleListener);
        wordLayout.setTag(item);
        searchButton.setTag(item);

        wordTextView.setText(AppConfig.getTextStyle().format(item.word));
        wordTextView.setTypeface(AppConfig.getTextStyle().getTypeface(false));
        wordTextView.setTextScaleX(AppConfig.getTextStyle().getScale());
        // The mark is a green plus when checked and a red X when not, and it appears only when
        // checked differs from accepted.
        wordCheckedImageView.setImageResource(item.checked ? R.drawable.green_plus : R.drawable.red_x);
        wordCheckedImageView.setVisibility(item.accepted == item.checked ?
                View.INVISIBLE : View.VISIBLE);
        
        int color;
        if (item.checked)
            color = item.accepted ? Color.rgb(255, 255, 255) : Color.rgb(255, 255, 255);
        else
            color = Color.rgb(100, 100, 100);
        
        wordTextView.setTextColor(color);
        
        return row;
    }
}
