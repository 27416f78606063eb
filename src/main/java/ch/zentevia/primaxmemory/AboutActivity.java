/*
 * Shows a full-screen, scrollable info screen whose buttons are all wired up in onCreate. The back
 * button plays a button sound, hands StartActivity's simple name to SoundManager's
 * background-music registration and finishes the activity. Another button opens a web page through
 * an ACTION_VIEW intent, one plays a bark sound, and two arrow buttons move the ScrollView by 50
 * pixels up or down. No state is kept beyond the views themselves, and the scroll listeners reach
 * the ScrollView through a final local.
 */
package ch.zentevia.primaxmemory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.zentevia.primaxmemory.utilities.SoundActivity;
import ch.zentevia.primaxmemory.utilities.SoundManager;

public class AboutActivity extends SoundActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setContentView(R.layout.about);

      // activityId becomes "AboutActivity", the same simple-name form that the back button passes
      // for StartActivity.
      activityId = this.getClass().getSimpleName();

      TextView infoTextView = (TextView) findViewById(R.id.infoTextView);
      // ScrollingMovementMethod lets the TextView scroll its own text by touch, separately from
      // the surrounding ScrollView.
      infoTextView.setMovementMethod(new ScrollingMovementMethod());

      final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

      ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SoundManager.playButtonSound();
            // StartActivity's name is registered before finish(), so the registration is done by
            // the time this screen closes.
            SoundManager.registerActivityForBackgroundMusic(StartActivity.class.getSimpleName());
            
            AboutActivity.this.finish();
         }
      });

      ImageButton webButton = (ImageButton) findViewById(R.id.websiteButton);
      webButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("http://www.memory-game.example"));
            startActivity(webIntent);
         }
      });
      
      Button barkButton = (Button) findViewById(R.id.barkButton);
      barkButton.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v) {
            SoundManager.playBarkSound();
         }
      });

      ImageButton topScrollButton = (ImageButton) findViewById(R.id.topScrollButton);
      topScrollButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A negative y offset scrolls toward the top, 50 pixels per tap, and ScrollView clamps
            // the position at its ends.
            scrollView.scrollBy(0, -50);
         }
      });

      ImageButton bottomScrollButton = (ImageButton) findViewById(R.id.bottomScrollButton);
      bottomScrollButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            scrollView.scrollBy(0, 50);
         }
      });
   }
}
