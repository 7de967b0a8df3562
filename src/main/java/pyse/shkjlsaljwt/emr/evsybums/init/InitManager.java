/*
 * Singleton wrapping one NativeBridge. init sends the init request code with the context and key,
 * and on a zero answer it sets ready and replays the requests held in pending. ready and pending
 * change together under the instance lock, so invokeOrQueue either queues a request or sends it,
 * and a request is never lost between the two.
 */
package pyse.shkjlsaljwt.emr.evsybums.init;

import android.content.Context;

import com.ralbevan.a.InitSdkCallback;

import java.util.ArrayList;
import java.util.List;

import pyse.shkjlsaljwt.emr.evsybums.bridge.NativeBridge;

/**
 * Hands the SDK's requests to the native core. Requests made before init succeeds can be kept and
 * are handed on once it does.
 */
public class InitManager {

    /**
     * 初始化请求码
     */
    private static final int REQUEST_INIT = 200000;

    private static InitManager instance = new InitManager();

    private final NativeBridge bridge = new NativeBridge();

    private final List<Object[]> pending = new ArrayList<Object[]>();

    /**
     * Volatile so that isReady sees the value without taking the lock.
     */
    private volatile boolean ready = false;

    public static synchronized InitManager getInstance() {
        if(instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    private InitManager() {
    }

    /**
     * The core answers the request with 0 when it accepts the context and key, and with its
     * failure code otherwise. The callback hears that code.
     */
    public void init(Context context, String appKey, InitSdkCallback callback) {
        int rc = bridge.bqrxyn(new Object[]{REQUEST_INIT, context, appKey});
        if(rc == 0) {
            List<Object[]> queued;
            synchronized(this) {
                ready = true;
                queued = new ArrayList<Object[]>(pending);
                pending.clear();
            }
            // Replayed outside the lock, so bridge calls never hold it. The answers of the queued
            // requests are dropped.
            for(Object[] params : queued) {
                bridge.rbvqaw(params);
            }
        }
        // The callback is optional and runs on the calling thread after any replay. A failed init
        // leaves pending intact for a later attempt.
        if(callback != null) {
            callback.onResult(rc);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public int invoke(Object[] params) {
        return bridge.bqrxyn(params);
    }

    /**
     * Returns the core's answer, or null when the request is kept until init succeeds.
     */
    public Object invokeOrQueue(Object[] params, boolean directly) {
        // With directly set, the request goes to the bridge even before init, and it is never
        // queued.
        synchronized(this) {
            if(!ready && !directly) {
                pending.add(params);
                return null;
            }
        }
        return bridge.rbvqaw(params);
    }
}
