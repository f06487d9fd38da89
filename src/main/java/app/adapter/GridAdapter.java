/*
 * Grid adapter for categories. The constructor sizes cells from the screen width. getView inflates
 * a cell or reuses one through its holder, then sets the title, the icon and a background colour
 * cycled by position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.japanese.R;

import java.util.ArrayList;

import app.japanese.AppUtils;
import app.model.Category;

public class GridAdapter extends ArrayAdapter<Category> {

    /**
     * Packed ARGB colours, seven entries, cycled by position.
     */
    private final int[] colors = {-677838, -2735818, -10498817, -4449208, -10701220, -677838, -13730867};
    private LayoutInflater inflater;
    private ArrayList<Category> items;
    private LinearLayout.LayoutParams iconParams;
    private AbsListView.LayoutParams itemParams;

    public GridAdapter(Context context, ArrayList<Category> items) {
        super(context, 0, items);
        try {
            this.items = items;
            int screenWidth = AppUtils.getScreenWidth(context);
            // Square cells are a third of the screen width less 12 px, and icons a sixth; a width
            // of 1080 gives 348 px cells and 180 px icons.
            itemParams = new AbsListView.LayoutParams(screenWidth / 3 - 12, screenWidth / 3 - 12);
            iconParams = new LinearLayout.LayoutParams(screenWidth / 6, screenWidth / 6);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyColor(ImageView view, int position) {
        // Wraps the position so it stays inside the array, so position 9 uses index 2. The icon
        // background must be a GradientDrawable.
        position = position % colors.length;
        ((GradientDrawable) view.getBackground()).setColor(colors[position]);
    }

    @Override
    public Category getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_adapter, parent, false);
            holder = new GridViewHolder();
            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.image = convertView.findViewById(R.id.imgView);
            // Layout params are set only when a cell is inflated; reused cells keep them.
            convertView.setLayoutParams(itemParams);
            holder.image.setLayoutParams(iconParams);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        holder.title.setText(category.title);
        holder.image.setImageResource(category.imageRes);
        // The colour is reapplied on every bind because a reused cell keeps the last colour it was
        // given.
        applyColor(holder.image, position);
        return convertView;
    }

    private static class GridViewHolder {
        private TextView title;
        private ImageView image;
    }
}
