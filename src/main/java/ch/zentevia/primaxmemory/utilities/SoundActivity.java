package ch.zentevia.primaxmemory.utilities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen. It sets up SoundManager and hands it the screen's life, so that the
 * background music plays on while the app moves between its own screens and pauses when the app
 * is left.
 */
public class SoundActivity extends Activity {

  /**
   * Set by each screen in onCreate: its simple class name, or the level string for LevelActivity.
   */
  protected String activityId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SoundManager.init(getApplicationContext());
  }

  @Override
  protected void onResume() {
    super.onResume();
    SoundManager.playBackgroundMusic(activityId);
  }

  @Override
  protected void onPause() {
    super.onPause();
    SoundManager.pauseBackgroundMusic(activityId);
  }
}
