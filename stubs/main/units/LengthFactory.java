package units;

/** Stand-in for the health data model's length factory. */
public final class LengthFactory {
    public static final LengthFactory INSTANCE = new LengthFactory();

    public static LengthValue of(double meters) {
        return new LengthValue(meters);
    }
}
