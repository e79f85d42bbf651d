// Stand-in for the Alipay SDK (a payment service, not reachable here): payV2 answers unpaid, the
// user-cancelled resultStatus "6001", unless a test set the next answer with setNextAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextAnswer;

    /**
     * Test hook: the next payV2 call (one call only) answers with these fields, e.g. "9000" for
     * paid. Later calls answer unpaid again.
     */
    public static synchronized void setNextAnswer(String resultStatus, String result, String memo) {
        nextAnswer = answer(resultStatus, result, memo);
    }

    private static synchronized Map<String, String> takeAnswer() {
        Map<String, String> answer = nextAnswer;
        nextAnswer = null;
        return answer != null ? answer : answer("6001", "", "用户中途取消");
    }

    private static Map<String, String> answer(String resultStatus, String result, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        return answer;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Blocks until the payment ends (here at once) and returns resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading go unused here; the real SDK submits orderInfo for payment.
        return takeAnswer();
    }
}
