package io.github.mivador.dispatch4j;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditional dispatcher of the functions ({@link Function}).
 * <p>
 * Functions must be registered (individually) for every possible input of the
 * function. The four static methods: {@link #ofOptionalArg(Function)},
 * {@link #ofOptionalArg()}, {@link #ofRequiredArg()} and
 * {@link #ofRequiredArg(Supplier)} create dispatchers with a predefined handler for the
 * {@code null} input value. The {@link #on(Predicate, Function)} and
 * {@link #on(Class, Function)} methods allows to register an arbitrary filtering predicate
 * and function for it.
 * <p>
 * The {@link #orElse(Function)}, {@link #orElseIgnore()} and {@link #orElseThrow(Supplier)}
 * methods can be used to register a fallback (default) function that will be used for every
 * other inputs. It is also possible to create a dispatcher without default function. Invocation of such
 * dispatcher with unexpected values will throw {@link IllegalStateException}.
 *
 * @param <T> the type of the input to the function.
 * @param <R> the type of the result of the function.
 */
public final class FunctionDispatcher<T, R> extends Dispatcher implements Function<T, R> {
    /**
     * Handlers in registration order; dispatch uses the first one whose predicate matches. Entries
     * are only ever appended, never removed or reordered. So the entry each factory adds first is
     * checked before every on(...) call, and anything added after a catch-all from orElse,
     * orElseIgnore or orElseThrow is never reached.
     */
    private final List<ConditionalFunction<T, ? extends T, R>> functions = new ArrayList<>();

    /**
     * Leaves the list empty. Only the predicate constructor below uses it, so every dispatcher
     * handed out starts with one null entry.
     */
    private FunctionDispatcher() {
        // Empty block intended
    }

    private <Y extends T> FunctionDispatcher(final Predicate<T> predicate, final Function<Y, R> function) {
        this();
        // The null entry goes in before the caller can add anything. Null therefore reaches this
        // function first, and later predicates such as arg.toString() never see a null input.
        on(predicate, function);
    }

    /**
     * Create {@code FunctionDispatcher} with optional input and default function.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Function)} and {@link #on(Class, Function)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it has a predefined function returning {@code null} for {@code null} input value.
     * <p>
     * For a {@code FunctionDispatcher} created by this method, if the call of
     * {@link #orElse(Function)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected non-{@code null} values <b>will throw</b>
     * {@link IllegalStateException}. The <i>default</i> function will handle all values not
     * otherwise handled. This default function can be set by
     * {@link #orElse(Function)} call. For an example see
     * {@link #ofRequiredArg(Supplier)} or {@link #on(Predicate, Function)} method.
     *
     * @param  <Y> the type of the input to the function.
     * @param  <Z> the type of the result of the function.
     *
     * @return the created dispatcher.
     *
     * @see #ofOptionalArg(Function)
     * @see #ofRequiredArg()
     * @see #on(Predicate, Function)
     * @see #on(Class, Function)
     */
    public static <Y, Z> FunctionDispatcher<Y, Z> ofOptionalArg() {
        // nofunc maps null to null, so apply(null) returns null instead of throwing
        // IllegalStateException.
        return ofOptionalArg(FunctionDispatcher::nofunc);
    }

    /**
     * Create {@code FunctionDispatcher} with optional input and default function.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Function)} and {@link #on(Class, Function)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it uses the given function for {@code null} input value.
     * <p>
     * For a {@code FunctionDispatcher} created by this method, if the call of
     * {@link #orElse(Function)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected values <b>will throw</b> {@link IllegalStateException}.
     * <p>
     * For an example see {@link #ofRequiredArg(Supplier)} or
     * {@link #on(Predicate, Function)} method.
     *
     * @param  function The function to be used when the input is {@code null}.
     * @param  <Y> the type of the input to the function.
     * @param  <Z> the type of the result of the function.
     *
     * @return the created function dispatcher.
     *
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #on(Predicate, Function)
     * @see #on(Class, Function)
     */
    public static <Y, Z> FunctionDispatcher<Y, Z> ofOptionalArg(final Function<Y, Z> function) {
        // The given function is only ever invoked with null, since isNull is its sole guard;
        // whatever it returns becomes the result of apply(null).
        return new FunctionDispatcher<>(Dispatcher::isNull, function);
    }

    /**
     * Create {@code FunctionDispatcher} with required input and default function.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Function)} and {@link #on(Class, Function)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it has a predefined function that will throw {@link NullPointerException}
     * for {@code null} input value.
     * <p>
     * For a {@code FunctionDispatcher} created by this method, if the call of
     * {@link #orElse(Function)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected values <b>will throw</b> {@link IllegalStateException}.
     * <p>
     * For an example see {@link #ofRequiredArg(Supplier)} or
     * {@link #on(Predicate, Function)} method.
     *
     * @param  <Y> the type of the input to the function.
     * @param  <Z> the type of the result of the function.
     *
     * @return the created function dispatcher.
     *
     * @see #ofOptionalArg(Function)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg(Supplier)
     * @see #on(Predicate, Function)
     * @see #on(Class, Function)
     */
    public static <Y, Z> FunctionDispatcher<Y, Z> ofRequiredArg() {
        // The constructor reference serves as the supplier, so each null input gets a new
        // NullPointerException built with its no-argument constructor.
        return ofRequiredArg(NullPointerException::new);
    }

    /**
     * Create {@code FunctionDispatcher} with required input and default function.
     * <p>
     * The created dispatcher can be configured with calling the
     * {@link #on(Predicate, Function)} and {@link #on(Class, Function)} methods.
     * Note that the created dispatcher by default already handles the {@code null}
     * value, i.e. it has a predefined function that will throw the exception produced
     * by the input supplier for {@code null} input value.
     * <p>
     * For a {@code FunctionDispatcher} created by this method, if the call of
     * {@link #orElse(Function)} or {@link #orElseIgnore()} methods are missing,
     * invocations with unexpected values <b>will throw</b> {@link IllegalStateException}.
     * <p>
     * The following example demonstrates that dispatcher
     * created by this method <b>will throw</b> {@link IllegalStateException}
     * when the input value is not {@code null} or {@link String}.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<IllegalArgumentException, Object, String>ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, str -> {
     *             return "String: " + str;
     *         });
     *
     * functor.apply("test");
     * functor.apply(null);
     * functor.apply(1);
     * }</pre>The call with {@code null} throws {@link IllegalArgumentException}, the call
     * with {@code 1} throws {@link IllegalStateException}.
     * <p>
     * If the functor in the previous example is extended with
     * {@link #orElseIgnore()}:
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<IllegalArgumentException, Object, String>ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, str -> {
     *             return "String: " + str;
     *         })
     *         .orElseIgnore();
     *
     * functor.apply("test");
     * functor.apply(null);
     * functor.apply(1);
     * }</pre>the call with {@code 1} returns {@code null}, but the call with {@code null} still
     * throws {@link IllegalArgumentException}.
     *
     * @param  exceptionSupplier a supplier for the exception to be thrown when the input is null.
     * @param  <X> the type of the exception to be thrown when the input is null.
     * @param  <Y> the type of the input to the function.
     * @param  <Z> the type of the result of the function.
     *
     * @return the created function dispatcher.
     *
     * @see #ofOptionalArg(Function)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #on(Predicate, Function)
     * @see #on(Class, Function)
     */
    public static <X extends RuntimeException, Y, Z> FunctionDispatcher<Y, Z> ofRequiredArg(
            final Supplier<? extends X> exceptionSupplier) throws X {
        // Nothing is thrown while the dispatcher is built, despite the throws clause. The supplier
        // runs once per null input at dispatch time. X is unchecked, so the clause puts no
        // obligation on callers. The lambda never completes normally, which lets it fit
        // Function<Y, Z> for any Z. A null from the supplier becomes NullPointerException at the
        // throw.
        return new FunctionDispatcher<>(Dispatcher::isNull, arg -> {
            throw exceptionSupplier.get();
        });
    }

    /**
     * Dispatches the input value to the first matching handler function.
     * <p>
     * In the case of a handler function not found, throws {@link IllegalStateException}.
     *
     * @param  arg Input value to be given to the appropriate function.
     *
     * @return The result of the appropriate handler function.
     *
     * @throws IllegalStateException when handler for the input value cannot be found.
     */
    @Override
    public R apply(T arg) {
        // Predicates are tried in list order, and findFirst stops at the first match, so later
        // predicates are not evaluated at all. Without a match, the IllegalStateException carries
        // no message. The chosen function's result, null included, is returned as is. Exceptions
        // from a predicate or function propagate unchanged.
        return functions
                .stream()
                .filter(e -> e.test(arg))
                .findFirst()
                .orElseThrow(IllegalStateException::new)
                .apply(arg);
    }

    /**
     * Registers a conditional function to the dispatcher.
     * <p>
     * The following example demonstrates an optional argument function
     * dispatcher that handles any inserted objects.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<Object, String>ofOptionalArg()
     *         .on(arg -> arg instanceof String, arg -> {
     *             return "A String was inserted";
     *         })
     *         .orElse(arg -> {
     *             return "Something weird was inserted";
     *         });
     *
     * functor.apply("test"); //result: "A String was inserted"
     * functor.apply(null); //result: null
     * functor.apply(1); //result: "Something weird was inserted"
     * }</pre>In the example we insert first {@code "test"}, and the result shows
     * that a proper handler was applied. Then we insert {@code null}, which is handled by
     * the predefined function of {@link #ofOptionalArg()}. If the functor should
     * not take care of unfiltered inputs, the {@link #orElse(Function)} call
     * can be replaced by the {@link #orElseIgnore()} call.
     * <p>
     * <b>Warning!</b> when inserting some objects into the dispatcher, no checks are made
     * on whether the filter passes a valid function, i.e. it is possible to mistakenly
     * register several functions for the same value or a filtering that redirects to an incorrect
     * function. The dispatcher only invokes the first matching function.
     * <p>
     * The following example demonstrates incorrect function registration.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<Object, String>ofOptionalArg()
     *         .on(arg -> arg instanceof String, arg -> {
     *             return "Handler 1";
     *         })
     *         .on(arg -> arg.toString().startsWith("te"), arg -> {
     *             return "Handler 2";
     *         })
     *         .orElseIgnore();
     *
     * functor.apply("test"); //result: "Handler 1"
     * }</pre>Here both conditions are satisfied by the input string {@code "test"}, but it
     * will return only: {@code "Handler 1"}.
     *
     * @param  predicate the argument predicate.
     * @param  function the function that will be invoked when the predicate validates.
     *
     * @return the function dispatcher.
     */
    public FunctionDispatcher<T, R> on(final Predicate<T> predicate, final Function<? extends T, R> function) {
        // The dispatcher is modified in place and returned for chaining; no copy is made, so every
        // reference to it sees the new entry. Neither argument is checked here. A null predicate
        // fails only when dispatch reaches this entry, and a null function only when it is
        // selected.
        functions.add(new ConditionalFunction<>(predicate, function));

        return this;
    }

    /**
     * Registers a function to the dispatcher for inputs of the given type.
     * <p>
     * The following example demonstrates an optional argument function
     * dispatcher that handles any inserted objects.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<Object, String>ofOptionalArg()
     *         .on(String.class, arg -> {
     *             return "A String was inserted";
     *         })
     *         .orElse(arg -> {
     *             return "Something weird was inserted";
     *         });
     *
     * functor.apply("test"); //result: "A String was inserted"
     * functor.apply(null); //result: null
     * functor.apply(1); //result: "Something weird was inserted"
     * }</pre>In the example we insert first {@code "test"}, and the result shows
     * that a proper handler was applied. Then we insert {@code null}, which is handled by
     * the predefined function of {@link #ofOptionalArg()}. If the functor should
     * not take care of unfiltered inputs, the {@link #orElse(Function)} call
     * can be replaced by the {@link #orElseIgnore()} call.
     * <p>
     * The following example demonstrates a required argument function
     * dispatcher that throw {@link IllegalArgumentException} on {@code null} value.
     * Also, registers a fallback handler that handles all other objects.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<IllegalArgumentException, Object, String>ofRequiredArg(IllegalArgumentException::new)
     *         .on(String.class, arg -> {
     *             return "A String was inserted";
     *         })
     *         .orElse(arg -> {
     *             return "Something weird was inserted";
     *         });
     *
     * functor.apply("test"); //result: "A String was inserted"
     * functor.apply(1); //result: "Something weird was inserted"
     * }</pre>
     * See more examples at {@link #ofRequiredArg(Supplier)} description.
     * <p>
     * <b>Warning!</b> when inserting some objects into the dispatcher, no checks are made
     * on whether the filter passes a valid function, i.e. it is possible to mistakenly
     * register several functions for the same value or a filtering that redirects to an incorrect
     * function. The dispatcher only invokes the first matching function.
     * For details see the corresponding section at {@link #on(Predicate, Function)} method.
     *
     * @param  argType the class of the type of the generic argument of the function.
     * @param  function the function that accepts the values of the given type.
     * @param  <Y> the type of the input to the function.
     *
     * @return the function dispatcher.
     *
     * @see #ofOptionalArg(Function)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #ofRequiredArg(Supplier)
     * @see #on(Predicate, Function)
     */
    public <Y extends T> FunctionDispatcher<T, R> on(final Class<Y> argType, final Function<Y, R> function) {
        // isA rejects null and accepts subclasses, so a function for Number also gets Integer
        // inputs and never gets null. The raw cast in ConditionalFunction relies on this predicate
        // admitting only Y values.
        return on(arg -> isA(arg, argType), function);
    }

    /**
     * Sets the default handler function.
     * <p>
     * This handler is used when none of the given conditional functions can be applied.
     * <p>
     * The following example demonstrates an optional argument function
     * dispatcher that handles any inserted objects.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<Object, String>ofOptionalArg()
     *         .on(arg -> arg instanceof String, arg -> {
     *             return "A String was inserted";
     *         })
     *         .orElse(arg -> {
     *             return "Something weird was inserted";
     *         });
     *
     * functor.apply("test"); //result: "A String was inserted"
     * functor.apply(null); //result: null
     * functor.apply(1); //result: "Something weird was inserted"
     * }</pre>This example could be written more concisely using the
     * {@link #on(Class, Function)} call:
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<Object, String>ofOptionalArg()
     *         .on(String.class, arg -> {
     *             return "A String was inserted";
     *         })
     *         .orElse(arg -> {
     *             return "Something weird was inserted";
     *         });
     * }</pre>
     * See more examples at {@link #ofRequiredArg(Supplier)} description.
     * <p>
     * Resolving conflicts between the registered functions remains the programmer's responsibility.
     * See more details in warning at {@link #on(Predicate, Function)}.
     *
     * @param  function the default handler function.
     *
     * @return the functor dispatcher.
     *
     * @see #ofOptionalArg(Function)
     * @see #ofOptionalArg()
     * @see #ofRequiredArg()
     * @see #ofRequiredArg(Supplier)
     * @see #on(Predicate, Function)
     * @see #on(Class, Function)
     * @see #orElseIgnore()
     * @see #orElseThrow(Supplier)
     */
    public FunctionDispatcher<T, R> orElse(final Function<T, R> function) {
        // always matches every input, null included, so this must be the last registration: a
        // second orElse, or any on(...) after it, is never reached. Null is normally caught by the
        // earlier isNull entry and does not get here.
        return on(Dispatcher::always, function);
    }

    /**
     * Sets the default function to return {@code null} for all values.
     * <p>
     * This default function is used when none of the given conditional functions can be applied.
     * It is a specific case of {@link #orElse(Function)} with a default function that returns
     * {@code null}.
     * <p>
     * For an example see {@link #on(Predicate, Function)}.
     *
     * @return the functor dispatcher.
     *
     * @see #orElse(Function)
     * @see #orElseThrow(Supplier)
     */
    public FunctionDispatcher<T, R> orElseIgnore() {
        // Unmatched inputs yield null, which callers cannot tell apart from a registered function
        // that returned null.
        return orElse(FunctionDispatcher::nofunc);
    }

    /**
     * Sets the default function to throw an exception for all values.
     * <p>
     * This default function is used when none of the given conditional functions can be applied.
     * It is a specific case of {@link #orElse(Function)} with a default function that throws.
     * <p>
     * The following example demonstrates an optional-argument function dispatcher that
     * accepts strings.
     * <pre>{@code
     * FunctionDispatcher<Object, String> functor =
     *     FunctionDispatcher.<Object, String>ofOptionalArg()
     *         .on(String.class, arg -> {
     *             return "A String was inserted";
     *         })
     *         .orElseThrow(IllegalArgumentException::new);
     *
     * functor.apply("test"); //result: "A String was inserted"
     * functor.apply(1); //throws IllegalArgumentException
     * }</pre>
     *
     * @param  exceptionSupplier a supplier for the exception to be thrown by the default function.
     * @param  <X> the type of the exception to be thrown by the default function.
     *
     * @return the functor dispatcher.
     *
     * @see #orElse(Function)
     * @see #orElseIgnore()
     */
    public <X extends RuntimeException> FunctionDispatcher<T, R> orElseThrow(
            final Supplier<? extends X> exceptionSupplier) throws X {
        // As in ofRequiredArg, the supplier runs once per unmatched input at dispatch time, not
        // here. A null returned from it becomes NullPointerException at the throw.
        return on(Dispatcher::always, arg -> {
            throw exceptionSupplier.get();
        });
    }

    // Function that does nothing, except returning null for every input
    private static <T, R> R nofunc(T arg) {
        // Shared by ofOptionalArg() for null inputs and by orElseIgnore() for unmatched ones, so
        // both cases yield null.
        return null;
    }
}
