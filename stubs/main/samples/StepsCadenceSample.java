package samples;

import java.time.Instant;

/** Stand-in for the health data model's steps cadence sample. */
public final class StepsCadenceSample {
    public final Instant time;

    public StepsCadenceSample(Instant time) {
        this.time = time;
    }
}
