package units;

/** Stand-in for the health data model's volume factory. */
public final class VolumeFactory {
    public static final VolumeFactory INSTANCE = new VolumeFactory();
}
