// Stand-in for the Megvii IDCard demo's capture screen (com.megvii.demo.activity). There is no
// camera detector here: the screen closes at once without a result.
package com.megvii.demo.activity;

import android.app.Activity;
import android.os.Bundle;

public class IDCardDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
