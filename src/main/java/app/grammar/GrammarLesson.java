/*
 * Holds one lesson entry. path, title, subtitle and number are public, and the adapters and
 * activities read and assign them directly. The setters cover those fields plus key, label,
 * summary, tag and order, which have no getters in this class.
 */
package app.grammar;

import app.model.BaseItem;

public class GrammarLesson extends BaseItem {

    public String path;
    private String key;
    public String title;
    public String subtitle;
    public String number;
    private String label;
    private String summary;
    private String tag;
    private int order;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
