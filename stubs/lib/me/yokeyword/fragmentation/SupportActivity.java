// Stand-in for Fragmentation's SupportActivity (not served by any registry): BaseFragmentActivity
// uses only the platform Activity's members through it.
package me.yokeyword.fragmentation;

import android.app.Activity;

public class SupportActivity extends Activity {
}
