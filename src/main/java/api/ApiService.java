package api;

import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.bean.RefundP;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each endpoint takes its whole request as one JSON string under the field name "jsonData" and
 * returns a retrofit2.Call of the response bean. Request contents therefore change in the caller's JSON,
 * not in these signatures. Several method names differ from their paths: 重置密码 calls
 * /checkVerificationCode, 退款记录 calls /order/his, and getAliBeanPCall calls /unified/order. 获取手机验证码
 * returns UserData, while 获取短信验证码 returns BaseBean.
 */
public interface ApiService {
    /**
     * This method reads /translation/record into a
     * TranslateRecordBean.
     */
    @POST("/translation/record")
    @FormUrlEncoded
    Call<TranslateRecordBean> 访问记录(
            @Field("jsonData") String jsonData
    );
    /**
     * /products/list answers with RechargeP, and no other method here returns that type.
     */
    @POST("/products/list")
    @FormUrlEncoded
    Call<RechargeP> 获取价格列表(@Field("jsonData") String jsonData);

    /**
     * /initialize is a separate path from /launcher, which 启动应用 uses, even though both return a
     * BaseBean.
     */
    @POST("/initialize")
    @FormUrlEncoded
    Call<BaseBean> 初始化(@Field("jsonData") String jsonData);

    /**
     * /getConfig is the only call returning UserConfig. It is a server request and is distinct
     * from the AnalyticsManager config that ApiClient reads for its base URL.
     */
    @POST("/getConfig")
    @FormUrlEncoded
    Call<UserConfig> 获取用户的配置(@Field("jsonData") String jsonData);

    /**
     * 列出当前用户的标记记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录列表的RecordListP对象。
     */
    @POST("/translation/listMarkHis")
    @FormUrlEncoded
    Call<RecordListP> 标签列表(@Field("jsonData") String jsonData);

    /**
     * 检查当前用户的权益。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回检查结果的BaseBean对象。
     */
    @POST("/checkRights")
    @FormUrlEncoded
    Call<BaseBean> 检查权益(@Field("jsonData") String jsonData);

    /**
     * 获取剩余的免费翻译次数。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回剩余免费翻译次数的RemainFreeTranslationTimesBean对象。
     */
    @POST("/getRemainFreeTranslationTimes")
    @FormUrlEncoded
    Call<RemainFreeTranslationTimesBean> 获取剩余翻译次数(@Field("jsonData") String jsonData);

    /**
     * 注销当前用户的账户。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/closeAccount")
    @FormUrlEncoded
    Call<BaseBean> 注销(@Field("jsonData") String jsonData);

    /**
     * 删除指定的标记记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/translation/unmark")
    @FormUrlEncoded
    Call<BaseBean> 删除标签记录(@Field("jsonData") String jsonData);

    /**
     * 校验验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户数据的UserData对象。
     */
    @POST("/checkVerificationCode")
    @FormUrlEncoded
    Call<UserData> 重置密码(@Field("jsonData") String jsonData);

    /**
     * 获取支付宝授权链接。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的AliBeanP对象。
     */
    @POST("/aliauthUrl")
    @FormUrlEncoded
    Call<AliBeanP> 绑定支付宝(@Field("jsonData") String jsonData);

    /**
     * 删除指定的历史记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/translation/delHis")
    @FormUrlEncoded
    Call<BaseBean> 删除历史记录(@Field("jsonData") String jsonData);

    /**
     * 获取短信验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/getSmsCode")
    @FormUrlEncoded
    Call<BaseBean> 获取短信验证码(@Field("jsonData") String jsonData);

    /**
     * 添加翻译记录的标记。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/translation/mark")
    @FormUrlEncoded
    Call<BaseBean> 翻译记录添加标签(@Field("jsonData") String jsonData);

    /**
     * 注册新用户。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回注册结果的UserData对象。
     */
    @POST("/global/newRegist")
    @FormUrlEncoded
    Call<UserData> 注册(@Field("jsonData") String jsonData);

    /**
     * 查看用户信息。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户信息的UserData对象。
     */
    @POST("/viewUserInfo")
    @FormUrlEncoded
    Call<UserData> 查看用户信息(@Field("jsonData") String jsonData);

    /**
     * 请求启动接口。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/launcher")
    @FormUrlEncoded
    Call<BaseBean> 启动应用(@Field("jsonData") String jsonData);

    /**
     * 处理隐私协议。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/privacyAgreement")
    @FormUrlEncoded
    Call<BaseBean> 隐私协议(@Field("jsonData") String jsonData);

    /**
     * 上传用户使用实时秒数。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/uploadUseRealTimeSeconds")
    @FormUrlEncoded
    Call<BaseBean> 上传用户实时秒数(@Field("jsonData") String jsonData);

    /**
     * 获取手机验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的UserData对象。
     */
    @POST("/getPhoneCode")
    @FormUrlEncoded
    Call<UserData> 获取手机验证码(@Field("jsonData") String jsonData);

    /**
     * 列出翻译记录的历史。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录列表的RecordListP对象。
     */
    @POST("/translation/listHis")
    @FormUrlEncoded
    Call<RecordListP> listHis(@Field("jsonData") String jsonData);

    /**
     * 执行订单退款操作。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/refund/order")
    @FormUrlEncoded
    Call<BaseBean> 退款(@Field("jsonData") String jsonData);

    /**
     * 上传订单状态。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的Payments对象。
     */
    @POST("/order/uploadStatus")
    @FormUrlEncoded
    Call<Payments> 上传订单状态(@Field("jsonData") String jsonData);

    /**
     * 上传OAID（Open Advertising Identifier）。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @POST("/guiyin/uploadOaid")
    @FormUrlEncoded
    Call<BaseBean> uploadOaid(@Field("jsonData") String jsonData);

    /**
     * 获取订单历史记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录的RefundP对象。
     */
    @POST("/order/his")
    @FormUrlEncoded
    Call<RefundP> 退款记录(@Field("jsonData") String jsonData);

    /**
     * 获取统一订单信息。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回订单信息的AliBeanP对象。
     */
    @POST("/unified/order")
    @FormUrlEncoded
    Call<AliBeanP> getAliBeanPCall(@Field("jsonData") String jsonData);

    /**
     * 第三方登录
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户数据的UserData对象。
     */
    @POST("/thirdPartyAccountAuth")
    @FormUrlEncoded
    Call<UserData> getThirdPartyAccountAuth(@Field("jsonData") String jsonData);

}
