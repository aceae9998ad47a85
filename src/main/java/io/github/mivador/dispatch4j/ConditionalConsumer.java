/*
 * Pairs a predicate with a consumer of subtype O and acts as a Consumer of T, so a caller can
 * first test the predicate and then accept.
 */
package io.github.mivador.dispatch4j;

import java.util.function.Consumer;
import java.util.function.Predicate;

class ConditionalConsumer<T, O extends T> extends ConditionalSupplier<T, Consumer<O>> implements Consumer<T> {
    public ConditionalConsumer(final Predicate<T> predicate, final Consumer<O> value) {
        super(predicate, value);
    }

    @Override
    public void accept(T t) {
        ((Consumer) get()).accept(t);
    }
}
