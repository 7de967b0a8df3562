/*
 * STAND-IN for the SDK's native core and the billing service behind it, which cannot be had here.
 * A Robolectric shadow of NativeBridge (named in src/test/resources/robolectric.properties) that
 * answers the requests GamePayManager and InitManager build from a small catalog it holds. stsq
 * gives opaque tokens made from the id alone; no hidden string is decoded. Payments answer unpaid
 * unless a test itself calls setPaid(true).
 */
package pyse.shkjlsaljwt.emr.evsybums.bridge;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeBridge.class)
public class ShadowNativeBridge {

    /** Code of a payment that was not made. */
    public static final int UNPAID = 1;
    /** Code of a request the core does not take: an empty app key or an unknown item. */
    public static final int REFUSED = -3;

    /** Item id and price. */
    private static final String[][] CATALOG = {{"gem_100", "0.99"}, {"gem_550", "4.99"}, {"gem_1200", "9.99"}};

    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    @Implementation
    protected static String stsq(int id) {
        return "s" + id;
    }

    @Implementation
    protected int bqrxyn(Object[] values) {
        try {
            return answer(values);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Object rbvqaw(Object[] values) {
        return bqrxyn(values);
    }

    private static int answer(Object[] values) throws JSONException {
        int code = (Integer) values[0];
        if (code == 200000) {
            String appKey = (String) values[2];
            return appKey == null || appKey.isEmpty() ? REFUSED : 0;
        }
        Handler handler = (Handler) values[values.length - 1];
        switch (code) {
            case 200030:
                JSONArray list = new JSONArray();
                for (String[] entry : CATALOG) {
                    list.put(item(entry));
                }
                handler.obtainMessage(200030, new JSONObject().put(stsq(15), list).toString()).sendToTarget();
                return 0;
            case 200020:
                String[] found = find((String) values[1]);
                handler.obtainMessage(200020, found == null ? null : item(found).toString()).sendToTarget();
                return 0;
            case 200010:
                String itemNo = new JSONObject((String) values[2]).optString(stsq(16));
                handler.obtainMessage(200011).sendToTarget();
                if (find(itemNo) == null) {
                    Message.obtain(handler, 200010, REFUSED, 0, "unknown item " + itemNo).sendToTarget();
                } else if (paid) {
                    handler.obtainMessage(200012, "trx-" + itemNo + "-" + System.currentTimeMillis()).sendToTarget();
                    Message.obtain(handler, 200010, 0, 0, "paid " + itemNo).sendToTarget();
                } else {
                    Message.obtain(handler, 200010, UNPAID, 0, "not paid " + itemNo).sendToTarget();
                }
                return 0;
            default:
                return REFUSED;
        }
    }

    private static String[] find(String id) {
        for (String[] entry : CATALOG) {
            if (entry[0].equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject item(String[] entry) throws JSONException {
        return new JSONObject().put(stsq(1), entry[0]).put(stsq(0), entry[1]);
    }
}
