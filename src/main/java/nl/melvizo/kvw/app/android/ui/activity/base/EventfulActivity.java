package nl.melvizo.kvw.app.android.ui.activity.base;

import de.greenrobot.event.EventBus;

/**
 * Base activity that receives EventBus events while it is in the foreground.
 */
public class EventfulActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

}
