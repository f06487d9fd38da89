/*
 * Holds a heading and body string for one grammar text block, set only through its two setters.
 */
package app.grammar;

import app.model.BaseItem;

public class GrammarText extends BaseItem {

    private String heading, body;

    public void setHeading(String caption) {
        this.heading = caption;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
