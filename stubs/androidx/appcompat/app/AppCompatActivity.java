// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat), not served from Maven Central: the app's activity base, a FragmentActivity on the platform Activity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Empty, unlike AndroidX: no delegate or action bar.
 */
public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }
}
