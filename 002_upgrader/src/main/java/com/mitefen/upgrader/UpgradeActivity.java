package com.mitefen.upgrader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the upgrader: handles mmf://screen/upgrade?filePath=&lt;apk&gt;, which the screen app
 * launches, and hands the apk to {@link InstallService}.
 */
public class UpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent install = new Intent(this, InstallService.class);
        install.putExtra(InstallService.APK_FILE_PATH, getIntent().getData().getQueryParameter("filePath"));
        startService(install);
        finish();
    }
}
