/*
 * Runs a photo translation screen: it shows a Camera2 preview on a surface view, takes a still
 * picture or a gallery image, turns it into JPEG bytes and passes them to the presenter's model
 * with the chosen source and target languages. Control starts when the preview surface is created:
 * permissions are checked, the camera is opened and its callback builds a repeating preview
 * session. A confirm tap replaces that session with one that shoots into an ImageReader and then
 * rebuilds the preview. The camera fields, the torch flag and the language choice are shared by
 * these callbacks, and only one capture session is live at a time. Non-VIP users have their
 * free-use count lowered on each translation.
 */
package com.selnerel.wd.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View

import androidx.core.app.ActivityCompat

import analytics.AnalyticsManager

import com.bytedance.applog.tracker.Tracker
import com.selnerel.wd.R
import com.selnerel.wd.model.ImgTranslateModel
import com.selnerel.wd.presenter.ImgTranslatePresenter
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog

import kotlinx.android.synthetic.main.activity_img_translate.*

import ma.CameraSizeChooser
import mvpview.ImgTranslateView
import androidx.core.content.PermissionChecker
import language.dialog.LanguageDialog
import language.Language

import java.io.ByteArrayOutputStream
import java.util.ArrayList

class ImgTranslateActivity : BaseMvpActivity<ImgTranslateModel, ImgTranslateView, ImgTranslatePresenter>(), ImgTranslateView {

    companion object {
        /**
         * Read back in initData; start() writes it through extraKey, which returns this same
         * value.
         */
        private val EXTRA_FROM = "from_content"

        /**
         * Intent extra key holding the entry source of this page
         */
        val extraKey: String
            get() = EXTRA_FROM

        /**
         * Starts the image translation page
         * @param context [Context] used to start the activity
         * @param from entry source, passed on for statistics
         */
        fun start(context: Context, from: String) {
            // The caller's source string goes into the intent so initData can report it for
            // statistics.
            val intent = Intent(context, ImgTranslateActivity::class.java)
            intent.putExtra(extraKey, from)
            context.startActivity(intent)
        }
    }




    /**
     * Kept across session rebuilds, because each new preview builder gets it again through
     * updateFlashMode.
     */
    private var flashOn = false
    /**
     * Builder of the current preview request; each call to createCameraPreviewSession replaces it,
     * and toggleFlash edits it before re-issuing the repeating request.
     */
    @JvmField
    var captureRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Set only in onOpened and cleared on disconnect, error or surface destruction; a null value
     * makes the capture and preview paths do nothing.
     */
    @JvmField
    var cameraDevice: CameraDevice? = null
    /**
     * Holds whichever session was configured last, preview or still capture; null until the first
     * one is configured and after a configuration fails.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * Created anew for each still capture, so any code that reads it before the first capture must
     * check isInitialized.
     */
    private lateinit var imageReader: ImageReader


    /**
     * Looked up in openCamera; configurePreviewSize reads camera characteristics from it right
     * after.
     */
    @JvmField
    var cameraManager: CameraManager? = null
    private val REQUEST_PICK_IMAGE = 1001
    /**
     * Filled by openCamera with the first ID in the manager's list, and read by
     * configurePreviewSize.
     */
    private var cameraId: String = ""
    private var fromSource: String = ""
    /**
     * Defaults used until the picker or the exchange button changes them; both are passed to
     * translateImage.
     */
    private var fromLanguage: Language = Language.CHINESE
    private var toLanguage: Language = Language.ENGLISH
    /**
     * Source choices hold the whole shared list, while target choices lose its first entry in
     * initData.
     */
    private val fromLanguages: MutableList<Language> = ArrayList()
    private val toLanguages: MutableList<Language> = ArrayList()
    // From Android 13 the storage permissions are never granted, so only the camera is asked for.
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.CAMERA) else arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private val REQUEST_CODE_PERMISSIONS = 22
    /**
     * Camera2 calls these on the thread that called openCamera, since openCamera passes no
     * handler.
     */
    private val stateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        // Both failure paths close the device they are given, which may not be stored yet, and
        // forget the stored one, so later calls see null and skip camera work.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraDevice.close()
            this@ImgTranslateActivity.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            cameraDevice.close()
            this@ImgTranslateActivity.cameraDevice = null
        }

        // The device must be stored before the session is built, because
        // createCameraPreviewSession reads it from the field.
        override fun onOpened(cameraDevice: CameraDevice) {
            this@ImgTranslateActivity.cameraDevice = cameraDevice
            createCameraPreviewSession()
        }
    }


    override fun onFreeTimesUsed(freeTimes: Int) {
    }

    /**
     * Shows the label only for non-VIP users who have a loaded count above zero; for example, a
     * count of 3 shows it with 3, while 0 or a count not yet loaded hides it.
     */
    override fun updateFreeTimesView() {
        if (UserData.isVip()) {
            tv_free.visibility = View.INVISIBLE
        } else {
            // May be null until presenter.loadRemainFreeTimes, started in initData, has produced a
            // value.
            val remainFreeTimes = presenter.getRemainFreeTimes()
            if (remainFreeTimes == null || remainFreeTimes.freeTimes <= 0) {
                tv_free.visibility = View.INVISIBLE
            } else {
                tv_free.visibility = View.VISIBLE
                tv_free.text = "(今日免费次数" + remainFreeTimes.freeTimes + "次)"
            }
        }
    }

    override fun onFreeTimesUseFailed() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_img_translate
    }

    override fun initData() {
        val from = intent.getStringExtra(EXTRA_FROM)

        // Without the extra, the default entry source is used, so analytics and translation always
        // get a non-null string.
        this.fromSource = from ?: "menu_photo_tra"

        // Report the usage of photo translation together with its entry source
        AnalyticsManager.getInstance().trackEventWithScene("tr_usage", fromSource)

        fromLanguages.addAll(Language.languages)
        toLanguages.addAll(Language.languages)
        // Throws if Language.languages is empty; otherwise its first entry is offered as a source
        // language only.
        toLanguages.removeAt(0)

        // 初始化免费次数相关
        if (!UserData.isVip()) {
            // VIP users never load the count; updateFreeTimesView and translateImage check VIP
            // status before reading it.
            presenter.loadRemainFreeTimes()
        }
    }

    /**
     * Each handler records the click with Tracker before it acts.
     */
    override fun initListener() {
        super.initListener()
        tv_confirm.setOnClickListener { v -> onConfirmClick(v) }
        iv_close.setOnClickListener { v -> onCloseClick(v) }
        iv_photo.setOnClickListener { v -> onPickClick(v) }
        iv_flashlight.setOnClickListener { v -> onFlashClick(v) }
        rl_from.setOnClickListener { v -> onFromLanguageClick(v) }
        rl_to.setOnClickListener { v -> onToLanguageClick(v) }
        rl_exchange.setOnClickListener { v -> onExchangeClick(v) }
    }

    override fun initView() {
        // The camera is opened only once the surface exists, because the preview session targets
        // this holder's surface.
        surface_view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                KLog.d("wangys", "surfaceCreated")

                requestCameraPermission()
            }

            override fun surfaceChanged(
                surfaceHolder: SurfaceHolder, format: Int, width: Int,
                height: Int
            ) {
                KLog.d("wangys", "surfaceChanged")
            }

            // Releases the session, then the device, then the reader, and clears the fields so a
            // later surfaceCreated builds everything again.
            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                KLog.d("wangys", "surfaceDestroyed")
                if (null != captureSession) {
                    captureSession!!.close()
                    captureSession = null
                }
                if (null != cameraDevice) {
                    cameraDevice!!.close()
                    cameraDevice = null
                }
                // The reader exists only after the first capture; reading an uninitialised
                // lateinit property would throw.
                if (this@ImgTranslateActivity::imageReader.isInitialized) imageReader.close()
            }
        })
    }


    /**
     * The result arrives in onActivityResult under REQUEST_PICK_IMAGE.
     */
    private fun pickImageFromGallery() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE)
    }

    /**
     * A cancelled pick does nothing; a picked image skips the camera and goes straight to
     * translateImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Util decodes the picked URI into a reduced bitmap, which is then re-encoded as
                // JPEG at quality 100.
                val originBitmap = Util.compressBitmap(
                    this@ImgTranslateActivity,
                    data?.data
                )
                val baos = ByteArrayOutputStream()
                originBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val imageBytes = baos.toByteArray()
                translateImage(imageBytes, fromLanguage, toLanguage, fromSource)
            }
        }
    }

    /**
     * Only the first result is checked; it belongs to CAMERA, the first entry in every variant of
     * the permissions array.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                KLog.d("wangys", "onRequestPermissionsResult")
                configurePreviewSize()
            }
        }
    }

    /**
     * When permissions are missing this only sends the request, and the camera opens later from
     * onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        val granted = checkPermissions(permissions, REQUEST_CODE_PERMISSIONS)
        if (granted) {
            KLog.d("wangys", "requestPermission")
            configurePreviewSize()
        }
    }

    /**
     * Returns true only when every listed permission is already granted; otherwise a request is
     * sent and false is returned.
     */
    private fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        val permissionList = ArrayList<String>()
        for (permission in permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission)
            }
        }
        // The request asks for the activity's whole permissions array, which matches the argument,
        // since requestCameraPermission passes that same array.
        if (permissionList.size > 0) {
            ActivityCompat.requestPermissions(
                this,
                this.permissions,
                requestCode
            )
            return false
        }
        return true
    }

    /**
     * Labels show the enum constant names of the chosen languages.
     */
    private fun updateLanguageLabels() {
        tv_from.text = fromLanguage.name
        tv_to.text = toLanguage.name
    }

    private fun onConfirmClick(v: View) {
        Tracker.onClick(v)
        captureStillImage()
    }

    private fun onCloseClick(v: View) {
        Tracker.onClick(v)
        finish()
    }

    private fun onPickClick(v: View) {
        Tracker.onClick(v)
        pickImageFromGallery()
    }

    private fun onFlashClick(v: View) {
        Tracker.onClick(v)
        toggleFlash()
    }

    /**
     * Type 1 marks the source picker; showLanguagePicker and its callback use the same codes.
     */
    private fun onFromLanguageClick(v: View) {
        Tracker.onClick(v)
        showLanguagePicker(1)
    }

    private fun onToLanguageClick(v: View) {
        Tracker.onClick(v)
        showLanguagePicker(2)
    }

    /**
     * Swaps only the two fields; the choice lists are left as they are.
     */
    private fun onExchangeClick(v: View) {
        Tracker.onClick(v)
        val temp = fromLanguage
        fromLanguage = toLanguage
        toLanguage = temp
        updateLanguageLabels()
    }

    /**
     * Maps each display rotation to the degrees that getJpegOrientation adjusts by 270.
     */
    @JvmField
    val orientations: SparseIntArray = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

    /**
     * Worked values: ROTATION_0 gives (90+270)%360 = 0, ROTATION_90 gives 270, ROTATION_180 gives
     * (270+270)%360 = 180 and ROTATION_270 gives (180+270)%360 = 90.
     */
    private fun getJpegOrientation(rotation: Int): Int {
        // Maps the display rotation to the JPEG orientation of the captured picture
        return (orientations[rotation] + 270) % 360
    }

    /**
     * Runs only after a session and builder exist; a CameraAccessException is swallowed and the
     * preview simply does not start.
     */
    private fun updatePreview() {
        if (captureSession != null && captureRequestBuilder != null) {
            try {
                captureRequestBuilder!!.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                captureSession!!.setRepeatingRequest(captureRequestBuilder!!.build(), null, null)
            } catch (e: CameraAccessException) {
            }
        }
    }

    /**
     * TORCH keeps the flash lit during the preview rather than firing it once; the value is only
     * written into the builder here.
     */
    private fun updateFlashMode() {
        captureRequestBuilder?.set(CaptureRequest.FLASH_MODE,
            if (flashOn) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
    }

    /**
     * Does nothing until a session is configured, so taps made before the preview starts leave
     * flashOn unchanged.
     */
    private fun toggleFlash() {
        if (captureSession == null || captureRequestBuilder == null) {
            return
        }
        // A repeating request is built from the builder at the moment it is issued, so the edited
        // builder must be submitted again for the torch change to take effect.
        flashOn = !flashOn
        updateFlashMode()

        // Keep preview running
        captureSession?.setRepeatingRequest(captureRequestBuilder!!.build(), null, null)
    }


    /**
     * Called from configurePreviewSize; the permission check here leads back to
     * requestCameraPermission, which only sends a request when something is missing, so it cannot
     * loop.
     */
    private fun openCamera() {
        cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        // Uses the first camera the system lists, whatever way it faces.
        cameraId = cameraManager?.cameraIdList?.get(0).toString()
        //检查是否有获取权限过
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //动态获取权限
            requestCameraPermission()
            return
        }
        KLog.d("wangys", "openCamera")
        // Opening is asynchronous; the preview starts later, in stateCallback.onOpened.
        cameraManager?.openCamera(cameraId, stateCallback, null)
    }

    /**
     * Reached from onOpened and again after each still capture is issued, so each call swaps in a
     * fresh builder and a fresh session.
     */
    private fun createCameraPreviewSession() {
        val surfaceHolder: SurfaceHolder = surface_view.holder
        val surface: Surface = surfaceHolder.surface

        // With no device the builder stays null, and updatePreview and toggleFlash then do
        // nothing.
        captureRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        captureRequestBuilder?.addTarget(surface)
        // Apply flash state
        updateFlashMode()
        // A session is only created while the holder's surface is valid; otherwise the device
        // stays open with no preview.
        if (surface.isValid) {
            this.cameraDevice?.createCaptureSession(listOf(surface),
                object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    this@ImgTranslateActivity.captureSession = session
                    updatePreview()
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    // The session it replaced is closed, so the torch has none to act on.
                    this@ImgTranslateActivity.captureSession = null
                }
            }, Handler())
        }
    }

    /**
     * Captures a still image into an [ImageReader]; the result is handled
     * half a second after the capture completes
     */
    private fun captureStillImage() {
        // Create ImageReader with preview dimensions; the one of the last shot is closed first
        if (::imageReader.isInitialized) imageReader.close()
        // maxImages of 1 means the reader holds one image, so acquireImageBitmap must close it
        // after reading.
        imageReader = ImageReader.newInstance(
            surface_view.width,
            surface_view.height,
            ImageFormat.JPEG,
            1
        )

        // Prepare output surfaces
        val outputSurfaces = ArrayList<Surface>().apply {
            // Both surfaces are session outputs so the same session could also feed the preview,
            // but the still request targets only the reader.
            add(imageReader.surface)
            add(surface_view.holder.surface)
        }

        // Setup capture request
        val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.apply {
            // The still request targets the reader alone, so only the JPEG is produced by this
            // capture.
            addTarget(imageReader.surface)
            set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)

            // Correct image orientation
            val rotation = windowManager.defaultDisplay.rotation
            set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation))
        }

        // Create photo capture callback
        val photoCallback = PhotoCaptureCallback()

        // Capture photo
        if (captureBuilder != null) {
            // Creating this session closes the preview session; with no device, or a builder that
            // could not be created, nothing is captured.
            cameraDevice?.createCaptureSession(
                outputSurfaces,
                CaptureSessionCallback(captureBuilder, photoCallback),
                Handler()
            )
        }
    }

    /**
     * The capture result only signals completion; the JPEG bytes are read from the reader
     * afterwards.
     */
    private inner class PhotoCaptureCallback : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // Waits 500 ms before reading the reader, and the handler posts to the looper of the
            // thread running this callback.
            Handler().postDelayed(
                java.lang.Runnable { this@ImgTranslateActivity.processCapturedImage(result) },
                500
            )
        }
    }

    /**
     * Keeps the built still request and its callback until the new session is configured, since a
     * capture can only be sent on a configured session.
     */
    private inner class CaptureSessionCallback(
        private val captureBuilder: CaptureRequest.Builder,
        private val photoCallback: PhotoCaptureCallback
    ) : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            // This session replaced the preview session, which is closed now.
            this@ImgTranslateActivity.captureSession = session
            session.capture(captureBuilder.build(), photoCallback, null)
            // The capture goes on to completion while the preview session takes over again, so the
            // preview runs and the torch acts on a live session.
            createCameraPreviewSession()
        }

        override fun onConfigureFailed(session: CameraCaptureSession) {
            this@ImgTranslateActivity.captureSession = null
        }
    }

    /**
     * Stops quietly if no bitmap could be read from the reader.
     */
    private fun processCapturedImage(result: TotalCaptureResult) {
        val originalBitmap = acquireImageBitmap(result) ?: return

        // Rotate image by 90 degrees
        val matrix = Matrix()
        // The bitmap is turned 90 degrees clockwise in addition to the JPEG_ORIENTATION set on the
        // request.
        matrix.setRotate(90f)
        val rotatedBitmap = Bitmap.createBitmap(
            originalBitmap, 0, 0,
            originalBitmap.width, originalBitmap.height,
            matrix, true
        )

        // Compress image
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 10 keeps the camera upload small, unlike the quality 100 used for gallery
        // images.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream)
        val imageBytes = byteArrayOutputStream.toByteArray()

        // Process translation
        translateImage(imageBytes, fromLanguage, toLanguage, fromSource)
    }

    /**
     * Extracts [Bitmap] from the latest image of the [ImageReader]
     * @param result The capture result
     * @return [Bitmap] or `null` if reading the image failed
     */
    private fun acquireImageBitmap(result: TotalCaptureResult): Bitmap? {
        // Declared outside the try so the finally block can close it on both the success and the
        // failure path.
        var image: Image? = null
        return try {
            // A null image, or a reader not yet created, throws inside the try and ends as a null
            // result.
            image = imageReader.acquireLatestImage()
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.capacity())
            buffer[bytes]
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Closing returns the reader's only slot, so a later capture can deliver an image.
            image?.close()
        }
    }



    /**
     * Each call builds a new dialog from a copy of the matching choice list.
     */
    private fun showLanguagePicker(languageType: Int) {
        val languages = mutableListOf<Language>()

        // Type 1 picks the source language, otherwise the target language
        if (languageType == 1) {
            languages.addAll(fromLanguages)
        } else {
            languages.addAll(toLanguages)
        }
        val dialog = LanguageDialog(languages)
        dialog.setLanguageType(languageType)
        // The callback checks the bean's own type, not the argument, to decide which language
        // field to set.
        dialog.setCallback { v ->
            val languageBean = v as LanguageBean
            if (languageBean.type == 1) {
                fromLanguage = languageBean.language
            } else {
                toLanguage = languageBean.language
            }
            updateLanguageLabels()
        }
        dialog.show(supportFragmentManager, "language_text")
    }

    /**
     * Uses up one free translation for non-VIP users and opens the photo translation page
     * @param imageBytes The JPEG bytes of the image
     * @param from The source [Language]
     * @param to The target [Language]
     * @param source The entry source string
     */
    private fun translateImage(imageBytes: ByteArray, from: Language, to: Language, source: String) {
        // The count is lowered only when it is above zero, for example 3 becomes 2, and the label
        // is refreshed at once.
        if (!UserData.isVip()) {
            val remainFreeTimes = presenter.getRemainFreeTimes()
            if (remainFreeTimes?.freeTimes?.let { it > 0 } == true) {
                presenter.updateFreeTimes(presenter.getRemainFreeTimes()?.freeTimes!!.minus(1))
            }
            updateFreeTimesView()
        }
        // Reached for both camera and gallery images, using the languages chosen at the moment of
        // the call.
        presenter.model.gotoPhotoActivity(imageBytes, from, to, source)
    }


    /**
     * Gives the presenter this activity as its ImgTranslateView.
     */
    override fun createPresenter(): ImgTranslatePresenter {
        return ImgTranslatePresenter(this)
    }


    /**
     * Opens the camera and fits the preview surface to a supported preview size
     */
    private fun configurePreviewSize() {
        // Opens the camera, or asks for the permission first
        openCamera()

        // Configure the preview size for the current camera
        val characteristics = cameraManager?.getCameraCharacteristics(cameraId)
        // Runs right after openCamera returns, before the device has opened; characteristics come
        // from the manager and the ID it stored.
        if (characteristics != null) {
            val display = surface_view.display
            // The chosen size depends on the surface view's current display and on what the camera
            // reports for SurfaceHolder outputs.
            val size = CameraSizeChooser.choosePreviewSize(display, characteristics, SurfaceHolder::class.java)
            // The surface view is resized to the chosen width-to-height ratio so the preview is
            // not stretched.
            surface_view.setAspectRatio(size.getWidth(), size.getHeight())
        }
    }



}
