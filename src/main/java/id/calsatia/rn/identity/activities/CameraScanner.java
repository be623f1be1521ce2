/*
 * Shows a live camera preview on a SurfaceView using the camera2 API. The activity opens a camera
 * in onStart, once permission is held, and the surface callbacks report when the preview surface
 * is ready. Both events post a message to mHandler, and handleMessage creates a capture session
 * only after both have happened, so they may arrive in either order. CaptureSessionListener then
 * starts a repeating preview request on the same surface. onStop stops that request, closes the
 * session and the camera, and resets the flags so the next onStart can configure again.
 */
package id.calsatia.rn.identity.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import id.calsatia.rn.identity.R;

import java.util.ArrayList;
import java.util.List;

public class CameraScanner extends AppCompatActivity implements SurfaceHolder.Callback, Handler.Callback{

    // CAMERA2 STUFF

    static final int MY_PERMISSIONS_REQUEST_CAMERA = 1242;
    static final String TAG = "CamTest";
    CameraManager mCameraManager;
    /**
     * Filled in onCreate and indexed by previewCameraId; it stays null if listing the cameras
     * throws CameraAccessException.
     */
    String[] mCameraIDsList;

    // CONSTANTS FOR MSGS

    private static final int MSG_CAMERA_OPENED = 1;
    /**
     * Both codes lead into the same check in handleMessage, so which one arrives last decides when
     * the session is built.
     */
    private static final int MSG_SURFACE_READY = 2; 

    // HANDLER

    private final Handler mHandler = new Handler(this);

    // CAMERA DEVICE AND STUFF

    CameraDevice mCameraDevice;
    CameraCaptureSession mCaptureSession;
    /**
     * Created in onCreate and passed to every openCamera call, from onStart and from
     * onRequestPermissionsResult.
     */
    CameraDevice.StateCallback mCameraStateCB;

    // RENDERING

    SurfaceView mSurfaceView;
    SurfaceHolder mSurfaceHolder;
    /**
     * Set only in surfaceChanged, not surfaceCreated, so configuration waits until the surface has
     * a size.
     */
    boolean mSurfaceCreated = false;
    /**
     * Keeps configureCamera from running twice, for example when surfaceChanged fires again after
     * the session exists.
     */
    boolean mIsCameraConfigured = false;
    /**
     * The one output surface, shared by the capture session and by the preview request's target.
     */
    private Surface mCameraSurface = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_scanner);

        mSurfaceView = findViewById(R.id.camerapreview);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registers this activity for the surfaceCreated, surfaceChanged and surfaceDestroyed
        // calls that set mCameraSurface and mSurfaceCreated.
        mSurfaceHolder.addCallback(this);

        mCameraManager = (CameraManager)this.getSystemService(Context.CAMERA_SERVICE);

        try {
            mCameraIDsList = mCameraManager.getCameraIdList();

            for (String id : mCameraIDsList) {
                Log.v(TAG, "CameraID: " + id);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Callback for camera

        mCameraStateCB = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                // The device is stored and a message posted, rather than configuring here, so the
                // surface check happens in one place in handleMessage.
                mCameraDevice = camera;
                mHandler.sendEmptyMessage(MSG_CAMERA_OPENED);
            }

            @Override
            public void onDisconnected(CameraDevice device) {
                // Clearing mCameraDevice lets onStop and CaptureSessionListener.onConfigured see
                // that no camera is open any more.
                device.close();
                mCameraDevice = null;
            }

            @Override
            public void onError(CameraDevice device, int error) {
                device.close();
                mCameraDevice = null;
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            android.widget.Toast.makeText(getApplicationContext(), "PERMISSION_ALREADY_GRANTED",
                    android.widget.Toast.LENGTH_SHORT).show();
            try {
                // The new Handler is made on the main thread in onStart, so the state callbacks
                // run on the main looper, the same looper as mHandler.
                mCameraManager.openCamera(previewCameraId(),
                        mCameraStateCB, new Handler());

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                android.widget.Toast.makeText(getApplicationContext(), "The camera is needed to scan documents",
                        android.widget.Toast.LENGTH_LONG).show();
            }
            // The camera is opened later, in onRequestPermissionsResult, once the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);

            android.widget.Toast.makeText(getApplicationContext(), "request permission",
                    android.widget.Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (mCaptureSession != null) {
                // The repeating preview request is stopped before the session is closed.
                mCaptureSession.stopRepeating();
                mCaptureSession.close();
                mCaptureSession = null;
            }
            // Reset so that the next camera open and surface ready pair builds a fresh session.
            mIsCameraConfigured = false;

        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the camera even when stopping the session threw.
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
                mCaptureSession = null;
            }

        }

    }

    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case MSG_CAMERA_OPENED:
            case MSG_SURFACE_READY:
                // Example: the camera opens first while mSurfaceCreated is false, so nothing
                // happens; surfaceChanged then posts MSG_SURFACE_READY, all three conditions hold,
                // and configureCamera runs.
                if (mSurfaceCreated && (mCameraDevice != null) && !mIsCameraConfigured) {
                    configureCamera();
                }
                break;
        }

        return true;
    }


    /**
     * The second listed camera (id "1" on most phones), or the only one on a one-camera device.
     */
    private String previewCameraId() {
        // Example: with three camera ids the index is min(1, 2) = 1; with one id it is min(1, 0) =
        // 0.
        return mCameraIDsList[Math.min(1, mCameraIDsList.length - 1)];
    }

    private void configureCamera(){

        // executed once the camera is open and the surface is ready

        List<Surface> surfaces = new ArrayList<Surface>();
        surfaces.add(mCameraSurface);

        try {
            // A null handler delivers the session callbacks on the calling thread's looper, here
            // the main thread, since handleMessage runs there.
            mCameraDevice.createCaptureSession(surfaces, new CaptureSessionListener(), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Set right after the request, so a second message arriving before onConfigured cannot
        // start another session.
        mIsCameraConfigured = true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // Permission is checked again here instead of reading grantResults, so the camera
                // opens only if it is actually held now.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    try {
                        mCameraManager.openCamera(previewCameraId(), mCameraStateCB,
                                new Handler());
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the surface is stored; configuration still waits for surfaceChanged to set the
        // flag.
        mCameraSurface = holder.getSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mCameraSurface = holder.getSurface();
        mSurfaceCreated = true;
        // Posts through mHandler so the readiness check runs in handleMessage, after the current
        // callback returns.
        mHandler.sendEmptyMessage(MSG_SURFACE_READY);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Configuration is blocked from here until surfaceChanged runs again.
        mSurfaceCreated = false;

    }

    private class CaptureSessionListener extends CameraCaptureSession.StateCallback {

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.d(TAG, "CaptureSessionConfigure failed");

        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            Log.d(TAG, "CaptureSessionConfigure onConfigured");

            // onStop may have closed the camera while the session was being configured
            if (mCameraDevice == null) {
                return;
            }
            // Stored so onStop can stop and close it.
            mCaptureSession = session;
            try {
                CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // The request targets the same surface the session was created with.
                builder.addTarget(mCameraSurface);
                // With no listener and no handler, frames keep streaming to the surface until
                // onStop calls stopRepeating.
                mCaptureSession.setRepeatingRequest(builder.build(), null, null);
            } catch (CameraAccessException e) {
                Log.d(TAG, "setting up preview failed");
                e.printStackTrace();
            }
        }

    }


}
