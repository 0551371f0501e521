/*
 * Checks a set of runtime permissions against the app's grants and requests the missing ones.
 * After a refusal, it builds the text and the dialog that send the person to the app's settings
 * page. Callers pass parallel arrays of permissions and hints. The main screen shows the joined
 * hints of the still-denied permissions in showDeniedDialog once its permission result arrives.
 */
package com.quasalor.firecontrol.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. Hints are paired with permissions by position.
 */
public class PermissionTool {
    private final Context mContext;

    public PermissionTool(Context context) {
        mContext = context;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array counts as all granted.
     */
    public boolean isAllPermissionGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the grantResults that onRequestPermissionsResult receives; an empty array also gives
     * true.
     */
    public boolean isAllPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets a caller request only the denied permissions again: with READ_PHONE_STATE alone denied,
     * the result holds just that one.
     */
    public String[] getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * The hints of the permissions not granted, in their order.
     */
    public String[] getDeniedHint(String[] permissions, String[] hints) {
        List<String> denied = new ArrayList<>();
        // hints[i] belongs to permissions[i], so hints must be at least as long as permissions or
        // the index fails. With permissions {A, B, C} and only B denied, the result is {hint of
        // B}.
        for (int i = 0; i < permissions.length; i++) {
            if (!isGranted(permissions[i])) {
                denied.add(hints[i]);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * The hints of the permissions still denied, one a line, for the dialog.
     */
    public String getDeniedHintStr(String[] permissions, String[] hints) {
        StringBuilder builder = new StringBuilder();
        for (String hint : getDeniedHint(permissions, hints)) {
            // A newline goes only between hints and none at the end; with no denied permission the
            // text is empty.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(hint);
        }
        return builder.toString();
    }

    public void requestNecessaryPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Names the denied permissions and offers the app's settings page, where they can be granted.
     */
    public static void showDeniedDialog(Context context, final Activity activity, String hint) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(hint)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The data is "package:" plus the package name, which opens this app's
                        // details page, where its permissions are switched on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
