package units;

/** Stand-in for the health data model's pressure factory. */
public final class PressureFactory {
    public static final PressureFactory INSTANCE = new PressureFactory();
}
