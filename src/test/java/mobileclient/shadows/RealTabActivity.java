package mobileclient.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host set-up: replaces Robolectric's fake TabActivity shadow, so that Android's own TabActivity
 * runs.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
