// Stands for the accessors the kotlin-android-extensions plugin generated for activity_recharge
// (the plugin cannot run at this Kotlin version).
package kotlinx.android.synthetic.main.activity_recharge

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanbefen.wd.R

/**
 * Looked up again on every read; the !! turns a missing id into a NullPointerException where it is
 * used, rather than a null value.
 */
val Activity.vp_banner: ViewPager get() = findViewById(R.id.vp_banner)!!
val Activity.dotsLayout: LinearLayout get() = findViewById(R.id.dotsLayout)!!
val Activity.rv_recharge: RecyclerView get() = findViewById(R.id.rv_recharge)!!
val Activity.tv_item_content: TextView get() = findViewById(R.id.tv_item_content)!!
val Activity.rv_privilege: RecyclerView get() = findViewById(R.id.rv_privilege)!!
val Activity.rv_evaluate: RecyclerView get() = findViewById(R.id.rv_evaluate)!!
/**
 * Has the same name as iv_close in the image-translate accessors; the package the calling file
 * imports decides which one applies.
 */
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)!!
val Activity.tv_recharge: TextView get() = findViewById(R.id.tv_recharge)!!
