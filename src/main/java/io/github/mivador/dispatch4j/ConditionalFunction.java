/*
 * Pairs a predicate with a function of subtype O and acts as a Function of T to R, so a caller can
 * first test the predicate and then apply.
 */
package io.github.mivador.dispatch4j;

import java.util.function.Function;
import java.util.function.Predicate;

class ConditionalFunction<T, O extends T, R> extends ConditionalSupplier<T, Function<O, R>> implements Function<T, R> {
    public ConditionalFunction(final Predicate<T> predicate, final Function<O, R> value) {
        super(predicate, value);
    }

    @Override
    public R apply(T t) {
        // The raw cast passes the input unchecked, so apply is meant to follow a matching test.
        return (R) ((Function) get()).apply(t);
    }
}
