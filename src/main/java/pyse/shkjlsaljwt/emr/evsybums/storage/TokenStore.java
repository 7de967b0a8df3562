/*
 * Subclass of ProxyActivity that adds nothing beyond a constructor, which rewrites the static
 * marker in a fixed sequence ending at null and swallows any Throwable.
 */
package pyse.shkjlsaljwt.emr.evsybums.storage;

import pyse.sdk.emr.game.base.ProxyActivity;

public class TokenStore extends ProxyActivity {
    // 标记字段，只写不读
    private static String marker;

    private static void clearMarker() {
        marker = null;
    }

    private static void stampMarker() {
        marker = "A188VfUkb6zZ8JqS";
    }

    private static void emptyMarker() {
        marker = "";
    }

    public TokenStore() {
        try {
            emptyMarker();
            stampMarker();
            marker = "Ejb2kY2rNP0i";
            clearMarker();
            emptyMarker();
            stampMarker();
            marker = "Ejb2kY2rNP0i";
            clearMarker();
        } catch (Throwable e) {
        }
    }

}
