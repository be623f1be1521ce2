// Stand-in for the phone's camera and preview display (a device, not rebuilt here), as
// Robolectric shadows. Robolectric's Camera2 opens cameras and configures sessions but delivers
// no frames, its ImageReader images have no planes, its createCaptureSession throws on a null
// handler (real Android then uses the calling thread), and a TextureView never becomes available.
// Here a capture delivers a JPEG frame, made from the picture that a test or run gives, to each
// ImageReader that the request targets; a null handler means the calling thread; a TextureView
// gets a surface texture once its listener is set; the last repeating request is kept.
package standins;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowTextureView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraStandIn {
    private static Bitmap picture;
    private static CaptureRequest repeatingRequest;
    private static final List<Reader> readers = new CopyOnWriteArrayList<>();

    /** The picture that the camera sees. */
    public static void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    public static CaptureRequest getRepeatingRequest() {
        return repeatingRequest;
    }

    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        @Override
        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
                throws CameraAccessException {
            repeatingRequest = request;
            return super.setRepeatingRequest(request, callback, handler);
        }

        @Override
        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
                throws CameraAccessException {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            for (Reader reader : readers) {
                if (request.containsTarget(reader.reader.getSurface())) {
                    reader.deliver(new JpegImage(jpeg.toByteArray(), picture.getWidth(), picture.getHeight()));
                }
            }
            return super.capture(request, callback, handler);
        }
    }

    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @RealObject
        private ImageReader reader;
        private final Queue<Image> frames = new ArrayDeque<>();
        private ImageReader.OnImageAvailableListener listener;
        private Handler handler;

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler != null ? handler : new Handler(Looper.myLooper());
            readers.add(this);
        }

        @Implementation
        protected Image acquireNextImage() {
            return frames.poll();
        }

        @Override
        @Implementation
        protected void close() {
            readers.remove(this);
            super.close();
        }

        private void deliver(Image frame) {
            frames.add(frame);
            handler.post(() -> listener.onImageAvailable(reader));
        }
    }

    @Implements(TextureView.class)
    public static class Preview extends ShadowTextureView {
        @Implementation
        protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSurfaceTextureAvailable(new SurfaceTexture(false), 1920, 1080));
        }
    }

    /** A still frame in JPEG, as a camera's ImageReader gives it. */
    private static class JpegImage extends Image {
        private final byte[] jpeg;
        private final int width;
        private final int height;

        JpegImage(byte[] jpeg, int width, int height) {
            this.jpeg = jpeg;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(jpeg);
                }
            }};
        }

        @Override
        public void close() {
        }
    }
}
