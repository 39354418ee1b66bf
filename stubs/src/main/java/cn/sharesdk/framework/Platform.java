/*
 * Stand-in for Platform of ShareSDK (sharing), which no registry here serves. share() completes: it calls the
 * listener's onComplete on the main thread, and the platform then counts as authorised (isValid) until
 * removeAccount().
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;
    private boolean mValid;

    Platform() {
    }

    public boolean isValid() {
        return mValid;
    }

    public void removeAccount() {
        mValid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mValid = true;
            if (mListener != null) {
                mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** What to share; kept as given. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }
    }
}
