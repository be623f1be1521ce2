/*
 * Covers two flows. In the document scan, the module starts CameraActivity and resolves with
 * cropped captures. In the preview, CameraScanner picks a camera, opens it and runs a repeating
 * request on the preview surface. setUp registers two cameras and sets the picture every capture
 * returns, so crop sizes are known in advance. ShadowLooper.idleMainLooper follows each step
 * because work posted to the main thread only runs then. host.deliverResult hands the finished
 * activity's result back to the module, which settles the Outcome.
 */
package id.calsatia.rn.identity.activities;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.view.Surface;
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
import org.robolectric.shadows.ShadowSurfaceView;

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

/** Scanning a document with the camera, and the camera preview screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Both ids exist so the preview test can check that camera "1" is preferred over "0".
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Every capture yields this 1000 by 800 picture, the source of the crop sizes checked
        // below.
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
        // A driving licence needs two captures, so the first click keeps the activity open.
        assertTrue(!camera.isFinishing());
        camera.findViewById(R.id.capture).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(camera.isFinishing());

        host.deliverResult(camera);
        Map<String, Object> document = ((ReadableMap) outcome.value).toHashMap();
        // The resolved document carries its numeric type as a double; this scan gives 4.0.
        assertEquals(4.0, document.get("type"));
        List<Object> images = (List<Object>) document.get("images");
        assertEquals(2, images.size());
        for (Object image : images) {
            Bitmap crop = BitmapFactory.decodeFile((String) image);
            // Both crops have the same fixed size, 900 by 571 out of 1000 by 800, so the crop
            // follows the scan window rather than the whole frame.
            assertEquals(900, crop.getWidth());
            assertEquals(571, crop.getHeight());
        }
    }

    @Test
    public void cancelledOrUnknownScanRejects() throws Exception {
        ReactHost host = new ReactHost();
        // An unknown document name rejects at once, without starting any activity.
        assertEquals("UNKNOWN_DOCUMENT", host.call("scanDocument", "library card").code);
        ReactHost.Outcome outcome = host.call("scanDocument", "passport");
        CameraActivity camera = host.startedActivity(CameraActivity.class).get();
        // Backing out delivers a cancelled result, which the module turns into the CANCELLED
        // rejection.
        camera.onBackPressed();
        host.deliverResult(camera);
        assertEquals("CANCELLED", outcome.code);
    }

    /** The preview's surface is created; returns the surface that its holder then gives. */
    private static Surface showSurface(CameraScanner scanner) {
        Surface surface = new Surface(new SurfaceTexture(false));
        // The holder returns a real Surface so the capture session can target it and the test can
        // find that same surface in the repeating request.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.camerapreview);
        // Each callback the scanner registered gets surfaceCreated then surfaceChanged, the order
        // the system uses when a surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        // Opening the session and starting the preview are posted to the main looper, so the
        // surface only shows up in the repeating request after idling.
        ShadowLooper.idleMainLooper();
        return surface;
    }

    @Test
    public void previewRunsOnCameraOneOrTheOnlyCameraWithThePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup() lets the camera open before the preview's surface exists, as on a device
        CameraScanner scanner = Robolectric.buildActivity(CameraScanner.class).setup().get();
        Surface surface = showSurface(scanner);
        // With camera "1" present it is chosen over "0".
        assertEquals("1", scanner.mCameraDevice.getId());
        assertTrue(scanner.mCaptureSession != null);
        assertTrue(CameraStandIn.getRepeatingRequest().containsTarget(surface));

        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // With camera "1" gone the scanner falls back to "0", the only camera left.
        shadowOf(manager).removeCamera("1");
        scanner = Robolectric.buildActivity(CameraScanner.class).setup().get();
        surface = showSurface(scanner);
        assertEquals("0", scanner.mCameraDevice.getId());
        assertTrue(CameraStandIn.getRepeatingRequest().containsTarget(surface));
    }

    @Test
    public void previewAsksForThePermissionWithoutItEvenAfterADenial() {
        CameraScanner scanner = Robolectric.buildActivity(CameraScanner.class).setup().get();
        // Without the permission no camera is opened; the scanner asks for CAMERA instead.
        assertNull(scanner.mCameraDevice);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        scanner = Robolectric.buildActivity(CameraScanner.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
    }
}
