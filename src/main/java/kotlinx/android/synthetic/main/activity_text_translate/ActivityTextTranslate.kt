// Stands for the accessors the kotlin-android-extensions plugin generated for the views of
// activity_text_translate (the plugin cannot run at this Kotlin version).
package kotlinx.android.synthetic.main.activity_text_translate

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.calnodor.wd.R

/**
 * Every read repeats the lookup in the activity's current content view. requireViewById throws
 * IllegalArgumentException for an id that is not there, so these accessors never return null.
 */
val Activity.v_back: View get() = requireViewById(R.id.v_back)
val Activity.rl_from: View get() = requireViewById(R.id.rl_from)
val Activity.rl_exchange: View get() = requireViewById(R.id.rl_exchange)
val Activity.rl_to: View get() = requireViewById(R.id.rl_to)
val Activity.rl_translate: View get() = requireViewById(R.id.rl_translate)
val Activity.iv_copy: View get() = requireViewById(R.id.iv_copy)
/**
 * The property type is the cast target: if the view found for svga_volume is not an ImageView,
 * reading it throws ClassCastException.
 */
val Activity.svga_volume: ImageView get() = requireViewById(R.id.svga_volume)
val Activity.iv_preview: View get() = requireViewById(R.id.iv_preview)
val Activity.iv_clear: View get() = requireViewById(R.id.iv_clear)
val Activity.iv_like: View get() = requireViewById(R.id.iv_like)
val Activity.tv_clear_to: View get() = requireViewById(R.id.tv_clear_to)
val Activity.et_from: EditText get() = requireViewById(R.id.et_from)
/**
 * et_to is typed TextView while et_from is EditText, so only TextView methods can be reached
 * through it.
 */
val Activity.et_to: TextView get() = requireViewById(R.id.et_to)
val Activity.tv_free: TextView get() = requireViewById(R.id.tv_free)
val Activity.tv_from: TextView get() = requireViewById(R.id.tv_from)
val Activity.tv_to: TextView get() = requireViewById(R.id.tv_to)
val Activity.rl_translate_to: View get() = requireViewById(R.id.rl_translate_to)
