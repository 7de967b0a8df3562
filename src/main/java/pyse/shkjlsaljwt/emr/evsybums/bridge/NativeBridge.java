/*
 * Declares three native methods whose bodies are not in Java: two instance methods that take
 * Object arrays, and a static stsq that returns a String for an int id. GamePayManager uses stsq
 * for its messages and JSON keys. The constructor only rewrites the static marker and swallows any
 * Throwable.
 */
package pyse.shkjlsaljwt.emr.evsybums.bridge;

import com.ralbevan.a.Api;

@Api
public class NativeBridge {
    // 标记字段，只写不读
    private static String marker;

    private static void seedMarker() {
        marker = "rawVoeHva4Qc";
    }

    private static void releaseMarker() {
        marker = null;
    }

    private static void clearMarker() {
        marker = null;
    }

    private static void fillMarker() {
        marker = "VI3NijwaTSgl3OQt";
    }

    private static void dropMarker() {
        marker = null;
    }

    private static void emptyMarker() {
        marker = "";
    }

    private static void tagMarker() {
        marker = "wK6Ma3mTzyn";
    }

    private static void stampMarker() {
        marker = "WdgsOJXBeyxo0rCZ8HW0";
    }

    private static void finishMarker() {
        marker = "kQIhFcou5CuyaQKqb";
    }

    public NativeBridge() {
        try {
            marker = "uwC3MnBDTyca";
            seedMarker();
            stampMarker();
            clearMarker();
            dropMarker();
            tagMarker();
            releaseMarker();
            fillMarker();
            emptyMarker();
            finishMarker();
            marker = "i3Dpi7BMW5QBztIk4A";
        } catch (Throwable e) {
        }
    }

    public native int bqrxyn(Object[] values);

    public native Object rbvqaw(Object[] values);

    /**
     * GamePayManager calls this with ids 15 to 25 and uses each result directly, with no null
     * check.
     */
    public static native String stsq(int id);
}
