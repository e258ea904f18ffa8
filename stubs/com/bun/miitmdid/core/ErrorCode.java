// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a device-id SDK not served from Maven Central: records what it is given.
package com.bun.miitmdid.core;

/**
 * Return codes of MdidSdkHelper.InitSdk.
 */
public class ErrorCode {

    /** 不支持的设备厂商 */
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    /** 不支持的设备 */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** 加载配置文件出错 */
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    /** 结果通过回调返回 */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    /** 反射调用出错 */
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
}
