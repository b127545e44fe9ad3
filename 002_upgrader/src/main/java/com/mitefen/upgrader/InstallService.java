package com.mitefen.upgrader;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

public class InstallService extends IntentService {

    /**
     * Extra key for the APK path; it is read from the request and echoed back in the result
     * broadcast.
     */
    public static final String APK_FILE_PATH = "file_path";
    public static final String APK_INSTALL_RESULT = "install_result";

    /**
     * Extra key for the install result code, which is PackageUtils.INSTALL_FAILED when the install
     * call throws.
     */
    public static final String RESULT = "result";

    public InstallService() {
        super("InstallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String filePath = intent.getStringExtra(APK_FILE_PATH);
        Log.d("InstallService", "filePath = " + filePath);
        // executeParallel uses the thread pool, so this task is not queued behind other serial
        // AsyncTasks.
        AsyncTask<Void, Void, Integer> install = AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                int ret;
                try {
                    PackageUtils.uninstall(InstallService.this, "com.mitefen.tv.screen");
                    ret = PackageUtils.installSilent(InstallService.this, filePath);
                } catch (Exception e) {
                    // Uninstall failed; still try to install the new package
                    try {
                        ret = PackageUtils.installSilent(InstallService.this, filePath);
                    } catch (Exception e1) {
                        // A failed install that returns normally keeps its own code.
                        ret = PackageUtils.INSTALL_FAILED;
                    }
                }
                return ret;
            }


            @Override
            protected void onPostExecute(Integer ret) {
                Intent retIntent = new Intent(APK_INSTALL_RESULT);
                retIntent.putExtra(RESULT, ret);
                retIntent.putExtra(APK_FILE_PATH, filePath);
                sendBroadcast(retIntent);
                Log.d("InstallService", "install result = " + ret);

                try {
                    // The -W flag makes am wait until the activity launch completes.
                    ShellUtils.execCommand("am start -W -a android.intent.action.VIEW -d \"mmf://box/play\"", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The service stays until the install has run; its result is then already posted to the
        // main thread, ahead of the service's stop.
        try {
            // get() blocks the worker thread until doInBackground returns.
            install.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
