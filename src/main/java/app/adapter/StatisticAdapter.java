/*
 * Achievement list adapter: each row shows a title and a medal coloured by position. Unlocked rows
 * show a done icon with black text. Locked rows use the word_solid text colour and show a progress
 * bar and a progress/target count.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syralio.japanese.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.List;

import app.japanese.AppUtils;
import app.model.Achievement;

public class StatisticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Six packed ARGB medal colours, cycled by position.
     */
    private final int[] colors = {
            -15813150,
            -118163,
            -284672,
            -8271600,
            -16667244,
            -5426742
    };
    private List<Achievement> items;

    public StatisticAdapter(List<Achievement> items) {
        this.items = items;
    }

    private void bindItem(StatisticViewHolder holder, Achievement item, int position) {
        holder.title.setText(item.title);
        final int color = AppUtils.getColor(holder.itemView.getContext(), item.unlocked
                ? R.color.black
                : R.color.word_solid);
        holder.title.setTextColor(color);
        holder.score.setTextColor(color);
        // The done icon and the progress bar with score are shown in turn, both keyed on unlocked.
        holder.doneIcon.setVisibility(item.unlocked ? View.VISIBLE : View.GONE);
        holder.progress.setVisibility(item.unlocked ? View.GONE : View.VISIBLE);
        holder.score.setVisibility(item.unlocked ? View.GONE : View.VISIBLE);
        // Shows progress over target, e.g. "3/10". The bar uses target as its maximum.
        holder.score.setText(String.format("%s/%s", item.progress, item.target));
        // Max is set before progress so the value is measured against the right range.
        holder.progress.setMax(item.target);
        holder.progress.setProgress(item.progress);
        applyColor(holder.medal, position);
    }

    /**
     * Uses position % 6, so position 8 uses index 2.
     */
    private void applyColor(ImageView view, int position) {
        ((GradientDrawable) view.getBackground())
                .setColor(colors[position % colors.length]);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Achievement item = items.get(position);
        // The cast holds because onCreateViewHolder only creates StatisticViewHolder.
        bindItem((StatisticViewHolder) holder, item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.statistic_adapter, parent, false);
        return new StatisticViewHolder(listItem);
    }

    public static class StatisticViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final TextView title, score;
        private final ImageView medal, doneIcon;
        private final LinearProgressIndicator progress;

        private StatisticViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            score = itemView.findViewById(R.id.tvScore);
            medal = itemView.findViewById(R.id.imgMedal);
            progress = itemView.findViewById(R.id.progressBar3);
            doneIcon = itemView.findViewById(R.id.imgDone);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
        }
    }
}
