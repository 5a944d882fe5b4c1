// Stand-in for DiDi's DDCallBack: the answer of an asynCallDDApi call as key/value pairs.
package com.sdu.didi.openapi;

import java.util.Map;

public interface DDCallBack {
    void onResult(Map<String, String> result);
}
