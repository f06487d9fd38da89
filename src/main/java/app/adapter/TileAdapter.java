/*
 * Renders each string of the tile list as a styled, clickable text view. A click disables and
 * hides that view, then reports the tile's string and position to the TileListener when one is
 * set. removeTile relabels, shows and re-enables a given view. The adapter keeps no record of
 * picked tiles, so getView, which resets visibility and enabled state, shows any view it binds as
 * available.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.japanese.R;

import java.util.List;

import app.japanese.AppUtils;

/**
 * Answer tiles as text views. A tapped tile goes to the TileListener and is taken out of play
 * until removeTile puts it back.
 */
public class TileAdapter extends BaseAdapter {
    private final Context context;
    private List<String>  tiles;
    private TileListener  tileListener;

    public TileAdapter(Context context, List<String> tiles) {
        this.context = context;
        this.tiles = tiles;
    }

    public void setTiles(List<String> tiles) {
        this.tiles = tiles;
    }

    public void setTileListener(TileListener tileListener) {
        this.tileListener = tileListener;
    }

    /**
     * Puts a picked tile back into play.
     */
    public void removeTile(String value, int position, TextView tile) {
        // A null view is ignored, so nothing is put back.
        if (tile == null) return;
        tile.setText(value);
        tile.setVisibility(View.VISIBLE);
        tile.setEnabled(true);
    }

    private void onTileClick(TextView tile, int position) {
        tile.setEnabled(false);
        tile.setVisibility(View.INVISIBLE);
        // The view is hidden before the listener runs, so the listener already sees the tile out
        // of play; with no listener the tile still disappears.
        if (tileListener != null) tileListener.onTileSelected(tiles.get(position), position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero tiles, so the grid shows nothing instead of failing.
        return tiles == null ? 0 : tiles.size();
    }

    @Override
    public String getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; every property is set again below, so
        // nothing from its previous position carries over.
        TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins, minimum width and padding are raw pixels, while setTextSize(18) is in scaled
        // pixels.
        params.rightMargin = 7;
        params.bottomMargin = 7;
        tile.setLayoutParams(params);
        tile.setText(tiles.get(position));
        tile.setGravity(Gravity.CENTER);
        tile.setMinWidth(60);
        tile.setPadding(20, 14, 20, 14);
        tile.setTextSize(18);
        tile.setTextColor(AppUtils.getColor(context, R.color.quiz_text_color));
        tile.setBackgroundResource(R.drawable.selector_items);
        tile.setVisibility(View.VISIBLE);
        tile.setEnabled(true);
        // The lambda captures this call's tile and position, so a reused view is bound to its new
        // slot each time.
        tile.setOnClickListener(v -> onTileClick(tile, position));
        return tile;
    }

    public interface TileListener {
        void onTileSelected(String value, int position);
    }
}
