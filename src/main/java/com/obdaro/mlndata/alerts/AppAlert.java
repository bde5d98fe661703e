/*
 * Describes an app alert as an immutable value made through a builder. A subclass of Builder
 * supplies build(), which passes the builder to Impl's constructor to copy its fields. Title and
 * target are fixed when the builder is created, while the end dates and background image are
 * optional setters and may stay null. The Builder(AppAlert) constructor starts from an existing
 * alert, so a copy can be changed field by field.
 */
package com.obdaro.mlndata.alerts;

import com.obdaro.mlndata.uri.MlnUri;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * An alert shown by the app: a title that leads to a uri, shown until its end dates.
 */
public interface AppAlert extends Serializable {

    String getTitle();

    MlnUri getTargetUri();

    DateTime getEndDisplay();

    DateTime getEndAlertDisplay();

    String getBackgroundImage();

    class Impl implements AppAlert {
        private final String title;
        private final MlnUri targetUri;
        private final DateTime endDisplay;
        private final DateTime endAlertDisplay;
        private final String backgroundImage;

        /**
         * Reads the builder's private fields directly, which is allowed because both classes are
         * nested in the same interface.
         */
        protected Impl(Builder<?> builder) {
            title = builder.title;
            targetUri = builder.targetUri;
            endDisplay = builder.endDisplay;
            endAlertDisplay = builder.endAlertDisplay;
            backgroundImage = builder.backgroundImage;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public MlnUri getTargetUri() {
            return targetUri;
        }

        @Override
        public DateTime getEndDisplay() {
            return endDisplay;
        }

        @Override
        public DateTime getEndAlertDisplay() {
            return endAlertDisplay;
        }

        @Override
        public String getBackgroundImage() {
            return backgroundImage;
        }
    }

    abstract class Builder<T extends AppAlert> {
        private final String title;
        private final MlnUri targetUri;
        private DateTime endDisplay;
        private DateTime endAlertDisplay;
        private String backgroundImage;

        protected Builder(String title, MlnUri targetUri) {
            this.title = title;
            this.targetUri = targetUri;
        }

        /**
         * Copies all five fields. Chaining through this(...) keeps title and target final.
         */
        protected Builder(AppAlert fromAlert) {
            this(fromAlert.getTitle(), fromAlert.getTargetUri());
            endDisplay = fromAlert.getEndDisplay();
            endAlertDisplay = fromAlert.getEndAlertDisplay();
            backgroundImage = fromAlert.getBackgroundImage();
        }

        /**
         * Setters return the builder typed as Builder<T>, so a chain of calls ends in build()
         * returning T.
         */
        public Builder<T> endDisplay(DateTime endDisplay) {
            this.endDisplay = endDisplay;
            return this;
        }

        public Builder<T> endAlertDisplay(DateTime endAlertDisplay) {
            this.endAlertDisplay = endAlertDisplay;
            return this;
        }

        public Builder<T> backgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }

        public abstract T build();
    }
}
