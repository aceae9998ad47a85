package io.github.mivador.dispatch4j;

abstract class Dispatcher {
    // Matches only the null input.
    protected static boolean isNull(Object arg) {
        return arg == null;
    }

    // Matches every input.
    protected static <T> boolean always(T arg) {
        return true;
    }

    // Matches non-null inputs whose class is assignable to the given type.
    protected static boolean isA(Object arg, Class<?> type) {
        // The null check runs first because getClass on null would throw; subclasses of the given
        // type also match.
        return arg != null && type.isAssignableFrom(arg.getClass());
    }
}
