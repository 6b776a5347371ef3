// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served): no Alipay app or cloud here, so payV2 answers
// "6001" (user cancelled, unpaid) unless a test's own call to PayTask.answerNext sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /** Sets the result of the next payV2 call only (e.g. "9000" paid, "6001" cancelled, "4000" failed). */
    public static synchronized void answerNext(String resultStatus, String result, String memo) {
        nextAnswer = new HashMap<>();
        nextAnswer.put("resultStatus", resultStatus);
        nextAnswer.put("result", result);
        nextAnswer.put("memo", memo);
    }

    /**
     * Returns at once and ignores orderInfo and isShowPayLoading; the SDK's payV2 blocks its
     * non-main thread while the Alipay payment flow runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            Map<String, String> answer = nextAnswer;
            nextAnswer = null;
            if (answer != null) return answer;
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("result", "");
        unpaid.put("memo", "用户取消");
        return unpaid;
    }
}
