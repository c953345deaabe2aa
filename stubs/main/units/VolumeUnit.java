package units;

/** Stand-in for the health data model's volume units. */
public enum VolumeUnit {
    LITERS
}
