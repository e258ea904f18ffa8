/*
 * Lets a user type up to 2000 characters, choose source and target languages, and translate the
 * text with the Youdao online Translator. The result can then be copied, played, previewed or
 * collected. A translate tap checks the input, locks it and asks the presenter to consume a use.
 * The lookup itself starts only when the onFreeTimesUsed callback calls translateText. The SDK
 * listener moves its work to the main thread, updates the non-VIP free count, and then either
 * shows the result or restores the input. speakUrl, presenter.recordId and the like state belong
 * to one translation round, and resetStatus clears them.
 */
package com.calnodor.wd.activity

import analytics.AnalyticsManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.RecordBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.calnodor.wd.R
import com.calnodor.wd.model.TextTranslateModel
import com.calnodor.wd.presenter.TextTranslatePresenter
import com.youdao.sdk.ydonlinetranslate.Translator
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import com.youdao.sdk.ydtranslate.TranslateListener
import com.youdao.sdk.ydtranslate.TranslateParameters
import language.dialog.LanguageDialog
import events.EventListener
import kotlinx.android.synthetic.main.activity_text_translate.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import language.Language
import voice.VoicePlayerView

class TextTranslateActivity : BaseMvpActivity<TextTranslateModel, EventListener, TextTranslatePresenter>(),
    EventListener {
    /**
     * Created on first playback in playVoice and stopped in onDestroy; it stays null if no audio
     * was ever played.
     */
    var audioPlayer: VoicePlayerView? = null

    /**
     * Enforced twice: as an InputFilter in initView and as a toast trigger in the TextWatcher.
     */
    private val maxInputLength = 2000
    private var fromLanguage: Language = Language.CHINESE
    private var toLanguage: Language = Language.ENGLISH
    /**
     * The source list holds every entry of Language.languages. The target list is filled in
     * initData without the first entry.
     */
    private val fromLanguageList = ArrayList<Language>()
    private val toLanguageList = ArrayList<Language>()
    /**
     * Set from the last successful result. An empty value means no audio, which hides the volume
     * view and makes playVoice do nothing.
     */
    private var speakUrl = ""
    /**
     * Scene tag sent with the tr_usage, tr_fail and tr_success analytics events. It defaults to
     * "home_text_tra" when no extra was passed.
     */
    private var sourceTag = ""

    /**
     * This is the only caller of translateText. The click handler calls presenter.consumeTimes and
     * never starts the lookup directly.
     */
    override fun onFreeTimesUsed() {
        translateText()
    }

    override fun initView() {
        val arrayOfFilter = arrayOfNulls<InputFilter>(1)
        // LengthFilter cuts off longer input instead of rejecting it. For example, pasting 2500
        // characters keeps the first 2000.
        arrayOfFilter[0] = InputFilter.LengthFilter(maxInputLength)
        et_from.setFilters(arrayOfFilter)
    }

    override fun initListener() {
        this.v_back.setOnClickListener(onClickListener)
        this.rl_from.setOnClickListener(onClickListener)
        this.rl_exchange.setOnClickListener(onClickListener)
        this.rl_to.setOnClickListener(onClickListener)
        this.rl_translate.setOnClickListener(onClickListener)
        this.iv_copy.setOnClickListener(onClickListener)
        this.svga_volume.setOnClickListener(onClickListener)
        this.iv_preview.setOnClickListener(onClickListener)
        this.iv_clear.setOnClickListener(onClickListener)
        this.iv_like.setOnClickListener(onClickListener)
        this.tv_clear_to.setOnClickListener(onClickListener)

        et_from.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The filter stops the length at 2000, so this check is true exactly when the
                // limit is reached, including after a truncated paste.
                if ((s?.length ?: 0) >= maxInputLength) {
                    ToastUtil.showToast(getString(R.string.string_max_input))
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun initData() {
        sourceTag = intent.getStringExtra(extraKey) ?: "home_text_tra"
        AnalyticsManager.getInstance().trackEventWithScene("tr_usage", sourceTag)
        fromLanguageList.addAll(Language.languages)
        toLanguageList.addAll(Language.languages)
        // Removes index 0 so the target picker never offers that first entry. Swapping languages
        // can still move it into toLanguage.
        toLanguageList.removeAt(0)
        // VIP users skip loading the remaining count, since every free-count branch is guarded by
        // isVip.
        if (UserData.isVip().not()) {
            presenter.loadRemainTimes()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_translate
    }

    override fun onResume() {
        super.onResume()
        // Only hides the label. Showing it again for non-VIP users is left to updateFreeTimesView.
        if (UserData.isVip()) {
            tv_free.visibility = View.INVISIBLE
        }
    }

    /**
     * Called back after presenter.saveRecord. Selecting iv_like here makes the next tap on it
     * delete instead of save.
     */
    override fun onCollect() {
        ToastUtil.showToast(getString(R.string.string_collect_success))
        iv_like.isSelected = true
    }

    override fun onDelete() {
        ToastUtil.showToast(getString(R.string.string_delete_collect_success))
        iv_like.isSelected = false
    }

    override fun updateFreeTimesView() {
        if (UserData.isVip()) {
            tv_free.visibility = View.INVISIBLE
        } else {
            val remainTimes = presenter.remainTimes
            // A null count or a count of zero or less hides the label. For example, freeTimes 3
            // shows the label with 3 in it, and freeTimes 0 hides it.
            if ((remainTimes?.freeTimes ?: 0) <= 0) {
                tv_free.visibility = View.INVISIBLE
            } else {
                tv_free.visibility = View.VISIBLE
                tv_free.text = "(今日免费次数${remainTimes?.freeTimes}次)"
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        Tracker.onClick(it)
        when (it.id) {
            R.id.iv_clear -> {
                et_from.setText("")
            }
            R.id.v_back -> {
                finish()
            }
            R.id.iv_like -> {
                // The selected state of the like icon decides the action. onCollect and onDelete
                // flip it once the presenter reports back.
                if (iv_like.isSelected) {
                    presenter.deleteRecord()
                } else {
                    presenter.saveRecord()
                }

            }
            R.id.tv_clear_to -> {
                resetStatus()
            }
            R.id.rl_from -> {
                showLanguageDialog(1)
            }

            R.id.rl_to -> {
                showLanguageDialog(2)
            }

            R.id.rl_exchange -> {
                val temp = fromLanguage
                fromLanguage = toLanguage
                toLanguage = temp
                refreshAllStatus()
            }

            R.id.rl_translate -> {
                if (!TextUtils.isEmpty(et_from.text)) {
                    // Languages are compared by code. For example, after a swap that leaves both
                    // sides the same, the tap only shows a toast.
                    if (TextUtils.equals(fromLanguage.code, toLanguage.code)) {
                        ToastUtil.showToast(getString(R.string.string_input_content_from_to_not_same))
                    } else {
                        // Input stays locked while a translation runs; an SDK error or
                        // resetStatus turns it back on.
                        et_from.isEnabled = false
                        hideKeyboard()
                        presenter.consumeTimes()
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.string_input_content_not_null))
                }
            }

            R.id.iv_copy -> {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the displayed translation, not the source text.
                val cd = ClipData.newPlainText("label", et_to.text)
                cm.setPrimaryClip(cd)
                ToastUtil.showToast(getString(R.string.string_copy_success))
            }

            R.id.svga_volume -> {
                playVoice()
            }

            R.id.iv_preview -> {
                // The record is built from the on-screen translation, the current speakUrl and
                // presenter.recordId. That id is -1 after resetStatus.
                AnalyticsManager.getInstance().jumpHelper.gotoPreviewText(
                    RecordBean(
                        "",
                        et_to.text.toString(),
                        speakUrl,
                        0,
                        presenter.recordId
                    )
                )
            }

            else -> {
            }
        }
    }

    private fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_from.windowToken, 0)
    }

    private fun refreshAllStatus() {
        tv_from.text = fromLanguage.name
        tv_to.text = toLanguage.name
    }

    /**
     * Brings the screen back to input mode. The translate button and clear icon reappear, the
     * result panel hides, and both texts and the record and audio state are cleared.
     */
    private fun resetStatus() {
        rl_translate.visibility = View.VISIBLE
        iv_clear.visibility = View.VISIBLE
        rl_translate_to.visibility = View.GONE
        et_to.text = ""
        et_from.setText("")
        et_from.isEnabled = true
        speakUrl = ""
        presenter.recordId = -1L
        iv_like.isSelected = false
    }

    private fun translateText() {
        showLoading()
        // The source is set to "translate_ai" and the languages are read at call time. A language
        // change made during a lookup does not affect it.
        val translator = Translator.getInstance(
            TranslateParameters.Builder().source("translate_ai")
                .from(fromLanguage)
                .to(toLanguage)
                .build()
        )
        val translateListener = object : TranslateListener {
            override fun onResult(translates: MutableList<Translate>?, inputs: MutableList<String>?, errorCodes: MutableList<TranslateErrorCode>?, requestId: String?) {}
            override fun onError(errorCode: TranslateErrorCode?, requestId: String?) {
                // The body touches views, so it is run on the main thread. runBlocking keeps the
                // SDK callback thread waiting until that work finishes.
                runBlocking(Dispatchers.Main) {
                    AnalyticsManager.getInstance().trackEventWithFailReason("tr_fail", sourceTag, errorCode?.code.toString())
                    hideLoading()
                    ToastUtil.showToast(errorCode?.message.toString())
                    et_from.isEnabled = true
                    if (!UserData.isVip()) {
                        val remainTimes = presenter.remainTimes
                        if ((remainTimes?.freeTimes ?: 0) > 0) {
                            // Each finished request, whether it failed or succeeded, uses one free
                            // try for non-VIP users. The count only goes down while it is
                            // positive, so it never drops below zero; updateFreeTimesView() then refreshes the
                            // label.
                            val freeTimes = presenter.remainTimes?.freeTimes
                            presenter.updateFreeTimes(freeTimes!! - 1)
                        }
                        updateFreeTimesView()
                    }
                }
            }
            override fun onResult(result: Translate?, query: String?, detail: String?) {
                runBlocking(Dispatchers.Main) {
                    hideLoading()
                    KLog.d("devtag", "$query --- $detail")
                    // Non-VIP users lose one use before the result is checked. That means an empty
                    // result still counts.
                    if (!UserData.isVip()) {
                        val remainTimes = presenter.remainTimes
                        if ((remainTimes?.freeTimes ?: 0) > 0) {
                            val freeTimes = presenter.remainTimes?.freeTimes
                            presenter.updateFreeTimes(freeTimes!! - 1)
                        }
                        updateFreeTimesView()
                    }

                    // getOrNull(0) gives null when translations is null or empty.
                    // TextUtils.isEmpty treats null as empty, so both cases go to the reset
                    // branch.
                    val text = result?.translations?.getOrNull(0)
                    if (TextUtils.isEmpty(text)) {
                        resetStatus()
                        // resetStatus cleared and re-enabled the input. Putting the query back
                        // lets the user retry without retyping.
                        et_from.setText(query)
                        ToastUtil.showToast(getString(R.string.string_system_error))
                        return@runBlocking
                    }

                    AnalyticsManager.getInstance().trackEventWithScene("tr_success", sourceTag)
                    // This call comes after the empty check above, so index 0 of translations
                    // exists when showTranslateResult reads it.
                    showTranslateResult(result)

                    speakUrl = result?.resultSpeakUrl ?: ""
                    if (TextUtils.isEmpty(speakUrl)) {
                        svga_volume.visibility = View.GONE
                    } else {
                        svga_volume.visibility = View.VISIBLE
                        // Auto-play happens only when the result has audio and the isAudioAutoRead
                        // setting is on.
                        if (AnalyticsManager.getInstance().isAudioAutoRead) {
                            playVoice()
                        }
                    }

                    presenter.translateText(result)
                }
            }
        }
        translator.lookup(et_from.text.toString(), null, translateListener)
    }

    /**
     * Hides the translate button and clear icon while a result is shown. resetStatus, reached
     * through tv_clear_to, is the way back.
     */
    private fun showTranslateResult(translate: Translate?) {
        rl_translate.visibility = View.GONE
        iv_clear.visibility = View.GONE

        rl_translate_to.visibility = View.VISIBLE
        et_to.text = translate?.translations?.get(0).toString()
    }

    private fun showLanguageDialog(type: Int) {
        // Copies the chosen list so the dialog never holds the activity's own list.
        val list = ArrayList<Language>()
        if (type == 1) {
            list.addAll(fromLanguageList)
        } else {
            list.addAll(toLanguageList)
        }
        val dialog = LanguageDialog(list)
        dialog.languageType = type
        dialog.setCallback {
            val languageBean = it as LanguageBean
            // The bean's own type field picks the side to update. That field should match the
            // languageType set on the dialog.
            if (languageBean.type == 1) {
                fromLanguage = languageBean.language
            } else {
                toLanguage = languageBean.language
            }
            refreshAllStatus()
        }
        dialog.show(supportFragmentManager, "language_text")
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer?.stop()
    }

    private fun playVoice() {
        if (TextUtils.isEmpty(speakUrl)) {
            return
        }
        // The player is created lazily and reused for later plays.
        if (audioPlayer == null) {
            audioPlayer = VoicePlayerView()
        }

        // Stops any sound already playing, so a repeated tap restarts playback from the new
        // speakUrl.
        if (audioPlayer!!.isPlayingNow) {
            audioPlayer!!.stop()
        }
        KLog.d("devtag", speakUrl)

        audioPlayer!!.play(this, speakUrl, svga_volume)
    }

    public override fun createPresenter(): TextTranslatePresenter {
        return TextTranslatePresenter(this)
    }

    companion object {
        /**
         * The from string becomes the extra that initData reads as sourceTag.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, TextTranslateActivity::class.java)
            intent.putExtra(extraKey, from)
            context.startActivity(intent)
        }

        private const val EXTRA_FROM = "from_content"

        val extraKey: String
            get() = EXTRA_FROM
    }
}
