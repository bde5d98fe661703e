package com.obdaro.android.mln.session.adobe.analytics;

import java.util.Map;

/**
 * An event sent with Analytics.trackAction.
 */
public interface AdobeAction {

    String getActionName();

    /**
     * @param base the recorder's context data, which the result includes
     */
    Map<String, Object> getContextData(Map<String, Object> base);
}
