// Stand-in for the Youdao streaming speech SDK's result codes (the SDK is not served from Maven
// Central): the service's codes and the client's own (negative) ones.
package com.youdao.ydasr.asrengine.model;

public enum AsrResultCode {
    SUCCESS("0", "成功"),
    INVALID_PARAMS("101", "请求参数错误"),
    END_MSG_MISSING("102", "缺少结束消息"),
    INTERNAL_CONNECT_FAILED("-1", "连接语音服务失败"),
    INTERNAL_PERMISSION_ERROR("-2", "没有录音权限"),
    INTERNAL_CONTEXT_LOST("-3", "页面已关闭");

    public static final Companion Companion = new Companion();

    private final String code;
    private final String des;

    AsrResultCode(String code, String des) {
        this.code = code;
        this.des = des;
    }

    public String getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    public static final class Companion {
        /** The code's constant; a code this client does not know counts as a failed connection. */
        public AsrResultCode getEnumByCode(String code) {
            for (AsrResultCode value : values()) {
                if (value.code.equals(code)) {
                    return value;
                }
            }
            return INTERNAL_CONNECT_FAILED;
        }
    }
}
