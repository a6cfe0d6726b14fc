package unnamed;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Base of screens whose theme has an action bar; getTitleBar gives that bar.
 */
public class BaseActivity extends Activity {

    public ActionBar getTitleBar() {
        return getActionBar();
    }
}
