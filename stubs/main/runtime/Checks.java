package runtime;

/** Stand-in for the language runtime's parameter checks. */
public final class Checks {
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
