package id.calsatia.rn.identity.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the library's template activities.
 */
public abstract class BaseAtamActivity extends AppCompatActivity {
}
