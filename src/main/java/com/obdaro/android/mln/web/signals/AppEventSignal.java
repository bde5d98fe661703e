/*
 * Reads an app-event signal out of a PreSignal.
 */
package com.obdaro.android.mln.web.signals;

import com.google.common.base.Optional;

/**
 * An event signal naming an app event: parameter "name", any name but the page-ready one.
 */
public class AppEventSignal {
    private final String name;

    private AppEventSignal(String name) {
        this.name = name;
    }

    public static Optional<AppEventSignal> create(PreSignal preSignal) {
        Optional<String> name = preSignal.getParameter("name");
        // Leaves out the page-ready name so that "ready" reaches only PageReadySignal. The match
        // is case-sensitive, so "Ready" still counts as an app event. A missing or empty name
        // gives absent.
        return name.isPresent() && !PageReadySignal.NAME.equals(name.get())
                ? Optional.of(new AppEventSignal(name.get())) : Optional.<AppEventSignal>absent();
    }

    public String getName() {
        return name;
    }
}
