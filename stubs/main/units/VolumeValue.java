package units;

/** Stand-in for the health data model's volume value. */
public final class VolumeValue {
    public final double value;
    public final VolumeUnit unit;

    public VolumeValue(double value, VolumeUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}
