/*
 * Builds the full-screen start menu and wires its two buttons. Each button plays the click effect,
 * then registers the next screen's simple class name with SoundManager before starting it. That
 * order matters: this screen's onPause follows, and since the registered id no longer equals
 * activityId, the music plays on into the next screen.
 */
package ch.zentevia.primaxmemory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import ch.zentevia.primaxmemory.utilities.SoundActivity;
import ch.zentevia.primaxmemory.utilities.SoundManager;

/**
 * The launcher: a menu that opens level 1's start screen or the about screen.
 */
public class StartActivity extends SoundActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.start);

    // SoundActivity's onResume and onPause hand this id to SoundManager, so it must be set here,
    // before either of them runs.
    activityId = this.getClass().getSimpleName();

    ImageButton playButton = (ImageButton) findViewById(R.id.playButton);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundManager.playButtonSound();
        SoundManager.registerActivityForBackgroundMusic(LevelStartActivity.class.getSimpleName());

        Intent i = new Intent(StartActivity.this, LevelStartActivity.class);
        i.putExtra("IntentExtraLevel", "level_1");
        startActivity(i);
      }
    });

    ImageButton aboutButton = (ImageButton) findViewById(R.id.aboutButton);
    aboutButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundManager.playButtonSound();
        SoundManager.registerActivityForBackgroundMusic(AboutActivity.class.getSimpleName());

        startActivity(new Intent(StartActivity.this, AboutActivity.class));
      }
    });
  }
}
