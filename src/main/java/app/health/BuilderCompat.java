/*
 * Static one-call wrappers that apply fixed settings to Android objects. They cover BLE scan
 * filters matched on the short or the complete local name, a typed Bluetooth device extra from an
 * Intent, PackageManager flag objects, and ImageReader and SurfaceControl builder setters. The
 * scan-filter helpers return the builder so calls can chain. The image and surface helpers change
 * the builder in place and return nothing.
 */
package app.health;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;

public abstract class BuilderCompat {

    public static ScanFilter.Builder withAdvertisingType8(ScanFilter.Builder b) {
        return b.setAdvertisingDataType(ScanRecord.DATA_TYPE_LOCAL_NAME_SHORT);
    }

    public static ScanFilter.Builder withAdvertisingType9(ScanFilter.Builder b) {
        return b.setAdvertisingDataType(ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE);
    }

    public static Object getBluetoothDevice(Intent intent) {
        // Typed lookup returns null when the intent carries no device extra.
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
    }

    public static PackageManager.ApplicationInfoFlags appInfoFlags() {
        // GET_META_DATA makes the returned ApplicationInfo carry its metaData bundle.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // GET_PERMISSIONS makes the returned PackageInfo list requested permissions.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        // Zero requests no extra resolve flags.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static ImageReader.Builder newImageReader(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void setImageFormat34(ImageReader.Builder b) {
        b.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setUsage256(ImageReader.Builder b) {
        b.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setMaxImagesFour(ImageReader.Builder b) {
        b.setMaxImages(4);
    }

    public static void setMaxImagesSix(ImageReader.Builder b) {
        b.setMaxImages(6);
    }

    public static void setHiddenFalse(SurfaceControl.Builder b) {
        b.setHidden(false);
    }

    public static void awaitFence(SyncFence f) {
        // Blocks the calling thread with no timeout until the fence signals.
        f.awaitForever();
    }

    public static void doNothing() {}
}
