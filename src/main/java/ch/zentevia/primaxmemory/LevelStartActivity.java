/*
 * Shows the start screen for the level named by the "IntentExtraLevel" extra, together with that
 * level's picture. The start button launches LevelActivity with the same extra, the exit button
 * and the back key return to StartActivity with CLEAR_TOP, and a third button plays a bark sound.
 * One second after creation, ButtonAnimation shakes the start button repeatedly, using wobbleCount
 * across the shakes of a burst. After 41 shakes the count resets and a new burst starts 5 seconds
 * later.
 */
package ch.zentevia.primaxmemory;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import ch.zentevia.primaxmemory.utilities.Commons;
import ch.zentevia.primaxmemory.utilities.SoundActivity;
import ch.zentevia.primaxmemory.utilities.SoundManager;

public class LevelStartActivity extends SoundActivity implements Commons {

  private LevelStartActivity self = this;

  /**
   * Counts the restarts in the current shake burst, from 0 to 40.
   */
  private int wobbleCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.game_start);

    activityId = this.getClass().getSimpleName();

    Resources res = getResources();

    Intent sender = getIntent();
    final String level = sender.getStringExtra("IntentExtraLevel");

    ImageView levelImageView = (ImageView) findViewById(R.id.levelImageView);
    // The level string doubles as the name of the level's drawable.
    int diamondId = res.getIdentifier(level, "drawable",
        "ch.zentevia.primaxmemory");
    levelImageView.setImageBitmap(BitmapFactory
        .decodeResource(res, diamondId));

    ImageButton gameFinishedButton = (ImageButton) findViewById(R.id.gameFinishedButton);
    gameFinishedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundManager.playButtonSound();
        SoundManager.registerActivityForBackgroundMusic(StartActivity.class.getSimpleName());
        
        Intent i = new Intent(self, StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        self.startActivity(i);
      }
    });

    ImageButton startGameButton = (ImageButton) findViewById(R.id.startGameButton);
    startGameButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundManager.playButtonSound();
        // Registers the level string, the same value LevelActivity uses as its activityId.
        SoundManager.registerActivityForBackgroundMusic(level);
        
        Intent i = new Intent(self, LevelActivity.class);
        i.putExtra("IntentExtraLevel", level);
        self.startActivity(i);
      }
    });
    
    Button barkButton=(Button) findViewById(R.id.gameStartBarkButton);
    barkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundManager.playBarkSound();
      }
    });

    // The handler is local and kept nowhere; the first burst begins one second after creation.
    Handler myHandler = new ButtonAnimation();
    myHandler.sendMessageDelayed(new Message(), 1000);
  }

  @Override
  public void onBackPressed() {
    SoundManager.registerActivityForBackgroundMusic(StartActivity.class.getSimpleName());
    
    Intent i = new Intent(this, StartActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Unlike the default, back does not just finish; it clears the stack down to StartActivity.
    startActivity(i);
  }

  class ButtonAnimation extends Handler {
    public void handleMessage(Message msg) {
      final ImageButton theButton = (ImageButton) findViewById(R.id.startGameButton);

      Animation anim = AnimationUtils.loadAnimation(self,
          R.anim.button_shake);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // The handler starts the first shake and this branch restarts it 40 more times, so a
          // burst is 41 shakes.
          if (wobbleCount < 40) { 
            wobbleCount++;
            Animation anim = AnimationUtils.loadAnimation(self,
                R.anim.button_shake);
            // Passing this reuses the same listener, so each new shake runs the same counter
            // check.
            anim.setAnimationListener(this);
            theButton.startAnimation(anim);
          } else {
            wobbleCount = 0;
            // After a 5-second pause, a new ButtonAnimation loads a fresh animation and starts the
            // next burst.
            Handler myHandler = new ButtonAnimation();
            myHandler.sendMessageDelayed(new Message(), 5000);
          }
        }
      });
      theButton.startAnimation(anim);
    }
  }
}
