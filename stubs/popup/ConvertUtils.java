// Stand-in for the AndroidPicker library's ConvertUtils (not served from Maven Central): dp to pixels.
package popup;

import android.content.Context;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
