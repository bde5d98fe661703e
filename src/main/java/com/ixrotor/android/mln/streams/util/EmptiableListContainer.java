/*
 * Stacks a message TextView and one content view, both filling the frame, and once onEmpty has
 * been called shows only one of them. The message's text comes from setMessage or from an
 * ErrorType resource through setError. An outside watcher such as EmptyRecyclerViewWatcher reports
 * emptiness; the container never inspects the content itself. Scrolling questions go to the
 * content, so the empty state counts as unscrollable.
 */
package com.ixrotor.android.mln.streams.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrotor.android.mln.views.R;

/**
 * Shows its content view, or a message while the content is empty.
 */
public class EmptiableListContainer extends FrameLayout {

    public enum ErrorType {
        CONTENT(R.string.no_content_available_message),
        INTERNET(R.string.stream_error_internet);

        @StringRes
        public final int message;

        ErrorType(@StringRes int message) {
            this.message = message;
        }
    }

    private final TextView messageView;
    private View contentView;

    public EmptiableListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.stream_outer_padding);
        messageView.setPadding(padding, padding, padding, padding);
        // The message is added first, so a content view added later is drawn above it; until
        // onEmpty runs, the message stays visible underneath.
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        // Only one content view is kept; the previous one is removed from the frame.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // The new view's visibility is left as it is until the next onEmpty call sets it.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onEmpty(boolean empty) {
        messageView.setVisibility(empty ? VISIBLE : GONE);
        if (contentView != null) {
            contentView.setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Sets the message of the error, in black or in the tint colour; it shows while the content
     * is empty.
     */
    public void setError(ErrorType type, @ColorInt int tintColor, Boolean isBlackText) {
        messageView.setText(type.message);
        // A null isBlackText counts as false, so the tint colour is used.
        messageView.setTextColor(Boolean.TRUE.equals(isBlackText) ? Color.BLACK : tintColor);
    }

    /**
     * Follows the content view, so a parent SwipeRefreshLayout pulls only at the list's top.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false in both directions while the content is missing or hidden behind the
        // message, so a parent can still pull to refresh from the empty screen.
        return contentView != null && contentView.getVisibility() == VISIBLE
                && contentView.canScrollVertically(direction);
    }
}
