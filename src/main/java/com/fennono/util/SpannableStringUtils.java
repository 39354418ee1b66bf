/*
 * Builds a styled SpannableStringBuilder: the pending text and its styles wait in fields until
 * append or create flushes them onto the builder, so each style call must come after the text it
 * styles and before the next append.
 */
package com.fennono.util;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Builds styled text part by part. Each style call applies to the part appended last.
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        private CharSequence text;

        private int foregroundColor;

        private boolean hasForegroundColor;

        /**
         * -1 is the sentinel for no size change.
         */
        private float proportion = -1;

        private ClickableSpan clickSpan;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder append(CharSequence text) {
            flush();
            this.text = text;
            return this;
        }

        public Builder setForegroundColor(@ColorInt int color) {
            foregroundColor = color;
            hasForegroundColor = true;
            return this;
        }

        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        public SpannableStringBuilder create() {
            flush();
            return builder;
        }

        private void flush() {
            // With no pending text, as on a second create, nothing is added and the pending styles
            // are kept for the next text.
            if (text == null) {
                return;
            }
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // Exclusive on both ends, so text appended later does not inherit this part's styles.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (proportion != -1) {
                builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            }
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, flag);
            }
            // Resetting here keeps one part's styles off the next:
            // getBuilder("a").setForegroundColor(red).append("bc").setProportion(1.5f).create()
            // colours only range 0 to 1 and enlarges only 1 to 3.
            text = null;
            hasForegroundColor = false;
            proportion = -1;
            clickSpan = null;
        }
    }
}
