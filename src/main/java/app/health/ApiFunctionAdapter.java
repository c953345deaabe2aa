/*
 * Turns one Function1 call into a fixed platform or unit call chosen by kind, with the bound
 * receiver from the base reference as the target. Kind 0 queues the Context's own permissions for
 * revocation. Kinds 1 to 4 read a value or its data origins from an aggregate response, either
 * plain or grouped by duration. Every other kind wraps a double in an energy, pressure, length,
 * volume or mass value. Receiver and argument are both cast inside invoke, so a kind paired with
 * the wrong receiver fails only when it is called.
 */
package app.health;

import units.PressureFactory;
import units.PressureValue;
import units.VolumeFactory;
import units.VolumeUnit;
import units.VolumeValue;

import android.content.Context;
import android.health.connect.AggregateRecordsGroupedByDurationResponse;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.datatypes.AggregationType;

import java.util.Collection;

// Function reference over a receiver, chosen by kind: revokes permissions,
// reads aggregate results, or turns a double into a unit value.
public final class ApiFunctionAdapter extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    /**
     * Selects the branch in invoke and never changes, so one instance always does the same
     * operation; any value above 28 or below 0 falls to the default branch.
     */
    public final int kind;

    /**
     * The first six arguments go unchanged to FunctionReferenceImpl, which keeps the receiver that
     * invoke later casts; kind must match that receiver's type.
     */
    public ApiFunctionAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // Kinds 5, 6, 27 and 28 give the same energy result, 7 to 12 the same pressure, 13 to 17
        // the same length, and 19 to 26 plus default the same mass.
        switch (kind) {
            case 1: {
                AggregationType p0 = (AggregationType) arg;
                // Rejects a null aggregation type with an exception naming p0 before the response
                // is read.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                return ((AggregateRecordsResponse<?>) receiver).get(p0);
            }

            case 2: {
                AggregationType p0 = (AggregationType) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                return ((AggregateRecordsResponse<?>) receiver).getDataOrigins(p0);
            }

            case 3: {
                AggregationType p0 = (AggregationType) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                // Same lookup as kind 1, but the receiver must be the grouped-by-duration response
                // type or the cast throws ClassCastException.
                return ((AggregateRecordsGroupedByDurationResponse<?>) receiver).get(p0);
            }

            case 4: {
                AggregationType p0 = (AggregationType) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                return ((AggregateRecordsGroupedByDurationResponse<?>) receiver).getDataOrigins(p0);
            }

            case 5: {
                // Any Number is widened, so an Integer 3 becomes 3.0, and a null argument throws
                // NullPointerException. The receiver cast and getClass call that follow only fail
                // fast on a missing or wrong factory, because of is static.
                double p0 = ((Number) arg).doubleValue();
                ((units.EnergyFactory) receiver).getClass();
                return units.EnergyFactory.of(p0);
            }

            case 6: {
                double p0 = ((Number) arg).doubleValue();
                ((units.EnergyFactory) receiver).getClass();
                return units.EnergyFactory.of(p0);
            }

            case 7: {
                double p0 = ((Number) arg).doubleValue();
                ((PressureFactory) receiver).getClass();
                // Builds the pressure directly from p0; the factory receiver is checked but not
                // otherwise used.
                return new PressureValue(p0);
            }

            case 8: {
                double p0 = ((Number) arg).doubleValue();
                ((PressureFactory) receiver).getClass();
                return new PressureValue(p0);
            }

            case 9: {
                double p0 = ((Number) arg).doubleValue();
                ((PressureFactory) receiver).getClass();
                return new PressureValue(p0);
            }

            case 10: {
                double p0 = ((Number) arg).doubleValue();
                ((PressureFactory) receiver).getClass();
                return new PressureValue(p0);
            }

            case 11: {
                double p0 = ((Number) arg).doubleValue();
                ((PressureFactory) receiver).getClass();
                return new PressureValue(p0);
            }

            case 12: {
                double p0 = ((Number) arg).doubleValue();
                ((PressureFactory) receiver).getClass();
                return new PressureValue(p0);
            }

            case 13: {
                double p0 = ((Number) arg).doubleValue();
                ((units.LengthFactory) receiver).getClass();
                return units.LengthFactory.of(p0);
            }

            case 14: {
                double p0 = ((Number) arg).doubleValue();
                ((units.LengthFactory) receiver).getClass();
                return units.LengthFactory.of(p0);
            }

            case 15: {
                double p0 = ((Number) arg).doubleValue();
                ((units.LengthFactory) receiver).getClass();
                return units.LengthFactory.of(p0);
            }

            case 16: {
                double p0 = ((Number) arg).doubleValue();
                ((units.LengthFactory) receiver).getClass();
                return units.LengthFactory.of(p0);
            }

            case 17: {
                double p0 = ((Number) arg).doubleValue();
                ((units.LengthFactory) receiver).getClass();
                return units.LengthFactory.of(p0);
            }

            case 18: {
                double p0 = ((Number) arg).doubleValue();
                ((VolumeFactory) receiver).getClass();
                // Unlike the other branches, this one sets the unit explicitly and reads the
                // double as liters.
                return new VolumeValue(p0, VolumeUnit.LITERS);
            }

            case 19: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 20: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 21: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 22: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 23: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 24: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 25: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 26: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 27: {
                double p0 = ((Number) arg).doubleValue();
                ((units.EnergyFactory) receiver).getClass();
                return units.EnergyFactory.of(p0);
            }

            case 28: {
                double p0 = ((Number) arg).doubleValue();
                ((units.EnergyFactory) receiver).getClass();
                return units.EnergyFactory.of(p0);
            }

            // Catches every kind above 28 or below 0 and treats the argument as a mass, so an
            // out-of-range kind gives a mass instead of an error.
            default: {
                double p0 = ((Number) arg).doubleValue();
                ((units.MassFactory) receiver).getClass();
                return units.MassFactory.of(p0);
            }

            case 0: {
                Collection p0 = (Collection) arg;
                // A null collection is rejected first; the receiver must be a Context, and the
                // permissions listed are revoked for this app once its process is killed.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                ((Context) receiver).revokeSelfPermissionsOnKill(p0);
                // Returns Kotlin's Unit singleton because Function1 must yield an object even for
                // this side-effect-only call.
                return kotlin.Unit.INSTANCE;
            }
        }

    }

}
