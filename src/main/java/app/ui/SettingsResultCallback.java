/*
 * One result callback serves four activity-result launchers in SettingsActivity, and kind chooses
 * the handler. Kind 0 writes a JSON backup to the chosen document. Kind 1 asks for confirmation
 * before restoring from one. Kind 2 re-checks overlay permission, and any other kind refreshes
 * permissions and views.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.BackupData;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.SettingsActivity;

import java.io.OutputStream;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class SettingsResultCallback implements ActivityResultCallback<ActivityResult> {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsResultCallback(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (this.kind) {
            // Only RESULT_OK is handled; a cancelled picker, a missing intent or a missing Uri
            // does nothing.
            case 0: {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent dataIntent = result.getData();
                    if (dataIntent != null) {
                        Uri uri = dataIntent.getData();
                        if (uri != null) {
                            try {
                                // Mode "wt" writes and truncates, so a shorter backup leaves none
                                // of an older, longer file behind.
                                OutputStream outputStream = activity.getContentResolver().openOutputStream(uri, "wt");
                                if (outputStream != null) {
                                    try {
                                        PairStorage pairStorage = PairStorage.INSTANCE;
                                        // Pairs and folders are read at the moment of export and
                                        // serialised together by the activity's gson instance.
                                        BackupData backupData = new BackupData(2, pairStorage.getPairs(activity), pairStorage.getFolders(activity));
                                        String json = activity.gson.toJson(backupData);
                                        Intrinsics.checkNotNull(json);
                                        byte[] bytes = json.getBytes(Charsets.UTF_8);
                                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                        outputStream.write(bytes);
                                    } catch (Throwable th) {
                                        // The stream is closed on both paths, and the original
                                        // error is rethrown. Exceptions reach the failure toast,
                                        // while Errors propagate.
                                        CloseableKt.closeFinally(outputStream, th);
                                        throw th;
                                    }
                                    CloseableKt.closeFinally(outputStream, null);
                                }
                                Toast.makeText(activity, R.string.backup_success, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, R.string.backup_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent dataIntent = result.getData();
                    if (dataIntent != null) {
                        Uri uri = dataIntent.getData();
                        if (uri != null) {
                            // Restoring is deferred to the positive button's listener, which
                            // receives the Uri. Cancel has no listener and only dismisses the
                            // dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.restore).setMessage(R.string.restore_confirm).setPositiveButton(R.string.restore, new DialogActionListener(7, activity, uri)).setNegativeButton(R.string.cancel, null);
                                Intrinsics.checkNotNullExpressionValue(builder, "setNegativeButton(...)");
                                DialogUtils.showDialog(builder);
                        }
                    }
                }
                return;
            }
            // The result code is ignored, because the settings screen gives none; the actual
            // permission state is checked instead.
            case 2: {
                Intrinsics.checkNotNullParameter(result, "it");
                if (Settings.canDrawOverlays(activity)) {
                    activity.enableSideEdgeIfReady();
                } else {
                    // The flag is cleared before the refresh calls below, so the views show
                    // overlay as off.
                    activity.sideEdgeEnabling = false;
                }
                activity.refreshSideEdgeSwitch();
                activity.updateOverlayStatus();
                break;
            }
            // Permissions are re-read before updateViews so the views see the new state.
            default: {
                Intrinsics.checkNotNullParameter(result, "it");
                activity.completeSideEdgeSetup();
                activity.refreshSideEdgeSwitch();
                break;
            }
        }
    }
}
