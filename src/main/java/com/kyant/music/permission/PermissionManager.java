/*
 * Builds the list of runtime permissions this app uses on the running Android version and records
 * whether the required ones are already granted. The constructor picks one candidate per slot by
 * SDK level and drops absent slots. It then checks each non-optional entry through isGranted, and
 * the outcome seeds a Compose snapshot state next to an integer state starting at zero.
 */
package com.kyant.music.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.StructuralEqualityPolicy;
import androidx.core.view.ViewKt;

import com.kyant.music.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.UnsignedKt;

import kotlinx.collections.immutable.ImmutableList;

public final class PermissionManager {
    public final Context context;
    /**
     * Holds, at construction, whether every required permission was granted. Structural equality
     * means writing an equal value is not counted as a change.
     */
    public final ParcelableSnapshotMutableState isGranted$delegate;
    public final ParcelableSnapshotMutableIntState grantResultIncrement$delegate;
    /**
     * Permissions that apply on this device, in fixed order: audio read, then legacy storage
     * write, then notifications, with absent entries removed.
     */
    public final ImmutableList permissions;

    public PermissionManager(Context context) {
        UnsignedKt.checkNotNullParameter(context, "context");
        this.context = context;
        Permission[] permissionArray = new Permission[3];
        // Slot 0 is always required. API 33 and up uses READ_MEDIA_AUDIO and older versions use
        // READ_EXTERNAL_STORAGE, both labelled with the same audio strings.
        permissionArray[0] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new Permission("android.permission.READ_MEDIA_AUDIO", context.getString(R.string.permission__read_media_audio), context.getString(R.string.permission__read_media_audio_desc), false) : new Permission("android.permission.READ_EXTERNAL_STORAGE", context.getString(R.string.permission__read_media_audio), context.getString(R.string.permission__read_media_audio_desc), false);
        Permission notificationPermission = null;
        // WRITE_EXTERNAL_STORAGE is listed only below API 30 and is optional, so it never affects
        // the granted flag.
        permissionArray[1] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? null : new Permission("android.permission.WRITE_EXTERNAL_STORAGE", context.getString(R.string.permission__write_external_storage), context.getString(R.string.permission__write_external_storage_desc), true);
        // POST_NOTIFICATIONS exists only from API 33, so on older versions slot 2 stays null and
        // is filtered out below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermission = new Permission("android.permission.POST_NOTIFICATIONS", context.getString(R.string.permission__post_notifications), context.getString(R.string.permission__post_notifications_desc), true);
        }
        permissionArray[2] = notificationPermission;
        ArrayList availablePermissions = new ArrayList();
        // Null slots are skipped. For example, API 29 yields READ_EXTERNAL_STORAGE plus
        // WRITE_EXTERNAL_STORAGE, API 31 yields only READ_EXTERNAL_STORAGE, and API 34 yields
        // READ_MEDIA_AUDIO plus POST_NOTIFICATIONS.
        for (int i = 0; i < 3; i++) {
            Permission candidate = permissionArray[i];
            if (candidate != null) {
                availablePermissions.add(candidate);
            }
        }
        this.permissions = UnsignedKt.toImmutableList(availablePermissions);
        ArrayList requiredPermissions = new ArrayList();
        for (Object obj : this.permissions) {
            if (!((Permission) obj).isOptional) {
                requiredPermissions.add(obj);
            }
        }
        // Granted only when every non-optional permission is granted
        boolean allRequiredGranted = true;
        // Only slot 0 is non-optional, so this list holds one entry and the flag mirrors that
        // single check.
        if (!requiredPermissions.isEmpty()) {
            Iterator iterator = requiredPermissions.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                if (!isGranted(((Permission) iterator.next()).permission)) {
                    allRequiredGranted = false;
                    break;
                }
            }
        }
        this.isGranted$delegate = ViewKt.mutableStateOf(allRequiredGranted, StructuralEqualityPolicy.INSTANCE);
        this.grantResultIncrement$delegate = ViewKt.mutableIntStateOf(0);
    }

    /**
     * Granted only when the check returns PERMISSION_GRANTED; any other result counts as denied.
     */
    public final boolean isGranted(String permission) {
        UnsignedKt.checkNotNullParameter(permission, "permission");
        return ResultKt.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
