package kr.co.telviren.lib;

import android.app.Activity;

/**
 * Base of the app's screens.
 */
public class ParentActivity extends Activity {
}
