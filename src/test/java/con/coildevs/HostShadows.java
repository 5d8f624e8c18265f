/*
 * Each nested class names, through @Implements, the framework class it shadows. The first four
 * declare no @Implementation methods and so add nothing to the framework code. The last one
 * replaces a single static check.
 */
package con.coildevs;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default shadows fake TabActivity, ActivityGroup and TabHost, so the tabs' own
 * activities are never started. These empty shadows let the framework's real code run.
 */
public class HostShadows {
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	/**
	 * Extends the group shadow, just as TabActivity extends ActivityGroup, so both share one
	 * shadow chain.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** The embedded activities are ordinary ones, never SDK sandbox activities. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
