/*
 * Wraps asynchronous HealthConnectManager calls as suspending methods. On first entry a method
 * starts the call with a Resume receiver and returns COROUTINE_SUSPENDED; the callback then
 * resumes the same continuation, and the second entry turns the response into the method's result.
 * Aggregate responses are converted inside Resume through values, which reads each requested type
 * through ApiFunctionAdapter and swaps platform unit objects for values from the units package.
 * HealthClient reuses this class's manager, DIRECT and Resume for its deletes.
 */
package app.health;

import static coroutines.ContinuationBase.COROUTINE_SUSPENDED;
import static coroutines.ContinuationBase.throwOnFailure;

import coroutines.ContinuationBase;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.health.connect.AggregateRecordsGroupedByDurationResponse;
import android.health.connect.AggregateRecordsRequest;
import android.health.connect.HealthConnectManager;
import android.health.connect.InsertRecordsResponse;
import android.health.connect.ReadRecordsRequestUsingFilters;
import android.health.connect.ReadRecordsResponse;
import android.health.connect.datatypes.AggregationType;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.units.Energy;
import android.health.connect.datatypes.units.Length;
import android.health.connect.datatypes.units.Mass;
import android.health.connect.datatypes.units.Pressure;
import android.health.connect.datatypes.units.Volume;
import android.os.OutcomeReceiver;
import android.os.RemoteException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * Suspending calls over the platform Health Connect; its callbacks run on the calling thread.
 */
public final class HealthService {
    /**
     * Runs each callback right away on the thread that hands it over, with no queue. The map in
     * Resume and the resume of the continuation therefore happen on whichever thread the manager
     * delivers on.
     */
    static final Executor DIRECT = Runnable::run;

    final HealthConnectManager manager;

    public HealthService(Context context) {
        this.manager = context.getSystemService(HealthConnectManager.class);
    }

    /** Returns the ids that Health Connect gave the records. */
    public Object insertRecords(List<Record> records, ContinuationBase c) {
        // Same entry shape as in HealthClient: a continuation of this method's class whose label
        // has the sign bit set is a resume and is reused. A label of 0 after clearing means first
        // entry.
        var cont = c instanceof ServiceInsertRecordsContinuation k && k.label < 0 ? k : new ServiceInsertRecordsContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            manager.insertRecords(records, DIRECT, new Resume(cont));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        List<String> ids = new ArrayList<>();
        // The ids are read in the order of the response's records, so for two inserted records the
        // result is a two-element list.
        for (Record record : ((InsertRecordsResponse) cont.result).getRecords()) ids.add(record.getMetadata().getId());
        return ids;
    }

    public Object updateRecords(List<Record> records, ContinuationBase c) {
        var cont = c instanceof ServiceUpdateRecordsContinuation k && k.label < 0 ? k : new ServiceUpdateRecordsContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            manager.updateRecords(records, DIRECT, new Resume(cont));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        // The response is ignored; success gives kotlin.Unit, and a failure has already been
        // thrown by the check above.
        return kotlin.Unit.INSTANCE;
    }

    /** Fails with a RemoteException when no record of that type has the id. */
    public Object readRecord(Class recordType, String id, ContinuationBase c) throws RemoteException {
        var cont = c instanceof ServiceReadRecordContinuation k && k.label < 0 ? k : new ServiceReadRecordContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            // An id-based read request for the given type holding only this one id, built from the
            // builder HealthExceptions supplies.
            manager.readRecords(HealthExceptions.createReadRecordsBuilder(recordType).addId(id).build(), DIRECT, new Resume(cont));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        List records = ((ReadRecordsResponse) cont.result).getRecords();
        // An unmatched id gives an empty list, which becomes the checked RemoteException;
        // otherwise only the first record is returned.
        if (records.isEmpty()) throw new RemoteException("No record with that id");
        return records.get(0);
    }

    public Object readRecords(ReadRecordsRequestUsingFilters request, ContinuationBase c) {
        var cont = c instanceof ServiceReadRecordsContinuation k && k.label < 0 ? k : new ServiceReadRecordsContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            manager.readRecords(request, DIRECT, new Resume(cont));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        return ((ReadRecordsResponse) cont.result).getRecords();
    }

    /** Returns a Map from each requested AggregationType that has a value to that value. */
    public Object aggregate(AggregateRecordsRequest request, ContinuationBase c) {
        var cont = c instanceof ServiceAggregateContinuation k && k.label < 0 ? k : new ServiceAggregateContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            // The map runs inside the callback, so on resume cont.result is already the Map from
            // values and not the platform response. Kind 1 is the adapter kind used to call get on
            // the whole-range response.
            manager.aggregate(request, DIRECT, new Resume(cont, response -> values(request.getAggregationTypes(), 1, response)));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        return cont.result;
    }

    /** Takes the request and the bucket length; returns each bucket's start, in order, to its values. */
    public Object aggregateGroupByDuration(Map.Entry<AggregateRecordsRequest, Duration> entry, ContinuationBase c) {
        var cont = c instanceof ServiceAggregateGroupByDurationContinuation k && k.label < 0 ? k : new ServiceAggregateGroupByDurationContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            manager.aggregateGroupByDuration(entry.getKey(), entry.getValue(), DIRECT, new Resume(cont, buckets -> {
                // A TreeMap orders the buckets by start Instant, so iteration is chronological.
                // For example, 2-minute buckets over minutes 0 to 4 give the keys T0 and T0 plus
                // two minutes.
                Map out = new TreeMap();
                for (AggregateRecordsGroupedByDurationResponse bucket : (List<AggregateRecordsGroupedByDurationResponse>) buckets) {
                    // Each bucket is read for all the request's types through adapter kind 3, and
                    // a type with no value in that bucket is left out of its map.
                    out.put(bucket.getStartTime(), values(entry.getKey().getAggregationTypes(), 3, bucket));
                }
                return out;
            }));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        return cont.result;
    }

    /** Each type that has a value in the response, to that value read through the adapter's kind, in units. */
    static Map values(Set<AggregationType> types, int kind, Object response) {
        // A LinkedHashMap keeps the order in which the request's types are iterated. A type whose
        // get returns null is left out, so a range with no distance records gives no
        // DISTANCE_TOTAL key.
        Map out = new LinkedHashMap();
        for (AggregationType type : types) {
            // get is looked up by name on the response's runtime class, which lets this one helper
            // serve both the whole-range response and each duration bucket.
            Object value = call(kind, response, "get", type);
            // Platform unit objects are rebuilt through the units factories from their base
            // amount: calories, meters, grams, mmHg or liters. For example, a Length of 25 m
            // becomes a units.LengthValue whose meters is 25. A plain number, such as the Long
            // step total 45, passes through unchanged.
            if (value instanceof Energy e) value = call(5, units.EnergyFactory.INSTANCE, "calories", e.getInCalories());
            if (value instanceof Length l) value = call(13, units.LengthFactory.INSTANCE, "meters", l.getInMeters());
            if (value instanceof Mass m) value = call(19, units.MassFactory.INSTANCE, "grams", m.getInGrams());
            if (value instanceof Pressure p) value = call(7, units.PressureFactory.INSTANCE, "mmHg", p.getInMillimetersOfMercury());
            if (value instanceof Volume v) value = call(18, units.VolumeFactory.INSTANCE, "liters", v.getInLiters());
            if (value != null) out.put(type, value);
        }
        return out;
    }

    static Object call(int kind, Object receiver, String name, Object arg) {
        // Builds a fresh adapter on each call over the receiver and its runtime class, with the
        // given method name and kind, and invokes it with the single argument.
        return new ApiFunctionAdapter(1, receiver, receiver.getClass(), name, name, 0, kind).invoke(arg);
    }

    /** Resumes a continuation with a platform callback's result, turned by map, or with its error. */
    static final class Resume implements OutcomeReceiver {
        final ContinuationBase cont;
        final Function1 map;

        Resume(ContinuationBase cont, Function1 map) {
            this.cont = cont;
            this.map = map;
        }

        Resume(ContinuationBase cont) {
            // Without a map, the platform result is passed on unchanged.
            this(cont, result -> result);
        }

        @Override
        public void onResult(Object result) {
            // The map runs before resuming, on the thread that calls onResult. If the map throws,
            // this receiver does not resume the continuation and the exception goes to that thread
            // instead.
            cont.resumeWith(map.invoke(result));
        }

        @Override
        public void onError(Throwable error) {
            // Errors are wrapped in Failure so that the resumed method's throwOnFailure rethrows
            // them instead of returning them as values.
            cont.resumeWith(new ContinuationBase.Failure(error));
        }
    }
}
