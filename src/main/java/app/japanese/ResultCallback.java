/*
 * One method receives the loaded list and optional extra strings; from DataLoadTask, extra is null
 * unless a page was read.
 */
package app.japanese;

import java.util.ArrayList;

import app.model.BaseItem;

/**
 * Receives what DataLoadTask loaded, on the main thread.
 */
public interface ResultCallback {
    void onResults(ArrayList<? extends BaseItem> items, String... extra);
}
