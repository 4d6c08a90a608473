/*
 * Shows layout_home directly as its whole content view, without the stub, title or analytics setup
 * of the other screens.
 */
package com.pritetor.bcplmobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);
    }
}
