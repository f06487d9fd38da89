/*
 * List adapter for word items with search highlighting, one expandable selected row, favouriting
 * and copying. getView reuses rows through a holder and redraws each from the item and the user's
 * display preferences: colours, text size and whether romanization shows. setQuery and
 * setSelectedPosition only store state that the next getView reads. A favourite tap flips the
 * item's flag in memory and on its icon, then writes it to the database through a fresh DAO.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.japanese.R;

import java.util.ArrayList;
import java.util.Locale;

import app.db.JapaneseDao;
import app.japanese.AppPreferences;
import app.japanese.AppUtils;
import app.model.Item;

public class WordAdapter extends ArrayAdapter<Item> {

    private final LayoutInflater inflater;
    private final AppPreferences prefs;
    private ArrayList<Item> items;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * null or empty means no highlighting.
     */
    private String query = null;

    public WordAdapter(Context context, ArrayList<Item> list) {
        super(context, 0, list);
        this.items = list;
        inflater = LayoutInflater.from(context);
        prefs = AppPreferences.getInstance(context);
    }

    /**
     * Finds the first case-insensitive match of query in normal, with both lowered in Locale.US,
     * and spans it. With normal "1. Hello" and query "ell", the start is 4 and the end 7, so "ell"
     * turns bold red. The number prefix is part of the searched text, so digits can match it.
     */
    private void highlightMatch(TextView textView, String normal) {
        try {
            if (query != null && !query.isEmpty()) {
                int startPos = normal
                        .toLowerCase(Locale.US)
                        .indexOf(query.toLowerCase(Locale.US));
                int endPos = startPos + query.length();

                // Show the matched part of the text in bold red.
                if (startPos != -1) {
                    Spannable spannable = new SpannableString(normal);
                    // A single empty state set matches every state, so the colour is always red;
                    // size -1 keeps the view's own text size.
                    int[][] states = new int[][]{new int[]{}};
                    int[] colors = new int[]{Color.RED};
                    ColorStateList highlightColors = new ColorStateList(states, colors);
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, highlightColors, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable);
                } else {
                    textView.setText(normal);
                }
            } else {
                textView.setText(normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips favorite between 0 and 1; any value other than 0 becomes 0.
     */
    private void onFavoriteClicked(final Item item, final ImageView favIcon, View v) {
        if (item.favorite == 0) {
            item.favorite = 1;
            favIcon.setImageResource(R.drawable.ic_favorite_active);
        } else {
            item.favorite = 0;
            favIcon.setImageResource(R.drawable.ic_action_favorite);
        }
        // The write comes after the in-memory change; updateFavorite only prints a failure and
        // does not undo the flip.
        updateFavorite(item.favorite, item.id);
    }

    private void onCopyClicked(Item word, View view) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only the japanese text, under the clip label "korean".
        ClipData clip = ClipData.newPlainText("korean", word.japanese);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Copy to clipboard...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a new DAO for each write and calls createDatabase, openDatabase, setFavorite and close
     * in that order; an exception at any step is printed and the remaining steps are skipped.
     */
    private void updateFavorite(int fav, int id) {
        try {
            JapaneseDao japaneseDao = new JapaneseDao(getContext());
            japaneseDao.createDatabase();
            japaneseDao.openDatabase();
            japaneseDao.setFavorite(fav, id);
            japaneseDao.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    /**
     * Swaps only the list read by getItem and getCount; the view redraws after
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_adapter, parent, false);
            holder = new WordViewHolder();
            holder.container = convertView.findViewById(R.id.toolbar);
            holder.titleView = convertView.findViewById(R.id.tvTitle);
            holder.japaneseView = convertView.findViewById(R.id.tvGenres);
            holder.romanizationView = convertView.findViewById(R.id.tvGenres1);
            holder.favIcon = convertView.findViewById(R.id.imgFav);
            holder.copyIcon = convertView.findViewById(R.id.imgCopy);
            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        final Item item = getItem(position);
        // The selected row gets the bg_solid background and shows its action container; every
        // other row hides the container and goes transparent, which also resets recycled rows.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(AppUtils.getColor(getContext(), R.color.bg_solid));
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.favIcon.setImageResource(item.favorite == 1
                ? R.drawable.ic_favorite_active
                : R.drawable.ic_action_favorite);
        // Listeners are set on every bind so a reused row acts on the item it now shows.
        holder.favIcon.setOnClickListener(view -> onFavoriteClicked(item, holder.favIcon, view));
        holder.copyIcon.setOnClickListener(view -> onCopyClicked(item, view));
        // Colour preferences must be strings that Color.parseColor accepts, such as "#RRGGBB", or
        // it throws.
        holder.titleView.setTextColor(Color.parseColor(prefs.getNativeColor()));
        // Rows are numbered from 1, so position 0 shows "1. <english>".
        highlightMatch(holder.titleView, position + 1 + ". " + item.english);
        holder.japaneseView.setText(item.japanese);
        holder.japaneseView.setTextSize(prefs.getTextSize());
        holder.romanizationView.setText(item.romanization);
        holder.romanizationView.setTextColor(Color.parseColor(prefs.getRomaColor()));
        // With romanization on, the Japanese text takes the native colour; with it off, the text
        // uses black1.
        if (prefs.isShowRomanization()) {
            holder.romanizationView.setVisibility(View.VISIBLE);
            holder.japaneseView.setTextColor(Color.parseColor(prefs.getNativeColor()));
        } else {
            holder.romanizationView.setVisibility(View.GONE);
            holder.japaneseView.setTextColor(AppUtils.getColor(getContext(), R.color.black1));
        }
        return convertView;
    }

    /**
     * Takes effect at the next getView, for example after notifyDataSetChanged.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private static class WordViewHolder {
        private RelativeLayout container;
        private TextView titleView;
        private TextView japaneseView;
        private TextView romanizationView;
        private ImageView favIcon;
        private ImageView copyIcon;
    }
}
