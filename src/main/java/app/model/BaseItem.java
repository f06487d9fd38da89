package app.model;

/**
 * Common type of everything DataLoadTask hands to a ResultCallback (phrases, statistics, grammar
 * lessons and pages).
 */
public class BaseItem {
}
