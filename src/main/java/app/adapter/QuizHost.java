/*
 * Builds each quiz page on demand from one shared phrase list. Positions where position % 3 is 2
 * get a tap page bound to that single item, and every other position gets a choice page fed a copy
 * of the whole list. Each page is tagged with its position and added to the container, destroyItem
 * removes it again, and isViewFromObject matches a view to its key because the page view itself is
 * that key object.
 */
package app.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.model.Item;
import app.quiz.view.QuizChoiceView;
import app.quiz.view.QuizTapView;

/**
 * Pages of the three-page quiz: one page per list entry. The list holds each phrase three times,
 * so the third page of each three (position % 3 == 2) is the speaking page, the others are choice
 * pages. Each page is tagged "myView" + its position.
 */
public class QuizHost extends PagerAdapter {

    private final Context context;
    private ArrayList<Item> items;

    public QuizHost(Context context, ArrayList<Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only the reference is swapped, so pages already built keep the data they were given;
     * getCount reports the new size the next time the pager asks.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // Example: positions 0 and 1 are choice pages, 2 is a tap page, 3 and 4 are choice pages,
        // 5 is a tap page.
        if (position % 3 == 2) {
            QuizTapView tapView = new QuizTapView(context);
            tapView.setData(items.get(position));
            view = tapView;
        } else {
            QuizChoiceView choiceView = new QuizChoiceView(context);
            // setQuestions shuffles the list it gets, so it gets a copy.
            choiceView.setQuestions(new ArrayList<>(items), items.size());
            view = choiceView;
        }
        // The tag is built from the position, e.g. position 5 gives "myView5".
        view.setTag("myView" + position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Implemented by the screen that hosts the quiz pages.
     */
    public interface QuizListener {
        void onItemSelected(Item data);

        void playItemAudio(Item data, MediaPlayer.OnCompletionListener listener);

        void onScoreDecreased();

        void onAnswerResult(Item currentItem, String answerString, boolean answerCorrect);

        void onListenStop();
    }
}
