/*
 * Shows translation records in a recycler list, one row per record, with the original and
 * translated text and a sound icon that appears only when the record has a content URL. setRecords
 * replaces the whole list and redraws it. bindListeners wires each holder once: a row tap passes
 * the record to gotoTranslateInfo, a long press opens a copy/delete popup through showPopupMenu,
 * and the sound icon sends a VoiceReadBean to the read callback. The read and delete callbacks are
 * set from outside and are skipped while unset.
 */
package app.collect.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import base.BaseRecyclerAdapter
import base.BaseViewHolder
import com.bytedance.applog.tracker.Tracker
import com.collect.wd.R
import com.lib.wd.bean.RecordBean
import com.lib.wd.bean.VoiceReadBean
import com.lib.wd.util.ToastUtil
import analytics.AnalyticsManager

class CollectRecordAdapter : BaseRecyclerAdapter<BaseViewHolder>() {
    /**
     * Rows in display order; an adapter position is an index into this list.
     */
    val records = mutableListOf<RecordBean>()
    fun setRecords(list: List<RecordBean>) {
        // Clearing and then copying with addAll means later changes to the caller's list do not
        // reach the adapter; notifyDataSetChanged then redraws every row.
        this.records.clear()
        this.records.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return records.size
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_collect
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // The "\\s" regex removes every whitespace character, inner ones and line breaks included,
        // so "Hello world\n" shows as "Helloworld". TextUtils.isEmpty counts both null and "" as
        // empty, and either hides the sound icon.
        val item = records[position]
        (holder?.getView(R.id.tv_from) as TextView?)?.text = item.originalText.replace("\\s".toRegex(), "")
        (holder?.getView(R.id.tv_to) as TextView?)?.text = item.translatedText.replace("\\s".toRegex(), "")
        (holder?.getView(R.id.iv_sound) as ImageView?)?.visibility = if (TextUtils.isEmpty(item.contentUrl)) View.GONE else View.VISIBLE
        holder?.itemView?.tag = holder
    }

    /**
     * This has no default value, so every call site checks isInitialized first. Until
     * setOnReadListener runs, sound taps do nothing.
     */
    lateinit var readAudioCallBack: (VoiceReadBean) -> Unit
    fun setOnReadListener(onRead: (VoiceReadBean) -> Unit) {
        readAudioCallBack = onRead
    }

    /**
     * Receives the adapter position of the row. The adapter never removes the record itself.
     */
    lateinit var deleteCallBack: (Int) -> Unit
    fun setOnDeleteListener(onDelete: (Int) -> Unit) {
        deleteCallBack = onDelete
    }

    /**
     * A new popup is built on each long press, with position fixed at that moment.
     */
    fun showPopupMenu(anchorView: View, position: Int) {
        val popupWindow = PopupWindow(context)
        val popView = LayoutInflater.from(context).inflate(R.layout.layout_popup_util, null)
        popupWindow.contentView = popView
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popView.findViewById<LinearLayout>(R.id.ll_copy)!!.setOnClickListener { it: View ->
            Tracker.onClick(it)
            // Only the translated text is copied, not the original.
            val text = records[position].translatedText
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("label", text)
            clipboard.setPrimaryClip(clip)
            ToastUtil.showToast(getString(R.string.string_copy_success))
            popupWindow.dismiss()
        }
        popView.findViewById<LinearLayout>(R.id.ll_delete)!!.setOnClickListener { it: View ->
            Tracker.onClick(it)
            // The popup is dismissed whether or not a delete callback is set.
            if (::deleteCallBack.isInitialized) {
                deleteCallBack.invoke(position)
            }
            popupWindow.dismiss()
        }
        // Opens the popup just below the long-pressed row.
        popupWindow.showAsDropDown(anchorView)
    }

    /**
     * Listeners are attached per holder, not per bind, so each reads adapterPosition at tap time
     * to find the record now shown; a row on its way out has none, and its taps do nothing.
     */
    override fun bindListeners(holder: BaseViewHolder?) {
        super.bindListeners(holder)
        holder?.itemView?.setOnClickListener(View.OnClickListener { it: View? ->
            Tracker.onClick(it)
            // getOrNull turns the -1 position of a detached row into null, so let is skipped.
            records.getOrNull(holder.adapterPosition)?.let { AnalyticsManager.getInstance().jumpHelper.gotoTranslateInfo(it) }
        })
        holder?.itemView?.setOnLongClickListener {
            showPopupMenu(it, holder.adapterPosition)
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            true
        }
        if (holder != null) {
            (holder.getView(R.id.iv_sound) as ImageView?)?.setOnClickListener {
                Tracker.onClick(it)
                // The elvis return ends the tap when the row has no record or the record's URL is
                // null.
                val url = records.getOrNull(holder.adapterPosition)?.contentUrl ?: return@setOnClickListener
                if (::readAudioCallBack.isInitialized) {
                    // The callback gets both the tapped icon view and the URL to play.
                    readAudioCallBack.invoke(VoiceReadBean(it as ImageView, url))
                }
            }
        }
    }
}
