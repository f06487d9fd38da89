/*
 * Function type taking two arguments and returning R, a BaseFunction.
 */
package app.function;

import app.core.BaseFunction;

public interface BiFunction<P1, P2, R> extends BaseFunction<R> {
    R apply(P1 firstParameter, P2 secondParameter);
}
