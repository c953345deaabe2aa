/*
 * Unlike the platform service, which answers later from its binder callback and checks health
 * permissions, this stub delivers every result through the executor before the method returns and
 * checks no permission, so calls succeed without any permission granted.
 */
package host;

import android.content.Context;
import android.health.connect.AggregateRecordsGroupedByDurationResponse;
import android.health.connect.AggregateRecordsRequest;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.AggregateResult;
import android.health.connect.HealthConnectException;
import android.health.connect.HealthConnectManager;
import android.health.connect.InsertRecordsResponse;
import android.health.connect.ReadRecordsRequest;
import android.health.connect.ReadRecordsRequestUsingFilters;
import android.health.connect.ReadRecordsRequestUsingIds;
import android.health.connect.ReadRecordsResponse;
import android.health.connect.RecordIdFilter;
import android.health.connect.TimeInstantRangeFilter;
import android.health.connect.TimeRangeFilter;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.datatypes.AggregationType;
import android.health.connect.datatypes.DistanceRecord;
import android.health.connect.datatypes.InstantRecord;
import android.health.connect.datatypes.IntervalRecord;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.units.Length;
import android.os.OutcomeReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Health Connect system service, which Robolectric lacks: a HealthConnectManager
 * shadow keeping records in memory. A record is in a TimeInstantRangeFilter when its (start) time is
 * in [start, end). Aggregates read StepsRecord counts and DistanceRecord distances.
 */
@Implements(HealthConnectManager.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class ShadowHealthConnectManager {
    private static final List<Record> RECORDS = new ArrayList<>();

    /** Makes getSystemService give a HealthConnectManager, with no records; call in each test's setup. */
    public static void install() {
        ShadowServiceManager.addBinderService(Context.HEALTHCONNECT_SERVICE, IHealthConnectService.class, new IHealthConnectService.Default());
        RECORDS.clear();
    }

    @Implementation
    protected void insertRecords(List<Record> records, Executor executor, OutcomeReceiver callback) {
        for (Record record : records) {
            record.getMetadata().setId(UUID.randomUUID().toString());
            RECORDS.add(record);
        }
        executor.execute(() -> callback.onResult(new InsertRecordsResponse(records)));
    }

    @Implementation
    protected void updateRecords(List<Record> records, Executor executor, OutcomeReceiver callback) {
        for (Record record : records) {
            String id = record.getMetadata().getId();
            if (indexOf(id) < 0) {
                executor.execute(() -> callback.onError(new HealthConnectException(HealthConnectException.ERROR_INVALID_ARGUMENT, "No record with id " + id)));
                return;
            }
        }
        for (Record record : records) RECORDS.set(indexOf(record.getMetadata().getId()), record);
        executor.execute(() -> callback.onResult(null));
    }

    @Implementation
    protected void readRecords(ReadRecordsRequest request, Executor executor, OutcomeReceiver callback) {
        List<Record> found = new ArrayList<>();
        for (Record record : RECORDS) {
            if (request.getRecordType().isInstance(record) && (request instanceof ReadRecordsRequestUsingIds
                    ? matches(((ReadRecordsRequestUsingIds) request).getRecordIdFilters(), record)
                    : inRange(record, ((ReadRecordsRequestUsingFilters) request).getTimeRangeFilter()))) {
                found.add(record);
            }
        }
        // All matches come back in one response with page token -1, without the platform's page
        // size limit.
        executor.execute(() -> callback.onResult(new ReadRecordsResponse<>(found, -1)));
    }

    @Implementation
    protected void deleteRecords(List<RecordIdFilter> filters, Executor executor, OutcomeReceiver callback) {
        RECORDS.removeIf(record -> matches(filters, record));
        executor.execute(() -> callback.onResult(null));
    }

    @Implementation
    protected void deleteRecords(Class<? extends Record> recordType, TimeRangeFilter range, Executor executor, OutcomeReceiver callback) {
        RECORDS.removeIf(record -> recordType.isInstance(record) && inRange(record, range));
        executor.execute(() -> callback.onResult(null));
    }

    @Implementation
    protected void aggregate(AggregateRecordsRequest request, Executor executor, OutcomeReceiver callback) {
        // Only TimeInstantRangeFilter is handled; a LocalTimeRangeFilter, which the platform
        // accepts, fails this cast.
        TimeInstantRangeFilter range = (TimeInstantRangeFilter) request.getTimeRangeFilter();
        executor.execute(() -> callback.onResult(new AggregateRecordsResponse<>(results(request, range.getStartTime(), range.getEndTime()))));
    }

    @Implementation
    protected void aggregateGroupByDuration(AggregateRecordsRequest request, Duration duration, Executor executor, OutcomeReceiver callback) {
        TimeInstantRangeFilter range = (TimeInstantRangeFilter) request.getTimeRangeFilter();
        List<AggregateRecordsGroupedByDurationResponse> buckets = new ArrayList<>();
        for (Instant start = range.getStartTime(); start.isBefore(range.getEndTime()); start = start.plus(duration)) {
            Instant end = start.plus(duration).isBefore(range.getEndTime()) ? start.plus(duration) : range.getEndTime();
            buckets.add(new AggregateRecordsGroupedByDurationResponse<>(start, end, results(request, start, end)));
        }
        executor.execute(() -> callback.onResult(buckets));
    }

    private static int indexOf(String id) {
        for (int i = 0; i < RECORDS.size(); i++) if (RECORDS.get(i).getMetadata().getId().equals(id)) return i;
        return -1;
    }

    private static boolean matches(List<RecordIdFilter> filters, Record record) {
        for (RecordIdFilter filter : filters) {
            if (filter.getRecordType().isInstance(record) && (filter.getId() != null
                    ? filter.getId().equals(record.getMetadata().getId())
                    : filter.getClientRecordId().equals(record.getMetadata().getClientRecordId()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRange(Record record, TimeRangeFilter range) {
        return inRange(record, ((TimeInstantRangeFilter) range).getStartTime(), ((TimeInstantRangeFilter) range).getEndTime());
    }

    private static boolean inRange(Record record, Instant start, Instant end) {
        Instant time = record instanceof IntervalRecord interval ? interval.getStartTime() : ((InstantRecord) record).getTime();
        return !time.isBefore(start) && time.isBefore(end);
    }

    /** Each requested type's value over the stored records in the range, keyed by the type's id. */
    private static Map<Integer, AggregateResult<?>> results(AggregateRecordsRequest<?> request, Instant start, Instant end) {
        Map<Integer, AggregateResult<?>> results = new HashMap<>();
        for (AggregationType<?> type : request.getAggregationTypes()) {
            DoubleSummaryStatistics numbers = new DoubleSummaryStatistics();
            for (Record record : RECORDS) {
                // Records of any other type are skipped, so an aggregate the platform would
                // compute for them, such as heart rate, comes back empty.
                if (type.getApplicableRecordTypeIds().contains(record.getRecordType()) && inRange(record, start, end)) {
                    if (record instanceof StepsRecord steps) numbers.accept(steps.getCount());
                    if (record instanceof DistanceRecord distance) numbers.accept(distance.getDistance().getInMeters());
                }
            }
            if (numbers.getCount() == 0) continue;
            double value = switch (type.getAggregateOperationType()) {
                case AggregationType.SUM -> numbers.getSum();
                case AggregationType.AVG -> numbers.getAverage();
                case AggregationType.MIN -> numbers.getMin();
                case AggregationType.MAX -> numbers.getMax();
                default -> numbers.getCount();
            };
            Class<?> resultClass = type.getAggregateResultClass();
            Object result = resultClass == Long.class ? (Object) (long) value : resultClass == Length.class ? Length.fromMeters(value) : value;
            results.put(type.getAggregationTypeIdentifier(), new AggregateResult<>(result));
        }
        return results;
    }
}
