/*
 * Opens level 1's start screen and checks that it shows the level picture and keeps the start
 * button animated. It also checks that the button starts the level screen with the same level
 * string, and that the finished button and the back key both return to the start menu.
 * assertReturnsToStart is shared with LevelActivityTest.
 */
package ch.zentevia.primaxmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LevelStartActivityTest {

  @Test
  public void showsTheLevelAndStartsOrLeavesIt() {
    Intent intent = new Intent().putExtra("IntentExtraLevel", "level_1");
    // Frames run only as the test moves the clock, so the endless shaking does not move it.
    ShadowChoreographer.setPaused(true);
    LevelStartActivity activity =
        Robolectric.buildActivity(LevelStartActivity.class, intent).setup().get();

    ImageView levelImage = activity.findViewById(R.id.levelImageView);
    // The level picture is decoded from its own resource and compared pixel for pixel with what
    // the image view holds.
    Bitmap levelOne = BitmapFactory.decodeResource(activity.getResources(), R.drawable.level_1);
    assertTrue(levelOne.sameAs(((BitmapDrawable) levelImage.getDrawable()).getBitmap()));
    // After one second of clock, the start button still has an animation set.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertNotNull(activity.findViewById(R.id.startGameButton).getAnimation());

    activity.findViewById(R.id.startGameButton).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("level_1", next.getStringExtra("IntentExtraLevel"));

    activity.findViewById(R.id.gameFinishedButton).performClick();
    assertReturnsToStart(shadowOf(activity).getNextStartedActivity());
    // The back key leads to the same intent as the finished button.
    activity.onBackPressed();
    assertReturnsToStart(shadowOf(activity).getNextStartedActivity());
  }

  static void assertReturnsToStart(Intent intent) {
    assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
    // assertEquals on the whole flag set means CLEAR_TOP and no other flag.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
  }
}
