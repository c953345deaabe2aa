package units;

/** Stand-in for the health data model's mass value, in grams. */
public final class MassValue {
    public final double grams;

    public MassValue(double grams) {
        this.grams = grams;
    }
}
