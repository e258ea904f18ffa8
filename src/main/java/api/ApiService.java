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

import rd.do__2;
import rd.vv_2;

/**
 * Each endpoint takes its whole request as one JSON string under the field name "jsonData" and
 * returns a ci.jd_2 of the response bean. Request contents therefore change in the caller's JSON,
 * not in these signatures. Several method names differ from their paths: 重置密码 calls
 * /checkVerificationCode, 退款记录 calls /order/his, and getAliBeanPCall calls /unified/order. 获取手机验证码
 * returns UserData, while 获取短信验证码 returns BaseBean.
 */
public interface ApiService {
    /**
     * The bare vv_2 and do__2 here are the imported rd.vv_2 and rd.do__2, the same annotations the
     * other methods name in full. This method reads /translation/record into a
     * TranslateRecordBean.
     */
    @vv_2("/translation/record")
    @rd.jd_2
    ci.jd_2<TranslateRecordBean> 访问记录(
            @do__2("jsonData") String jsonData
    );
    /**
     * /products/list answers with RechargeP, and no other method here returns that type.
     */
    @rd.vv_2("/products/list")
    @rd.jd_2
    ci.jd_2<RechargeP> 获取价格列表(@rd.do__2("jsonData") String jsonData);

    /**
     * /initialize is a separate path from /launcher, which 启动应用 uses, even though both return a
     * BaseBean.
     */
    @rd.vv_2("/initialize")
    @rd.jd_2
    ci.jd_2<BaseBean> 初始化(@rd.do__2("jsonData") String jsonData);

    /**
     * /getConfig is the only call returning UserConfig. It is a server request and is distinct
     * from the AnalyticsManager config that ApiClient reads for its base URL.
     */
    @rd.vv_2("/getConfig")
    @rd.jd_2
    ci.jd_2<UserConfig> 获取用户的配置(@rd.do__2("jsonData") String jsonData);

    /**
     * 列出当前用户的标记记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录列表的RecordListP对象。
     */
    @rd.vv_2("/translation/listMarkHis")
    @rd.jd_2
    ci.jd_2<RecordListP> 标签列表(@rd.do__2("jsonData") String jsonData);

    /**
     * 检查当前用户的权益。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回检查结果的BaseBean对象。
     */
    @rd.vv_2("/checkRights")
    @rd.jd_2
    ci.jd_2<BaseBean> 检查权益(@rd.do__2("jsonData") String jsonData);

    /**
     * 获取剩余的免费翻译次数。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回剩余免费翻译次数的RemainFreeTranslationTimesBean对象。
     */
    @rd.vv_2("/getRemainFreeTranslationTimes")
    @rd.jd_2
    ci.jd_2<RemainFreeTranslationTimesBean> 获取剩余翻译次数(@rd.do__2("jsonData") String jsonData);

    /**
     * 注销当前用户的账户。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/closeAccount")
    @rd.jd_2
    ci.jd_2<BaseBean> 注销(@rd.do__2("jsonData") String jsonData);

    /**
     * 删除指定的标记记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/translation/unmark")
    @rd.jd_2
    ci.jd_2<BaseBean> 删除标签记录(@rd.do__2("jsonData") String jsonData);

    /**
     * 校验验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户数据的UserData对象。
     */
    @rd.vv_2("/checkVerificationCode")
    @rd.jd_2
    ci.jd_2<UserData> 重置密码(@rd.do__2("jsonData") String jsonData);

    /**
     * 获取支付宝授权链接。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的AliBeanP对象。
     */
    @rd.vv_2("/aliauthUrl")
    @rd.jd_2
    ci.jd_2<AliBeanP> 绑定支付宝(@rd.do__2("jsonData") String jsonData);

    /**
     * 删除指定的历史记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/translation/delHis")
    @rd.jd_2
    ci.jd_2<BaseBean> 删除历史记录(@rd.do__2("jsonData") String jsonData);

    /**
     * 获取短信验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/getSmsCode")
    @rd.jd_2
    ci.jd_2<BaseBean> 获取短信验证码(@rd.do__2("jsonData") String jsonData);

    /**
     * 添加翻译记录的标记。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/translation/mark")
    @rd.jd_2
    ci.jd_2<BaseBean> 翻译记录添加标签(@rd.do__2("jsonData") String jsonData);

    /**
     * 注册新用户。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回注册结果的UserData对象。
     */
    @rd.vv_2("/global/newRegist")
    @rd.jd_2
    ci.jd_2<UserData> 注册(@rd.do__2("jsonData") String jsonData);

    /**
     * 查看用户信息。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户信息的UserData对象。
     */
    @rd.vv_2("/viewUserInfo")
    @rd.jd_2
    ci.jd_2<UserData> 查看用户信息(@rd.do__2("jsonData") String jsonData);

    /**
     * 请求启动接口。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/launcher")
    @rd.jd_2
    ci.jd_2<BaseBean> 启动应用(@rd.do__2("jsonData") String jsonData);

    /**
     * 处理隐私协议。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/privacyAgreement")
    @rd.jd_2
    ci.jd_2<BaseBean> 隐私协议(@rd.do__2("jsonData") String jsonData);

    /**
     * 上传用户使用实时秒数。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/uploadUseRealTimeSeconds")
    @rd.jd_2
    ci.jd_2<BaseBean> 上传用户实时秒数(@rd.do__2("jsonData") String jsonData);

    /**
     * 获取手机验证码。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的UserData对象。
     */
    @rd.vv_2("/getPhoneCode")
    @rd.jd_2
    ci.jd_2<UserData> 获取手机验证码(@rd.do__2("jsonData") String jsonData);

    /**
     * 列出翻译记录的历史。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录列表的RecordListP对象。
     */
    @rd.vv_2("/translation/listHis")
    @rd.jd_2
    ci.jd_2<RecordListP> listHis(@rd.do__2("jsonData") String jsonData);

    /**
     * 执行订单退款操作。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/refund/order")
    @rd.jd_2
    ci.jd_2<BaseBean> 退款(@rd.do__2("jsonData") String jsonData);

    /**
     * 上传订单状态。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的Payments对象。
     */
    @rd.vv_2("/order/uploadStatus")
    @rd.jd_2
    ci.jd_2<Payments> 上传订单状态(@rd.do__2("jsonData") String jsonData);

    /**
     * 上传OAID（Open Advertising Identifier）。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回处理结果的BaseBean对象。
     */
    @rd.vv_2("/guiyin/uploadOaid")
    @rd.jd_2
    ci.jd_2<BaseBean> uploadOaid(@rd.do__2("jsonData") String jsonData);

    /**
     * 获取订单历史记录。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回记录的RefundP对象。
     */
    @rd.vv_2("/order/his")
    @rd.jd_2
    ci.jd_2<RefundP> 退款记录(@rd.do__2("jsonData") String jsonData);

    /**
     * 获取统一订单信息。
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回订单信息的AliBeanP对象。
     */
    @rd.vv_2("/unified/order")
    @rd.jd_2
    ci.jd_2<AliBeanP> getAliBeanPCall(@rd.do__2("jsonData") String jsonData);

    /**
     * 第三方登录
     * @param jsonData 请求参数的JSON字符串。
     * @return 返回用户数据的UserData对象。
     */
    @rd.vv_2("/thirdPartyAccountAuth")
    @rd.jd_2
    ci.jd_2<UserData> getThirdPartyAccountAuth(@rd.do__2("jsonData") String jsonData);

}
