/*
 * Caps each side at the smaller of the screen's real size and 1080p. It then scans the camera's
 * output sizes for the target class and keeps the largest area that fits.
 */
package ma;

import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Display;

/**
 * Picks the camera preview size for a surface.
 */
public final class CameraSizeChooser {
    /** Preview sizes above 1080p only cost memory. */
    private static final Size MAX_PREVIEW = new Size(1920, 1080);

    private CameraSizeChooser() {
    }

    /**
     * The largest size the camera offers for targetClass that fits both the screen and 1080p (sides
     * compared long to long, short to short); the cap itself when the camera lists no size.
     */
    public static <T> Size choosePreviewSize(Display display, CameraCharacteristics characteristics, Class<T> targetClass) {
        Point screen = new Point();
        display.getRealSize(screen);
        // A 1080x2340 screen gives maxLong 1920 and maxShort 1080, so 1920x1080 fits and 2560x1440
        // does not.
        int maxLong = Math.min(Math.max(screen.x, screen.y), MAX_PREVIEW.getWidth());
        int maxShort = Math.min(Math.min(screen.x, screen.y), MAX_PREVIEW.getHeight());
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(targetClass);
        Size best = null;
        if (sizes != null) {
            for (Size size : sizes) {
                int longSide = Math.max(size.getWidth(), size.getHeight());
                int shortSide = Math.min(size.getWidth(), size.getHeight());
                if (longSide <= maxLong && shortSide <= maxShort
                        && (best == null || (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight())) {
                    best = size;
                }
            }
        }
        // Also returned when nothing fits the caps, or when the map is null.
        return best != null ? best : MAX_PREVIEW;
    }
}
