// Stand-in for the ads SDK's BaseAdView: an empty view group that never serves an ad and has no
// network. loadAd answers, on the main looper, the listener's onAdFailedToLoad with code 3
// (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {
    /** ERROR_CODE_NO_FILL of the real SDK. */
    private static final int ERROR_CODE_NO_FILL = 3;
    private static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdRequest lastAdRequest;

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        lastAdRequest = request;
        handler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN));
            }
        });
    }

    /** Stand-in only (not in the real SDK): the last request passed to loadAd, or null. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }

    /** No ad is shown, so there is no refresh to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops a pending load answer. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Sized to its largest child, so with no ad (no child) it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
