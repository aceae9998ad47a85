/*
 * These tests check the consumer dispatcher by having each handler append a tagged string to a
 * shared list and then comparing the whole list. Matching order, how null is handled under each
 * factory, and the three fallback kinds are each checked, along with which handlers never run.
 */
package io.github.mivador.dispatch4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConsumerDispatcherTest {
    /**
     * JUnit creates a new test instance for each test method by default, so this list starts empty
     * in every test; the check of `calls.isEmpty()` in the null-handling test depends on that.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    void dispatchesToTheFirstMatchingHandler() {
        // Handlers are tried in the order they are registered. Number is registered before
        // Integer, so an input of 1 goes to the number handler and "integer" never appears.
        ConsumerDispatcher<Object> dispatcher = ConsumerDispatcher.ofOptionalArg()
                .on(arg -> arg.equals("first"), arg -> calls.add("predicate " + arg))
                .on(Number.class, number -> calls.add("number " + number))
                .on(Integer.class, integer -> calls.add("integer " + integer))
                .on(CharSequence.class, text -> calls.add("text " + text));

        dispatcher.accept("first");
        dispatcher.accept(1);
        dispatcher.accept("second");
        // This adds nothing and does not throw, so null is never passed to the predicate;
        // `arg.equals` would throw NullPointerException on it.
        dispatcher.accept(null);

        assertEquals(Arrays.asList("predicate first", "number 1", "text second"), calls);
        // With no handler matching and no fallback set, the dispatcher throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> dispatcher.accept(new Object()));
    }

    @Test
    void handlesNullAsTheFactoryChose() {
        IllegalArgumentException supplied = new IllegalArgumentException();
        // The supplier is only called when null arrives, not when the dispatcher is built. Its
        // exact instance is thrown, and orElseIgnore does not suppress that null rejection.
        ConsumerDispatcher<Object> custom = ConsumerDispatcher.ofRequiredArg(() -> {
            calls.add("supplier");
            return supplied;
        }).orElseIgnore();
        assertTrue(calls.isEmpty());
        assertSame(supplied, assertThrows(IllegalArgumentException.class, () -> custom.accept(null)));

        // Without a supplier, the required-argument factory rejects null with
        // NullPointerException.
        ConsumerDispatcher<Object> required = ConsumerDispatcher.ofRequiredArg().orElseIgnore();
        assertThrows(NullPointerException.class, () -> required.accept(null));

        // The fallback does not receive null, so neither chain adds "fallback"; a null handler,
        // when one is given, takes precedence and is called with null.
        ConsumerDispatcher.ofOptionalArg().orElse(arg -> calls.add("fallback")).accept(null);
        ConsumerDispatcher.ofOptionalArg(arg -> calls.add("null handler " + arg))
                .orElse(arg -> calls.add("fallback"))
                .accept(null);

        assertEquals(Arrays.asList("supplier", "null handler null"), calls);
    }

    @Test
    void handsUnmatchedInputsToTheFallback() {
        // The input 1 matches no handler and goes to the fallback, while 2 below is dropped
        // silently by orElseIgnore.
        ConsumerDispatcher.ofOptionalArg()
                .on(String.class, text -> calls.add("text " + text))
                .orElse(arg -> calls.add("fallback " + arg))
                .accept(1);
        ConsumerDispatcher.ofOptionalArg()
                .on(String.class, text -> calls.add("text " + text))
                .orElseIgnore()
                .accept(2);

        IllegalArgumentException supplied = new IllegalArgumentException();
        ConsumerDispatcher<Object> throwing = ConsumerDispatcher.ofOptionalArg()
                .on(String.class, text -> calls.add("text " + text))
                .orElseThrow(() -> supplied);
        throwing.accept("three");
        assertSame(supplied, assertThrows(IllegalArgumentException.class, () -> throwing.accept(4)));

        assertEquals(Arrays.asList("fallback 1", "text three"), calls);
    }
}
