/*
 * Shows an alert from AtamAlertDialog.Builder and checks its title, message and buttons. It then
 * checks that the positive button runs its listener and closes the dialog. A second test checks
 * that PleaseWaitDialog puts the text of its string resource into the dialogtext view.
 */
package id.calsatia.rn.identity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.ui.PleaseWaitDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alert built by AtamAlertDialog.Builder, and the please-wait dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void alertShowsItsTextsAndOnlyTheSetButtonWhichCallsItsListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        new AtamAlertDialog.Builder(activity)
                .setTitle(R.string.anerroroccured)
                .setMessage("Authentication failed")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicks.add(which);
                    }
                })
                .show();
        // Runs any work that show posted to the main thread before the views are read.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title resource resolves to its English text.
        assertEquals("An error occurred", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Authentication failed", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TextView positive = (TextView) dialog.findViewById(R.id.positiveButton);
        assertEquals("OK", positive.getText().toString());
        // No negative button was set, so that button is hidden with GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());

        positive.performClick();
        assertEquals(1, clicks.size());
        // The click runs the listener once and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pleaseWaitDialogShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PleaseWaitDialog dialog = new PleaseWaitDialog(activity, R.string.scanning_passport);
        dialog.show();
        // The text is compared with the resource string itself rather than a fixed literal.
        assertEquals(activity.getString(R.string.scanning_passport),
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
    }
}
