// Stand-in for the Tencent X5 SDK (com.tencent.smtt.sdk): only the members the app calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Document reader view. Without the X5 core no file type can be opened: preOpen answers false,
 * so the caller takes its own fallback.
 */
public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object arg1, Object arg2);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * @param fileExt file extension without the dot
     * @return whether this view can open files of that type
     */
    public boolean preOpen(String fileExt, boolean isFromThirdParty) {
        return false;
    }

    /**
     * Does nothing in this stub; the X5 SDK opens the document.
     */
    public void openFile(Bundle bundle) {
    }

    public void onStop() {
    }
}
