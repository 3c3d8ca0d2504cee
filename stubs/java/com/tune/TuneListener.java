package com.tune;

import org.json.JSONObject;

/**
 * Stand-in for the Tune SDK's request listener.
 */
public interface TuneListener {
    void enqueuedActionWithRefId(String refId);
    void enqueuedRequest(String url, JSONObject requestData);
    void didSucceedWithData(JSONObject requestData);
    void didFailWithError(JSONObject requestData);
}
