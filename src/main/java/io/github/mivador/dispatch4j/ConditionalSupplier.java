/*
 * Holds a fixed predicate and value, so one object serves as both the filter and the handler it
 * guards: test delegates to the predicate, and get returns the stored value.
 */
package io.github.mivador.dispatch4j;

import java.util.function.Predicate;
import java.util.function.Supplier;

class ConditionalSupplier<T, V> implements Predicate<T>, Supplier<V> {
    private final Predicate<T> predicate;

    private final V value;

    public ConditionalSupplier(final Predicate<T> predicate, final V value) {
        this.predicate = predicate;
        this.value = value;
    }

    @Override
    public V get() {
        // The same stored instance comes back on every call.
        return value;
    }

    @Override
    public boolean test(T t) {
        return predicate.test(t);
    }
}
