/*
 * Function type taking four arguments and returning R, a BaseFunction.
 */
package app.function;

import app.core.BaseFunction;

public interface QuadFunction<P1, P2, P3, P4, R> extends BaseFunction<R> {
    R apply(P1 firstParameter, P2 secondParameter, P3 thirdParameter, P4 fourthParameter);
}
