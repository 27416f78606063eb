/*
 * Checks the sound effects and the background music through Robolectric's shadows of SoundPool and
 * MediaPlayer, following the music across pause, resume and a move to another screen.
 */
package ch.zentevia.primaxmemory.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ch.zentevia.primaxmemory.AboutActivity;
import ch.zentevia.primaxmemory.R;
import ch.zentevia.primaxmemory.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

  /** Whether the sound effect in res/raw was played; the level tests use it too. */
  public static boolean wasPlayed(int rawId) {
    // soundPool is package-private, so this helper lives in the utilities package; the shadow pool
    // records which raw resources were played.
    return shadowOf(SoundManager.soundPool).wasResourcePlayed(rawId);
  }

  @Test
  public void buttonPressesPlayTheirEffects() {
    StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
    assertFalse(wasPlayed(R.raw.button));
    start.findViewById(R.id.aboutButton).performClick();
    assertTrue(wasPlayed(R.raw.button));

    AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    about.findViewById(R.id.barkButton).performClick();
    assertTrue(wasPlayed(R.raw.bark));
  }

  @Test
  public void musicPlaysOnBetweenScreensAndPausesWhenTheAppIsLeft() {
    // Registers the track with the shadow player so it can be created: 2000 ms long, prepared with
    // no delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
        "android.resource://ch.zentevia.primaxmemory/" + R.raw.background_music),
        new ShadowMediaPlayer.MediaInfo(2000, 0));
    ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
    assertTrue(SoundManager.backgroundMusic.isPlaying());

    // The home key: the start screen pauses with its own id registered.
    start.pause().stop();
    assertFalse(SoundManager.backgroundMusic.isPlaying());
    // Back on screen, onResume calls playBackgroundMusic, which starts the paused track again.
    start.restart().start().resume();
    assertTrue(SoundManager.backgroundMusic.isPlaying());

    start.get().findViewById(R.id.aboutButton).performClick();
    start.pause();
    // The about button registered AboutActivity first, so the start screen's pause does not match
    // and the music plays on.
    assertTrue(SoundManager.backgroundMusic.isPlaying());
    Robolectric.buildActivity(AboutActivity.class).setup();
    start.stop();
    // Stopping the start screen calls nothing in SoundManager, so the music keeps playing under
    // the about screen.
    assertTrue(SoundManager.backgroundMusic.isPlaying());
  }
}
