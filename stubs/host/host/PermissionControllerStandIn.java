package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.permission.IPermissionController;

import com.android.internal.infra.AndroidFuture;

import java.util.List;

/**
 * Stand-in for the permission controller service, which Robolectric doesn't bind: given
 * revokeSelfPermissionsOnKill, it revokes those runtime permissions of the package at once.
 */
public final class PermissionControllerStandIn extends IPermissionController.Default {
    private final PackageManager packageManager;

    private PermissionControllerStandIn(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /** Binds a stand-in for the app's service bindings; call in each test's setup. */
    public static void install(Application app) {
        Binder binder = new Binder();
        binder.attachInterface(new PermissionControllerStandIn(app.getPackageManager()), IPermissionController.DESCRIPTOR);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PermissionControllerStandIn.class.getName()), binder);
    }

    @Override
    public void revokeSelfPermissionsOnKill(String packageName, List<String> permissions, int deviceId, AndroidFuture callback) {
        // Revokes at once, whereas the platform's revokeSelfPermissionsOnKill defers revocation
        // until the app is killed.
        for (String permission : permissions) packageManager.revokeRuntimePermission(packageName, permission, Process.myUserHandle());
        callback.complete(null);
    }
}
