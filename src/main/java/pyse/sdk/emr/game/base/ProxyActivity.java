package pyse.sdk.emr.game.base;

import android.app.Activity;

/**
 * Base of the SDK's activities.
 */
public class ProxyActivity extends Activity {
}
