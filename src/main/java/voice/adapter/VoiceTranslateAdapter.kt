/*
 * Shows translation results as chat rows, each on a left or right layout chosen by the item's
 * type, with the query and its first translation. setItems copies the caller's list and notifies
 * both the RecyclerView and the base class observer. Tapping the sound icon hands the icon view
 * and the speak URL to readAudioCallback. A long press opens a popup that copies the translation
 * or passes the row position to deleteCallback. Playback and deletion are left to those callbacks.
 */
package voice.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lib.wd.bean.VoiceListBean
import com.lib.wd.bean.VoiceReadBean
import com.lib.wd.util.ToastUtil
import com.almefen.wd.R
import base.BaseRecyclerAdapter
import base.BaseViewHolder

class VoiceTranslateAdapter : BaseRecyclerAdapter<BaseViewHolder>() {
    private val items:MutableList<VoiceListBean> = mutableListOf()

    /**
     * Typed as Any, but here it only receives the Int row position.
     */
    var deleteCallback:((Any) -> Unit) ?= null
    var readAudioCallback:((VoiceReadBean) -> Unit) ?= null
    fun setDeleteListener(onDelete: (Any) -> Unit){
        deleteCallback = onDelete
    }

    fun setReadAudioListener(onRead: (VoiceReadBean) -> Unit){
        readAudioCallback = onRead
    }

    override fun getRealPosition(position: Int): Int {
        // Adapter positions are used directly as list indices, with no offset.
        return position
    }

    override fun getItemCount(): Int = items.size

    // Layouts come from getItemViewType, so no single item layout is used
    override fun getItemLayoutId(): Int {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        // The layout resource id serves as the view type: type 1 gives the left layout, and any
        // other value gives the right one.
        if(items.get(position).getType() == 1){
            return R.layout.item_left_voice
        }else{
            return R.layout.item_right_voice
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder?,
        position: Int
    ) {
        // A view missing from either layout leaves that text unset, because the lookups go through
        // ?.
        val item = items.get(position)
        (holder?.getView(R.id.tv_from) as TextView?)?.setText(item.getTranslate()?.query)
        (holder?.getView(R.id.tv_to) as TextView?)?.setText(item.getTranslate()?.translations?.get(0))
    }

    override fun bindListeners(holder: BaseViewHolder?) {
        super.bindListeners(holder)
        if (holder != null) {
            (holder.getView(R.id.iv_sound) as ImageView?)?.setOnClickListener { view->
                val url = items[holder.getPosition()].getTranslate()?.getResultSpeakUrl()
                // A missing URL becomes an empty string, so the callback always gets a non-null
                // URL together with the tapped icon.
                readAudioCallback?.invoke(VoiceReadBean(view as ImageView, url ?: ""))
            }
            holder.itemView?.setOnLongClickListener { view->
                showPopupMenu(holder.itemView, holder.getPosition())
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Copies rather than keeps the caller's list, so the caller's later changes show only after
     * another setItems.
     */
    fun setItems(list: MutableList<VoiceListBean>){
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        observer?.notifyChanged(null)
    }


    fun showPopupMenu(view: View, position: Int) {
        // Same popup setup as in ConcurrentAdapter: full width, shown below the row, and dismissed
        // by an outside touch.
        val popupWindow = PopupWindow(context)
        val menuView = LayoutInflater.from(context).inflate(R.layout.layout_popup_util, null)
        popupWindow.contentView = menuView
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        menuView.findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener { view->
            val content = items.get(position)?.getTranslate()?.translations?.get(0);
            val cmb: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText( "label", content)
            cmb.setPrimaryClip(clip)
            ToastUtil.showToast(getString(R.string.string_copy_success))
            popupWindow.dismiss()
        }
        menuView.findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener { view->
            deleteCallback?.invoke(position)
            popupWindow.dismiss()
        }
        popupWindow.showAsDropDown(view)
    }
}
