/*
 * Parses the raw map once in the constructor and exposes the values through getters only. Only
 * result_code and alipay_open_id are taken from the result text, and every other pair is skipped.
 */
package com.synelio.loginsharepay.login.ali;

import java.util.Map;

/**
 * An Alipay sign-in result: resultStatus, memo and result from the SDK's map, and result_code and
 * alipay_open_id from result's "key=value&..." text.
 */
public class AuthResult {
    private String resultStatus;
    private String memo;
    private String result;
    private String resultCode;
    private String alipayOpenId;

    /**
     * removeBrackets strips the quotes the SDK may put around each value of result.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        result = rawResult.get("result");
        // A null result leaves resultCode and alipayOpenId null; if a key appears twice, the last
        // value wins.
        for (String pair : result == null ? new String[0] : result.split("&")) {
            // The limit of 2 keeps any '=' inside the value; a pair with no '=' gets the value "".
            String[] keyValue = pair.split("=", 2);
            String value = keyValue.length < 2 ? "" : keyValue[1];
            if (removeBrackets) {
                // Strips at most one leading quote or brace and one trailing quote or brace, so
                // 200 wrapped in double quotes becomes 200.
                value = value.replaceAll("^[\"{]|[\"}]$", "");
            }
            if ("result_code".equals(keyValue[0])) {
                resultCode = value;
            } else if ("alipay_open_id".equals(keyValue[0])) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
