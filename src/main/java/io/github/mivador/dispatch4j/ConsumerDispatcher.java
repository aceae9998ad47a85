package io.github.mivador.dispatch4j;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditional dispatcher of the consumers ({@link Consumer}).
 * <p>
 * Consumers must be registered (individually) for every possible input of the
 * consumer. The four static methods: {@link #ofOptionalArg(Consumer)},
 * {@link #ofOptionalArg()}, {@link #ofRequiredArg()} and
 * {@link #ofRequiredArg(Supplier)} create dispatchers with a predefined handler for the
 * {@code null} input value. The {@link #on(Predicate, Consumer)} and
 * {@link #on(Class, Consumer)} methods allows to register an arbitrary filtering predicate
 * and consumer for it.
 * <p>
 * The {@link #orElse(Consumer)}, {@link #orElseIgnore()} and {@link #orElseThrow(Supplier)}
 * methods can be used to register a fallback (default) consumer that will be used for every
 * other inputs. It is also possible to create a dispatcher without default consumer. Invocation of such
 * dispatcher with unexpected values will throw {@link IllegalStateException}.
 *
 * @param <T> the type of the input to the consumer.
 *
 */
public final class ConsumerDispatcher<T> extends Dispatcher implements Consumer<T> {
    /**
     * Handlers in registration order; dispatch uses the first one whose predicate matches. Entries
     * are only ever appended, never removed or reordered. So the entry each factory adds first is
     * checked before every on(...) call, and anything added after a catch-all from orElse,
     * orElseIgnore or orElseThrow is never reached.
     */
    private final List<ConditionalConsumer<T, ? extends T>> consumers = new ArrayList<>();

    /**
     * Leaves the list empty. Only the predicate constructor below uses it, so every dispatcher
     * handed out starts with one null entry.
     */
    private ConsumerDispatcher() {
        // Empty block intended
    }

    private <Y extends T> ConsumerDispatcher(final Predicate<T> predicate, final Consumer<Y> consumer) {
        this();
        // The null entry goes in before the caller can add anything. Null therefore reaches this
        // handler first, and later predicates such as arg.toString() never see a null input.
        on(predicate, consumer);
    }

    /**
     * Create {@code ConsumerDispatcher} with optional input and default consumer.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Consumer)} and {@link #on(Class, Consumer)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it has a predefined empty consumer for {@code null} input value.
     * <p>
     * For a {@code ConsumerDispatcher} created by this method, if the call of
     * {@link #orElse(Consumer)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected non-{@code null} values <b>will throw</b>
     * {@link IllegalStateException}. The <i>default</i> consumer will handle all values not
     * otherwise handled. This default consumer can be set by
     * {@link #orElse(Consumer)} call. For an example see
     * {@link #ofRequiredArg(Supplier)} or {@link #on(Predicate, Consumer)} method.
     *
     * @param  <Y> the type of the input to the consumer.
     *
     * @return the created dispatcher.
     *
     * @see #ofOptionalArg(Consumer)
     * @see #ofRequiredArg()
     * @see #on(Predicate, Consumer)
     * @see #on(Class, Consumer)
     */
    public static <Y> ConsumerDispatcher<Y> ofOptionalArg() {
        // With noop as the null handler, a null input is silently ignored instead of ending in the
        // IllegalStateException of accept.
        return ofOptionalArg(ConsumerDispatcher::noop);
    }

    /**
     * Create {@code ConsumerDispatcher} with optional input and default consumer.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Consumer)} and {@link #on(Class, Consumer)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it uses the given consumer for {@code null} input value.
     * <p>
     * For a {@code ConsumerDispatcher} created by this method, if the call of
     * {@link #orElse(Consumer)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected values <b>will throw</b> {@link IllegalStateException}.
     * <p>
     * For an example see {@link #ofRequiredArg(Supplier)} or
     * {@link #on(Predicate, Consumer)} method.
     *
     * @param  consumer The consumer to be used when the input is {@code null}.
     * @param  <Y> the type of the input to the consumer.
     *
     * @return the created consumer dispatcher.
     *
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #on(Predicate, Consumer)
     * @see #on(Class, Consumer)
     */
    public static <Y> ConsumerDispatcher<Y> ofOptionalArg(final Consumer<Y> consumer) {
        // The given consumer is only ever invoked with null, since isNull is its sole guard; a
        // consumer that dereferences its argument will throw.
        return new ConsumerDispatcher<>(Dispatcher::isNull, consumer);
    }

    /**
     * Create {@code ConsumerDispatcher} with required input and default consumer.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Consumer)} and {@link #on(Class, Consumer)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it has a predefined consumer that will throw {@link NullPointerException}
     * for {@code null} input value.
     * <p>
     * For a {@code ConsumerDispatcher} created by this method, if the call of
     * {@link #orElse(Consumer)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected values <b>will throw</b> {@link IllegalStateException}.
     * <p>
     * For an example see {@link #ofRequiredArg(Supplier)} or
     * {@link #on(Predicate, Consumer)} method.
     *
     * @param  <Y> the type of the input to the consumer.
     *
     * @return the created consumer dispatcher.
     *
     * @see #ofOptionalArg(Consumer)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg(Supplier)
     * @see #on(Predicate, Consumer)
     * @see #on(Class, Consumer)
     */
    public static <Y> ConsumerDispatcher<Y> ofRequiredArg() {
        // The constructor reference serves as the supplier, so each null input gets a new
        // NullPointerException built with its no-argument constructor.
        return ofRequiredArg(NullPointerException::new);
    }

    /**
     * Create {@code ConsumerDispatcher} with required input and default consumer.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Consumer)} and {@link #on(Class, Consumer)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it has a predefined consumer that will throw the exception produced
     * by the input supplier for {@code null} input value.
     * <p>
     * For a {@code ConsumerDispatcher} created by this method, if the call of
     * {@link #orElse(Consumer)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected values <b>will throw</b> {@link IllegalStateException}.
     * <p>
     * The following example demonstrates that dispatcher
     * created by this method <b>will throw</b> {@link IllegalStateException}
     * when the input value is not {@code null} or {@link String}.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         });
     *
     * dispatcher.accept("test");
     * dispatcher.accept(null);
     * dispatcher.accept(1);
     * }</pre>The call with {@code null} throws {@link IllegalArgumentException}, the call
     * with {@code 1} throws {@link IllegalStateException}.
     * <p>
     * If the dispatcher in the previous example is extended with
     * {@link #orElseIgnore()}:
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElseIgnore();
     *
     * dispatcher.accept("test");
     * dispatcher.accept(null);
     * dispatcher.accept(1);
     * }</pre>the call with {@code 1} is ignored, but the call with {@code null} still throws
     * {@link IllegalArgumentException}.
     *
     * @param  exceptionSupplier a supplier for the exception to be thrown when the input is null.
     * @param  <X> the type of the exception to be thrown when the input is null.
     * @param  <Y> the type of the input to the consumer.
     *
     * @return the created consumer dispatcher.
     *
     * @see #ofOptionalArg(Consumer)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #on(Predicate, Consumer)
     * @see #on(Class, Consumer)
     */
    public static <X extends RuntimeException, Y> ConsumerDispatcher<Y> ofRequiredArg(
            final Supplier<? extends X> exceptionSupplier) throws X {
        // Nothing is thrown while the dispatcher is built, despite the throws clause. The supplier
        // runs once per null input at dispatch time. X is unchecked, so the clause puts no
        // obligation on callers. If the supplier returns null, the throw statement raises
        // NullPointerException instead.
        return new ConsumerDispatcher<>(Dispatcher::isNull, arg -> {
            throw exceptionSupplier.get();
        });
    }

    /**
     * Dispatches the input value to the first matching handler consumer.
     * <p>
     * In the case of a handler consumer not found, throws {@link IllegalStateException}.
     *
     * @param  arg Input value to be given to the appropriate consumer.
     * @throws IllegalStateException when handler for the input value cannot be found.
     */
    @Override
    public void accept(T arg) {
        // Predicates are tried in list order, and findFirst stops at the first match, so later
        // predicates are not evaluated at all. Without a match, the IllegalStateException carries
        // no message. An exception from a predicate or from the chosen handler propagates
        // unchanged to the caller.
        consumers
                .stream()
                .filter(e -> e.test(arg))
                .findFirst()
                .orElseThrow(IllegalStateException::new)
                .accept(arg);
    }

    /**
     * Registers a conditional consumer to the dispatcher.
     * <p>
     * The following example demonstrates an optional argument consumer
     * dispatcher that handles any inserted objects.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofOptionalArg()
     *         .on(arg -> arg instanceof String, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElseIgnore();
     *
     * dispatcher.accept("test");
     * dispatcher.accept(null);
     * dispatcher.accept(1);
     * }</pre>In the example we insert first {@code "test"} and print it prefixed with
     * {@code "String: "}, then insert {@code null} and nothing happens.
     * Finally, {@code 1} is inserted, but it will not find a handling consumer, and it
     * silently dismisses (because of {@link #orElseIgnore()}).
     * <p>
     * <b>Warning!</b> when inserting some objects into the dispatcher, no checks are made
     * on whether the filter passes a valid consuming handler, i.e. it is possible to mistakenly
     * register several consuming handlers for the same value or a filtering that redirects to an
     * incorrect handler. The dispatcher only invokes the first matching handler.
     * <p>
     * The following example demonstrates incorrect handler registration.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofOptionalArg()
     *         .on(arg -> arg instanceof String, str -> {
     *             System.out.println("Handler 1");
     *         })
     *         .on(arg -> arg.toString().startsWith("te"), str -> {
     *             System.out.println(str.toString() + ": Handler 2");
     *         })
     *         .orElseIgnore();
     *
     * dispatcher.accept("test");
     * }</pre>Here both conditions are satisfied by the input string {@code "test"}, but it
     * will print only:
     * <pre>{@code
     * Handler 1
     * }</pre>
     *
     * @param  predicate the argument predicate.
     * @param  consumer the consumer that will be invoked when the predicate validates.
     *
     * @return the consumer dispatcher.
     */
    public ConsumerDispatcher<T> on(final Predicate<T> predicate, final Consumer<? extends T> consumer) {
        // The dispatcher is modified in place and returned for chaining; no copy is made, so every
        // reference to it sees the new entry. Neither argument is checked here. A null predicate
        // fails only when dispatch reaches this entry, and a null consumer only when it is
        // selected.
        consumers.add(new ConditionalConsumer<>(predicate, consumer));

        return this;
    }

    /**
     * Registers a consumer to the dispatcher for inputs of the given type.
     * <p>
     * The following example demonstrates an optional argument consumer
     * dispatcher that handles any inserted objects.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofOptionalArg()
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElseIgnore();
     *
     * dispatcher.accept("test");
     * dispatcher.accept(null);
     * dispatcher.accept(1);
     * }</pre>In the example we insert first {@code "test"} and print it prefixed with
     * {@code "String: "}, then insert {@code null} and nothing happens.
     * Finally, {@code 1} is inserted, but it will not find a handling consumer, and it
     * silently dismisses (because of {@link #orElseIgnore()}).
     * <p>
     * The following example demonstrates a required argument consumer
     * dispatcher that throw {@link IllegalArgumentException} on {@code null} value.
     * Also, registers a fallback handler that handles all other objects.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElse(obj -> {
     *             System.out.println("Other: " + obj.getClass().toString());
     *         });
     *
     * dispatcher.accept("test");
     * dispatcher.accept(1);
     * }</pre>
     * <p>
     * For another example see {@link #ofRequiredArg(Supplier)} method.
     * <p>
     * <b>Warning!</b> when inserting some objects into the dispatcher, no checks are made
     * on whether the filter passes a valid consuming handler, i.e. it is possible to mistakenly
     * register several consuming handlers for the same value or a filtering that redirects to an
     * incorrect handler. The dispatcher only invokes the first matching handler.
     * <p>
     * For details see the corresponding section at {@link #on(Predicate, Consumer)} method.
     *
     * @param  argType the class of the type of the generic argument of the consumer.
     * @param  consumer the consumer that accepts the values of the given type.
     * @param  <Y> the type of the input to the consumer.
     *
     * @return the consumer dispatcher.
     *
     * @see #ofOptionalArg(Consumer)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #ofRequiredArg(Supplier)
     * @see #on(Predicate, Consumer)
     */
    public <Y extends T> ConsumerDispatcher<T> on(final Class<Y> argType, final Consumer<Y> consumer) {
        // isA rejects null and accepts subclasses, so a handler for Number also gets Integer
        // inputs and never gets null. The raw cast in ConditionalConsumer relies on this predicate
        // admitting only Y values.
        return on(arg -> isA(arg, argType), consumer);
    }

    /**
     * Sets the default handler consumer.
     * <p>
     * This handler is used when none of the given conditional consumers can be applied.
     * <p>
     * The following example demonstrates an optional argument consumer
     * dispatcher that handles any inserted objects.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofOptionalArg()
     *         .on(arg -> arg instanceof String, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElse(obj -> {
     *             System.out.println("Other: " + obj.getClass().toString());
     *         });
     *
     * dispatcher.accept("test");
     * dispatcher.accept(1);
     * dispatcher.accept(null);
     * }</pre>This example could be written more concisely using the
     * {@link #on(Class, Consumer)} call as in the following example:
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofOptionalArg()
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElse(obj -> {
     *             System.out.println("Other: " + obj.getClass().toString());
     *         });
     *
     * dispatcher.accept("test");
     * dispatcher.accept(1);
     * dispatcher.accept(null);
     * }</pre>
     * <p>
     * An alternative way to force explicit handling of the null value
     * is using {@link #ofRequiredArg(Supplier)} instead of
     * {@link #ofOptionalArg(Consumer)} or {@link #ofOptionalArg()}.
     * The dispatcher created by this method throws the specified exception for the
     * {@code null} value:
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         });
     *
     * dispatcher.accept("test");
     * dispatcher.accept(null);
     * dispatcher.accept(1);
     * }</pre>
     * <p>
     * Resolving conflicts between the registered handlers remains the programmer's responsibility.
     * See more details in warning at {@link #on(Predicate, Consumer)}.
     *
     * @param  consumer the default handler consumer.
     *
     * @return the dispatcher
     *
     * @see #ofOptionalArg(Consumer)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #ofRequiredArg(Supplier)
     * @see #on(Predicate, Consumer)
     * @see #on(Class, Consumer)
     * @see #orElseIgnore()
     * @see #orElseThrow(Supplier)
     */
    public ConsumerDispatcher<T> orElse(final Consumer<T> consumer) {
        // always matches every input, null included, so this must be the last registration: a
        // second orElse, or any on(...) after it, is never reached. Null is normally caught by the
        // earlier isNull entry and does not get here.
        return on(Dispatcher::always, consumer);
    }

    /**
     * Sets the default handler consumer to ignore all values.
     * <p>
     * This handler is used when none of the given conditional consumers can be applied.
     * It is a specific case of {@link #orElse(Consumer)} with a handler that does nothing.
     * <p>
     * For an example see {@link #on(Predicate, Consumer)}.
     *
     * @return the dispatcher
     *
     * @see #orElse(Consumer)
     * @see #orElseThrow(Supplier)
     */
    public ConsumerDispatcher<T> orElseIgnore() {
        // The noop default discards unmatched inputs, so accept no longer throws
        // IllegalStateException for them.
        return orElse(ConsumerDispatcher::noop);
    }

    /**
     * Sets the default handler consumer to throw an exception for all values.
     * <p>
     * This handler is used when none of the given conditional consumers can be applied.
     * It is a specific case of {@link #orElse(Consumer)} with a handler that throws.
     * <p>
     * The following example demonstrates an optional-argument consumer dispatcher that
     * accepts strings.
     * <pre>{@code
     * ConsumerDispatcher<Object> dispatcher =
     *     ConsumerDispatcher.ofOptionalArg()
     *         .on(String.class, str -> {
     *             System.out.println("String: " + str);
     *         })
     *         .orElseThrow(IllegalArgumentException::new);
     *
     * dispatcher.accept("test");
     * dispatcher.accept(1); // Throws IllegalArgumentException
     * }</pre>
     *
     * @param  exceptionSupplier a supplier for the exception to be thrown by the default handler.
     * @param  <X> the type of the exception to be thrown by the default handler.
     *
     * @return the dispatcher
     *
     * @see #orElse(Consumer)
     * @see #orElseIgnore()
     */
    public <X extends RuntimeException> ConsumerDispatcher<T> orElseThrow(final Supplier<? extends X> exceptionSupplier)
            throws X {
        // As in ofRequiredArg, the supplier runs once per unmatched input at dispatch time, not
        // here. A null returned from it becomes NullPointerException at the throw.
        return on(Dispatcher::always, arg -> {
            throw exceptionSupplier.get();
        });
    }

    // Consumer that does nothing, every value will be ignored
    private static <T> void noop(T arg) {
        // Empty block intended
    }
}
