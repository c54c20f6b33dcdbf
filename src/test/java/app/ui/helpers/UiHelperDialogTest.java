/*
 * Tests the dialogs of the UiHelper singleton under Robolectric: loading and download progress
 * dialogs, the no-internet dialog with its retry loop, and the two permission alert dialogs. Each
 * test gets a fresh UiHelper and a started Activity, then reads the helper's dialog fields and
 * Robolectric's shadow dialog registry. Pending main-looper work is run through idle() before any
 * shown or dismissed state is checked.
 */
package app.ui.helpers;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UiHelperDialogTest {
    private Activity activity;
    private UiHelper ui;

    @Before
    public void setUp() throws Exception {
        // The singleton's dialog fields outlive a test: start with a new UiHelper.
        Field instance = UiHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed is null, and clearing it makes the next
        // getInstance() build a new helper.
        instance.set(null, null);
        ui = UiHelper.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs everything posted to the main looper, so show and dismiss calls have taken effect
        // before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String font(Dialog dialog, int id) {
        // Reads the family name from Robolectric's typeface shadow, which is what the test
        // compares against the FontAssets names.
        return shadowOf(((TextView) dialog.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void loadingDialogShowsOnceCallsBackOnBackAndDismisses() {
        List<String> calls = new ArrayList<>();
        ui.showCancellableLoadingDialog(activity, () -> calls.add("cancel"));
        // A second show while one loading dialog is up must not open another, so only one shown
        // dialog is expected below.
        ui.showLoadingDialog(activity);
        idle();
        ProgressDialog dialog = ui.loadingDialog;
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.pc_message_loading), message(dialog));
        // Back on the cancellable dialog runs the callback once, giving the list "[cancel]".
        dialog.onBackPressed();
        assertEquals("[cancel]", calls.toString());
        ui.dismissLoadingDialog();
        idle();
        assertFalse(dialog.isShowing());
        // Dismissing both hides the dialog and clears the field, so a later show makes a new one.
        assertNull(ui.loadingDialog);

        ui.showLoadingDialogWithMessage(activity, "Saving");
        idle();
        assertEquals("Saving", message(ui.loadingDialog));
    }

    @Test
    public void downloadDialogShowsOnceTakesProgressAndDismisses() {
        ui.showDownloadDialog(activity);
        // Showing twice still yields a single shown dialog.
        ui.showDownloadDialog(activity);
        idle();
        ProgressDialog dialog = ui.downloadDialog;
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ui.setDownloadProgress(40);
        idle();
        // Setting progress turns the dialog determinate, and 40 is then read back as its progress.
        assertFalse(dialog.isIndeterminate());
        assertEquals(40, dialog.getProgress());
        ui.dismissDownloadDialog();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(ui.downloadDialog);
    }

    @Test
    public void noInternetRetryReopensAfterASecondWhileOfflineAndClosesOnline() {
        UiHelperTest.setNetwork(activity, TYPE_WIFI, false);
        // Both Wi-Fi and mobile are offline, so a retry cannot succeed.
        UiHelperTest.setNetwork(activity, TYPE_MOBILE, false);
        UiHelper.showNoInternetDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(FontAssets.primaryFont, font(first, R.id.txttitle));
        assertEquals(FontAssets.secondaryFont, font(first, R.id.txtDescription));

        first.findViewById(R.id.btnretry).performClick();
        idle();
        assertFalse(first.isShowing());
        // The retry closes the first dialog and shows the loading dialog in its place.
        assertSame(ui.loadingDialog, ShadowDialog.getLatestDialog());
        // After one second of main-looper time the loading dialog is gone and a new no-internet
        // dialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog second = ShadowDialog.getLatestDialog();
        assertNull(ui.loadingDialog);
        assertTrue(second != first && second.isShowing());

        // With Wi-Fi connected, a retry closes the dialog and leaves no loading dialog behind.
        UiHelperTest.setNetwork(activity, TYPE_WIFI, true);
        second.findViewById(R.id.btnretry).performClick();
        idle();
        assertFalse(second.isShowing());
        assertNull(ui.loadingDialog);
    }

    @Test
    public void permissionDialogsCallTheirTwoListeners() {
        List<Integer> clicks = new ArrayList<>();
        // Records Android's button ids: BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so the
        // two clicks below give "[-1, -2]".
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
        ui.showPermissionDeniedDialog(activity, listener, listener);
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry", denied.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ui.showPermissionSettingsDialog(activity, listener, listener);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Settings", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[-1, -2]", clicks.toString());
        assertEquals(activity.getString(R.string.pc_message_permission_denied_remember), message(settings));
    }
}
