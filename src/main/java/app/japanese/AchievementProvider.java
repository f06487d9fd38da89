/*
 * Builds eighteen achievements in a fixed order: targets 1, 10 and 50 for each of the five
 * counters, then goal days 1, 7 and 30 under type 6.
 */
package app.japanese;

import java.util.ArrayList;
import java.util.List;

import app.model.Achievement;

/**
 * The achievements of the statistics screen. Types 1 to 5 count listening, speaking, reading,
 * writing and mistakes (summed over all categories); type 6 counts the days the daily goal was met.
 */
public class AchievementProvider {
    private static final String[] NAMES = {"Listening", "Speaking", "Reading", "Writing", "Mistakes"};
    private static final int[] TARGETS = {1, 10, 50};
    private static final int[] GOAL_DAYS = {1, 7, 30};

    public List<Achievement> getAchievements() {
        List<Achievement> list = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            for (int target : TARGETS) {
                // type indexes NAMES from 1, e.g. type 2 with target 10 gives "Speaking: 10".
                list.add(new Achievement(NAMES[type - 1] + ": " + target, type, target));
            }
        }
        for (int days : GOAL_DAYS) {
            // days == 1 picks the singular, giving "Daily goal met: 1 day".
            list.add(new Achievement("Daily goal met: " + days + (days == 1 ? " day" : " days"), 6, days));
        }
        return list;
    }
}
