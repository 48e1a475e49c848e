// Stand-in for LFilePicker (com.leon.lfilepickerlibrary): only the members the app calls.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * Builder for the file picker screen; start() opens it for result.
 */
public class LFilePicker {

    private Activity mActivity;
    private String mTitle;
    private int mRequestCode;
    private boolean mMutilyMode = true;
    private boolean mChooseMode = true;
    private String mNotFoundFiles;
    private int mMaxNum;
    private String mStartPath;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withTitle(String title) {
        mTitle = title;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** Several files at once (true) or one. */
    public LFilePicker withMutilyMode(boolean isMutily) {
        mMutilyMode = isMutily;
        return this;
    }

    /** Files (true) or folders are chosen. */
    public LFilePicker withChooseMode(boolean chooseMode) {
        mChooseMode = chooseMode;
        return this;
    }

    /** The message shown when done is pressed with nothing chosen. */
    public LFilePicker withNotFoundBooks(String notFoundBooks) {
        mNotFoundFiles = notFoundBooks;
        return this;
    }

    /** At most this many files (0: no limit). */
    public LFilePicker withMaxNum(int num) {
        mMaxNum = num;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        mStartPath = startPath;
        return this;
    }

    public void start() {
        if (mActivity == null) {
            throw new RuntimeException("You must pass Activity by calling withActivity method");
        }
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(LFilePickerActivity.EXTRA_TITLE, mTitle);
        bundle.putBoolean(LFilePickerActivity.EXTRA_MUTILY_MODE, mMutilyMode);
        bundle.putBoolean(LFilePickerActivity.EXTRA_CHOOSE_MODE, mChooseMode);
        bundle.putString(LFilePickerActivity.EXTRA_NOT_FOUND_FILES, mNotFoundFiles);
        bundle.putInt(LFilePickerActivity.EXTRA_MAX_NUM, mMaxNum);
        bundle.putString(LFilePickerActivity.EXTRA_START_PATH, mStartPath);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
