/*
 * Shows a Camera2 preview and captures stills for the first plugin in the "config" ScannerConfig.
 * onResume opens the first camera and waits for the preview texture. startPreview runs once both
 * the camera and the texture are ready, and it builds the capture session with a preview surface
 * and a JPEG ImageReader. Each press of the capture button sends one still into the reader. The
 * reader's listener decodes the JPEG and passes it to onPictureTaken, which crops it, hands it to
 * the plugin and finishes the activity once enough images are taken. onPause closes the session,
 * the device and the reader.
 */
package id.calsatia.rn.identity.activities.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.plugins.AtamRect;
import id.calsatia.rn.identity.plugins.AtamSize;
import id.calsatia.rn.identity.plugins.PluginInterface;
import id.calsatia.rn.identity.plugins.ScannerConfig;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 preview and capture for the first plugin of the "config" ScannerConfig: each capture is
 * cropped to the plugin's scan window and stored with setCardImage, and once the plugin has all
 * the images it requires the activity returns it.
 */
public class Camera2BasicFragment extends Fragment {
    /**
     * Set in onCreate from the fragment arguments, so a "config" argument with a non-empty scan
     * list is required.
     */
    private PluginInterface plugin;
    /**
     * Counts the images given to the plugin. closeCamera does not reset it, so it keeps counting
     * across pause and resume.
     */
    private int captured = 0;

    private TextureView textureView;
    private SurfaceTexture previewTexture;
    /**
     * Set in onOpened and cleared on disconnect, error or closeCamera. startPreview and
     * closeCamera rely on null meaning the camera is not open.
     */
    private CameraDevice cameraDevice;
    /**
     * Set in onConfigured. While it is null, takePicture ignores clicks and startPreview is
     * allowed to build a session.
     */
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    /**
     * Created in onResume on the main thread's looper, so the camera callbacks and the image
     * listener all run on that thread.
     */
    private Handler handler;

    public static Camera2BasicFragment newInstance() {
        return new Camera2BasicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScannerConfig config = (ScannerConfig) getArguments().getSerializable("config");
        plugin = config.getScanList().get(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera2_basic, container, false);
        textureView = view.findViewById(R.id.texture);
        view.findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler();
        // Either path can reach startPreview before or after the camera opens, and the guard in
        // startPreview makes that order irrelevant.
        if (textureView.isAvailable()) {
            previewTexture = textureView.getSurfaceTexture();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    previewTexture = surface;
                    startPreview();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the texture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Opens the first camera id the system reports. If opening fails, captureSession stays
            // null and every capture click is ignored.
            manager.openCamera(manager.getCameraIdList()[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Closing and nulling the device makes later startPreview and closeCamera
                    // calls skip it.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once both the camera and the preview texture are ready.
     */
    private void startPreview() {
        // Both the camera and the texture are needed. A non-null session means the preview is
        // already running, so a second call does nothing.
        if (cameraDevice == null || previewTexture == null || captureSession != null) {
            return;
        }
        // The reader is sized to the laid-out texture, or 1920x1080 while the view still has zero
        // size. It holds at most two JPEG images.
        imageReader = ImageReader.newInstance(textureView.getWidth() > 0 ? textureView.getWidth() : 1920,
                textureView.getHeight() > 0 ? textureView.getHeight() : 1080, ImageFormat.JPEG, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] jpeg = new byte[buffer.remaining()];
                buffer.get(jpeg);
                // The bytes are copied out and the image is closed before decoding. The reader
                // holds only two images, and acquiring more than that while they are still open
                // fails.
                image.close();
                onPictureTaken(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
            }
        }, handler);
        final Surface previewSurface = new Surface(previewTexture);
        try {
            // Both surfaces must be in the session, because capture requests may only target
            // surfaces configured for it.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            captureSession = session;
                            try {
                                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                // The repeating preview targets only the texture, so reader slots
                                // are filled only by the stills from takePicture.
                                builder.addTarget(previewSurface);
                                session.setRepeatingRequest(builder.build(), null, handler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        }
                    }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        if (captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            captureSession.capture(builder.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void onPictureTaken(Bitmap picture) {
        // The scan window is worked out from the decoded picture's size. For example, a 1920x1080
        // picture with window (100, 50, 800, 500) keeps columns 100 to 899 and rows 50 to 549.
        // createBitmap throws if the window reaches past the picture.
        AtamRect window = plugin.getScanWindow(new AtamSize(picture.getWidth(), picture.getHeight()));
        Bitmap crop = Bitmap.createBitmap(picture, window.left(), window.top(), window.width(), window.height());
        plugin.setCardImage(crop, getActivity());
        captured++;
        // With imagesRequired of 2, the first capture makes captured 1 and scanning continues. The
        // second makes it 2 and hands the plugin to finishProcess.
        if (captured >= plugin.imagesRequired()) {
            ((CameraActivity) getActivity()).finishProcess(plugin);
        }
    }

    private void closeCamera() {
        // The session is closed before the device, and everything is set to null so the next
        // onResume builds a fresh session past the guard in startPreview.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
