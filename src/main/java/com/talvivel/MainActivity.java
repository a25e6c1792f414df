package com.talvivel;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity: shows the app's composition. */
public final class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
