/*
 * Builds the home grid's category list from a fixed array of sixty titles, all with the same icon.
 */
package app.config;

import com.syralio.japanese.R;

import java.util.ArrayList;

import app.model.Category;

/**
 * The home grid's categories 0 to 59; a category's id is its position in the list and the
 * cateId of its phrases in the asset database.
 */
public class CategoryProvider {

    /**
     * The array order is the id order, so moving, adding or removing a title shifts the id, and
     * with it the phrase set, of every later category.
     */
    private static final String[] TITLES = {
            "Greetings", "Introductions", "Basic Phrases", "Numbers", "Time",
            "Days and Months", "Colors", "Family", "Food", "Drinks",
            "Restaurant", "Shopping", "Money", "Directions", "Transport",
            "Train Station", "Airport", "Hotel", "Weather", "Health",
            "Emergency", "Body", "Clothes", "Home", "School",
            "Work", "Hobbies", "Sports", "Music", "Animals",
            "Nature", "City", "Telephone", "Internet", "Feelings",
            "Questions", "Apologies", "Thanks", "Invitations", "Dating",
            "Celebrations", "Sightseeing", "Post Office", "Bank", "Doctor",
            "Pharmacy", "Hair Salon", "Cooking", "Adjectives", "Verbs",
            "Opposites", "Hiragana", "Katakana", "Counters", "Kanji Numbers",
            "Kanji Days", "Kanji Nature", "Kanji People", "Kanji Places", "Kanji Actions"
    };

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // Each call builds a new list, e.g. index 3 gives Category(3, "Numbers", icon).
        for (int i = 0; i < TITLES.length; i++) {
            categories.add(new Category(i, TITLES[i], R.drawable.ic_category));
        }
        return categories;
    }
}
