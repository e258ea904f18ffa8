/*
 * Runs a two-way voice translation screen built on SpeechManager for recognition and the
 * SpeechTranslate SDK for translation. A tap on a side's button sets translateDirection and asks
 * the presenter to check quota. The onFreeTimesUsed callback then checks the microphone permission
 * and starts recording for that side with a 15 s countdown. Recognized text reaches translateText
 * through the SpeechManager result listener, and each result is appended to translationList, shown
 * by the adapter and optionally read aloud. The two recording flags, translateDirection and the
 * language pair are shared by the click handlers, the timer and the SDK callbacks, and at most one
 * side records at a time.
 */
package com.almefen.wd.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import voice.adapter.VoiceTranslateAdapter

import analytics.AnalyticsManager
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callback.StateListener

import com.ansen.shape.AnsenLinearLayout
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.UserData
import com.lib.wd.bean.VoiceListBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.almefen.wd.R
import com.almefen.wd.model.VoiceTranslateModel
import com.almefen.wd.presenter.VoiceTranslatePresenter
import com.youdao.sdk.ydonlinetranslate.SpeechTranslate
import com.youdao.sdk.ydonlinetranslate.SpeechTranslateParameters
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import com.youdao.sdk.ydtranslate.TranslateListener

import language.dialog.LanguageDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import language.Language

import androidx.core.content.PermissionChecker

import speech.SpeechConfig
import speech.SpeechManager

import voice.VoiceAnimator
import voice.VoicePlayerView

/**
 * Passes itself to the presenter as the StateListener, so updateFreeTimesView and onFreeTimesUsed
 * are the presenter's way back into the screen.
 */
class VoiceTranslateActivity : BaseMvpActivity<VoiceTranslateModel, StateListener, VoiceTranslatePresenter>(),
    StateListener {
    /**
     * The two flags are never both true, because each toggle returns early while the other side is
     * recording.
     */
    private var isToRecording: Boolean = false
    private var isFromRecording: Boolean = false
    /**
     * Recreated on every recording start, cancelled on a manual stop and set to null in
     * stopTranslate after it runs out.
     */
    private var countDownTimer: CountDownTimer? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var fromLanguage: Language = Language.CHINESE
    private var toLanguage: Language = Language.ENGLISH
    /**
     * Filled in initData from Language.languages with its first entry dropped, and copied into
     * each language dialog.
     */
    private val fromLanguages = ArrayList<Language>()
    private val toLanguages = ArrayList<Language>()
    /**
     * Value 1 means speak fromLanguage and translate into toLanguage, and value 2 means the
     * reverse. It is also stored in every VoiceListBean.
     */
    private var translateDirection: Int = 1
    /**
     * This same list instance is handed to the adapter through setItems after every change.
     */
    private val translationList = ArrayList<VoiceListBean>()
    private var translationAdapter: VoiceTranslateAdapter? = null
    /**
     * Analytics scene name taken from the starting intent and attached to the usage, success and
     * failure events.
     */
    private var fromSource: String = ""
    private var voicePlayer: VoicePlayerView? = null
    private var voiceAnimator: VoiceAnimator? = null
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Matched against the code in onRequestPermissionsResult to tell this screen's microphone
     * request apart from others.
     */
    private val requestCode = 22

    /**
     * Scrolls so the newest item's bottom lines up with the list's bottom. With 5 items, position
     * 4 is first scrolled to the top so it gets laid out. The offset is then the list height minus
     * the item height, for example 1200 - 300 = 900. The guard covers adapter updates that arrive
     * before initView has set the layout manager.
     */
    private fun scrollListToBottom() {
        if (this::linearLayoutManager.isInitialized) {
            val lastPosition = translationList.size - 1
            linearLayoutManager.scrollToPositionWithOffset(lastPosition, 0)
            val lastView = linearLayoutManager.findViewByPosition(lastPosition)
            // If the row is not laid out yet, the list stays at the first scroll with the item at
            // the top.
            if (lastView != null) {
                val heightOffset = findViewById<RecyclerView>(R.id.rv_languages).measuredHeight -
                        lastView.measuredHeight
                linearLayoutManager.scrollToPositionWithOffset(lastPosition, heightOffset)
            }
        }
    }

    /**
     * Hides the trial tip for VIP users and when the count is missing or at most 0. Otherwise it
     * shows the current count, so a count of 3 shows the tip with 3.
     */
    override fun updateFreeTimesView() {
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free_tip).visibility = View.INVISIBLE
            return
        }
        val remainFreeTranslationTimesBean = getPresenter().getRemainTimes()
        if ((remainFreeTranslationTimesBean?.getFreeTimes() ?: 0) <= 0) {
            findViewById<TextView>(R.id.tv_free_tip).visibility = View.INVISIBLE
            return
        }
        findViewById<TextView>(R.id.tv_free_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_free_tip).text =
            "您有${remainFreeTranslationTimesBean?.getFreeTimes()}次免费试用机会"
    }

    override fun createPresenter(): VoiceTranslatePresenter {
        return VoiceTranslatePresenter(this)
    }

    /**
     * Gives the adapter the activity's own translationList, so later setItems calls pass the same
     * list back.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_languages).apply {
            linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            translationAdapter = VoiceTranslateAdapter()
            adapter = translationAdapter
            translationAdapter?.setItems(translationList)
        }
    }

    /**
     * Stops the to-side recording look. refreshLanguageLabels puts the language name back over the
     * "click stop" text. The animator is created if missing so that stop always has an instance to
     * act on.
     */
    private fun resetToUi() {
        refreshLanguageLabels()
        findViewById<ImageView>(R.id.iv_to_language).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_translate_content).text = getString(R.string.string_click_translate_content)
        if (voiceAnimator == null) {
            voiceAnimator = VoiceAnimator()
        }
        voiceAnimator?.stop()
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.INVISIBLE

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_translate
    }

    /**
     * Picks source and target from translateDirection. With from CHINESE, to ENGLISH and direction
     * 2, the lookup runs English to Chinese. The request id is a fixed string and the timeout is
     * passed as 100000.
     */
    private fun translateText(text: String) {
        SpeechTranslate.getInstance(
            SpeechTranslateParameters.Builder()
                .source("ydVoiceTranslate")
                .from(if (translateDirection == 1) fromLanguage else toLanguage)
                .to(if (translateDirection == 1) toLanguage else fromLanguage)
                .rate(SpeechConfig.RATE)
                .voice(SpeechConfig.VOICE)
                .timeout(100000)
                .build()
        ).lookup(text, "requestid", object : TranslateListener {
            override fun onResult(result: Translate?, input: String?, requestId: String?) {
                // Runs the body on the main thread and blocks the SDK callback thread until it
                // finishes. With Main.immediate, a callback already on the main thread runs in
                // place.
                runBlocking(Dispatchers.Main.immediate) {
                    hideLoading()
                    val isVip = UserData.isVip()
                    // For non-VIP users one free use is taken off only while the count is above 0,
                    // so 2 becomes 1 and 0 stays 0. The tip is refreshed afterwards.
                    if (!isVip) {
                        val remainFreeTranslationTimesBean = getPresenter().getRemainTimes()
                        if ((remainFreeTranslationTimesBean?.getFreeTimes() ?: 0) > 0) {
                            getPresenter().setFreeTimes(getPresenter().getRemainTimes()?.getFreeTimes()!! - 1)
                        }
                        updateFreeTimesView()
                    }
                    // A null result, a null list or an empty first translation all end here with a
                    // toast, and nothing is added to the list.
                    val resultStr = result?.translations?.getOrNull(0)
                    if (TextUtils.isEmpty(resultStr)) {
                        ToastUtil.showToast(getString(R.string.string_no_translate))
                        return@runBlocking
                    }
                    AnalyticsManager.getInstance().trackEventWithScene("tr_success", fromSource)
                    translationList.add(VoiceListBean(translateDirection, result))
                    translationAdapter?.setItems(translationList)
                    // Waits 1.5 s after setItems before looking up the new row's view holder. If
                    // the row is not bound by then, the holder is null and nothing plays. The
                    // Handler uses the main looper because this code runs inside the main-thread
                    // block.
                    Handler().postDelayed(
                        {
                            if (AnalyticsManager.getInstance().isAudioAutoRead()) {
                                val viewHolder =
                                    findViewById<RecyclerView>(R.id.rv_languages)
                                        .findViewHolderForAdapterPosition(translationList.size - 1)
                                viewHolder?.apply {
                                    // An empty speak URL makes playVoice return without playing.
                                    playVoice(
                                        translationList.last().getTranslate()?.getResultSpeakUrl() ?: "",
                                        itemView.findViewById(R.id.iv_sound)
                                    )
                                }
                            }
                        }, 1500
                    )
                }
            }

            // Records the failure code for analytics, hides loading and shows the SDK message.
            // Like the success path, it takes one free use off for non-VIP users while the count
            // is positive.
            override fun onError(error: TranslateErrorCode?, requestId: String?) {
                runBlocking(Dispatchers.Main.immediate) {
                    AnalyticsManager.getInstance().trackEventWithFailReason(
                        "tr_fail",
                        fromSource,
                        error?.code.toString()
                    )
                    hideLoading()
                    ToastUtil.showToast(error?.message.toString())
                    KLog.d("devuser", "${error?.code}---${error?.message}---$requestId")
                    val isVip = UserData.isVip()
                    if (!isVip) {
                        val remainFreeTranslationTimesBean = getPresenter().getRemainTimes()
                        if ((remainFreeTranslationTimesBean?.getFreeTimes() ?: 0) > 0) {
                            getPresenter().setFreeTimes(getPresenter().getRemainTimes()?.getFreeTimes()!! - 1)
                        }
                        updateFreeTimesView()
                    }
                }
            }

            // Batch lookups are not used here, because translateText only issues single-text
            // lookups.
            override fun onResult(
                results: MutableList<Translate>?,
                inputs: MutableList<String>?,
                errors: MutableList<TranslateErrorCode>?,
                requestId: String?
            ) {

            }

        })
    }

    /**
     * Called on an IO coroutine by the toggles. Any exception from starting the listener ends the
     * screen, and finish is posted to the UI thread.
     */
    private suspend fun ensureServiceReady() {
        try {
            SpeechManager.startListening()
        } catch (e: Exception) {
            ToastUtil.showToast(getString(R.string.string_system_error))
            runOnUiThread { finish() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        voicePlayer?.stop()
    }

    /**
     * Stops any active recording through its toggle, which also stops listening, resets that
     * side's UI and cancels the countdown.
     */
    override fun onPause() {
        super.onPause()
        if (isToRecording)
            toggleToAudio()
        if (isFromRecording)
            toggleFromAudio()
    }

    /**
     * Only a grant for request code 22 resumes the flow by starting recording for the current
     * direction. A denial leaves the screen idle.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            if (translateDirection == 1) {
                toggleFromAudio()
            } else if (translateDirection == 2) {
                toggleToAudio()
            }
        }
    }

    /**
     * Only hides the tip. Showing it for non-VIP users is left to updateFreeTimesView.
     */
    override fun onResume() {
        super.onResume()
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free_tip).visibility = View.INVISIBLE
        }
    }

    /**
     * Writes both the header labels and the button labels, which also replaces any "click stop"
     * text left on a button.
     */
    private fun refreshLanguageLabels() {
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_from_language).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_to).text = toLanguage.getName()
        findViewById<TextView>(R.id.tv_to_language).text = toLanguage.getName()
    }

    private fun resetFromUi() {
        refreshLanguageLabels()
        findViewById<ImageView>(R.id.iv_from_language).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_translate_content).text = getString(R.string.string_click_translate_content)
        if (voiceAnimator == null) {
            voiceAnimator = VoiceAnimator()
        }
        voiceAnimator?.stop()
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.INVISIBLE
    }

    override fun initListener() {
        findViewById<View>(R.id.v_check).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    translationList.clear()
                    translationAdapter?.setItems(translationList)
                }
            }
        )
        findViewById<View>(R.id.v_back).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            }
        )
        // Language changes are blocked during recording, so translateText, which reads the
        // languages when the result arrives, uses the pair shown while speaking.
        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFromRecording || isToRecording)
                        return
                    showLanguageDialog(1)
                }
            }
        )
        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFromRecording || isToRecording)
                        return
                    val temp = fromLanguage
                    fromLanguage = toLanguage
                    toLanguage = temp
                    refreshLanguageLabels()
                }
            }
        )
        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFromRecording || isToRecording)
                        return
                    showLanguageDialog(2)
                }
            }
        )
        findViewById<AnsenLinearLayout>(R.id.ll_from_language).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The from-side button is ignored while the to side records and stops
                    // recording if this side is recording. Otherwise it sets direction 1 and asks
                    // the presenter to check quota. Recording itself starts in
                    // retryPermissionAction, reached through onFreeTimesUsed.
                    if (isToRecording)
                        return
                    if (isFromRecording) {
                        toggleFromAudio()
                        return
                    }
                    translateDirection = 1
                    getPresenter().checkTranslateQuota()
                }
            }
        )
        // Mirror of the from-side button for direction 2.
        findViewById<AnsenLinearLayout>(R.id.ll_to_language).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFromRecording)
                        return
                    if (isToRecording) {
                        toggleToAudio()
                        return
                    }
                    translateDirection = 2
                    getPresenter().checkTranslateQuota()
                }
            }
        )
        // Each recognized text shows loading and starts a lookup. Loading is hidden by either
        // onResult or onError in translateText.
        SpeechManager.setOnResultListener {
            runBlocking(Dispatchers.Main.immediate) {
                showLoading()
                translateText(it)
            }
        }
        translationAdapter?.setDeleteListener {
            // Removes the tapped item. Out-of-range positions and non-Int values are ignored.
            val position = it as? Int
            // With 3 items, position 2 is removed while 3 is ignored. A null position becomes -1
            // and fails the first check.
            if ((position ?: -1) >= 0 && translationList.size > (position ?: 0)) {
                translationList.removeAt(position ?: 0)
                translationAdapter?.setItems(translationList)
            }
        }
        // Keeps the newest translation in view whenever the adapter reports an update.
        translationAdapter?.setOnUpdateListener {
            scrollListToBottom()
        }

        //播放声音的功能
        translationAdapter?.setReadAudioListener {
            //播放该条语音
            playVoice(it.getAudioUrl(), it.getView())
        }
    }

    /**
     * Starting sets the flag first, shows the recording UI, starts listening off the main thread
     * and starts the 15 s countdown. Stopping undoes each step and cancels the timer.
     */
    private fun toggleFromAudio() {
        if (isToRecording)
            return
        if (!isFromRecording) {
            isFromRecording = true
            showFromRecordingUi()
            GlobalScope.launch(Dispatchers.IO) {
                ensureServiceReady()
            }
            startCountdown()
        } else {
            SpeechManager.stopListening()
            resetFromUi()
            isFromRecording = false
            countDownTimer?.cancel()
        }
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it issues a
     * request and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    private fun checkPermissions(needPermissions: Array<String>, requestCode: Int): Boolean {
        val needRequestPermissionList = needPermissions.filterNot {
            PermissionChecker.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }.toList()

        return if (needRequestPermissionList.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
            false
        } else {
            true
        }
    }

    /**
     * The initial "15s" matches the countdown length in startCountdown, and onTick overwrites it
     * every second.
     */
    private fun showFromRecordingUi() {
        findViewById<TextView>(R.id.tv_from_language).text = getString(R.string.string_click_stop)
        findViewById<ImageView>(R.id.iv_from_language).visibility = View.GONE
        findViewById<TextView>(R.id.tv_translate_content).text = "请说${fromLanguage.getName()} (${15}s)"
        if (voiceAnimator == null) {
            voiceAnimator = VoiceAnimator()
        }
        voiceAnimator?.start(findViewById<ImageView>(R.id.iv_voice_language))
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.VISIBLE

    }

    /**
     * Type 1 edits fromLanguage and type 2 edits toLanguage. The dialog gets its own copy of the
     * list. The callback uses the type carried by the returned LanguageBean to choose which side
     * to set.
     */
    private fun showLanguageDialog(type: Int) {
        val languages = ArrayList<Language>()
        if (type == 1)
            languages.addAll(fromLanguages)
        else
            languages.addAll(toLanguages)

        val languageDialog = LanguageDialog(languages)
        languageDialog.setLanguageType(type)
        languageDialog.setCallback { v ->
            val languageBean = v as LanguageBean

            if (languageBean.getType() == 1) {
                fromLanguage = languageBean.getLanguage()
            } else {
                toLanguage = languageBean.getLanguage()
            }

            refreshLanguageLabels()
        }
        languageDialog.show(supportFragmentManager, "language_text")

    }

    /**
     * Quota callback from the presenter that continues the flow begun by the language buttons.
     */
    override fun onFreeTimesUsed() {
        retryPermissionAction()
    }

    /**
     * If the permission is missing, nothing starts now, and onRequestPermissionsResult repeats the
     * same direction switch after a grant.
     */
    private fun retryPermissionAction() {
        if (checkPermissions(permissions, requestCode)) {
            if (translateDirection == 1) {
                toggleFromAudio()
            } else if (translateDirection == 2) {
                toggleToAudio()
            }
        }
    }

    /**
     * An empty URL is ignored. One lazily created player is reused, and any playback in progress
     * is stopped before the new one starts.
     */
    private fun playVoice(asrUrl: String, view: ImageView) {
        if (TextUtils.isEmpty(asrUrl))
            return
        if (voicePlayer == null) {
            voicePlayer = VoicePlayerView()
        }
        if (voicePlayer!!.isPlayingNow()) {
            voicePlayer?.stop()
        }
        KLog.d("devuser", asrUrl)
        voicePlayer?.play(this, asrUrl, view)
    }

    companion object {
        /**
         * Key for the analytics scene. When it is absent, initData falls back to "home_voice_tra".
         */
        val EXTRA_FROM: String = "from_content"

        fun start(context: Context, from: String) {
            val intent = Intent(context, VoiceTranslateActivity::class.java)
            intent.putExtra(EXTRA_FROM, from)
            context.startActivity(intent)
        }
    }

    /**
     * Runs for 15000 ms with a tick every 1000 ms. Each start replaces the previous timer
     * reference.
     */
    private fun startCountdown() {
        countDownTimer = TranslateCountDownTimer(1000, 15 * 1000)
        countDownTimer?.start()
    }

    /**
     * The arguments are taken interval first and passed to CountDownTimer in its own order, so
     * (1000, 15000) means 15000 ms in total with ticks every 1000 ms.
     */
    inner class TranslateCountDownTimer(countDownInterval: Long, millisInFuture: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Timeout path that stops whichever side is recording.
         */
        override fun onFinish() {
            stopTranslate()
        }

        /**
         * Whole seconds are left rounded down, so 9800 ms shows 9.
         */
        override fun onTick(millisUntilFinished: Long) {
            val speakLanguage = if (translateDirection == 1) fromLanguage else toLanguage
            findViewById<TextView>(R.id.tv_translate_content).text =
                "请说${speakLanguage.getName()} (${millisUntilFinished / 1000}s)"
        }
    }

    /**
     * Resets both sides on the main thread without checking which one was recording, so both flags
     * end false. The timer reference is cleared because it has already finished.
     */
    private fun stopTranslate() {
        GlobalScope.launch(Dispatchers.Main) {
            countDownTimer = null
            SpeechManager.stopListening()
            resetFromUi()
            isFromRecording = false
            SpeechManager.stopListening()
            resetToUi()
            isToRecording = false
        }
    }

    private fun toggleToAudio() {
        if (isFromRecording)
            return
        if (!isToRecording) {
            isToRecording = true
            showToRecordingUi()
            GlobalScope.launch(Dispatchers.IO) {
                ensureServiceReady()
            }
            startCountdown()
        } else {
            SpeechManager.stopListening()
            resetToUi()
            isToRecording = false
            countDownTimer?.cancel()
        }
    }

    /**
     * Reads the scene first so the usage event carries it. Remaining free times are loaded only
     * for non-VIP users. Both language lists drop the first entry of Language.languages.
     */
    override fun initData() {
        fromSource = intent.getStringExtra(EXTRA_FROM) ?: "home_voice_tra"
        AnalyticsManager.getInstance().trackEventWithScene("tr_usage", fromSource)
        if (!UserData.isVip()) {
            getPresenter().loadRemainTimes()
        }
        fromLanguages.addAll(Language.languages)
        toLanguages.addAll(Language.languages)

        fromLanguages.removeAt(0)
        toLanguages.removeAt(0)
    }

    /**
     * Mirror of showFromRecordingUi for the to side, with the prompt naming toLanguage.
     */
    private fun showToRecordingUi() {
        findViewById<TextView>(R.id.tv_to_language).text = getString(R.string.string_click_stop)
        findViewById<ImageView>(R.id.iv_to_language).visibility = View.GONE
        findViewById<TextView>(R.id.tv_translate_content).text = "请说${toLanguage.getName()} (${15}s)"
        if (voiceAnimator == null) {
            voiceAnimator = VoiceAnimator()
        }
        voiceAnimator?.start(findViewById<ImageView>(R.id.iv_voice_language))
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.VISIBLE

    }
}
