/*
 * Checks the update prompt that MainActivity shows at launch. A settings file sets the version the
 * backend offers, SharedPreferences hold the updateStatus, and the helper waits until
 * UpdateManager holds the new activity before looking for a dialog with a version label. A newer
 * optional version shows a cancelable dialog whose button opens the download URL. Version 1 shows
 * nothing, updateStatus "1" suppresses an optional update, and a forced update shows anyway and
 * cannot be cancelled.
 */
package com.quasalor.firecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quasalor.firecontrol.utils.update.SPUtils;
import com.quasalor.firecontrol.utils.update.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The URL the backend offers, which the dialog's button must open.
     */
    private static final String URL = "http://127.0.0.1:8080/firecontrol-2.apk";
    private MainActivity activity;

    /** Launches against a backend that offers this version, and returns the update dialog if one shows. */
    private Dialog updateDialog(int vers, String forced, String updateStatus) throws Exception {
        Path settings = Files.createTempFile("version", ".properties");
        // The properties written here are the version number, the download URL, the change text
        // and whether the update is forced.
        Files.writeString(settings, "vers=" + vers + "\nurl=" + URL + "\ncontents=修复了已知问题\nisQiangZhi=" + forced + "\n");
        AppHost.start(settings);
        // Stored in the "tuowei" preferences before launch, so the update check reads it.
        new SPUtils(RuntimeEnvironment.getApplication(), "tuowei").putString("updateStatus", updateStatus);
        // Cleared so that the wait below can only end once this launch has set it to the new
        // activity.
        UpdateManager.mContext = null;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHost.waitUntil(() -> UpdateManager.mContext == activity);
        } finally {
            // A test may call this helper several times. Stopping the host in finally and deleting
            // the file keeps a failed launch from leaving either behind for the next call.
            AppHost.stop();
            Files.delete(settings);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only the update dialog has the version label, which tells it apart from other
            // dialogs shown at launch.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_ver_code) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionShowsItsTextAndTheButtonOpensTheUrl() throws Exception {
        Dialog dialog = updateDialog(2, "false", "");
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.text22)).getText().toString());
        assertEquals("版本号V 2", ((TextView) dialog.findViewById(R.id.tv_ver_code)).getText().toString());
        // An update that is not forced can be cancelled.
        assertTrue(shadowOf(dialog).isCancelable());

        // The download button closes the dialog and starts a view of the URL, leaving the download
        // to whatever app handles it.
        dialog.findViewById(R.id.TextView02).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
    }

    @Test
    public void forcedUpdateIgnoresUpdateStatusAndCannotBeCancelled() throws Exception {
        // Version 1 gives no dialog even when forced, so only a version above it prompts.
        assertNull(updateDialog(1, "true", ""));
        // An optional update is not shown once updateStatus is "1".
        assertNull(updateDialog(2, "false", "1"));
        // A forced update ignores updateStatus, and its dialog cannot be dismissed by cancelling.
        Dialog forced = updateDialog(2, "true", "1");
        assertFalse(shadowOf(forced).isCancelable());
    }
}
