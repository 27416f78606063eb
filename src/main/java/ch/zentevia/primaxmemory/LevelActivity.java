/*
 * Plays one memory level, chosen by the "IntentExtraLevel" string extra. onCreate sets the card
 * count and grid size for the level, then builds a shuffled list that holds each of nrOfCards/2
 * random card drawables twice. A tap turns a card in two halves: flipCard rotates it to 90
 * degrees, then SwapImages changes the bitmap and rotates the rest of the way. When a second card
 * is turned, a delayed Handler message either turns both cards back, or shows a pair-found overlay
 * that after 2.5 s goes back to the table or ends the level. The end of the level leads on to
 * LevelStartActivity for the next level. All steps share cardResourceIds, cardFlippedStates,
 * activeCardPositions and myHandler.
 */
package ch.zentevia.primaxmemory;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import ch.zentevia.primaxmemory.utilities.Commons;
import ch.zentevia.primaxmemory.utilities.ImageAdapter;
import ch.zentevia.primaxmemory.utilities.Rotate3dAnimation;
import ch.zentevia.primaxmemory.utilities.SoundActivity;
import ch.zentevia.primaxmemory.utilities.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class LevelActivity extends SoundActivity implements Commons {

  private static final String TAG = "LevelActivity";

  /**
   * Lets the inner Handler classes pass the activity as a Context without writing
   * LevelActivity.this.
   */
  private LevelActivity self = this;

  /**
   * Ranges from 1 to 6, and GoToNextLevel raises it by one without going past 6.
   */
  private int levelNumber;
  private Resources res;
  private GridView gridView;
  private Bitmap backsideImage;
  private Bitmap checkMark;
  /**
   * Holds the drawable id for each grid position, and after the shuffle each id appears exactly
   * twice; the list is replaced at the shuffle step, so this first one is never used.
   */
  private ArrayList<Integer> cardResourceIds;
  /**
   * Indexed by grid position, an entry is true from the tap until HideOpenCards turns a wrong pair
   * back; a matched pair stays true, so the level is over once every entry is true.
   */
  private ArrayList<Boolean> cardFlippedStates;
  /**
   * Holds the zero to two positions turned in the current try; HideOpenCards or ShowTable replaces
   * it with an empty list.
   */
  private ArrayList<Integer> activeCardPositions;
  private ImageView pairFoundCardImageView;
  private ImageView pairFoundGlowImageView;
  private ImageView levelFinishedGlowImageView;
  private ImageView flashingStarsImageView;
  private ViewAnimator viewSwitcher;
  // Holds the handler of the one pending delayed message, which onDestroy cancels.
  private Handler myHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.level);

    res = getResources();

    Intent sender = getIntent();
    String level = sender.getStringExtra("IntentExtraLevel");
    
    // Unlike the other screens, the level string such as "level_3" becomes activityId, which is
    // the same value LevelStartActivity registers for background music before starting this
    // activity.
    activityId = level;

    gridView = (GridView) findViewById(R.id.cardGridView);
    pairFoundGlowImageView = (ImageView) findViewById(R.id.pairFoundGlow);
    pairFoundCardImageView = (ImageView) findViewById(R.id.cardImageView);
    flashingStarsImageView = (ImageView) findViewById(R.id.flashingStarsImageView);
    levelFinishedGlowImageView = (ImageView) findViewById(R.id.levelFinishedGlowImageView);
    viewSwitcher = (ViewAnimator) findViewById(R.id.pairFoundSwitcher);

    backsideImage = BitmapFactory.decodeResource(res, R.drawable.card_backside);
    checkMark = BitmapFactory.decodeResource(res, R.drawable.level_checked);

    cardResourceIds = new ArrayList<Integer>();
    cardFlippedStates = new ArrayList<Boolean>();
    activeCardPositions = new ArrayList<Integer>();

    // level 1
    int nrOfCards = 4;
    int nrOfColumns = 2;
    levelNumber = 1;
    int cardColumnWidth = Math.round(res
        .getDimension(R.dimen.column_width_level_1_to_3));
    int padding = Math.round(res
        .getDimension(R.dimen.card_padding_level_1_to_3));
    // Any string other than level_1 to level_5 falls through to the last branch and becomes level
    // 6 with 14 cards; a missing extra makes equals throw a NullPointerException.
    if (level.equals("level_1")) {
      // level 1 OK
    } else if (level.equals("level_2")) { // level 2
      levelNumber = 2;
      nrOfCards = 6;
      nrOfColumns = 3;
    } else if (level.equals("level_3")) { // level 3
      levelNumber = 3;
      nrOfCards = 8;
      nrOfColumns = 4;
    } else if (level.equals("level_4")) { // level 4
      levelNumber = 4;
      nrOfCards = 10;
      nrOfColumns = 5;
      cardColumnWidth = Math.round(res
          .getDimension(R.dimen.column_width_level_4_to_5));
      padding = Math.round(res.getDimension(R.dimen.card_padding_level_4_to_5));
    } else if (level.equals("level_5")) { // level 5
      levelNumber = 5;
      nrOfCards = 12;
      nrOfColumns = 6;
      cardColumnWidth = Math.round(res
          .getDimension(R.dimen.column_width_level_4_to_5));
      padding = Math.round(res.getDimension(R.dimen.card_padding_level_4_to_5));
    } else { // level 6
      levelNumber = 6;
      nrOfCards = 14;
      nrOfColumns = 7;
      cardColumnWidth = Math.round(res
          .getDimension(R.dimen.column_width_level_6));
      padding = Math.round(res.getDimension(R.dimen.card_padding_level_6));
    }
    gridView.setNumColumns(nrOfColumns);
    gridView.setColumnWidth(cardColumnWidth);
    // The width is columns times column width and the height is two column widths, so every level
    // has exactly two rows; for example, level 4 lays out 10 cards as 5 columns by 2 rows.
    gridView.getLayoutParams().width = nrOfColumns * cardColumnWidth;
    gridView.getLayoutParams().height = cardColumnWidth * 2;
    gridView.setAdapter(new ImageAdapter(this, cardColumnWidth, nrOfCards, padding));
    
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public synchronized void onItemClick(AdapterView<?> parent, View v,
          int position, long id) {

        // The getter returns the live list, so add() below changes activeCardPositions itself.
        ArrayList<Integer> cardPositions = getActiveCardPositions();
        // Taps are ignored while two cards wait for the 800 ms handler.
        if (cardPositions.size() < 2) {

          // Tapping a face-up or removed card does nothing, so one card can never count as both
          // halves of a pair.
          boolean cardIsShowing = cardFlippedStates.get(position);

          if (!cardIsShowing) {
            SoundManager.playCardFlipSound();
            
            cardPositions.add(new Integer(position));
            // For example, positions 2 and 5 with equal ids send ShowPairFound after 800 ms, while
            // different ids send HideOpenCards.
            if (2 == cardPositions.size()) {

              Integer bitmapId1 = cardResourceIds.get(cardPositions.get(0));
              Integer bitmapId2 = cardResourceIds.get(cardPositions.get(1));

              if (bitmapId1.intValue() == bitmapId2.intValue()) {
                myHandler = new ShowPairFound();
                Message m = new Message();
                // Carries the second card's position; both cards share an id, so ShowPairFound can
                // look up the picture from either one.
                m.obj = new Integer(position);
                myHandler.sendMessageDelayed(m, 800);
              } else {
                myHandler = new HideOpenCards();
                myHandler.sendMessageDelayed(new Message(), 800);
              }
            }

            // Marked before the animation, so ShowPairFound's check for the end of the level
            // already counts this card.
            cardFlippedStates.set(position, new Boolean(true));
            // A real position makes SwapImages show the face for the second half of the turn.
            flipCard((ImageView) v, position, 0, 90);
          }
        }
      }
    });

    //
    // create shuffle array with two times every ressource id
    //

    Random rnd = new Random();
    cardResourceIds = new ArrayList<Integer>();
    int rand;
    Integer randId;
    do {
      // Draws from card_1 to card_36, skips ids already taken, and adds each new id twice, so the
      // size stays even and stops exactly at nrOfCards; level 2, for instance, needs three
      // distinct ids for its six entries.
      rand = rnd.nextInt(36) + 1;
      randId = new Integer(res.getIdentifier("card_" + rand, "drawable",
          "ch.zentevia.primaxmemory"));
      if (!cardResourceIds.contains(randId)) {
        cardResourceIds.add(randId);
        cardResourceIds.add(randId);
        Log.v(TAG, "Adding card_" + rand);
      } else {
        Log.v(TAG, "Ignoring duplicate card_" + rand);
      }
    } while (cardResourceIds.size() < nrOfCards);
    // The shuffle puts the pairs at random grid positions, and the list index is the grid position
    // from here on.
    Collections.shuffle(cardResourceIds);
    Log.v(TAG, "Shuffled ids: " + cardResourceIds.toString());
    for (int i = 0; i < nrOfCards; i++) {
      cardFlippedStates.add(new Boolean(false));
    }

    // set the level check mark images which are active
    for (int i = 1; i <= levelNumber; i++) {
      int id = res.getIdentifier("levelCheckMarkImageView" + i, "id",
          "ch.zentevia.primaxmemory");
      ImageView checkMarkImageView = (ImageView) findViewById(id);
      checkMarkImageView.setImageBitmap(checkMark);
    }

    // and show the image of the current level
    ImageView levelImageView = (ImageView) findViewById(R.id.levelImageView);
    // The level string also names the drawable shown for the level.
    levelImageView.setImageBitmap(BitmapFactory.decodeResource(res,
        res.getIdentifier(level, "drawable", "ch.zentevia.primaxmemory")));

    ImageButton gameFinishedButton = (ImageButton) findViewById(R.id.gameFinishedButton);
    gameFinishedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundManager.playButtonSound();

        finishGame();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // A level that was left, as by the back key during the finish sequence, opens nothing more.
    if (myHandler != null) {
      myHandler.removeCallbacksAndMessages(null);
    }

    // request a garbage collection to free the activity bitmaps
    System.gc();
  }

  @Override
  public void onBackPressed() {
    // Without a call to super, back does not simply finish; it returns to StartActivity the same
    // way the finish button does.
    finishGame();
  }

  private void finishGame() {
    SoundManager.registerActivityForBackgroundMusic(StartActivity.class.getSimpleName());

    Intent i = new Intent(LevelActivity.this, StartActivity.class);
    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above StartActivity, this one included, when
    // StartActivity is already in the task.
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
  }

  private void flipCard(ImageView theImageView, int position, float startAngle,
      float endAngle) {

    // Find the center of the view
    final float centerX = theImageView.getWidth() / 2.0f;
    final float centerY = theImageView.getHeight() / 2.0f;

    Rotate3dAnimation rotation = new Rotate3dAnimation(
        startAngle, endAngle, centerX, centerY, 0.0f, true);
    rotation.setDuration(150);
    // Keeps the end angle in place until SwapImages starts the second half.
    rotation.setFillAfter(true);
    rotation.setInterpolator(new AccelerateInterpolator());
    rotation.setAnimationListener(new FlipCardVisibleListener(theImageView,
        position));

    theImageView.startAnimation(rotation);

  }

  protected synchronized ArrayList<Integer> getActiveCardPositions() {
    return activeCardPositions;
  }

  protected synchronized void setActiveCardPositions(
      ArrayList<Integer> activeCardsPositions) {
    activeCardPositions = activeCardsPositions;
  }

  private final class FlipCardVisibleListener implements
      Animation.AnimationListener {

    private final int mPosition;
    private final ImageView theImageView;

    private FlipCardVisibleListener(ImageView imageView, int position) {
      mPosition = position;
      theImageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

      // post() runs SwapImages on the view's queue after this callback returns, so the next
      // animation is not started from inside the end callback.
      theImageView.post(new SwapImages(theImageView, mPosition));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }

  class HideOpenCards extends Handler {
    public void handleMessage(Message msg) {
      SoundManager.playWrongPairSound();
      ArrayList<Integer> activePositions = getActiveCardPositions();
      int card1 = activePositions.get(0);
      int card2 = activePositions.get(1);

      // getChildAt indexes the grid's child views, which match card positions because the grid is
      // sized to show every card.
      ImageView v1 = (ImageView) gridView.getChildAt(card1);
      ImageView v2 = (ImageView) gridView.getChildAt(card2);

      // Turning from 180 to 90 with position -1 makes SwapImages put the backside back.
      flipCard(v1, -1, 180, 90);
      flipCard(v2, -1, 180, 90);

      // A fresh empty list accepts taps again, while the two states are reset so those cards can
      // be tapped.
      setActiveCardPositions(new ArrayList<Integer>());

      cardFlippedStates.set(card1, new Boolean(false));
      cardFlippedStates.set(card2, new Boolean(false));
    }
  }

  class ShowTable extends Handler {
    public void handleMessage(Message msg) {

      // Brings the grid back in place of the pair-found overlay.
      viewSwitcher.showPrevious();

      // and delete the active cards
      ArrayList<Integer> cardPositions = getActiveCardPositions();
      int card1 = cardPositions.get(0);
      int card2 = cardPositions.get(1);
      ImageView v1 = (ImageView) gridView.getChildAt(card1);
      ImageView v2 = (ImageView) gridView.getChildAt(card2);
      // Clearing both bitmap and background leaves an empty slot; its flipped state stays true, so
      // taps on it are ignored.
      v1.setImageBitmap(null);
      v1.setBackgroundDrawable(null);
      v2.setImageBitmap(null);
      v2.setBackgroundDrawable(null);

      setActiveCardPositions(new ArrayList<Integer>());
    }
  }

  class ShowPairFound extends Handler {
    public void handleMessage(Message msg) {
      SoundManager.playPairFoundSound();
      Integer position = (Integer) msg.obj;

      // actual card
      pairFoundCardImageView.setImageBitmap(BitmapFactory.decodeResource(res,
          cardResourceIds.get(position)));

      // show switch with glow turning round
      pairFoundGlowImageView.setAnimation(AnimationUtils.loadAnimation(self,
          R.anim.fadein_rotate));
      pairFoundGlowImageView.getAnimation().setInterpolator(
          new LinearInterpolator());
      viewSwitcher.showNext();

      // the level is finished when every card has been flipped
      boolean levelFinished = true;
      for (int i = 0; i < cardFlippedStates.size(); i++) {
        Boolean flipped = cardFlippedStates.get(i);
        if (!flipped) {
          levelFinished = false;
          break;
        }
      }
      if (levelFinished) {
        myHandler = new ShowLevelFinished();
        myHandler.sendMessageDelayed(new Message(), 2500);
      } else {
        myHandler = new ShowTable();
        myHandler.sendMessageDelayed(new Message(), 2500);
      }
    }
  }

  class ShowLevelFinished extends Handler {
    public void handleMessage(Message msg) {
      SoundManager.playLevelFinishedSound();
      
      // and delete the Game Finished button
      RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
      ImageButton backButton = (ImageButton) findViewById(R.id.gameFinishedButton);
      // Removing the button keeps it from being tapped during the finish sequence.
      rootView.removeView(backButton);

      // show the switcher with flashing stars and glow turning round
      viewSwitcher.setInAnimation(AnimationUtils
          .loadAnimation(self, R.anim.fadein));

      flashingStarsImageView.setAnimation(AnimationUtils.loadAnimation(self,
          R.anim.flashing));

      levelFinishedGlowImageView.setAnimation(AnimationUtils.loadAnimation(
          self, R.anim.fadein_rotate_level_finished));

      levelFinishedGlowImageView.getAnimation().setInterpolator(
          new LinearInterpolator());

      viewSwitcher.showNext();

      // After 3 s, GoToNextLevel opens the start screen of the next level.
      myHandler = new GoToNextLevel();
      myHandler.sendMessageDelayed(new Message(), 3000);
    }
  }

  class GoToNextLevel extends Handler {
    public void handleMessage(Message msg) {
      SoundManager.registerActivityForBackgroundMusic(LevelStartActivity.class.getSimpleName());
      
      Intent i = new Intent(self, LevelStartActivity.class);

      String newLevel = "level_";
      // At level 6 the number stays at 6, so "level_6" is started again.
      if (levelNumber < 6) {
        levelNumber++;
      }
      newLevel += levelNumber;
      i.putExtra("IntentExtraLevel", newLevel);
      startActivity(i);
      // finish() takes this level off the back stack behind the new LevelStartActivity.
      finish();
    }
  }

  private final class SwapImages implements Runnable {

    private final int mPosition;
    private final ImageView theImageView;

    public SwapImages(ImageView imageView, int position) {
      mPosition = position;
      theImageView = imageView;
    }

    public void run() {
      final float centerX = theImageView.getWidth() / 2.0f;
      final float centerY = theImageView.getHeight() / 2.0f;
      Rotate3dAnimation rotation;

      // Positions of 0 or more show the card's face, and -1 shows the backside.
      if (mPosition > -1) {
        Bitmap card = BitmapFactory.decodeResource(res,
            cardResourceIds.get(mPosition));
        
        // mirror the picture, the view ends up rotated by 180 degrees
        Matrix flip = new Matrix();
        flip.preScale(-1.0f, 1.0f);
        card = Bitmap.createBitmap(card, 0, 0, card.getWidth(), card.getHeight(), flip, false);
        
        theImageView.setImageBitmap(card);
        // Turns from 90 to 180, and setFillAfter keeps the view there with the mirrored face
        // readable.
        rotation = new Rotate3dAnimation(90, 180,
            centerX, centerY, 0, false);
      } else {
        theImageView.setImageBitmap(backsideImage);
        // Turns from 90 back to 0, leaving the backside unrotated.
        rotation = new Rotate3dAnimation(90, 0, centerX,
            centerY, 0, false);
      }

      rotation.setDuration(150);
      rotation.setFillAfter(true);
      rotation.setInterpolator(new DecelerateInterpolator());

      theImageView.startAnimation(rotation);
    }
  }
}
