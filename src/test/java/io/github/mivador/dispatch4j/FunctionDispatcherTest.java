/*
 * These tests check the function dispatcher's return values directly. They cover first-match
 * order, null handling under each factory, and the fallback kinds. Where a path yields no handler
 * result, the dispatcher returns null instead of invoking the fallback.
 */
package io.github.mivador.dispatch4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class FunctionDispatcherTest {
    @Test
    void returnsTheResultOfTheFirstMatchingFunction() {
        // Number precedes Integer, so 1 yields "number 1". The predicate is checked first, so only
        // the exact string "first" is labelled "predicate".
        FunctionDispatcher<Object, String> dispatcher = FunctionDispatcher.<Object, String>ofOptionalArg()
                .on(arg -> arg.equals("first"), arg -> "predicate " + arg)
                .on(Number.class, number -> "number " + number)
                .on(Integer.class, integer -> "integer " + integer)
                .on(CharSequence.class, text -> "text " + text);

        assertEquals("predicate first", dispatcher.apply("first"));
        assertEquals("number 1", dispatcher.apply(1));
        assertEquals("text second", dispatcher.apply("second"));
        // An unmatched input with no fallback throws IllegalStateException instead of returning a
        // value.
        assertThrows(IllegalStateException.class, () -> dispatcher.apply(new Object()));
    }

    @Test
    void handlesNullAsTheFactoryChose() {
        AtomicInteger supplierCalls = new AtomicInteger();
        IllegalArgumentException supplied = new IllegalArgumentException();
        // This dispatcher is used without any terminal fallback call. The counter shows that the
        // supplier stays uncalled until apply(null), which throws its exact instance.
        FunctionDispatcher<Object, String> custom = FunctionDispatcher.ofRequiredArg(() -> {
            supplierCalls.incrementAndGet();
            return supplied;
        });
        assertEquals(0, supplierCalls.get());
        assertSame(supplied, assertThrows(IllegalArgumentException.class, () -> custom.apply(null)));

        FunctionDispatcher<Object, String> required = FunctionDispatcher.ofRequiredArg();
        assertThrows(NullPointerException.class, () -> required.apply(null));

        // For null without a null handler, the fallback is skipped and apply returns null. With a
        // null handler, that handler's result is returned.
        assertNull(FunctionDispatcher.<Object, String>ofOptionalArg().orElse(arg -> "fallback").apply(null));
        assertEquals("null handler", FunctionDispatcher.<Object, String>ofOptionalArg(arg -> "null handler")
                .orElse(arg -> "fallback")
                .apply(null));
    }

    @Test
    void handsUnmatchedInputsToTheFallback() {
        assertEquals("fallback 1", FunctionDispatcher.<Object, String>ofOptionalArg()
                .on(String.class, text -> "text " + text)
                .orElse(arg -> "fallback " + arg)
                .apply(1));
        // orElseIgnore makes unmatched input return null.
        assertNull(FunctionDispatcher.<Object, String>ofOptionalArg()
                .on(String.class, text -> "text " + text)
                .orElseIgnore()
                .apply(2));

        IllegalArgumentException supplied = new IllegalArgumentException();
        FunctionDispatcher<Object, String> throwing = FunctionDispatcher.<Object, String>ofOptionalArg()
                .on(String.class, text -> "text " + text)
                .orElseThrow(() -> supplied);
        assertEquals("text three", throwing.apply("three"));
        // The unmatched 4 throws the supplied instance, while "three" still returns its handler's
        // result.
        assertSame(supplied, assertThrows(IllegalArgumentException.class, () -> throwing.apply(4)));
    }
}
