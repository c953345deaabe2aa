package samples;

import java.time.Instant;

/** Stand-in for the health data model's sleep stage. */
public final class SleepStage {
    public final Instant startTime;

    /**
     * No end time, so no start-before-end check as the real stage has.
     */
    public SleepStage(Instant startTime) {
        this.startTime = startTime;
    }
}
