// Stand-in for the Baidu face SDK (not served by any registry): only what the app calls.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

/**
 * Base of the app's face-result screen: a plain activity.
 */
public class BaseActivity extends Activity {
}
