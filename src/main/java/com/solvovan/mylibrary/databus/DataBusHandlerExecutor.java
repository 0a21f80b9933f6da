/*
 * Runs callbacks on an Android Handler when one is set or can be made on the main looper, and
 * otherwise runs them inline on the caller's thread. The handler and flag are static, so one
 * setting applies to every instance.
 */
package com.solvovan.mylibrary.databus;

import android.os.Handler;
import android.os.Looper;

public class DataBusHandlerExecutor {

    private static Handler handler;

    private static boolean checked = false;

    public static void setHandlerLooper(Looper looper) {
        handler = new Handler(looper);
        checked = true;
    }

    private static void checkOnceRuntime() {
        // On a non-Android VM, or if creating the handler throws, handler stays null and every
        // post runs synchronously.
        if (!checked && handler == null) {
            String strVendor = System.getProperty("java.vm.specification.vendor");
            if (strVendor.contains("Android")) {
                try {
                    handler = new Handler(Looper.getMainLooper());
                } catch (Exception e) {
                }
            }
            checked = true;
        }
    }

    public void post(Runnable runnable) {
        checkOnceRuntime();
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

}
