package samples;

import java.time.Instant;

/** Stand-in for the health data model's cycling cadence sample. */
public final class CyclingCadenceSample {
    public final Instant time;

    public CyclingCadenceSample(Instant time) {
        this.time = time;
    }
}
