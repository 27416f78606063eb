package ch.zentevia.primaxmemory.utilities;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import ch.zentevia.primaxmemory.R;

/**
 * Plays the short sound effects through a SoundPool and the looping background music through a
 * MediaPlayer. A screen that starts or returns to another registers the next screen's id first,
 * so the music plays on when the old screen pauses; a pause with the screen's own id still
 * registered means the app is left, and the music pauses.
 */
public class SoundManager {

  private static Context context;
  static SoundPool soundPool;
  static MediaPlayer backgroundMusic;
  private static String registeredActivityId;

  private static int buttonSound;
  private static int barkSound;
  private static int cardFlipSound;
  private static int wrongPairSound;
  private static int pairFoundSound;
  private static int levelFinishedSound;

  /**
   * Sets the sounds up once for the application.
   */
  static void init(Context applicationContext) {
    if (context == applicationContext) {
      return;
    }
    context = applicationContext;
    soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    buttonSound = soundPool.load(context, R.raw.button, 1);
    barkSound = soundPool.load(context, R.raw.bark, 1);
    cardFlipSound = soundPool.load(context, R.raw.card_flip, 1);
    wrongPairSound = soundPool.load(context, R.raw.wrong_pair, 1);
    pairFoundSound = soundPool.load(context, R.raw.pair_found, 1);
    levelFinishedSound = soundPool.load(context, R.raw.level_finished, 1);
    backgroundMusic = null;
  }

  private static void play(int soundId) {
    soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
  }

  public static void playButtonSound() {
    play(buttonSound);
  }

  public static void playBarkSound() {
    play(barkSound);
  }

  public static void playCardFlipSound() {
    play(cardFlipSound);
  }

  public static void playWrongPairSound() {
    play(wrongPairSound);
  }

  public static void playPairFoundSound() {
    play(pairFoundSound);
  }

  public static void playLevelFinishedSound() {
    play(levelFinishedSound);
  }

  /**
   * Called with the id of the screen that is shown next, before it is started or returned to.
   */
  public static void registerActivityForBackgroundMusic(String activityId) {
    registeredActivityId = activityId;
  }

  /**
   * A screen is shown: it becomes the registered one and the music plays. Where the track cannot
   * be prepared, MediaPlayer.create answers null and the app runs on without music.
   */
  static void playBackgroundMusic(String activityId) {
    registeredActivityId = activityId;
    if (backgroundMusic == null) {
      backgroundMusic = MediaPlayer.create(context, R.raw.background_music);
      if (backgroundMusic == null) {
        return;
      }
      backgroundMusic.setLooping(true);
    }
    if (!backgroundMusic.isPlaying()) {
      backgroundMusic.start();
    }
  }

  /**
   * A screen pauses: the music pauses unless another of the app's screens was registered.
   */
  static void pauseBackgroundMusic(String activityId) {
    if (backgroundMusic != null && backgroundMusic.isPlaying()
        && activityId.equals(registeredActivityId)) {
      backgroundMusic.pause();
    }
  }
}
