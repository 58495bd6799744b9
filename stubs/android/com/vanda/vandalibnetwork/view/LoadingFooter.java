// Stands in for the app's in-house library "vandalibnetwork" (view.LoadingFooter), which no registry serves.
package com.vanda.vandalibnetwork.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** List footer that shows a spinner while the next page loads. */
public class LoadingFooter {
    public enum State {
        Idle, Loading, TheEnd
    }

    private final FrameLayout mView;
    private final LinearLayout mContent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        mContent = new LinearLayout(context);
        mContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mContent.setPadding(pad, pad, pad, pad);
        mContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(pad, 0, 0, 0);
        mContent.addView(text);
        mView = new FrameLayout(context);
        mView.addView(mContent);
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    /** Shows state now (and drops a state still waiting from setState(State, long)). */
    public void setState(State state) {
        mHandler.removeCallbacksAndMessages(null);
        show(state);
    }

    /** Shows state after delayMs, unless a newer state is set first. */
    public void setState(final State state, long delayMs) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(state);
            }
        }, delayMs);
    }

    private void show(State state) {
        mState = state;
        mView.setVisibility(View.VISIBLE);
        mContent.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
    }
}
