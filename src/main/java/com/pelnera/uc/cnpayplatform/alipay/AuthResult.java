package com.pelnera.uc.cnpayplatform.alipay;

import java.util.Map;

/**
 * Reads the map of an auth call: "resultStatus", and "result_code" out of the "result" string,
 * which holds key=value pairs joined by '&'. With removeBrackets, the quotes or braces around
 * each value are dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replaceAll("^[\"{]+|[\"}]+$", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
