/*
 * Splash screen that only delegates creation to the inherited app.config.SplashActivity.
 */
package com.syralio.free.activity;

import android.os.Bundle;

public class SplashActivity extends app.config.SplashActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
