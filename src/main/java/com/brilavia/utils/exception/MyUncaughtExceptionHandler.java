/*
 * Process-wide uncaught-exception handler: logs the throwable's message at info level under tag
 * globalExCatch, then ends the process with exit status 10.
 */
package com.brilavia.utils.exception;

import android.util.Log;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Public, so the Application can create and install it.
     */
    public MyUncaughtExceptionHandler() {
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 记录异常后关闭进程
        Log.i("globalExCatch", "异常提示信息"+ex.getMessage()) ;
        System.exit(10);
    }
}
