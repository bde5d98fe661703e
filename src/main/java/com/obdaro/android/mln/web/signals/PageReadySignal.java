/*
 * Recognises the event signal a page sends when it is ready.
 */
package com.obdaro.android.mln.web.signals;

import com.google.common.base.Optional;

/**
 * The event signal a page sends once it is ready: parameter "name" is "ready".
 */
public class PageReadySignal {
    /**
     * Package-visible so that AppEventSignal can exclude the same name.
     */
    static final String NAME = "ready";

    public static Optional<PageReadySignal> create(PreSignal preSignal) {
        // orNull turns a missing parameter into null, and calling equals on the constant keeps
        // that null from throwing.
        return NAME.equals(preSignal.getParameter("name").orNull())
                ? Optional.of(new PageReadySignal()) : Optional.<PageReadySignal>absent();
    }
}
