/*
 * Orders timed objects by their timestamp, with the object type fixed by the kind given at
 * construction. Kinds 0 and 1 compare route locations by time, and 2 to 7 compare heart rate,
 * power, speed, step cadence, cycling cadence and skin temperature entries by time. Kind 8
 * compares sleep stages by start time, 9 compares exercise segments by start time, and any other
 * kind compares exercise laps by start time. compareValues counts null as less than any value and
 * two nulls as equal, so in an ascending sort entries with no time come first.
 */
package app.health;

import samples.CyclingCadenceSample;
import samples.ExerciseLap;
import samples.ExerciseSegment;
import samples.HeartRateSample;
import samples.PowerSample;
import samples.SkinTemperatureDelta;
import samples.SleepStage;
import samples.SpeedSample;
import samples.StepsCadenceSample;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int kind) { this.kind = kind; }

    @SuppressWarnings("unchecked")
    @Override
    public final int compare(Object o1, Object o2) {
        // The raw Comparator casts each argument, so sorting a list whose elements do not match
        // kind throws ClassCastException on the first comparison. When the first timestamp is
        // later than the second, the result is positive and that element sorts after the other.
        switch (kind) {
            case 1:   return kotlin.comparisons.ComparisonsKt.compareValues(((route.RouteLocation) o1).time, ((route.RouteLocation) o2).time);
            case 2:   return kotlin.comparisons.ComparisonsKt.compareValues(((HeartRateSample) o1).time, ((HeartRateSample) o2).time);
            case 3:   return kotlin.comparisons.ComparisonsKt.compareValues(((PowerSample) o1).time, ((PowerSample) o2).time);
            case 4:   return kotlin.comparisons.ComparisonsKt.compareValues(((SpeedSample) o1).time, ((SpeedSample) o2).time);
            case 5:   return kotlin.comparisons.ComparisonsKt.compareValues(((StepsCadenceSample) o1).time, ((StepsCadenceSample) o2).time);
            case 6:   return kotlin.comparisons.ComparisonsKt.compareValues(((CyclingCadenceSample) o1).time, ((CyclingCadenceSample) o2).time);
            case 7:   return kotlin.comparisons.ComparisonsKt.compareValues(((SkinTemperatureDelta) o1).time, ((SkinTemperatureDelta) o2).time);
            case 8:   return kotlin.comparisons.ComparisonsKt.compareValues(((SleepStage) o1).startTime, ((SleepStage) o2).startTime);
            case 9:   return kotlin.comparisons.ComparisonsKt.compareValues(((ExerciseSegment) o1).startTime, ((ExerciseSegment) o2).startTime);
            // Catches every kind above 9 or below 0 and reads both arguments as laps.
            default:  return kotlin.comparisons.ComparisonsKt.compareValues(((ExerciseLap) o1).startTime, ((ExerciseLap) o2).startTime);
            // Behaves the same as kind 1.
            case 0:   return kotlin.comparisons.ComparisonsKt.compareValues(((route.RouteLocation) o1).time, ((route.RouteLocation) o2).time);
        }
    }
}
