/*
 * Function type taking no arguments and returning R, a BaseFunction.
 */
package app.function;

import app.core.BaseFunction;

public interface Supplier<R> extends BaseFunction<R> {
    R get();
}
