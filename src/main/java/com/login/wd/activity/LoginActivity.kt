/*
 * Drives the login screen, which offers a one-click phone auth page, SMS-code login and an
 * Alipay-style authorization flow, all gated on the user ticking the agreement box. Clicks are
 * validated here and then handed to LoginPresenter. The presenter reports results back through the
 * LoginView callbacks or an EventMessage, and those callbacks report analytics and close the page.
 * The tv_code selected flag and the countDownTimer field together form the state that stops a new
 * code request while the countdown runs.
 */
package com.login.wd.activity

import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import auth.AuthResult
import com.ansen.shape.AnsenEditText
import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenTextView
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.login.wd.R
import com.login.wd.model.LoginModel
import com.login.wd.presenter.LoginPresenter
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import eventbus.EventMessage
import login.LoginCallback
import login.LoginManager
import login.LoginUiConfig
import contract.LoginView
import org.json.JSONObject

class LoginActivity :
    BaseMvpActivity<LoginModel, LoginView, LoginPresenter>(), LoginView {
    /**
     * 是否已同意协议
     */
    private var isAgreed = false

    /**
     * 倒计时
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Launch source read from the intent extra under fromKey in initView; only the value
     * "launcher" changes behavior, by opening the main screen before finishing.
     */
    private var fromSource = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_login;
    }

    override fun initTitleBar() {
        setTitleBackImage(findViewById<View>(R.id.in_title), R.mipmap.icon_close_back)
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * Each handler receives this activity and looks its views up again by id, so the handlers
     * share no cached view references.
     */
    override fun initListener() {
        // 阅读协议
        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener { view -> onAgreementToggleClick(this, view) }
        // 支付宝登录
        findViewById<AnsenImageView>(R.id.iv_ali_login).setOnClickListener {
            onAliLoginClick(
                this,
                it
            )
        }

        // 微信登录
        findViewById<AnsenImageView>(R.id.iv_wechat_login).setOnClickListener { view -> onWechatClick(this, view) }
        // 标题栏关闭
        getTitleBackView(findViewById<View>(R.id.in_title))?.setOnClickListener { view -> onCloseClick(this, view) }
        // 清除手机号
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { view -> onClearPhoneClick(this, view) }
        // 获取验证码
        findViewById<AnsenTextView>(R.id.tv_code).setOnClickListener { view -> onGetCodeClick(this, view) }
        // 确认登录
        findViewById<AnsenTextView>(R.id.tv_confirm).setOnClickListener { view -> onConfirmClick(this, view) }
    }

    /**
     * The selected state of iv_agreement is the only record of consent for the phone and Alipay
     * flows; the one-click page keeps its own flag in isAgreed.
     */
    private fun onAgreementToggleClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        val agreement = activity.findViewById<AnsenImageView>(R.id.iv_agreement)
        agreement.isSelected = !agreement.isSelected
    }

    private fun onAliLoginClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        if (!activity.findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            remindAgreement(activity)
            return
        }
        // The loading indicator shown here is hidden either in onEvent when the authorization
        // result arrives or in onActivityResult.
        activity.showLoading()
        activity.presenter.fetchAliAuthInfo()
    }

    private fun onWechatClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        if (!activity.findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            remindAgreement(activity)
        }
    }

    /**
     * A close from a launcher-started session opens the main screen first, so the user is not left
     * with nothing behind this page.
     */
    private fun onCloseClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        AnalyticsManager.getInstance().trackEvent("close_reg", JSONObject())
        if (activity.isFromLauncher()) {
            AnalyticsManager.getInstance().getJumpHelper().gotoMain()
        }
        activity.finish()
    }

    private fun onClearPhoneClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        activity.findViewById<AnsenEditText>(R.id.et_phone).setText("")
    }

    private fun onGetCodeClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        val phone = activity.findViewById<AnsenEditText>(R.id.et_phone).text.toString()
        // Checks run in a fixed order: agreement, then empty phone, then length, then a running
        // countdown, so only the first failing check shows a message.
        if (!activity.findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            remindAgreement(activity)
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.phone_number_not_null)
            return
        }
        // Only the character count is checked, not the content; a 10-character entry is rejected,
        // while any 11 characters pass.
        if (phone.length != 11) {
            ToastUtil.showToast(R.string.phone_number_length_error)
            return
        }
        // 倒计时中不重复获取
        if (activity.findViewById<AnsenTextView>(R.id.tv_code).isSelected) {
            return
        }
        activity.presenter.sendVerificationCode(phone)
    }

    private fun onConfirmClick(activity: LoginActivity, view: View?) {
        Tracker.onClick(view)
        val phone = activity.findViewById<AnsenEditText>(R.id.et_phone).text.toString()
        if (!activity.findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            remindAgreement(activity)
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.phone_number_not_null)
            return
        }
        if (phone.length != 11) {
            ToastUtil.showToast(R.string.phone_number_length_error)
            return
        }
        // The code is read only after the phone passes validation, and it is checked for emptiness
        // only, not length.
        val code = activity.findViewById<AnsenEditText>(R.id.et_code).text.toString()
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.verification_code_not_null)
            return
        }
        activity.presenter.loginWithCode(phone, code)
    }

    /**
     * 未勾选协议时提示，并抖动协议区域、震动
     */
    private fun remindAgreement(activity: LoginActivity) {
        // Shows the toast, plays the login_agreement animation on the agreement row, and vibrates
        // for 400 ms together, with the listener only logging the animation phases.
        ToastUtil.showToast(R.string.please_select_agreement)
        val animation = AnimationUtils.loadAnimation(activity, R.anim.login_agreement)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                KLog.i("animations", "end")
            }

            override fun onAnimationRepeat(animation: Animation) {
                KLog.i("animations", "jin")
            }

            override fun onAnimationStart(animation: Animation) {
                KLog.i("animations", "start")
            }
        })
        activity.findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(animation)
        activity.vibrate(400, activity)
    }

    override fun initView() {
        fromSource = intent.getStringExtra(fromKey) ?: ""
        // The auth helper is set up before startDefaultLogin below uses it.
        LoginManager.getInstance().initAuthHelper(this)
        // 协议文字中《》部分可点击并高亮
        val ss = SpannableString(getString(R.string.login_express_agreement)).apply {
            // The first 《 through the first 》 gets the user-policy span, and the end index is +1
            // so the closing bracket is included; with text like "agree 《A》 and 《B》" this span
            // covers 《A》.
            setSpan(userPolicySpan, toString().indexOf("《"), toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(
                ForegroundColorSpan(resources.getColor(R.color.main_color)), toString().indexOf("《"), toString()
                    .indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // lastIndexOf picks the final bracket pair, here 《B》; if the string held only one
            // pair, both clickable spans would cover the same range.
            setSpan(privacySpan, toString().lastIndexOf("《"), toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(
                ForegroundColorSpan(resources.getColor(R.color.main_color)),
                toString().lastIndexOf("《"),
                toString().lastIndexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 设置 TextView 为可点击状态并设置文本
        findViewById<AnsenTextView>(R.id.tv_agreement).apply {
            // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the
            // highlighted text would not respond.
            movementMethod = LinkMovementMethod.getInstance()
            text = ss
        }

        // Every time the page is set up, the agreement box starts unticked.
        findViewById<AnsenImageView>(R.id.iv_agreement).isSelected = false
        LoginManager.getInstance().startDefaultLogin(
            this,
            LoginUiConfig.getInstance().buildAuthUiConfig(this),
            authListener
        )
    }

    /**
     * Created when the activity is constructed, so it is ready before initView passes it to
     * startDefaultLogin.
     */
    private val authListener = object : LoginCallback {

        override fun onUiEvent(eventName: String?, data: Any?, authHelper: PhoneNumberAuthHelper?) {
            when (eventName) {
                "700002" -> {
                    // Only a toast is shown here; isAgreed comes from the "700003" event below.
                    if (!isAgreed) {
                        ToastUtil.showToast("请阅读并点击同意底部条款及协议")
                        return
                    }
                }

                "700003" -> {
                    // Data that is not a Boolean counts as not agreed.
                    isAgreed = data as? Boolean ?: false
                }

                "other_login" -> {
                    LoginManager.getInstance().release()
                }
            }
        }

        override fun onAuthPageOpened() {
        }

        override fun onError(error: String) {}

        override fun onCleanup() {}

        override fun onCustomViewBound(loginView: View) {}

        override fun onOneClickSuccess() {}

        // The auth helper is released before the token is sent to the presenter; the outcome comes
        // back through onTokenLogin.
        override fun onSuccess(token: String) {
            LoginManager.getInstance().release()
            presenter.loginWithToken(token)
        }
    }

    /**
     * Called by the presenter once the code request succeeds, so the countdown starts only after a
     * successful send.
     */
    override fun onVerificationCodeSent() {
        ToastUtil.showToast("获取验证码成功")
        // 启动倒计时
        startCountDown()
    }

    /**
     * 获取验证码后启动倒计时
     */
    fun startCountDown() {
        // 设置 tv_code 为选中状态
        findViewById<AnsenTextView>(R.id.tv_code).isSelected = true
        // 60 seconds in total with a tick each second, and each new start assigns the new timer to
        // the countDownTimer field.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 每秒更新
                findViewById<AnsenTextView>(R.id.tv_code).text = (millisUntilFinished / 1000).toString() + "s"
            }

            // Restores the label and clears the selected flag, which lets onGetCodeClick send
            // again.
            override fun onFinish() {
                // 结束
                findViewById<AnsenTextView>(R.id.tv_code).text = getString(R.string.string_get_code)
                findViewById<AnsenTextView>(R.id.tv_code).isSelected = false
            }
        }.start()
    }

    /**
     * Nothing beyond the toast happens unless UserData.isBinding() is true; only then is bind
     * success reported and the page closed.
     */
    override fun onCodeLogin(data: UserData) {
        ToastUtil.showToast("登录成功")
        if (UserData.isBinding()) {
            reportBindSuccess(LOGIN_TYPE_PHONE)
            if (isFromLauncher()) {
                AnalyticsManager.getInstance().getJumpHelper().gotoMain()
            }
            finish()
        }
    }

    /**
     * Third-party logins are reported with the Alipay bind type.
     */
    override fun onThirdPartyLogin(data: UserData) {
        ToastUtil.showToast("登录成功")
        if (UserData.isBinding()) {
            reportBindSuccess(LOGIN_TYPE_ALIPAY)
            if (isFromLauncher()) {
                AnalyticsManager.getInstance().getJumpHelper().gotoMain()
            }
            finish()
        }
    }

    /**
     * Token logins come from the one-click flow and are reported with the phone bind type.
     */
    override fun onTokenLogin(data: UserData) {
        ToastUtil.showToast("登录成功")
        if (UserData.isBinding()) {
            reportBindSuccess(LOGIN_TYPE_PHONE)
            if (isFromLauncher()) {
                AnalyticsManager.getInstance().getJumpHelper().gotoMain()
            }
            finish()
        }
    }

    private fun isFromLauncher(): Boolean {
        return TextUtils.equals(this@LoginActivity.fromSource, "launcher")
    }

    private fun reportBindSuccess(bindMethod: String) {
        val eventParams = JSONObject()
        // The parameter key is spelled "bing_method", matching the bind type constants.
        eventParams.put("bing_method", bindMethod)
        AnalyticsManager.getInstance().trackEvent(BIND_SUCCESS_EVENT, eventParams)
    }

    /**
     * Hides the loading indicator on any result, whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideLoading()
    }

    /**
     * Cancelling stops further ticks from touching views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销倒计时
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    override fun <T : Any?> onEvent(event: EventMessage<T>) {
        when (event.getCode()) {
            // Event code 100 carries the authorization result as a string map, and loading is
            // hidden before any outcome is checked.
            100 -> {
                val authResultData = event.getData()
                hideLoading()
                if (authResultData == null) {
                    ToastUtil.showToast("授权失败")
                    return
                }
                val authResult = AuthResult(authResultData as Map<String?, String?>, true)
                // Both the status "9000" and the result code "200" must match; any other pair
                // falls through to the failure toast.
                if (TextUtils.equals(authResult.resultStatus, "9000") &&
                    TextUtils.equals(
                        authResult.resultCode,
                        "200"
                    )
                ) {
                    val authCode = authResult.authCode
                    // When the status matches but the auth code is empty, the method returns
                    // without a toast or a login call.
                    if (!TextUtils.isEmpty(authCode)) {
                        // Type 2 is passed to the presenter for this authorization login, and the
                        // result comes back through onThirdPartyLogin.
                        presenter.loginWithThirdParty(2, authCode!!)
                    }
                    return
                }
                ToastUtil.showToast("授权失败")
            }
        }
    }

    /**
     * Duration is in milliseconds and is widened to Long for the Vibrator call.
     */
    fun vibrate(duration: Int, context: Context) {
        //震动
        val vib = context.getSystemService(VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(duration.toLong())
    }

    // 屏蔽按键事件，返回键不关闭登录页
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * One span instance is created per activity and attached to the agreement text in initView.
     */
    private var userPolicySpan: ClickableSpan = UserPolicySpan()
    /**
     * Nested and not inner, so it holds no reference to the activity; the click only asks the jump
     * helper to open the user policy.
     */
    class UserPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(EP_USER_POLICY);
        }

        override fun updateDrawState(ds: TextPaint) {
            // Turns off the underline that ClickableSpan draws by default, leaving the
            // ForegroundColorSpan color as the only highlight.
            ds.isUnderlineText = false
        }
    }

    private var privacySpan: ClickableSpan = PrivacySpan()
    /**
     * Same as UserPolicySpan, but it opens the page selected by EP_PRIVACY.
     */
    class PrivacySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(EP_PRIVACY);
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    companion object {
        private const val LOGIN_TYPE_PHONE = "bing_phone"
        private const val LOGIN_TYPE_ALIPAY = "bing_alipay"
        private const val BIND_SUCCESS_EVENT = "bind_success"
        /**
         * Extra key shared by start and initView; the value passed as from becomes fromSource.
         */
        val fromKey = "from_content"
        private const val EP_USER_POLICY = 1
        private const val EP_PRIVACY = 2

        /**
         * Creates a plain intent with only the source extra and no flags, so the caller's context
         * decides the task the screen opens in.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(fromKey, from)
            context.startActivity(intent)
        }
    }
}
