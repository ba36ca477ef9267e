/*
 * Copies three entries from the SDK's result map into fields with getters only, without parsing
 * them; toString prints them in the same braced form that AuthResult uses.
 */
package com.synelio.loginsharepay.pay.alipay;

import java.util.Map;

/**
 * An Alipay payment result: resultStatus, result and memo from the SDK's map.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A missing key leaves its field null; the map is read only here and is not kept.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
