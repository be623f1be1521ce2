/*
 * Starts NFCScan under Robolectric and checks the drawer template around it: the drawer is locked
 * closed, the action bar is set, share is hidden, and back is shown and finishes the activity.
 */
package id.calsatia.rn.identity.utils;

import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.activities.NFCScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An AtamAppDrawerActivity (NFCScan) inside the drawer template. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Test
    public void activityLayoutFillsTheStubUnderALockedDrawerAndBackFinishes() {
        // NFC is reported as present before the build, as ExampleHost also does before running
        // NFCScan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NFCScan activity = Robolectric.buildActivity(NFCScan.class).setup().get();

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        // A null here means the stub was inflated and so replaced by the activity's own layout.
        assertNull(activity.findViewById(R.id.layout_stub));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.GONE, activity.findViewById(R.id.shareMenu).getVisibility());

        View back = activity.findViewById(R.id.backMenu);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
