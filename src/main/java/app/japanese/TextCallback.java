/*
 * Callback contract that delivers either one loaded string or a list of strings.
 */
package app.japanese;

import java.util.ArrayList;

public interface TextCallback {
    void onItemLoaded(String result);

    void onListLoaded(ArrayList<String> result);
}
