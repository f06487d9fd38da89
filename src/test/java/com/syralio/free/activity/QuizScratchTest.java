package com.syralio.free.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syralio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import app.db.JapaneseDao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizScratchTest {
    static void shot(Activity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/work/main/target-quiz/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
    static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }
    static <T extends Activity> T start(Intent intent, Class<T> c) throws Exception {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        for (int i = 0; i < 300 && a.findViewById(R.id.progressBar).getVisibility() != View.GONE; i++) {
            Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void shots() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true");
        JapaneseDao dao = new JapaneseDao(RuntimeEnvironment.getApplication());
        dao.createDatabase(); dao.openDatabase();
        for (int id : new int[]{5, 9, 19, 30, 41}) dao.setFavorite(1, id);
        dao.close();
        Intent fav = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        fav.putExtra("bundle_fav_id", "0"); fav.putExtra("bundle_title", "Favorites");
        QuizActivity q = start(fav, QuizActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("FAV word=" + ((TextView) q.findViewById(R.id.word)).getText() + " time=" + ((TextView) q.findViewById(R.id.tvTime)).getText());
        shot(q, "timed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        shot(q, "timed_score");

        Intent i1 = new Intent(RuntimeEnvironment.getApplication(), QuizActivity1.class);
        i1.putExtra("bundle_fav_id", "0"); i1.putExtra("bundle_title", "Favorites");
        QuizActivity1 p = start(i1, QuizActivity1.class);
        System.out.println("FAV1 title=" + ((TextView) p.findViewById(R.id.tvTitle)).getText());
        frames(p);
        shot(p, "choice");
        ((TextView) p.findViewById(R.id.pager).findViewWithTag("myView0").findViewById(R.id.btnAns2)).performClick();
        p.findViewById(R.id.tvCheck).performClick();
        frames(p);
        shot(p, "checked");
        ((TextView) p.findViewById(R.id.pager).findViewWithTag("myView0").findViewById(R.id.btnAns1)).performClick();
        p.findViewById(R.id.tvCheck).performClick();
        frames(p);
        shot(p, "checked2");
        p.findViewById(R.id.tvSkip).performClick(); frames(p);
        p.findViewById(R.id.tvSkip).performClick(); frames(p);
        shot(p, "tap");
    }
}
