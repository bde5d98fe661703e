package com.obdaro.android.mln.session.adobe.analytics;

import java.util.Map;

/**
 * An event sent with Analytics.trackState.
 */
public interface AdobeState {

    String getStateName();

    /**
     * @param base the recorder's context data, which the result includes
     */
    Map<String, Object> getContextData(Map<String, Object> base);
}
