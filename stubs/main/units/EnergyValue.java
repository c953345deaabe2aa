package units;

/** Stand-in for the health data model's energy value, in calories. */
public final class EnergyValue {
    public final double calories;

    public EnergyValue(double calories) {
        this.calories = calories;
    }
}
