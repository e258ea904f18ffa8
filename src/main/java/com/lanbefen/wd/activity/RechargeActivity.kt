/*
 * Runs the membership recharge screen: a banner pager with indicator dots, a horizontal product
 * list, a four-column privilege grid and a review list, all filled from the presenter. `initData`
 * stores the entry source, asks the presenter to load products and works out `payScene`; the
 * presenter then calls `onProductsLoaded`, which refreshes the lists, starts banner auto-scroll
 * and may show a `RechargeDialog`. Both the recharge button and the dialog go through
 * `startRecharge` to `submitOrder`. The payment result comes back as event code 101 in `onEvent`
 * and is handed to the presenter. Banner auto-scroll sends a message from a `Timer` thread to
 * `handler` every 5 s and is skipped while `isTouching` is set.
 */
package com.lanbefen.wd.activity

import analytics.AnalyticsManager

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import api.ApiCallback
import api.ApiClient2

import com.ansen.shape.AnsenImageView
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.RechargeBean
import com.lib.wd.bean.RechargeP
import com.lib.wd.bean.RechargetResultP
import com.lib.wd.bean.UserData
import com.lib.wd.util.DisplayHelper
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog
import com.lanbefen.wd.R
import com.lanbefen.wd.model.RechargeModel
import com.lanbefen.wd.presenter.RechargePresenter
import com.main.wd.activity.RechargeSuccessActivity

import adapter.BannerAdapter
import adapter.EvaluateAdapter
import adapter.PrivilegeAdapter
import adapter.ProductAdapter

import pay.PayResultParser

import recharge.dialog.RechargeDialog

import contract.RechargeView

import eventbus.EventMessage

import kotlinx.android.synthetic.main.activity_recharge.*

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

class RechargeActivity : BaseMvpActivity<RechargeModel, RechargeView, RechargePresenter>(), RechargeView {

    /**
     * `getComeFromKey` exposes the extra key so callers and `launch` use the same name.
     */
    companion object {
        private val EXTRA_COME_FROM = "come_from"
        fun getComeFromKey() : String{
            return EXTRA_COME_FROM
        }

        /**
         * `comeFrom` becomes the presenter's `from` in `initData`. It is also used as `payScene`
         * unless it is "from_first_open_auto".
         */
        fun launch(context: Context, comeFrom: String) {
           val intent = Intent(context,RechargeActivity::class.java)
            intent.putExtra(getComeFromKey(), comeFrom)
            context.startActivity(intent)
        }
    }


    private var mBannerAdapter: BannerAdapter? = null
    private var mProductAdapter: ProductAdapter? = null
    private var mPrivilegeAdapter: PrivilegeAdapter? = null
    private var mEvaluateAdapter: EvaluateAdapter? = null
    /**
     * Cancelled in `onDestroy`. `startBannerTimer` creates a new one only when this is null.
     */
    private var timer: Timer? = Timer() // 定时器实例变量
    /**
     * `startBannerTimer` cancels the previous task before scheduling, so at most one task keeps
     * firing.
     */
    private var scrollTask: BannerScrollTask? = null // 任务实例变量
    private var currentBannerIndex = 0
    /**
     * Set by the pager's touch listener and read by the `handler` callback, which skips
     * auto-scroll while it is true.
     */
    private var isTouching = false // 触摸状态标记
    /**
     * Sent by `BannerScrollTask`. The `handler` callback does not check `what`, so any message it
     * receives moves the pager.
     */
    val bannerMessageWhat = 0x1001
    /**
     * Empty until `resolvePayScene` runs in `initData`. It goes into several analytics events and
     * into `submitOrder`.
     */
    private var payScene = ""
    var autoContinueSpan: ClickableSpan = AutoContinueSpan()
    private var privacyPolicySpan: ClickableSpan = PrivacyPolicySpan()


    /**
     * Adapters start with whatever the presenter already holds; `onProductsLoaded` fills them
     * again. `selectDefaultProducts` also calls `onProductSelected`, so `tv_item_content` is
     * updated here as well.
     */
    override fun initView() {
        mBannerAdapter = BannerAdapter()
        vp_banner.adapter = mBannerAdapter
        // 充值项列表
        rv_recharge.layoutManager =
            LinearLayoutManager(rv_recharge.context, LinearLayoutManager.HORIZONTAL, false)
        mProductAdapter = ProductAdapter(getPresenter())
        rv_recharge.adapter = mProductAdapter
        mProductAdapter?.setProducts(selectDefaultProducts())
        // 特权列表
        rv_privilege.layoutManager = GridLayoutManager(rv_privilege.context, 4)
        mPrivilegeAdapter = PrivilegeAdapter()
        rv_privilege.adapter = mPrivilegeAdapter
        mPrivilegeAdapter?.setPrivileges(getPresenter().getPrivileges())
        // 评价列表
        rv_evaluate.layoutManager = LinearLayoutManager(rv_evaluate.context)
        mEvaluateAdapter = EvaluateAdapter()
        rv_evaluate.adapter = mEvaluateAdapter
        mEvaluateAdapter?.setEvaluates(getPresenter().getReviews())

    }


    /**
     * Builds one `{"id": …}` object per product. For example, ids 3 and 5 give
     * `[{"id":3},{"id":5}]`. A null `rechargeP` or product list still sends "products_success"
     * with an empty array.
     */
    private fun reportProductsSuccess(rechargeP: RechargeP?) {
        val products = rechargeP?.products
        val arrayId = JSONArray()
        if (products != null) {
            for (bean in products) {
               val obj = JSONObject()
                obj.put("id",bean.id)
                arrayId.put(obj)
            }
        }

        AnalyticsManager.getInstance().trackEvent("products_success",
           JSONObject().put("products_success",arrayId))

    }
    override fun initListener() {
        // Every branch returns false, so the ViewPager still handles the swipe itself; only the
        // pause flag changes.
        vp_banner.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    isTouching = true
                    false
                }
                MotionEvent.ACTION_UP -> {
                    isTouching = false
                    false
                }
                else -> false
            }
        }
        // Keeps the dots in step with both manual swipes and timer-driven page changes.
        vp_banner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateDots(position)
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        iv_close.setOnClickListener { finish() }
        // Does nothing when no product is selected.
        tv_recharge.setOnClickListener { mProductAdapter?.getSelectedItem()?.let { startRecharge(it, "activity") } }

     vp_banner.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    isTouching = true
                    false
                }
                MotionEvent.ACTION_UP -> {
                    isTouching = false
                    false
                }
                else -> false
            }
        }

    }

    /**
     * A user for whom `isBinding()` is false is sent to login with "recharge", and no event or
     * order follows. Otherwise "click_unlock" is tracked with the price sent as a string, then the
     * order is submitted. `from` is "activity" or "dialog".
     */
    private fun startRecharge(item: RechargeBean, from: String?) {
        if (!UserData.isBinding()) {
            AnalyticsManager.getInstance().jumpHelper.gotoLogin("recharge")
            return
        }

       val jsonObject = JSONObject()
        jsonObject.put("sub_type",item.name)
        jsonObject.put("pay_amount",item.discountPrice.toString())
        jsonObject.put("pay_scene",payScene)
        jsonObject.put("payFrom",from)
        AnalyticsManager.getInstance().trackEvent("click_unlock",jsonObject)


        getPresenter().submitOrder(item.id, payScene, item, from)
    }

    /**
     * A missing extra defaults to "vip_entry_2". Only "vip_entry_3" maps to agreement type "1";
     * every other source maps to "2". `setFrom` must run before `resolvePayScene`, which reads
     * `getFrom()`.
     */
    override fun initData() {
        val from = intent.getStringExtra(EXTRA_COME_FROM) ?: "vip_entry_2"
        getPresenter().setFrom(from)
        val subAgreementType = if (TextUtils.equals(from,"vip_entry_3")) "1" else "2"

        showLoading()
        AnalyticsManager.getInstance().trackEvent("products_start",
            JSONObject())

        getPresenter().loadProducts(subAgreementType)

        resolvePayScene()
        AnalyticsManager.getInstance().trackEventWithScene("pay_exposure",payScene)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun createPresenter(): RechargePresenter {
        return RechargePresenter(this)
    }

    /**
     * Cancelling the timer stops further scroll messages. "intercept_close" is tracked on every
     * destroy, including the `finish()` that follows a successful payment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mProductAdapter?.release()
        timer?.cancel()

        //拦截关闭
        val jsonObject = JSONObject().put("occ_scene", payScene)
        AnalyticsManager.getInstance().trackEvent("intercept_close",jsonObject)

    }

    /**
     * Closes the screen once `UserData.isVip()` is true when it comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (UserData.isVip()) {
            finish()
        }
    }

    /**
     * Only code 101 is handled. A null payload is reported as a failure and nothing more happens.
     * Otherwise the raw result string is parsed, the paying flag is cleared, and the status and
     * memo (a null memo becomes "") go to `handlePayResult`.
     */
    override fun <T: Any> onEvent(event: EventMessage<T>) {
        if (event.code == 101) {
            val rechargetResultP = event.data as RechargetResultP?
            if (rechargetResultP == null) {
                AnalyticsManager.getInstance().trackEvent("pay_fail_payinfo",
                    JSONObject().put("fail_reason","payInfo为空"))
                ToastUtil.showToast("支付失败")
                return
            }
            val result = rechargetResultP.result
            val payResult = PayResultParser(result)
            val resultStatus = payResult.getResultStatus()
            val memo = payResult.getMemo()
            getPresenter().setPaying(false)

            AnalyticsManager.getInstance().trackEvent("pay_result_upload",
                JSONObject().put("resultStatus",resultStatus)
                    .put("memo",payResult.getMemo())
                    .put("result",payResult.getResult())
            )
            getPresenter().handlePayResult(rechargetResultP,resultStatus,memo ?: "")
            // 延迟2秒重新请求用户信息
            Handler().postDelayed({
                ApiClient2.service().getUserInfo().enqueue(object : ApiCallback<UserData>() {
                    override fun onSuccess(data: UserData, msg: String?) {
                        if (data.errorCode == 0) AnalyticsManager.getInstance().syncUserData(data)
                    }
                })
            },2000)

        }
    }

    /**
     * Both "9000" and "8000" count as success: the success page opens and this one closes; any
     * other status is a failure and memo is logged as the reason.
     */
    override fun onPayResult(resultStatus: String, memo: String) {
        // Loading is hidden on both the success and the failure branch.
        hideLoading()
        if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(
               resultStatus,
                "8000"
            )
        ) {
            AnalyticsManager.getInstance().trackEvent("pay_success_android",
                JSONObject())
            ToastUtil.showToast("支付成功")
            RechargeSuccessActivity.Companion().start(this)
            // Finishing after opening the success page triggers `onDestroy`, which tracks
            // "intercept_close".
            finish()
        } else {
            AnalyticsManager.getInstance().trackEvent("pay_fail_android",
                JSONObject().put("fail_reason",memo))
            ToastUtil.showToast("支付失败")
        }
    }

    /**
     * A banner list is set only when it is non-empty. With `showBannerPage` of -1 the pager stays
     * on page 0 and only dot 0 is highlighted. With another value, for example 2 of 4 banners, dot
     * 2 is highlighted, the pager jumps to item 2, and the first tick 5 s later moves it to 3.
     */
    override fun onProductsLoaded() {

        val rechargeP = getPresenter().getRechargeInfo()

        reportProductsSuccess(rechargeP)

        // 判断bannerList，如果大于0再显示
        if ((rechargeP?.bannerList?.size ?: 0) > 0) {
            mBannerAdapter?.setBanners(rechargeP?.bannerList!!)
            createDots(rechargeP?.bannerList?.size ?: 0)
            if (rechargeP?.showBannerPage  == -1){
                updateDots(0)
            }else {
                updateDots(rechargeP?.showBannerPage  ?: 0)
                currentBannerIndex = rechargeP?.showBannerPage ?: 0
                vp_banner.currentItem = currentBannerIndex
            }

            startBannerTimer()
        }
        // Runs `selectDefaultProducts` again, which marks the default product and refreshes the
        // description text.
        mProductAdapter?.setProducts(selectDefaultProducts())
        mPrivilegeAdapter?.setPrivileges(getPresenter().getPrivileges())
        mEvaluateAdapter?.setEvaluates(getPresenter().getReviews())

        //弹窗
        if (getPresenter().getProducts().size > 0) {
            val rechargeBean = getPresenter().getProducts()[0]
            if (rechargeBean.discountPrice <= 0.1) {
                val endTime = rechargeBean.endTime
                if (endTime - System.currentTimeMillis() < 3000) {
                    //倒计时少于3秒则不显示弹窗
                    return
                }
                val dialog = RechargeDialog(this, rechargeBean, getPresenter().getPrivileges())
                dialog.setClickCallback { data: RechargeBean ->
                    startRecharge(data, "dialog")
                }
                dialog.show()
            }


        }
    }

    /**
     * The first scroll comes 5000 ms after scheduling and then repeats every 5000 ms. Cancelling
     * the old task means repeated loads do not stack timers.
     */
    private fun startBannerTimer() {
        if (timer == null)
            timer = Timer()
        scrollTask?.cancel()

        scrollTask = BannerScrollTask(handler)
        timer?.schedule(scrollTask, 5000, 5000)
    }

    /**
     * Created on the thread that constructs the activity, so the pager changes happen there rather
     * than on the Timer thread. It reads the pager's current item first, so a manual swipe is
     * followed. It wraps with modulo: 4 banners at index 3 move to 0. It returns false for an
     * empty adapter, and true otherwise even when the tick is skipped.
     */
    private var handler: Handler = Handler(Handler.Callback { msg ->
        if (!isTouching) {
            // 如果用户没有触摸，再执行滑动
            currentBannerIndex = vp_banner.currentItem
            if (mBannerAdapter?.count == 0) {
                return@Callback false
            }
            currentBannerIndex = (currentBannerIndex + 1) % (mBannerAdapter?.count?: 0)
            vp_banner.currentItem = currentBannerIndex
        }
        true
    })

    /**
     * Clears existing dots first, so a reload does not add duplicates. Each dot is 7 dp square
     * with 6-pixel side margins, and all start in the unselected drawable.
     */
    private fun createDots(count: Int) {
        val dots = arrayOfNulls<ImageView>(count)
        dotsLayout.removeAllViews()
        for (i in 0 until count) {
            val dot = AnsenImageView(this, null)
            dot.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            dot.layoutParams =
                ViewGroup.LayoutParams(
                    DisplayHelper.dp2px(this, 7),
                    DisplayHelper.dp2px(this, 7)
                )
            dot.setPaddingRelative(5, 5, 5, 5)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams(
                    DisplayHelper.dp2px(this, 7),
                    DisplayHelper.dp2px(this, 7)
                )
            )
            layoutParams.leftMargin = 6
            layoutParams.rightMargin = 6
            dotsLayout.addView(dot, layoutParams)
        }
    }

    /**
     * A position outside the child range leaves every dot unselected. The cast relies on
     * `dotsLayout` holding only the views `createDots` adds.
     */
    private fun updateDots(position: Int) {
        val childCount = dotsLayout.childCount
        for (i in 0 until childCount) {
            val dot = dotsLayout.getChildAt(i) as ImageView
            if (i == position) {
                dot.setBackground(resources.getDrawable(R.drawable.item_image_bg))
            } else {
                dot.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            }
        }
    }

    /**
     * `position` must be a valid index into the presenter's products. An empty description hides
     * the text but keeps its space (INVISIBLE). If the spans cannot be built, the plain
     * description is shown instead.
     */
    override fun onProductSelected(position: Int) {
        val selectBean = getPresenter().getProducts()[position]

        if (TextUtils.isEmpty(selectBean.description)) {
            tv_item_content.visibility = View.INVISIBLE
        } else {
            tv_item_content.visibility = View.VISIBLE
            val description = buildClickableDescription(selectBean.description)
            if (description == null) {
                tv_item_content.text = selectBean.description
            } else {
                tv_item_content.movementMethod = LinkMovementMethod.getInstance()
                tv_item_content.text = description
            }

        }

    }

    /**
     * `run` is called on the Timer's background thread, so it only sends a message; all view work
     * happens in `handler`.
     */
    private inner class BannerScrollTask internal constructor(var handler: Handler) :
        TimerTask() {
        // 触发广告轮播
        override fun run() {
            handler.sendEmptyMessage(bannerMessageWhat)
        }
    }

    /**
     * Uses `defaultSelected` and falls back to 0 when it is missing or not below the list size;
     * for example, 3 products with `defaultSelected` 5 select index 0. An empty list is returned
     * unchanged, and `onProductSelected` is not called.
     */
    private fun selectDefaultProducts(): List<RechargeBean> {
        val products = getPresenter().getProducts()
        if (products.size == 0) {
            return products
        }
        var selectPosition = getPresenter().getRechargeInfo()?.defaultSelected ?: 0
        if (products.size <= selectPosition) {
            selectPosition = 0
        }
        products[selectPosition].is_selected = true
        onProductSelected(selectPosition)
        return products
    }

    private fun buildClickableDescription(text: String?): SpannableString? {
        try {
            // The first 《…》 pair opens the renewal terms and the last pair the privacy policy;
            // with only one pair, both spans cover the same range. With no 《 the start is -1,
            // setSpan throws, and null makes the caller show plain text.
            val spannableStringBuilder = SpannableString(text)
            //文本第一个出现的《
            spannableStringBuilder.setSpan(
                autoContinueSpan,
                spannableStringBuilder.toString().indexOf("《"),
                spannableStringBuilder.toString().indexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#2196F3")),
                spannableStringBuilder.toString().indexOf("《"),
                spannableStringBuilder.toString().indexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                privacyPolicySpan,
                spannableStringBuilder.toString().lastIndexOf("《"),
                spannableStringBuilder.toString().lastIndexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#2196F3")),
                spannableStringBuilder.toString().lastIndexOf("《"),
                spannableStringBuilder.toString().lastIndexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The spans respond to taps only because the caller sets `LinkMovementMethod` on the
            // `TextView`.
            return spannableStringBuilder


        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Opens user policy page 3. `updateDrawState` does not call `super`, so `ClickableSpan`'s link
     * colour is not applied; the blue comes from the separate `ForegroundColorSpan`.
     */
    private class AutoContinueSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().jumpHelper.gotoUserPolicy(3)
        }

        override fun updateDrawState(ds:  TextPaint) {
            ds.isUnderlineText = false // 去除下划线
        }
    }

    /**
     * Same styling as `AutoContinueSpan`, but opens user policy page 2.
     */
    private class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().jumpHelper.gotoUserPolicy(2)
        }

        override fun updateDrawState(ds:  TextPaint) {
            ds.isUnderlineText = false // 去除下划线
        }
    }

    /**
     * Only "from_first_open_auto" gets a derived scene, chosen from two checks: first start today
     * and `isNewUser()` == 1 gives "new_first_pay_int"; first start with any other value gives
     * "old_log_pay_int"; a later start gives "first_pay_int" or "log_pay_int" on the same test.
     * Any other source is used as the scene unchanged.
     */
    private fun resolvePayScene() {
        if (TextUtils.equals(getPresenter().getFrom(), "from_first_open_auto")) {
            if (Util.isTodayFirstStartApp(this)) {
                if (UserData.getInstance().isNewUser() == 1) {
                    payScene = "new_first_pay_int"
                } else {
                    payScene = "old_log_pay_int"
                }
            } else {
                if (UserData.getInstance().isNewUser() == 1) {
                    payScene = "first_pay_int"
                } else {
                    payScene = "log_pay_int"
                }
            }
        } else {
            payScene = getPresenter().getFrom()
        }
        KLog.d("tester", payScene)
    }



}
