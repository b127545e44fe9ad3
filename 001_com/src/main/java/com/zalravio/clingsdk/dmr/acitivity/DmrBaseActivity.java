package com.zalravio.clingsdk.dmr.acitivity;

import android.app.Activity;

/**
 * Base of a host activity that is also a DLNA renderer.
 */
public class DmrBaseActivity extends Activity {
}
