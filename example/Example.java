/*
 * Builds two dispatchers that pick a handler by the runtime type of the input and feeds both the
 * same four inputs. The printer has a separate handler for null. Neither dispatcher has a
 * fallback, so an input that no handler matches raises IllegalStateException, which the loop
 * catches and reports.
 */
import io.github.mivador.dispatch4j.ConsumerDispatcher;
import io.github.mivador.dispatch4j.FunctionDispatcher;

/**
 * The one short example; run it after the build with
 * {@code java -cp target/classes example/Example.java}.
 */
public class Example {
    public static void main(final String[] args) {
        ConsumerDispatcher<Object> printer = ConsumerDispatcher.ofOptionalArg(arg -> System.out.println("consumer: null"))
                .on(String.class, text -> System.out.println("consumer: string " + text))
                .on(Number.class, number -> System.out.println("consumer: number " + number));
        FunctionDispatcher<Object, String> describer = FunctionDispatcher.<Object, String>ofOptionalArg()
                .on(String.class, text -> "string of length " + text.length())
                .on(Number.class, number -> "number doubled " + number.doubleValue() * 2);

        for (Object input : new Object[] {"hello", 42, null, true}) {
            try {
                // For true, which is neither a String nor a Number, the printer throws here, so
                // the describer is never called for that input.
                printer.accept(input);
                System.out.println("function: " + input + " -> " + describer.apply(input));
            } catch (IllegalStateException e) {
                System.out.println("no handler for " + input + ": " + e);
            }
        }
    }
}
