// Stands for the accessors the kotlin-android-extensions plugin generated for the views of
// activity_img_translate (the plugin cannot run at this Kotlin version).
package kotlinx.android.synthetic.main.activity_img_translate

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.selnerel.wd.R
import com.selnerel.wd.view.AutoFitSurfaceView

/**
 * Each property looks its view up again on every read, with no caching. requireViewById throws
 * IllegalArgumentException for an id that is absent instead of returning null.
 */
val Activity.surface_view: AutoFitSurfaceView get() = requireViewById(R.id.surface_view)
val Activity.tv_free: TextView get() = requireViewById(R.id.tv_free)
val Activity.tv_from: TextView get() = requireViewById(R.id.tv_from)
val Activity.tv_to: TextView get() = requireViewById(R.id.tv_to)
/**
 * Typed as plain View where only clicks are needed; the found view is cast to the property's type,
 * so a mismatched view class fails when read.
 */
val Activity.tv_confirm: View get() = requireViewById(R.id.tv_confirm)
val Activity.iv_close: View get() = requireViewById(R.id.iv_close)
val Activity.iv_photo: View get() = requireViewById(R.id.iv_photo)
val Activity.iv_flashlight: View get() = requireViewById(R.id.iv_flashlight)
val Activity.rl_from: View get() = requireViewById(R.id.rl_from)
val Activity.rl_to: View get() = requireViewById(R.id.rl_to)
val Activity.rl_exchange: View get() = requireViewById(R.id.rl_exchange)
