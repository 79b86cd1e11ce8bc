package mobileclient.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host set-up: replaces Robolectric's fake TabSpec shadow, so that Android's own TabSpec runs.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
