package app.grammar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syralio.japanese.R;

import java.util.ArrayList;

/**
 * Lists grammar lessons, giving each row a coloured, 1-based number badge.
 */
public class GrammarAdapter extends ArrayAdapter<GrammarLesson> {

    private final LayoutInflater inflater;
    private ArrayList<GrammarLesson> items;

    // Color palette for the number badges
    private final int[] colors = {
            0xFF5CB65C,
            0xFFBC1C48,
            0xFFD64136,
            0xFF5FCCFF,
            0xFFF5A832,
            0xFF2E7BCD
    };

    public GrammarAdapter(Context context, ArrayList<GrammarLesson> values) {
        super(context, 0, values);
        this.items = values;
        this.inflater = LayoutInflater.from(context);
    }

    private static class GrammarViewHolder {
        private TextView titleView;
        private TextView numberView;
    }

    /**
     * Assign color to number badge
     */
    private void setBadgeColor(TextView badge, int position) {
        // The badge background must be a GradientDrawable, or this cast throws ClassCastException.
        // Rows share the drawable's state until it is mutated, so each badge keeps its own colour.
        GradientDrawable bg = (GradientDrawable) badge.getBackground().mutate();
        // Modulo wraps the index, so any non-negative position picks one of the six colours.
        int color = colors[position % colors.length];
        bg.setColor(color);
    }

    @Override
    public GrammarLesson getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        GrammarViewHolder holder;

        // Recycled rows carry their holder in the view tag, so view lookups happen only when a row
        // is inflated.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.grammar_adapter, parent, false);
            holder = new GrammarViewHolder();
            holder.titleView = rowView.findViewById(R.id.tvTitle);
            holder.numberView = rowView.findViewById(R.id.imgView);
            rowView.setTag(holder);
        } else {
            holder = (GrammarViewHolder) rowView.getTag();
        }

        GrammarLesson lesson = getItem(position);

        // Set title and lesson number
        holder.titleView.setText(lesson.title);
        // The badge shows the row position plus one, not lesson.number.
        holder.numberView.setText("" + (position + 1));

        // Apply color to number badge
        setBadgeColor(holder.numberView, position % 10);

        return rowView;
    }
}
