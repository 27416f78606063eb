/*
 * Checks that the launch intent opens StartActivity, and that its play and about buttons start
 * level 1's start screen and the about screen.
 */
package ch.zentevia.primaxmemory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

  @Test
  public void launcherOpensLevelOneAndAbout() {
    // getLaunchIntentForPackage resolves the launcher entry declared for the package.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("ch.zentevia.primaxmemory");
    assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
    StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

    activity.findViewById(R.id.playButton).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LevelStartActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("level_1", next.getStringExtra("IntentExtraLevel"));

    activity.findViewById(R.id.aboutButton).performClick();
    // Each getNextStartedActivity call takes one intent off the list, so this sees the about
    // intent, not the level one.
    next = shadowOf(activity).getNextStartedActivity();
    assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
  }
}
