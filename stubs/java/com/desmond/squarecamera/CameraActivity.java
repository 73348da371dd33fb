// Stand-in for the square camera library's activity, not the library: written from the app's calls.
package com.desmond.squarecamera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Taking a picture needs a camera device, which this stand-in does not drive: it returns at once
 * with RESULT_CANCELED and no picture.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
