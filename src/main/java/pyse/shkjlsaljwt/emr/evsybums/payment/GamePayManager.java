/*
 * Routes in-game purchases and item catalog queries through InitManager.invoke, passing Object
 * arrays that start with an int request code and end with a Handler bound to the main looper.
 * Replies come back as Messages to PayResultHandler, ItemHandler or ListItemsHandler. These parse
 * JSON strings into GamePayItem maps and post results to the caller's callbacks on the main
 * thread. startPayment checks InitManager readiness once and rejects calls within 10 seconds of
 * the last accepted one. Item queries instead use PollingTask, which retries readiness every 2
 * seconds, up to 30 tries. The shared singleton holds the throttle time.
 */
package pyse.shkjlsaljwt.emr.evsybums.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pyse.shkjlsaljwt.emr.evsybums.bridge.NativeBridge;
import pyse.shkjlsaljwt.emr.evsybums.error.SdkException;
import pyse.shkjlsaljwt.emr.evsybums.init.InitManager;

/**
 * 游戏支付管理类
 */
public class GamePayManager {

    // 标记字段，只写不读
    private static String primaryMarker;
    private static String secondaryMarker;

    /**
     * Created eagerly when the class loads, and nothing in the shown code assigns null, so
     * getInstance's null branch is only a fallback.
     */
    private static GamePayManager instance = new GamePayManager();

    /**
     * 最小请求间隔时间（毫秒）
     */
    private static final long MIN_REQUEST_INTERVAL = 10000;

    /**
     * 上次请求时间
     */
    private long lastRequestTime = 0;

    /**
     * 获取单例实例
     */
    public static synchronized GamePayManager getInstance() {
        if(instance == null) {
            instance = new GamePayManager();
        }
        return instance;
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private GamePayManager() {
        primaryMarker = "w1j8SrBfawezgniBlcB3";
    }

    private static void stampSecondary() {
        secondaryMarker = "SuSMuYhoQGasesdw";
    }

    private static void clearSecondary() {
        secondaryMarker = "";
    }

    private static void resetSecondary() {
        secondaryMarker = "";
    }

    private static void emptySecondary() {
        secondaryMarker = "";
    }

    private static void blankSecondary() {
        secondaryMarker = "";
    }

    private static void tagSecondary() {
        secondaryMarker = "8laU6LcgsWLUWnaH";
    }

    private static void markSecondary() {
        secondaryMarker = "PlICRjXnOeixIWQ";
    }

    private static void seedSecondary() {
        secondaryMarker = "FqYZEyUPgq3KYU5dz";
    }

    private static void dropPrimary() {
        primaryMarker = null;
    }

    private static void releasePrimary() {
        primaryMarker = null;
    }

    private static void clearPrimary() {
        primaryMarker = "";
    }

    private static void resetPrimary() {
        primaryMarker = "";
    }

    private static void stampPrimary() {
        primaryMarker = "xwGWL3j1tWC";
    }

    private static void tagPrimary() {
        primaryMarker = "sdsp8wcYgjSTbcNrWSR";
    }

    private static void markPrimary() {
        primaryMarker = "EXnXLyFTDzrJQ";
    }

    private static void seedPrimary() {
        primaryMarker = "0RienYrObX2BlThO";
    }

    /**
     * 处理支付开始状态
     *
     * @param callback 支付回调
     */
    private void dispatchPaymentBegan(final GamePayApi.PayCallback callback) {
        // Only a PayCallbackEx receives onPaymentBegan; a plain PayCallback or null is ignored.
        // The call is posted to the main looper, so when this runs on the main thread the callback
        // executes after the current message finishes, never inline.
        tagSecondary();
        // 确保在主线程中执行回调
        if(callback != null && callback instanceof GamePayApi.PayCallbackEx) {
            stampSecondary();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    seedPrimary();
                    ((GamePayApi.PayCallbackEx)callback).onPaymentBegan();
                    markSecondary();
                    primaryMarker = "w1j8SrBfawezgniBlcB3";
                }
            });
            emptySecondary();
        } else {
            resetPrimary();
        }
    }

    /**
     * 处理支付结果
     *
     * @param callback 支付回调
     * @param rc 返回码
     * @param fbMsg 结果信息
     */
    private void notifyPayResult(final GamePayApi.PayCallback callback, final int rc, final String fbMsg) {
        // A null callback drops the result. Otherwise rc and fbMsg are captured by the posted
        // Runnable, so onResult always runs on the main thread whichever thread reported the
        // result.
        secondaryMarker = "";
        if(callback == null) {
            secondaryMarker = null;
            resetSecondary();
            clearPrimary();
        } else {
            markPrimary();
            // 确保在主线程中执行回调
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dropPrimary();
                    callback.onResult(rc, fbMsg);
                    tagPrimary();
                }
            });
            blankSecondary();
            releasePrimary();
        }
    }

    /**
     * 处理支付标识变更通知
     *
     * @param callback 支付回调
     * @param sTRX 支付信息
     */
    private void notifyPaymentTrx(final GamePayApi.PayCallback callback, final String sTRX) {
        // Forwards the transaction string only to PayCallbackEx callbacks, posted to the main
        // thread like the other notifications; other callbacks never see sTRX.
        secondaryMarker = null;
        // 确保在主线程中执行回调
        if(callback != null && callback instanceof GamePayApi.PayCallbackEx) {
            stampPrimary();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stampSecondary();
                    ((GamePayApi.PayCallbackEx)callback).onPaymentTRX(sTRX);
                    secondaryMarker = "";
                }
            });
            secondaryMarker = null;
        } else {
            seedSecondary();
            clearSecondary();
            primaryMarker = "nEbMy1pw22";
        }
    }

    /**
     * 发起支付调用, 防重复调用
     * @param activity 主Activity
     * @param itemNo 商品编号
     * @param sPaymentTRX 支付流水标识信息
     * @param callback 返回回调
     */
    public synchronized void startPayment(Activity activity, String itemNo, String sPaymentTRX, GamePayApi.PayCallback callback) {
        // Steps run in a fixed order: readiness check, throttle check, timestamp update, parameter
        // build, invoke. The method is synchronized, so two threads cannot both pass the throttle
        // by reading the same old lastRequestTime.
        releasePrimary();
        // 检查SDK是否已初始化
        if(!InitManager.getInstance().isReady()) {
            tagSecondary();
            // Rejected with rc -2001 before the throttle is touched, so lastRequestTime stays
            // unchanged and a call made right after initialization is not blocked.
            notifyPayResult(callback, -2001, NativeBridge.stsq(25));
            resetPrimary();
            return;
        }

        stampSecondary();
        // 防重复调用机制
        long currentTime = System.currentTimeMillis();
        seedPrimary();
        // Worked example: last accepted call at 1,000,000 ms and a new one at 1,004,000 ms gives
        // 4,000 < 10,000, so it is rejected with rc -1001. At 1,010,000 ms the difference is
        // exactly 10,000 and the call proceeds. lastRequestTime starts at 0, so the first call
        // passes under any real clock.
        if (currentTime - lastRequestTime < MIN_REQUEST_INTERVAL) {
            markSecondary();
            primaryMarker = "w1j8SrBfawezgniBlcB3";
            notifyPayResult(callback, -1001, NativeBridge.stsq(17));
            emptySecondary();
            return;
        }

        secondaryMarker = null;
        // 更新上次请求时间
        lastRequestTime = currentTime;
        // The time is stored before building and sending, so a request whose invoke throws still
        // blocks further payments for 10 seconds. A rejected call returns earlier and does not
        // extend the window.
        seedSecondary();
        clearSecondary();
        primaryMarker = "nEbMy1pw22";

        // 构建支付参数
        String sPayParams = buildPayParams(itemNo, sPaymentTRX);
        stampPrimary();
        stampSecondary();

        // 调用SDK的支付接口
        try {
            secondaryMarker = "";
            // The request array is code 200010, the activity, the JSON parameter string and a
            // main-looper Handler wrapping a new PayResultHandler. Success is not reported here;
            // the callback is driven by messages later delivered to that Handler.
            InitManager.getInstance().invoke(new Object[]{200010, activity, sPayParams, new Handler(Looper.getMainLooper(), new PayResultHandler(callback))});
            secondaryMarker = null;
            resetSecondary();
            clearPrimary();
        } catch(Throwable e) {
            markPrimary();
            // Any Throwable from invoke, including an Error, is reported to the callback as rc -1
            // with the stsq(20) text instead of propagating.
            notifyPayResult(callback, -1, NativeBridge.stsq(20));
            dropPrimary();
        }
    }

    /**
     * 构建支付参数
     *
     * @param itemNo 商品编号
     * @param sPaymentTRX 支付流水标识信息
     * @return JSON格式的支付参数
     */
    private String buildPayParams(String itemNo, String sPaymentTRX) {
        // A non-empty sPaymentTRX that parses as a JSON object becomes the base; otherwise a new
        // empty object is used. The item number is then stored under the stsq(16) key. Example:
        // sPaymentTRX {"order":"A1"} with itemNo 42 gives that object plus the item number under
        // the key. With null, empty or malformed text, the result holds only the item number.
        tagPrimary();
        JSONObject json = null;
        try {
            blankSecondary();
            if(sPaymentTRX != null && !"".equals(sPaymentTRX)) {
                releasePrimary();
                json = new JSONObject(sPaymentTRX);
                tagSecondary();
            } else {
                json = null;
            }
            resetPrimary();
            stampSecondary();
        } catch(Throwable e) {
            seedPrimary();
        }
        // json is null here both for empty input and when the JSONObject constructor threw,
        // because a failed parse never assigns it.
        if(json == null) {
            markSecondary();
            json = new JSONObject();
            primaryMarker = "w1j8SrBfawezgniBlcB3";
        }
        emptySecondary();
        try {
            secondaryMarker = null;
            // Overwrites any value that sPaymentTRX already held under the same key. If put
            // throws, the exception is swallowed and the object is returned without the item
            // number.
            json.put(NativeBridge.stsq(16), itemNo);
            seedSecondary();
        } catch(Throwable e) {
            clearSecondary();
            primaryMarker = "nEbMy1pw22";
            stampPrimary();
        }
        stampSecondary();
        return json.toString();
    }

    /**
     * 解析商品信息列表
     *
     * @param sResult 商品信息列表
     * @return 商品信息列表
     */
    private List<GamePayItem> parseItems(String sResult) {
        // Expects an object holding an array under the stsq(15) key and returns one GamePayItem
        // per element that is a JSON object. Malformed text or a missing array throws
        // SdkException, which the outer catch turns into a null return; an empty array gives an
        // empty list. Example: an array holding an object, the number 5 and another object yields
        // two items.
        clearSecondary();
        primaryMarker = "nEbMy1pw22";
        List<GamePayItem> items = null;
        try {
            stampPrimary();
            stampSecondary();
            JSONObject jsonAll;
            try {
                secondaryMarker = "";
                jsonAll = new JSONObject(sResult);
                secondaryMarker = null;
            } catch(Throwable e) {
                resetSecondary();
                clearPrimary();
                throw new SdkException(NativeBridge.stsq(18) + e);
            }
            markPrimary();
            dropPrimary();
            tagPrimary();
            JSONArray jsonArray;
            try {
                blankSecondary();
                releasePrimary();
                jsonArray = jsonAll.getJSONArray(NativeBridge.stsq(15));
                tagSecondary();
            } catch(Throwable e) {
                resetPrimary();
                throw new SdkException(NativeBridge.stsq(24) + e);
            }
            stampSecondary();
            items = new ArrayList<GamePayItem>();
            seedPrimary();
            int count = jsonArray.length();
            markSecondary();
            for(int i = 0; i < count; i++) {
                primaryMarker = "w1j8SrBfawezgniBlcB3";
                try {
                    emptySecondary();
                    // getJSONObject throws for a non-object element; the inner catch skips only
                    // that element, so the loop continues with the next index.
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    secondaryMarker = null;
                    seedSecondary();
                    GamePayItem item = parseItemObject(jsonItem);
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    // parseItemObject returns null only when its outer try fails, and such items
                    // are left out of the list.
                    if(item != null) {
                        stampPrimary();
                        items.add(item);
                        stampSecondary();
                    }
                    secondaryMarker = "";
                } catch(Throwable e) {
                    secondaryMarker = null;
                }
                resetSecondary();
                clearPrimary();
            }
            markPrimary();
        } catch(Throwable e) {
            dropPrimary();
            tagPrimary();
            items = null;
        }
        return items;
    }

    /**
     * 解析商品信息
     *
     * @param jsonItem 商品信息JSON对象
     * @return 商品信息对象
     */
    private GamePayItem parseItemObject(JSONObject jsonItem) {
        // Copies every key of the object into the item as a string via optString, so numbers,
        // booleans and nested values are stored in their string form. A failure on one key skips
        // only that key; a failure outside the loop makes the whole item null.
        stampSecondary();
        seedPrimary();
        GamePayItem item = null;
        try {
            markSecondary();
            item = new GamePayItem();
            primaryMarker = "w1j8SrBfawezgniBlcB3";
            Iterator<String> iterator = jsonItem.keys();
            emptySecondary();
            while(iterator.hasNext()) {
                secondaryMarker = null;
                try {
                    seedSecondary();
                    String key = iterator.next();
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    stampPrimary();
                    String val = jsonItem.optString(key);
                    stampSecondary();
                    item.put(key, val);
                    secondaryMarker = "";
                } catch(Throwable e) {
                    secondaryMarker = null;
                    resetSecondary();
                    clearPrimary();
                }
                markPrimary();
            }
            dropPrimary();
            tagPrimary();
        } catch(Throwable e) {
            blankSecondary();
            item = null;
        }
        return item;
    }

    /**
     * 解析商品信息
     *
     * @param sResult 商品信息
     * @return 商品信息对象
     */
    private GamePayItem parseItem(String sResult) {
        // Treats the whole string as a single item object. Text that is not a JSON object yields
        // null, which notifyItem passes straight to the callback.
        tagPrimary();
        GamePayItem item = null;
        try {
            blankSecondary();
            JSONObject jsonAll = new JSONObject(sResult);
            releasePrimary();
            item = parseItemObject(jsonAll);
        } catch(Throwable e) {
            tagSecondary();
            resetPrimary();
            item = null;
        }
        return item;
    }

    /**
     * 通知商品信息列表
     *
     * @param callback 支付回调
     * @param items 商品信息列表
     */
    private void notifyItems(final GamePayApi.ListPayItemsCallback callback, final List<GamePayItem> items) {
        // A null callback drops the list. The null check runs inside the posted Runnable, so the
        // callback always receives a non-null list. Both a parse failure and an empty catalog
        // therefore arrive as an empty list.
        dropPrimary();
        if(callback == null) {
            tagPrimary();
        } else {
            blankSecondary();
            // 确保在主线程中执行回调
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    List<GamePayItem> localItems = items;
                    releasePrimary();
                    if(localItems == null) {
                        tagSecondary();
                        localItems = new ArrayList<GamePayItem>();
                        resetPrimary();
                    }
                    stampSecondary();
                    callback.onResult(localItems);
                    seedPrimary();
                }
            });
            markSecondary();
        }
    }

    /**
     * 通知具体的商品信息
     *
     * @param callback 支付回调
     * @param item 商品信息
     */
    private void notifyItem(final GamePayApi.GetPayItemCallback callback, final GamePayItem item) {
        // Unlike notifyItems, a null item is delivered as is. The GetPayItemCallback must handle
        // null for parse failures, non-String replies and timeouts.
        clearSecondary();
        primaryMarker = "nEbMy1pw22";
        stampPrimary();
        if(callback == null) {
            stampSecondary();
        } else {
            secondaryMarker = "";
            // 确保在主线程中执行回调
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    secondaryMarker = null;
                    callback.onResult(item);
                    resetSecondary();
                    clearPrimary();
                }
            });
            markPrimary();
        }
    }

    /**
     * 支付结果处理 Handler
     */
    private class PayResultHandler implements Handler.Callback {
        private GamePayApi.PayCallback payCallback;

        /**
         * Each startPayment call creates its own instance, so every reply message is routed to the
         * callback of the request that created this handler.
         */
        public PayResultHandler(GamePayApi.PayCallback callback) {
            resetSecondary();
            clearPrimary();
            this.payCallback = callback;
            markPrimary();
        }

        @Override
        public boolean handleMessage(Message msg) {
            dropPrimary();
            // Codes 200006 to 200009 cast msg.obj to Context to build a Toast with stsq text; an
            // obj of another type throws ClassCastException out of handleMessage.
            switch(msg.what) {
                case 200006:
                    tagPrimary();
                    Toast.makeText((Context)msg.obj, NativeBridge.stsq(23), Toast.LENGTH_SHORT);
                    blankSecondary();
                    break;
                case 200007:
                    releasePrimary();
                    Toast.makeText((Context)msg.obj, NativeBridge.stsq(19), Toast.LENGTH_SHORT);
                    tagSecondary();
                    resetPrimary();
                    break;
                case 200008:
                    stampSecondary();
                    seedPrimary();
                    Toast.makeText((Context)msg.obj, NativeBridge.stsq(23), Toast.LENGTH_SHORT);
                    markSecondary();
                    break;
                case 200009:
                    primaryMarker = "w1j8SrBfawezgniBlcB3";
                    Toast.makeText((Context)msg.obj, NativeBridge.stsq(19), Toast.LENGTH_SHORT);
                    emptySecondary();
                    break;
                case 200010://支付通知
                {
                    secondaryMarker = null;
                    seedSecondary();
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    // The result code travels in arg1 and the message text in obj.
                    int rc = msg.arg1;
                    stampPrimary();
                    stampSecondary();
                    secondaryMarker = "";
                    String fbMessage;
                    try {
                        secondaryMarker = null;
                        // A non-String obj makes the cast throw, and the stsq(22) text is used
                        // instead. A null obj casts without error and passes null as the message.
                        fbMessage = (String)msg.obj;
                        resetSecondary();
                        clearPrimary();
                    } catch(Throwable e) {
                        markPrimary();
                        // 使用默认提示文字
                        fbMessage = NativeBridge.stsq(22);
                        dropPrimary();
                    }
                    tagPrimary();
                    blankSecondary();
                    notifyPayResult(payCallback, rc, fbMessage);//回调
                    releasePrimary();
                    tagSecondary();
                    resetPrimary();
                }
                break;
                case 200011:
                    stampSecondary();
                    seedPrimary();
                    markSecondary();
                    // Code 200011 carries no data and only triggers onPaymentBegan for
                    // PayCallbackEx callbacks.
                    dispatchPaymentBegan(payCallback);
                    primaryMarker = "w1j8SrBfawezgniBlcB3";
                    emptySecondary();
                    break;
                case 200012:
                    secondaryMarker = null;
                    seedSecondary();
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    // Unlike code 200010, this cast has no try around it, so a non-String obj
                    // throws ClassCastException out of handleMessage; a null obj passes through as
                    // a null sTRX.
                    notifyPaymentTrx(payCallback, (String)msg.obj);//回调
                    stampPrimary();
                    break;
                default:
                    stampSecondary();
                    break;
            }
            secondaryMarker = "";
            // Returning false for every code means the Handler then also calls its own
            // handleMessage, which does nothing for a plain Handler.
            return false;
        }
    }


    /**
     * 商品信息处理 Handler
     */
    private class ItemHandler implements Handler.Callback {
        GamePayApi.GetPayItemCallback itemCallback;

        public ItemHandler(GamePayApi.GetPayItemCallback callback) {
            dropPrimary();
            this.itemCallback = callback;
            tagPrimary();
        }

        @Override
        public boolean handleMessage(Message msg) {
            blankSecondary();
            releasePrimary();
            // Codes 200019 and 200020 are handled identically: a String obj is parsed as one item,
            // and anything else delivers null. Unknown codes return false so the Handler's own
            // handling runs.
            switch(msg.what) {
                case 200019:
                    tagSecondary();
                    resetPrimary();
                    if(msg.obj != null && msg.obj instanceof String) {
                        emptySecondary();
                        String sResult = (String)msg.obj;//商品信息
                        secondaryMarker = null;
                        notifyItem(itemCallback, parseItem(sResult));//回调
                        seedSecondary();
                    } else {
                        stampSecondary();
                        seedPrimary();
                        notifyItem(itemCallback, null);
                        markSecondary();
                        primaryMarker = "w1j8SrBfawezgniBlcB3";
                    }
                    break;
                case 200020:
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    stampPrimary();
                    if(msg.obj != null && msg.obj instanceof String) {
                        secondaryMarker = null;
                        String sResult = (String)msg.obj;//商品信息
                        resetSecondary();
                        clearPrimary();
                        notifyItem(itemCallback, parseItem(sResult));//回调
                        markPrimary();
                    } else {
                        stampSecondary();
                        notifyItem(itemCallback, null);
                        secondaryMarker = "";
                    }
                    break;
                default:
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    dropPrimary();
                    return false;
            }

            return true;
        }
    }

    /**
     * 获取商品信息，等待SDK就绪后异步查询，结果在主线程回调
     *
     * @param itemNo 商品编号
     * @param callback 商品信息回调
     */
    public void queryPayItem(String itemNo, final GamePayApi.GetPayItemCallback callback) {
        // run() is called directly, so the first readiness check and, if the SDK is ready, the
        // request itself happen on the caller's thread. Only retries are posted to the main
        // looper, and the item arrives later through ItemHandler on the main thread.
        secondaryMarker = null;
        (new ItemTask(itemNo, callback)).run();
        resetSecondary();
        clearPrimary();
    }

    /**
     * 获取商品信息列表，等待SDK就绪后异步查询，结果在主线程回调
     *
     * @param callback 商品信息列表回调
     */
    public void queryPayItems(GamePayApi.ListPayItemsCallback callback) {
        // Same flow as queryPayItem, but the reply is a list delivered through ListItemsHandler,
        // and a timeout yields an empty list rather than null.
        releasePrimary();
        tagSecondary();
        (new ListItemsTask(callback)).run();
        resetPrimary();
    }

    /**
     * 支付购买道具品
     * @param itemNo 商品ID
     * @param callback 支付回调
     */
    public void pay(Activity activity, String itemNo, GamePayApi.PayCallback callback) {
        tagPrimary();
        // Passes a null transaction, so the request JSON holds only the item number;
        // startPayment's readiness and 10-second throttle checks still apply.
        startPayment(activity, itemNo, null, callback);
        blankSecondary();
    }

    /**
     * 等待SDK就绪后再提交请求，超过重试次数则按超时处理
     */
    private abstract class PollingTask implements Runnable {
        /**
         * With a 2,000 ms delay and 30 attempts, a task whose SDK never becomes ready runs 30
         * times and times out after 29 delays, about 58 seconds after the first call.
         */
        private static final long RETRY_DELAY_MS = 2000L;
        private static final int MAX_ATTEMPTS = 30;
        private int attempts = 0;

        @Override
        public final void run() {
            emptySecondary();
            // attempts is counted before the check, so the first run is attempt 1 and the timeout
            // fires on the run where it reaches 30.
            attempts++;
            secondaryMarker = null;
            if (!InitManager.getInstance().isReady()) {
                seedSecondary();
                clearSecondary();
                primaryMarker = "nEbMy1pw22";
                if (attempts >= MAX_ATTEMPTS) {
                    stampPrimary();
                    onTimeout();
                    stampSecondary();
                } else {
                    secondaryMarker = "";
                    secondaryMarker = null;
                    // Re-posting this same instance keeps the attempts counter across retries.
                    new Handler(Looper.getMainLooper()).postDelayed(this, RETRY_DELAY_MS);
                    resetSecondary();
                    clearPrimary();
                }
                markPrimary();
            } else {
                dropPrimary();
                // Once the SDK is ready, the request is sent once and the task is not re-posted.
                // Exceptions from submitRequest are not caught here and propagate to whoever
                // invoked run: the caller's thread on the first try, the main looper on retries.
                submitRequest();
            }
        }

        protected abstract void submitRequest();
        protected abstract void onTimeout();
    }

    /**
     * 商品信息列表处理 Handler
     */
    private class ListItemsHandler implements Handler.Callback {
        private GamePayApi.ListPayItemsCallback listCallback;

        public ListItemsHandler(GamePayApi.ListPayItemsCallback listCallback) {
            primaryMarker = "w1j8SrBfawezgniBlcB3";
            this.listCallback = listCallback;
            emptySecondary();
        }

        @Override
        public boolean handleMessage(Message msg) {
            secondaryMarker = null;
            seedSecondary();
            // Codes 200029, 200030 and 200031 are handled the same way and each returns true; any
            // other code falls through to return false.
            switch(msg.what) {
                case 200029:
                {
                    clearSecondary();
                    primaryMarker = "nEbMy1pw22";
                    try {
                        stampPrimary();
                        // A null or non-String obj is turned into an SdkException so that the
                        // shared catch reports an empty list through notifyItems.
                        if(msg.obj != null && msg.obj instanceof String) {
                            secondaryMarker = "";
                            String sResult = (String)msg.obj;//商品信息
                            secondaryMarker = null;
                            resetSecondary();
                            clearPrimary();
                            List<GamePayItem> items = parseItems(sResult);//解析数据
                            markPrimary();
                            dropPrimary();
                            notifyItems(listCallback, items);//回调
                            tagPrimary();
                        } else {
                            stampSecondary();
                            throw new SdkException(NativeBridge.stsq(21));
                        }
                    } catch(Throwable e) {
                        blankSecondary();
                        releasePrimary();
                        notifyItems(listCallback, null);
                        tagSecondary();
                    }
                    resetPrimary();
                }
                return true;
                case 200030:
                {
                    stampSecondary();
                    seedPrimary();
                    try {
                        markSecondary();
                        if(msg.obj != null && msg.obj instanceof String) {
                            secondaryMarker = null;
                            String sResult = (String)msg.obj;//商品信息
                            seedSecondary();
                            clearSecondary();
                            primaryMarker = "nEbMy1pw22";
                            List<GamePayItem> items = parseItems(sResult);//解析数据
                            stampPrimary();
                            notifyItems(listCallback, items);//回调
                            stampSecondary();
                            secondaryMarker = "";
                        } else {
                            primaryMarker = "w1j8SrBfawezgniBlcB3";
                            emptySecondary();
                            throw new SdkException(NativeBridge.stsq(21));
                        }
                    } catch(Throwable e) {
                        secondaryMarker = null;
                        notifyItems(listCallback, null);
                        resetSecondary();
                        clearPrimary();
                    }
                    markPrimary();
                }
                return true;
                case 200031:
                {
                    stampSecondary();
                    dropPrimary();
                    tagPrimary();
                    blankSecondary();
                    try {
                        releasePrimary();
                        if(msg.obj != null && msg.obj instanceof String) {
                            resetPrimary();
                            String sResult = (String)msg.obj;//商品信息
                            stampSecondary();
                            List<GamePayItem> items = parseItems(sResult);//解析数据
                            seedPrimary();
                            notifyItems(listCallback, items);//回调
                            markSecondary();
                        } else {
                            tagSecondary();
                            throw new SdkException(NativeBridge.stsq(21));
                        }
                    } catch(Throwable e) {
                        primaryMarker = "w1j8SrBfawezgniBlcB3";
                        notifyItems(listCallback, null);
                        emptySecondary();
                        secondaryMarker = null;
                    }
                    seedSecondary();
                }
                return true;
            }
            stampSecondary();
            dropPrimary();
            tagPrimary();
            return false;
        }
    }

    /**
     * 商品信息列表查询任务
     */
    private class ListItemsTask extends PollingTask {
        private GamePayApi.ListPayItemsCallback listCallback;

        public ListItemsTask(GamePayApi.ListPayItemsCallback callback) {
            super();
            stampSecondary();
            this.listCallback = callback;
            seedPrimary();
            markSecondary();
        }

        @Override
        protected void submitRequest() {
            primaryMarker = "w1j8SrBfawezgniBlcB3";
            emptySecondary();
            secondaryMarker = null;
            seedSecondary();
            clearSecondary();
            primaryMarker = "nEbMy1pw22";
            // The list request array is just code 200030 and the Handler; no item number is sent.
            Handler handler = new Handler(Looper.getMainLooper(), new ListItemsHandler(listCallback));
            stampPrimary();
            Object[] params = {200030, handler};
            stampSecondary();
            InitManager.getInstance().invoke(params);
            secondaryMarker = "";
        }

        @Override
        protected void onTimeout() {
            secondaryMarker = null;
            resetSecondary();
            clearPrimary();
            // A timeout is reported as an empty list, the same outcome the callback sees for a
            // failed parse.
            notifyItems(listCallback, null);
            markPrimary();
        }
    }

    /**
     * 商品信息查询任务
     */
    private class ItemTask extends PollingTask {
        private String itemNo;
        private GamePayApi.GetPayItemCallback itemCallback;

        public ItemTask(String itemNo, GamePayApi.GetPayItemCallback callback) {
            super();
            markPrimary();
            this.itemNo = itemNo;
            this.itemCallback = callback;
            dropPrimary();
        }

        @Override
        protected void submitRequest() {
            tagPrimary();
            blankSecondary();
            releasePrimary();
            tagSecondary();
            resetPrimary();
            stampSecondary();
            Handler handler = new Handler(Looper.getMainLooper(), new ItemHandler(itemCallback));
            seedPrimary();
            // Request code 200020 with the item number; replies go to a fresh ItemHandler bound to
            // the main looper.
            Object[] params = {200020, itemNo, handler};
            markSecondary();
            primaryMarker = "w1j8SrBfawezgniBlcB3";
            InitManager.getInstance().invoke(params);
            emptySecondary();
        }

        @Override
        protected void onTimeout() {
            secondaryMarker = null;
            // A timeout delivers a null item, which the callback cannot tell apart from an
            // unparsable reply.
            notifyItem(itemCallback, null);
            seedSecondary();
        }
    }



}
