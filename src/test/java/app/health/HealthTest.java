package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.health.connect.AggregateRecordsRequest;
import android.health.connect.HealthConnectException;
import android.health.connect.ReadRecordsRequestUsingFilters;
import android.health.connect.TimeInstantRangeFilter;
import android.health.connect.datatypes.DistanceRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.units.Length;
import android.media.ImageReader;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.view.SurfaceControl;
import android.view.View;

import coroutines.ContinuationBase;
import host.PermissionControllerStandIn;
import host.ShadowHealthConnectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {
    /**
     * Every record time is T0 plus whole minutes; for example, at(3) is T0 plus 180 seconds.
     */
    static final Instant T0 = Instant.parse("2026-01-01T10:00:00Z");
    static final String READ_STEPS = "android.permission.health.READ_STEPS";

    final Application app = RuntimeEnvironment.getApplication();
    HealthService service;
    HealthClient client;

    /** Runs a suspending call and gives its value, or throws its failure. */
    static Object await(Function<ContinuationBase, Object> call) {
        // A one-slot array lets the anonymous continuation hand back the value it receives.
        Object[] delivered = new Object[1];
        // The outermost continuation has no completion; it stores whatever result reaches it, a
        // value or a Failure.
        Object result = call.apply(new ContinuationBase(null) {
            @Override
            public Object invokeSuspend(Object result) {
                return delivered[0] = result;
            }
        });
        // A result other than COROUTINE_SUSPENDED came back without suspending and is returned as
        // is, as getGrantedPermissions' set does.
        if (result != ContinuationBase.COROUTINE_SUSPENDED) return result;
        // Otherwise the result must already have arrived during call.apply, which holds here
        // because the shadow manager answers through DIRECT before returning. A Failure is thrown
        // at this point.
        ContinuationBase.throwOnFailure(delivered[0]);
        return delivered[0];
    }

    static Instant at(int minute) {
        return T0.plusSeconds(60L * minute);
    }

    static StepsRecord steps(long count, int minute) {
        // Each steps record spans 30 seconds from its minute and gets the client record id
        // steps-<minute>, which deletes by client id can target.
        return new StepsRecord.Builder(new Metadata.Builder().setClientRecordId("steps-" + minute).build(), at(minute), at(minute).plusSeconds(30), count).build();
    }

    static DistanceRecord distance(double meters, int minute) {
        // Distance records get no client record id, so they can only be found by platform id or by
        // time.
        return new DistanceRecord.Builder(new Metadata.Builder().build(), at(minute), at(minute).plusSeconds(30), Length.fromMeters(meters)).build();
    }

    static TimeInstantRangeFilter minutes(int from, int to) {
        return new TimeInstantRangeFilter.Builder().setStartTime(at(from)).setEndTime(at(to)).build();
    }

    static ReadRecordsRequestUsingFilters request(Class type, int from, int to) {
        return new ReadRecordsRequestUsingFilters.Builder(type).setTimeRangeFilter(minutes(from, to)).build();
    }

    static AggregateRecordsRequest stepsAndDistance(int from, int to) {
        // Asks for both the step total and the distance total over the same minute range.
        return new AggregateRecordsRequest.Builder(minutes(from, to))
                .addAggregationType(StepsRecord.STEPS_COUNT_TOTAL).addAggregationType(DistanceRecord.DISTANCE_TOTAL).build();
    }

    @Before
    public void setUp() {
        // Installing before each test clears the shadow's static record list, so records from one
        // test are never seen by another.
        ShadowHealthConnectManager.install();
        PermissionControllerStandIn.install(app);
        service = new HealthService(app);
        client = new HealthClient(app);
    }

    List<String> insert(Record... records) {
        return (List<String>) await(c -> service.insertRecords(List.of(records), c));
    }

    List<Record> read(Class type, int from, int to) {
        return (List<Record>) await(c -> service.readRecords(request(type, from, to), c));
    }

    @Test
    public void writesChangesReadsAndAggregatesRecords() {
        // Three records are inserted: 40 steps at minute 0, 25 m at minute 1 and 7 steps at minute
        // 9.
        List<String> ids = (List<String>) await(c -> client.insertRecords(List.of(steps(40, 0), distance(25, 1), steps(7, 9)), c));
        StepsRecord changed = steps(45, 0);
        // Giving the new record the first id makes the update replace that record. steps(1, 0)
        // below carries no id, so the shadow rejects it with ERROR_INVALID_ARGUMENT.
        changed.getMetadata().setId(ids.get(0));
        assertEquals(kotlin.Unit.INSTANCE, await(c -> client.updateRecords(List.of(changed), c)));
        HealthConnectException e = assertThrows(HealthConnectException.class, () -> await(c -> service.updateRecords(List.of(steps(1, 0)), c)));
        assertEquals(HealthConnectException.ERROR_INVALID_ARGUMENT, HealthExceptions.errorCode(e));

        assertEquals(45, ((StepsRecord) await(c -> client.readRecord(StepsRecord.class, ids.get(0), c))).getCount());
        // The unknown id matches nothing, so the service turns the empty read into a
        // RemoteException.
        assertThrows(RemoteException.class, () -> await(c -> client.readRecord(StepsRecord.class, "unknown", c)));
        // The range [0, 5) excludes the minute-9 record, so only the updated steps record is read.
        List<Record> read = (List<Record>) await(c -> client.readRecords(request(StepsRecord.class, 0, 5), c));
        assertEquals(List.of(ids.get(0)), List.of(read.get(0).getMetadata().getId()));
        assertEquals(1, read.size());

        // The totals over [0, 5) are 45 steps, because the update replaced the 40 and minute 9
        // lies outside, plus 25 m.
        Map values = (Map) await(c -> client.aggregate(stepsAndDistance(0, 5), c));
        assertEquals(45L, values.get(StepsRecord.STEPS_COUNT_TOTAL));
        assertEquals(25, ((units.LengthValue) values.get(DistanceRecord.DISTANCE_TOTAL)).meters, 1e-9);
    }

    @Test
    public void serviceAggregatesInBuckets() {
        // Steps 100 and 50 fall in the first 2-minute bucket, while steps 30 and the 400 m
        // distance fall in the second.
        insert(steps(100, 0), steps(50, 1), steps(30, 3), distance(400, 3));
        Map<Instant, Map> buckets = (Map) await(c -> service.aggregateGroupByDuration(Map.entry(stepsAndDistance(0, 4), Duration.ofMinutes(2)), c));
        // Splitting [0, 4) into 2-minute buckets gives buckets starting at T0 and at(2).
        assertEquals(List.of(T0, at(2)), List.copyOf(buckets.keySet()));
        // The first bucket has no distance, so values leaves DISTANCE_TOTAL out and the map holds
        // only the step sum, 100 + 50 = 150.
        assertEquals(Map.of(StepsRecord.STEPS_COUNT_TOTAL, 150L), buckets.get(T0));
        assertEquals(400, ((units.LengthValue) buckets.get(at(2)).get(DistanceRecord.DISTANCE_TOTAL)).meters, 1e-9);
    }

    @Test
    public void clientDeletesByIdsAndInRange() {
        List<String> ids = insert(steps(1, 0), steps(2, 1), steps(3, 2));
        // One call removes the minute-0 record by platform id and the minute-1 record by client id
        // steps-1, which leaves only the minute-2 record.
        await(c -> client.deleteRecords(StepsRecord.class, List.of(ids.get(0)), List.of("steps-1"), c));
        List<Record> left = read(StepsRecord.class, 0, 5);
        assertEquals(List.of(ids.get(2)), List.of(left.get(0).getMetadata().getId()));
        assertEquals(1, left.size());

        insert(steps(4, 3), distance(5, 0));
        // [0, 3) holds the minute-2 steps record but not the new minute-3 one. The minute-0
        // distance survives because only StepsRecord is deleted.
        assertEquals(kotlin.Unit.INSTANCE, await(c -> client.deleteRecordsInRange(StepsRecord.class, minutes(0, 3), c)));
        assertEquals(1, read(StepsRecord.class, 0, 5).size());
        assertEquals(1, read(DistanceRecord.class, 0, 5).size());
    }

    @Test
    public void clientListsGrantedHealthPermissionsAndRevokesThem() {
        app.getPackageManager().grantRuntimePermission(app.getPackageName(), READ_STEPS, Process.myUserHandle());
        assertEquals(Set.of(READ_STEPS), await(c -> client.getGrantedPermissions(c)));
        assertEquals(kotlin.Unit.INSTANCE, await(c -> client.revokeAllPermissions(c)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of(), await(c -> client.getGrantedPermissions(c)));
    }

    /**
     * Calls the factory's of method through the same adapter path that HealthService.values uses,
     * with a kind chosen by the caller.
     */
    static Object adapt(int kind, Object factory, double value) {
        return HealthService.call(kind, factory, "of", value);
    }

    @Test
    public void adapterBuildsUnitValuesByKind() {
        // Each unit factory is checked with its own kind, and mass is also checked with kind -1.
        assertEquals(2.5, ((units.EnergyValue) adapt(27, units.EnergyFactory.INSTANCE, 2.5)).calories, 0);
        assertEquals(120, ((units.PressureValue) adapt(12, units.PressureFactory.INSTANCE, 120)).millimetersOfMercury, 0);
        assertEquals(3, ((units.LengthValue) adapt(15, units.LengthFactory.INSTANCE, 3)).meters, 0);
        assertEquals(units.VolumeUnit.LITERS, ((units.VolumeValue) adapt(18, units.VolumeFactory.INSTANCE, 0.5)).unit);
        assertEquals(70, ((units.MassValue) adapt(22, units.MassFactory.INSTANCE, 70)).grams, 0);
        assertEquals(9, ((units.MassValue) adapt(-1, units.MassFactory.INSTANCE, 9)).grams, 0);
    }

    /**
     * Sorts a two-element list, with the later item first, using the comparator for the given
     * kind, and returns the head. An ascending time order therefore gives the earlier item.
     */
    static Object first(int kind, Object later, Object earlier) {
        List sorted = new ArrayList(List.of(later, earlier));
        sorted.sort(new SortKeyComparator(kind));
        return sorted.get(0);
    }

    @Test
    public void comparatorSortsSamplesByTime() {
        Instant later = T0.plusSeconds(5);
        // Kinds 1, 2 and 10 are checked on route locations, heart-rate samples and exercise laps;
        // laps are compared by startTime.
        assertEquals(T0, ((route.RouteLocation) first(1, new route.RouteLocation(later), new route.RouteLocation(T0))).time);
        assertEquals(T0, ((samples.HeartRateSample) first(2, new samples.HeartRateSample(later), new samples.HeartRateSample(T0))).time);
        assertEquals(T0, ((samples.ExerciseLap) first(10, new samples.ExerciseLap(later), new samples.ExerciseLap(T0))).startTime);
    }

    @Test
    public void builderCompatMakesPlatformCalls() {
        // The BuilderCompat helpers are checked by their visible effects: the scan filter
        // advertising types, the device extra read from an Intent (null when absent), the three
        // flag values and handwriting turned off on a View.
        assertEquals(8, BuilderCompat.withAdvertisingType8(new ScanFilter.Builder()).build().getAdvertisingDataType());
        assertEquals(9, BuilderCompat.withAdvertisingType9(new ScanFilter.Builder()).build().getAdvertisingDataType());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        assertEquals(device, BuilderCompat.getBluetoothDevice(new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, device)));
        assertNull(BuilderCompat.getBluetoothDevice(new Intent()));
        assertEquals(PackageManager.GET_META_DATA, BuilderCompat.appInfoFlags().getValue());
        assertEquals(PackageManager.GET_PERMISSIONS, BuilderCompat.packageInfoFlags().getValue());
        assertEquals(0, BuilderCompat.resolveInfoFlags().getValue());

        View view = new View(app);
        BuilderCompat.disableAutoHandwriting(view);
        assertFalse(view.isAutoHandwritingEnabled());

        ImageReader.Builder builder = BuilderCompat.newImageReader(64, 32);
        BuilderCompat.setImageFormat34(builder);
        BuilderCompat.setUsage256(builder);
        BuilderCompat.setMaxImagesSix(builder);
        // Max images is set to six and then four, so the built reader reports 4, along with the
        // PRIVATE format and GPU-sampled usage.
        BuilderCompat.setMaxImagesFour(builder);
        ImageReader reader = builder.build();
        assertEquals(List.of(ImageFormat.PRIVATE, 4), List.of(reader.getImageFormat(), reader.getMaxImages()));
        assertEquals(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE, reader.getUsage());

        // The surface and the empty fence only need to get through without throwing.
        SurfaceControl.Builder surface = new SurfaceControl.Builder().setName("health");
        BuilderCompat.setHiddenFalse(surface);
        surface.build().release();
        BuilderCompat.awaitFence(SyncFence.createEmpty());
    }
}
