/*
 * Lists ConcurrentBean pairs of source and target text, each row with an optional select icon.
 * Data enters through setItems or updateItems, which copy the given list into the adapter's own
 * list before notifying. A tap reports the current row position to updateCallback. A long press
 * opens a popup that copies the target text or passes the position to deleteCallback. The adapter
 * never edits or removes rows itself; callers change their data and push it back through an update
 * method.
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
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lib.wd.bean.ConcurrentBean
import com.lib.wd.util.ToastUtil
import com.almefen.wd.R
import base.BaseRecyclerAdapter
import base.BaseViewHolder

class ConcurrentAdapter  : BaseRecyclerAdapter<BaseViewHolder>() {
    /**
     * Backing list; each update clears it and refills it from the caller's list.
     */
    private var items:MutableList<ConcurrentBean> =  mutableListOf()
    var updateCallback: ((Int) -> Unit) ?= null
    fun setUpdateListener(onClick: (Int) -> Unit){
        updateCallback = onClick
    }

    var deleteCallback: ((Int) -> Unit) ?= null
    fun setDeleteListener(onClick: (Int) -> Unit){
        deleteCallback = onClick
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_concurrent
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder?,
        position: Int
    ) {
        (holder?.getView(R.id.tv_from_content) as TextView?)?.setText(items.get(position)?.getFromContent())
        (holder?.getView(R.id.tv_to_content) as TextView?)?.setText(items.get(position)?.getToContent())
        val selectView = holder?.getImageView(R.id.iv_select)
        // The selected state mirrors isSelect. The icon is GONE, taking no space, unless
        // isShowCheck is true.
        selectView?.setSelected(items.get(position).isSelect())
        selectView?.visibility = if (items.get(position).isShowCheck()) View.VISIBLE else View.GONE
    }

    override fun bindListeners(holder: BaseViewHolder?) {
        super.bindListeners(holder)
        if (holder != null) {
            // Listeners are set once per holder and read the position when the event fires, so a
            // recycled row reports the item it currently shows.
            holder.itemView?.setOnLongClickListener { view->
                showPopupMenu(holder.itemView, holder.getPosition())
                // Returning true consumes the long press, so the click listener below does not
                // also fire updateCallback.
                return@setOnLongClickListener true
            }
            holder.itemView?.setOnClickListener { view->
                updateCallback?.invoke(holder.getPosition())
            }
        }
    }
    
    
    // Refreshes only the given position when it is valid, otherwise the whole list
    fun updateItems(list: MutableList<ConcurrentBean>, position: Int){
        // Example: with a 5-item list, position 2 redraws only row 2, while -1 or 5 redraws
        // everything. Both branches copy the list.
        if(position == -1 || position >= list.size ){
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }else{
            items.clear()
            items.addAll(list)
            notifyItemChanged(position)
        }
    }

    fun setItems(list: MutableList<ConcurrentBean>){
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        // Also informs the observer held by the base class, if one is set.
        observer?.notifyChanged(null)
    }

    fun getItems():MutableList<ConcurrentBean>{
        // Returns the backing list itself, not a copy. Changes made through it appear only after a
        // notify call.
        return items
    }

    fun showPopupMenu(view: View, position: Int) {
        // A new popup is built on each long press. Setting a background and making it focusable
        // lets an outside touch or the back key dismiss it.
        val popupWindow = PopupWindow(context)
        val menuView = LayoutInflater.from(context).inflate(R.layout.layout_popup_util, null)
        popupWindow.contentView = menuView
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        menuView.findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener { view->
            val content = items.get(position)?.getToContent();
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
        // Anchored below the long-pressed row and spans the full width.
        popupWindow.showAsDropDown(view)
    }
}
