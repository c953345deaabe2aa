package units;

/** Stand-in for the health data model's energy factory. */
public final class EnergyFactory {
    public static final EnergyFactory INSTANCE = new EnergyFactory();

    public static EnergyValue of(double calories) {
        return new EnergyValue(calories);
    }
}
