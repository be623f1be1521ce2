package id.calsatia.rn.identity.activities;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.activities.camera.CameraActivity;
import standins.CameraStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 and J4: scanning a document with the camera, and the camera preview screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraStandIn.setPicture(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void drivingLicenceScanTakesTwoCapturesCroppedToTheScanWindow() throws Exception {
        ReactHost host = new ReactHost();
        ReactHost.Outcome outcome = host.call("scanDocument", "drivinglicense");
        CameraActivity camera = host.startedActivity(CameraActivity.class).get();
        ShadowLooper.idleMainLooper();

        camera.findViewById(R.id.capture).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!camera.isFinishing());
        camera.findViewById(R.id.capture).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(camera.isFinishing());

        host.deliverResult(camera);
        Map<String, Object> document = ((ReadableMap) outcome.value).toHashMap();
        assertEquals(4.0, document.get("type"));
        List<Object> images = (List<Object>) document.get("images");
        assertEquals(2, images.size());
        for (Object image : images) {
            Bitmap crop = BitmapFactory.decodeFile((String) image);
            assertEquals(900, crop.getWidth());
            assertEquals(571, crop.getHeight());
        }
    }

    @Test
    public void cancelledOrUnknownScanRejects() throws Exception {
        ReactHost host = new ReactHost();
        assertEquals("UNKNOWN_DOCUMENT", host.call("scanDocument", "library card").code);
        ReactHost.Outcome outcome = host.call("scanDocument", "passport");
        CameraActivity camera = host.startedActivity(CameraActivity.class).get();
        camera.onBackPressed();
        host.deliverResult(camera);
        assertEquals("CANCELLED", outcome.code);
    }

    @Test
    public void previewRunsOnCameraOneWithThePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraScanner scanner = Robolectric.buildActivity(CameraScanner.class).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.camerapreview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, 640, 480);
        }
        ShadowLooper.idleMainLooper();

        assertEquals("1", scanner.mCameraDevice.getId());
        assertTrue(scanner.mCaptureSession != null);
        assertTrue(CameraStandIn.getRepeatingRequest().containsTarget(preview.getHolder().getSurface()));
    }

    @Test
    public void previewAsksForThePermissionWithoutIt() {
        CameraScanner scanner = Robolectric.buildActivity(CameraScanner.class).setup().get();
        assertNull(scanner.mCameraDevice);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
    }
}
