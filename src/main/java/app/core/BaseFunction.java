package app.core;

/**
 * Common base of the function interfaces in app.function; R is the result type.
 */
public interface BaseFunction<R> {
}
