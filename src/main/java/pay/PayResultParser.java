/*
 * Reads the three fields out of the raw map once, in the constructor. Later changes to the map
 * never show in the getters.
 */
package pay;

import java.util.Map;

/**
 * Reads the Alipay pay answer: resultStatus ("9000" paid, "8000" processing, "6001" cancelled,
 * ...), memo and result. A missing answer or field reads as null.
 */
public class PayResultParser {
    private final String resultStatus;
    private final String memo;
    private final String result;

    public PayResultParser(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and a key that is absent gives null for that
        // field alone.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
