/*
 * Shows a customer-service dialog whose wording and main button depend on the user config from
 * AnalyticsManager. initView finds the views, initListener wires them and refreshContent fills
 * them. The last two only act on views already found, because each access goes through ?. and is
 * skipped while a view is null. The same isPhoneService() check sets both the labels and the click
 * action, so the button text matches what a tap does unless the config changes in between.
 */
package chat.dialog

import analytics.AnalyticsManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.ansen.shape.AnsenTextView
import com.lib.wd.util.ToastUtil
import com.brivotra.wd.R
import org.json.JSONObject
import base.BaseDialog

class SystemChatDialog :BaseDialog(){
    private var closeView:View ?= null
    private var confirmButton:AnsenTextView ?= null
    private var emailText:TextView ?= null
    private var contentText:TextView ?= null
    private var timeText:TextView ?= null
    override fun initListener() {
        closeView?.setOnClickListener { view->
            dismiss()
        }
        // Phone service dials the number, otherwise the service address is copied
        confirmButton?.setOnClickListener { view->
            val userConfig = AnalyticsManager.getInstance().getUserConfig()
            // Only an exact value of 1 picks the phone path. A null config or any other value,
            // such as 0, falls through to copying.
            if(userConfig?.isPhoneService() == 1){
                dialServicePhone()
            }else{
                copyServiceContent()
            }
        }
    }

    override fun initView() {
        closeView = getRootView()?.findViewById(R.id.v_close)
        confirmButton = getRootView()?.findViewById(R.id.tv_confirm)
        emailText = getRootView()?.findViewById(R.id.tv_email)
        contentText = getRootView()?.findViewById(R.id.tv_content)
        timeText = getRootView()?.findViewById(R.id.tv_system_chat_time)
    }

    fun copyServiceContent(){
        // Copies the same service content that refreshContent puts in the email field, then
        // confirms with a toast.
        val clipboard: ClipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText( "label", AnalyticsManager.getInstance().getUserConfig()?.getServiceContent())
        clipboard.setPrimaryClip(clip)
        ToastUtil.showToast(getString(R.string.string_copy_success))
    }

    fun dialServicePhone(){
        // The contact event is logged with an empty JSON payload before the dialer is started.
        AnalyticsManager.getInstance().trackEvent("contact_csd", JSONObject().apply {  })
        // ACTION_DIAL opens the dialer with the number filled in. The user still places the call,
        // so no call permission is needed.
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:"+AnalyticsManager.getInstance().getUserConfig()?.getServiceContent())
        startActivity(dialIntent)
    }

    override fun getLayoutId(): Int = R.layout.dialog_system_chat

    override fun refreshContent() {
        emailText?.setText(AnalyticsManager.getInstance().getUserConfig()?.getServiceContent())
        val userConfig =  AnalyticsManager.getInstance().getUserConfig()
        // Uses the same rule as the click handler: 1 gives phone labels, and anything else,
        // including a missing config, gives email labels.
        if(userConfig?.isPhoneService() == 1){
            confirmButton?.setText(getString(R.string.string_call))
            contentText?.setText(getString(R.string.string_system_chat_content_phone))
        }else{
            confirmButton?.setText(getString(R.string.string_email_confrim))
            contentText?.setText(getString(R.string.string_system_chat_content))
        }
        timeText?.setText(AnalyticsManager.getInstance().getUserConfig()?.getServiceTime())
    }
}
