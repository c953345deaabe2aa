package units;

/** Stand-in for the health data model's length value, in meters. */
public final class LengthValue {
    public final double meters;

    public LengthValue(double meters) {
        this.meters = meters;
    }
}
