package units;

/** Stand-in for the health data model's mass factory. */
public final class MassFactory {
    public static final MassFactory INSTANCE = new MassFactory();

    public static MassValue of(double grams) {
        return new MassValue(grams);
    }
}
