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

import retrofit2.http.Field;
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
     * The bare POST and Field here are the imported retrofit2.http ones, the same annotations the
     * other methods name in full. This method reads /translation/record into a
     * TranslateRecordBean.
     */
    @POST("/translation/record")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<TranslateRecordBean> 访问记录(
            @Field("jsonData") String jsonData
    );
    /**
     * /products/list answers with RechargeP, and no other method here returns that type.
     */
    @retrofit2.http.POST("/products/list")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<RechargeP> 获取价格列表(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * /initialize is a separate path from /launcher, which 启动应用 uses, even though both return a
     * BaseBean.
     */
    @retrofit2.http.POST("/initialize")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 初始化(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * /getConfig is the only call returning UserConfig. It is a server request and is distinct
     * from the AnalyticsManager config that ApiClient reads for its base URL.
     */
    @retrofit2.http.POST("/getConfig")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<UserConfig> 获取用户的配置(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 列出当前用户的标记记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录列表的RecordListP对象。
     */
    @retrofit2.http.POST("/translation/listMarkHis")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<RecordListP> 标签列表(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 检查当前用户的权益。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回检查结果的BaseBean对象。
     */
    @retrofit2.http.POST("/checkRights")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 检查权益(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 获取剩余的免费翻译次数。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回剩余免费翻译次数的RemainFreeTranslationTimesBean对象。
     */
    @retrofit2.http.POST("/getRemainFreeTranslationTimes")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<RemainFreeTranslationTimesBean> 获取剩余翻译次数(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 注销当前用户的账户。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/closeAccount")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 注销(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 删除指定的标记记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/translation/unmark")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 删除标签记录(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 校验验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户数据的UserData对象。
     */
    @retrofit2.http.POST("/checkVerificationCode")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<UserData> 重置密码(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 获取支付宝授权链接。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的AliBeanP对象。
     */
    @retrofit2.http.POST("/aliauthUrl")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<AliBeanP> 绑定支付宝(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 删除指定的历史记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/translation/delHis")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 删除历史记录(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 获取短信验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/getSmsCode")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 获取短信验证码(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 添加翻译记录的标记。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/translation/mark")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 翻译记录添加标签(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 注册新用户。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回注册结果的UserData对象。
     */
    @retrofit2.http.POST("/global/newRegist")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<UserData> 注册(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 查看用户信息。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户信息的UserData对象。
     */
    @retrofit2.http.POST("/viewUserInfo")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<UserData> 查看用户信息(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 请求启动接口。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/launcher")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 启动应用(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 处理隐私协议。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/privacyAgreement")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 隐私协议(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 上传用户使用实时秒数。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/uploadUseRealTimeSeconds")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 上传用户实时秒数(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 获取手机验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的UserData对象。
     */
    @retrofit2.http.POST("/getPhoneCode")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<UserData> 获取手机验证码(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 列出翻译记录的历史。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录列表的RecordListP对象。
     */
    @retrofit2.http.POST("/translation/listHis")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<RecordListP> listHis(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 执行订单退款操作。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/refund/order")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> 退款(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 上传订单状态。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的Payments对象。
     */
    @retrofit2.http.POST("/order/uploadStatus")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<Payments> 上传订单状态(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 上传OAID（Open Advertising Identifier）。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @retrofit2.http.POST("/guiyin/uploadOaid")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseBean> uploadOaid(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 获取订单历史记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录的RefundP对象。
     */
    @retrofit2.http.POST("/order/his")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<RefundP> 退款记录(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 获取统一订单信息。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回订单信息的AliBeanP对象。
     */
    @retrofit2.http.POST("/unified/order")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<AliBeanP> getAliBeanPCall(@retrofit2.http.Field("jsonData") String jsonData);

    /**
     * 第三方登录
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户数据的UserData对象。
     */
    @retrofit2.http.POST("/thirdPartyAccountAuth")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<UserData> getThirdPartyAccountAuth(@retrofit2.http.Field("jsonData") String jsonData);

}
