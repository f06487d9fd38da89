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
 * Lists grammar units, each row with a title, a subtitle and a coloured, 1-based number badge.
 */
public class LessonAdapter extends ArrayAdapter<GrammarLesson> {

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

    public LessonAdapter(Context context, ArrayList<GrammarLesson> values) {
        super(context, 0, values);
        this.items = values;
        this.inflater = LayoutInflater.from(context);
    }

    private static class LessonViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView numberView;
    }

    /**
     * Helper method to set dynamic color to the number badge
     */
    private void setBadgeColor(TextView badge, int position) {
        // The badge background must be a GradientDrawable, or this cast throws ClassCastException.
        // Rows share the drawable's state until it is mutated, so each badge keeps its own colour.
        GradientDrawable bg = (GradientDrawable) badge.getBackground().mutate();
        int color = colors[position % colors.length];
        bg.setColor(color);
    }

    @Override
    public GrammarLesson getItem(int position) {
        // Reads the same list that was passed to the constructor.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LessonViewHolder holder;

        // Recycled rows carry their holder in the view tag, so findViewById runs only on
        // inflation.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.grammar_list_adapter, parent, false);
            holder = new LessonViewHolder();
            holder.titleView = rowView.findViewById(R.id.tvTitle);
            holder.subtitleView = rowView.findViewById(R.id.tvTitle1);
            holder.numberView = rowView.findViewById(R.id.imgView);
            rowView.setTag(holder);
        } else {
            holder = (LessonViewHolder) rowView.getTag();
        }

        GrammarLesson lesson = getItem(position);

        // Text
        holder.titleView.setText(lesson.title);
        holder.subtitleView.setText(lesson.subtitle);
        // The badge shows the row position plus one, not lesson.number.
        holder.numberView.setText(String.valueOf(position + 1));

        // Apply color to number badge
        setBadgeColor(holder.numberView, position % 10);

        return rowView;
    }
}
