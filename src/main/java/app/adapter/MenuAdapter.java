/*
 * RecyclerView adapter for menu entries: each row gets its title, its icon drawable and a
 * background colour chosen by position from six colours.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syralio.japanese.R;

import java.util.ArrayList;

import app.japanese.AppUtils;
import app.model.MenuEntry;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final LayoutInflater inflater;
    private final int[] colors = {-1499549, -10498817, -677838, -2735818, -10701220, -13730867};
    private final ArrayList<MenuEntry> items;

    /**
     * The list is kept by reference, so changes to it appear once the adapter is notified.
     */
    public MenuAdapter(Context context, ArrayList<MenuEntry> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private void bindColor(ImageView view, int drawableId, int position) {
        ((GradientDrawable) view.getBackground()).setColor(colors[position % colors.length]);
        view.setImageDrawable(AppUtils.getDrawable(view.getContext(), drawableId));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final MenuEntry item = items.get(position);
        holder.title.setText(item.title);
        bindColor(holder.icon, item.iconRes, position);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        final View view = inflater.inflate(R.layout.menu_adapter, parent, false);
        return new MenuViewHolder(view);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;

        private final TextView title;

        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.btnImage);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
