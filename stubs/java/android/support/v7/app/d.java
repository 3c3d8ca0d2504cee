package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's obfuscated AppCompatActivity: a plain Activity.
 */
public class d extends Activity {
}
