/*
 * Runs queued Runnables on one background thread that owns its own Looper. prepare starts that
 * thread once, and run creates the Handler, queues the first runnable and blocks in the loop. The
 * invoke overloads post runnables as messages, with optional delay, to that handler from any
 * thread. quit stops the loop and clears the handler. Until run has set the handler, and after
 * quit, invoke logs and drops the runnable.
 */
package com.belsanex.ganga.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belsanex.ganga.yj.pay.Logger;

public class YJLooper implements Runnable {

    private static YJLooper instance = null;

    private Runnable runnable = null;
    /**
     * Volatile so callers on other threads see the handler once run assigns it, and null after
     * quit.
     */
    private volatile Handler handler = null;

    public static synchronized YJLooper instance() {
        if (instance == null) {
            instance = new YJLooper();
        }
        return instance;
    }

    private YJLooper() {

    }

    /**
     * Only the first call starts a thread; later calls return while a runnable is held, and run
     * clears it only after its loop ends.
     */
    public synchronized void prepare(Runnable runnable) {
        if (this.runnable != null) {
            return;
        }
        this.runnable = runnable;
        new Thread(this).start();
    }

    @Override
    public void run() {
        // The looper must exist before the handler below, which binds to the current thread's
        // looper.
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only what 0 runs the runnable; anything it throws is logged so the loop
                    // keeps serving later messages.
                    case 0:
                        try {
                            if (msg.obj == null) {
                                Logger.log("SFLooper msg.obj == null");
                                break;
                            }
                            Runnable r = (Runnable)msg.obj;
                            if (r != null) {
                                r.run();
                            }
                        } catch (Throwable t) {
                            Logger.logError(t);
                        }
                    default:
                        break;
                }
            }
        };
        // Queued after the handler is set, so the initial runnable is the first message handled on
        // this thread.
        invoke(runnable);
        // Blocks until quit stops the looper; afterwards runnable is cleared so prepare can start
        // a fresh thread.
        Looper.loop();
        runnable = null;
    }

    /**
     * Every message carries what 0 and the runnable in obj, the only form handleMessage runs; the
     * delay is passed to sendMessageDelayed.
     */
    public void invoke(Runnable runnable, int what, Object obj, long delayInMillis) {
        // The handler is read once: quit() on another thread may clear the field meanwhile.
        Handler handler = this.handler;
        if (handler == null) {
            Logger.log("SFLooper handler == null");
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = runnable;
        msg.what = 0;
        handler.sendMessageDelayed(msg, delayInMillis);
    }

    public void invoke(Runnable runnable, long delayInMillis) {
        Handler handler = this.handler;
        if (handler == null) {
            Logger.log("SFLooper handler == null");
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = runnable;
        msg.what = 0;
        handler.sendMessageDelayed(msg, delayInMillis);
    }

    public void invoke(Runnable runnable, int what, Object obj) {
        invoke(runnable, what, obj, 0L);
    }

    public void invoke(Runnable runnable) {
        invoke(runnable, 0L);
    }

    /**
     * After this, invoke drops every runnable until a new prepare has created a handler.
     */
    public synchronized void quit() {
        if (this.handler != null) {
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }

    public Handler getYJHandler() {
        return this.handler;
    }

    /**
     * 
     * @return true if the looper's handler exists
     */
    public boolean hitTest() {
        if (handler != null) {
            return true;
        }
        return false;
    }

}
