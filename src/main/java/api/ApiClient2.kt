/*
 * Every call serialises one JSON object to a string and passes it to an ApiService method, which
 * the api getter fetches from ApiClient on each call. jsonData merges the common fields last but
 * never overwrites a key the method already put, so a caller's own field, such as oaid in
 * uploadOaid, wins over the stored config. The methods only build Calls; nothing is sent until the
 * caller enqueues one. The single instance is made lazily on the first use of service().
 */
package api

import analytics.AnalyticsManager
import com.lib.wd.bean.AliBeanP
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.Payments
import com.lib.wd.bean.RechargeP
import com.lib.wd.bean.RecordListP
import com.lib.wd.bean.RefundP
import com.lib.wd.bean.RemainFreeTranslationTimesBean
import com.lib.wd.bean.TranslateRecordBean
import com.lib.wd.bean.UserConfig
import com.lib.wd.bean.UserData
import com.youdao.sdk.ydtranslate.Translate
import org.json.JSONObject
import retrofit2.Call

/**
 * The typed side of ApiService. Each method puts its arguments and the common fields (token,
 * androidId, oaid, channel, appIdentifier, version) into one JSON object, sends it as jsonData
 * and returns the Call for the caller to enqueue. Types of free uses: 1 text, 2 voice, 3 photo,
 * 4 simultaneous interpretation.
 */
class ApiClient2 private constructor() {

    /**
     * This is a getter rather than a stored field, so each call uses whatever ApiService ApiClient
     * holds at that moment.
     */
    private val api: ApiService
        get() = ApiClient.getInstance().api

    /** 注册: registers this device (androidId) and answers with its user. */
    fun getRegisterResult(): Call<UserData> = api.注册(jsonData())

    fun getUserInfo(): Call<UserData> = api.查看用户信息(jsonData())

    fun getConfigInfo(): Call<UserConfig> = api.获取用户的配置(jsonData())

    /**
     * The explicit oaid here takes precedence over config.oaid, because jsonData skips keys that
     * are already present.
     */
    fun uploadOaid(oaid: String): Call<BaseBean> =
        api.uploadOaid(jsonData(JSONObject().put("oaid", oaid)))

    /** Page of the translation history; page is zero-based. */
    fun getRecordList(page: Int): Call<RecordListP> =
        api.listHis(jsonData(JSONObject().put("page", page)))

    /** type 1 clears the whole history (id ""), type 2 deletes the record with this id. */
    fun deleteRecords(type: Int, id: String): Call<BaseBean> =
        api.删除历史记录(jsonData(JSONObject().put("type", type).put("id", id)))

    /**
     * Type 2 with an id removes just that record. For example, deleteRecord("42") sends type 2 and
     * id "42" plus the common fields.
     */
    fun deleteRecord(id: String): Call<BaseBean> = deleteRecords(2, id)

    /** Adds the record to the favourites; type 2 marks the one record with this id. */
    fun save(type: Int, id: String): Call<BaseBean> =
        api.翻译记录添加标签(jsonData(JSONObject().put("type", type).put("id", id)))

    /** Page of the favourites; page is zero-based. */
    fun getMarkList(page: Int): Call<RecordListP> =
        api.标签列表(jsonData(JSONObject().put("page", page)))

    /** Takes the record with this id out of the favourites; an empty id empties them. */
    fun delete(id: String): Call<BaseBean> =
        api.删除标签记录(jsonData(JSONObject().put("id", id)))

    fun getRemainTimes(type: Int): Call<RemainFreeTranslationTimesBean> =
        api.获取剩余翻译次数(jsonData(JSONObject().put("type", type)))

    /** Uses up one free use of this type; the server refuses when none are left. */
    fun consume(type: Int): Call<BaseBean> =
        api.检查权益(jsonData(JSONObject().put("type", type)))

    /** Saves a finished translation; the reply's content is the new record's id. */
    fun translateText(translate: Translate?): Call<TranslateRecordBean> {
        // A null translate, or one with no translations, still sends all three keys as empty
        // strings, so this method always gives the server the same field set.
        val params = JSONObject()
        params.put("originalText", translate?.query ?: "")
        params.put("translatedText", translate?.translations?.firstOrNull() ?: "")
        params.put("contentUrl", translate?.resultSpeakUrl ?: "")
        return api.访问记录(jsonData(params))
    }

    /** Reports seconds of simultaneous interpretation used. */
    fun translate(seconds: Int): Call<BaseBean> =
        api.上传用户实时秒数(jsonData(JSONObject().put("seconds", seconds)))

    fun sendVerificationCode(phone: String): Call<BaseBean> =
        api.获取短信验证码(jsonData(JSONObject().put("phone", phone)))

    /**
     * The phone and code go to 重置密码, whose reply is a UserData like the other login calls.
     */
    fun loginWithCode(phone: String, code: String): Call<UserData> =
        api.重置密码(jsonData(JSONObject().put("phone", phone).put("code", code)))

    /** One-click login: the carrier token gives the phone number of this SIM. */
    fun loginWithToken(token: String): Call<UserData> =
        api.获取手机验证码(jsonData(JSONObject().put("accessToken", token)))

    /** type 2 is Alipay; accessToken is the auth code the Alipay app returned. */
    fun loginWithThirdParty(type: Int, accessToken: String): Call<UserData> =
        api.getThirdPartyAccountAuth(jsonData(JSONObject().put("type", type).put("accessToken", accessToken)))

    fun getAliAuthInfo(): Call<AliBeanP> = api.绑定支付宝(jsonData())

    /** The VIP page's products, banners, privileges and reviews; the type picks the product set. */
    fun getProductList(subAgreementType: String): Call<RechargeP> =
        api.获取价格列表(jsonData(JSONObject().put("subAgreementType", subAgreementType)))

    /** Makes an unpaid order for the product; the reply has its id and the Alipay order string. */
    fun unifiedOrder(productId: Int, payScene: String, payFrom: String?): Call<AliBeanP> =
        api.getAliBeanPCall(jsonData(JSONObject().put("productId", productId).put("payScene", payScene).put("payFrom", payFrom ?: "")))

    /** Reports the Alipay pay answer (resultStatus, memo, result) of an order. */
    fun uploadOrderStatus(orderId: Long, resultStatus: String, memo: String, result: String): Call<Payments> =
        api.上传订单状态(jsonData(JSONObject().put("orderId", orderId).put("resultStatus", resultStatus).put("memo", memo).put("result", result)))

    /** The caller's refund form, sent with the common fields added. */
    fun submitRefund(refund: JSONObject): Call<BaseBean> =
        api.退款(jsonData(JSONObject(refund.toString())))

    fun getRefundList(): Call<RefundP> = api.退款记录(jsonData())

    /** 注销: closes the account on the server. */
    fun writeOff(): Call<BaseBean> = api.注销(jsonData())

    /** Adds the common fields, leaving any the method has set itself. */
    private fun jsonData(params: JSONObject = JSONObject()): String {
        // config may be null, in which case every config field is sent as an empty string; the
        // token comes from UserData separately.
        val config = AnalyticsManager.getInstance().getConfig()
        // linkedMapOf keeps the fields in the order listed when they are added.
        val common = linkedMapOf(
            "token" to (UserData.getInstance().token ?: ""),
            "androidId" to (config?.androidId ?: ""),
            "oaid" to (config?.oaid ?: ""),
            "channel" to (config?.channel ?: ""),
            "appIdentifier" to (config?.appIdentifier ?: ""),
            "version" to (config?.appVersion ?: "")
        )
        for ((name, value) in common) {
            // Only missing keys are filled. For example, uploadOaid("abc") keeps oaid "abc", while
            // token, androidId, channel, appIdentifier and version come from here.
            if (!params.has(name)) {
                params.put(name, value)
            }
        }
        return params.toString()
    }

    companion object {
        /**
         * by lazy is synchronized by default, so two threads that call service() first still get
         * the same instance.
         */
        private val instance: ApiClient2 by lazy { ApiClient2() }

        @JvmStatic
        fun service(): ApiClient2 = instance
    }
}
