package units;

/** Stand-in for the health data model's pressure value, in mmHg. */
public final class PressureValue {
    public final double millimetersOfMercury;

    public PressureValue(double millimetersOfMercury) {
        this.millimetersOfMercury = millimetersOfMercury;
    }
}
