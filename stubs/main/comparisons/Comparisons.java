package comparisons;

/** Stand-in for the language runtime's comparisons. */
public final class Comparisons {
    /** Orders null first, else by compareTo. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
