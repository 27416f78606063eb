/*
 * Plays the level screen through Robolectric with frames held still, moving the clock in 10 ms
 * steps so that flips, the pair check and the pair or finish view run in order. Card pictures are
 * read from the screen's private deck by reflection, so the tests can tap true pairs and non-pairs
 * without guessing. The tests cover dealing, the two-card limit, found and wrong pairs, the last
 * pair opening the next level, an unknown level, and the back key.
 */
package ch.zentevia.primaxmemory;

import static ch.zentevia.primaxmemory.utilities.SoundTest.wasPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

  private ActivityController<LevelActivity> controller;
  private LevelActivity activity;
  private GridView grid;
  private ViewAnimator switcher;

  private void start(String level) {
    // Frames run only as the test moves the clock, so the glow's long turn does not move it.
    ShadowChoreographer.setPaused(true);
    Intent intent = new Intent().putExtra("IntentExtraLevel", level);
    controller = Robolectric.buildActivity(LevelActivity.class, intent).setup();
    activity = controller.get();
    grid = activity.findViewById(R.id.cardGridView);
    switcher = activity.findViewById(R.id.pairFoundSwitcher);
    // Lets the first frames and any posted work run before a test taps a card.
    idle(50);
  }

  /** Moves the clock in small steps, so that each animation frame runs in its time. */
  private static void idle(long millis) {
    // The step count rounds up: idle(15) runs two 10 ms steps, so 20 ms pass.
    for (long step = 0; step < millis; step += 10) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
  }

  private void tap(int position) {
    // The position goes in as both position and id, as the adapter's getItemId returns the
    // position.
    grid.performItemClick(grid.getChildAt(position), position, position);
  }

  private Bitmap shown(int position) {
    BitmapDrawable drawable = (BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable();
    return drawable == null ? null : drawable.getBitmap();
  }

  /** The position that holds the same picture as the given one. */
  @SuppressWarnings("unchecked")
  private int partnerOf(int position) throws Exception {
    Field field = LevelActivity.class.getDeclaredField("cardResourceIds");
    field.setAccessible(true);
    List<Integer> ids = (List<Integer>) field.get(activity);
    for (int i = 0; i < ids.size(); i++) {
      if (i != position && ids.get(i).equals(ids.get(position))) {
        return i;
      }
    }
    throw new AssertionError("no partner for " + position);
  }

  private int firstNonPartnerOf(int position) throws Exception {
    int partner = partnerOf(position);
    // Called with 0 here, it returns 1, or 2 when 1 is the partner; either way the card is neither
    // 0 nor its partner.
    return partner == 1 ? 2 : 1;
  }

  /** Finds every pair, each from its first card, then lets the last pair's view run. */
  private void playAllPairs() throws Exception {
    for (int i = 0; i < grid.getChildCount(); i++) {
      int partner = partnerOf(i);
      // Only the lower position of each pair starts it, so every pair is tapped once.
      if (partner > i) {
        tap(i);
        tap(partner);
        // 800 ms covers the pair check and 2500 ms the pair view, the same waits
        // aPairIsShownAndLeavesTwoBlankPlaces steps through.
        idle(800 + 2500);
      }
    }
  }

  @Test
  public void levelOneDealsFourCardsAndOpensAtMostTwo() throws Exception {
    start("level_1");
    // Level 1 deals 4 cards in 2 columns and draws the first level check mark but not the second.
    assertEquals(4, grid.getChildCount());
    assertEquals(2, grid.getNumColumns());
    assertNotNull(((ImageView) activity.findViewById(R.id.levelCheckMarkImageView1)).getDrawable());
    assertNull(((ImageView) activity.findViewById(R.id.levelCheckMarkImageView2)).getDrawable());

    Bitmap backside = shown(0);
    tap(0);
    idle(400);
    assertTrue(wasPlayed(R.raw.card_flip));
    assertFalse(backside.sameAs(shown(0)));

    // Tapping an open card again adds nothing, and a third card is refused while two are open, so
    // the list keeps 0 and other.
    tap(0);
    assertEquals(Arrays.asList(0), activity.getActiveCardPositions());
    int other = firstNonPartnerOf(0);
    tap(other);
    tap(partnerOf(0));
    assertEquals(Arrays.asList(0, other), activity.getActiveCardPositions());
  }

  @Test
  public void aPairIsShownAndLeavesTwoBlankPlaces() throws Exception {
    start("level_1");
    int partner = partnerOf(0);
    tap(0);
    tap(partner);
    // After 800 ms the pair sound has played and the switcher shows child 1, the picture of the
    // pair.
    idle(800);
    assertTrue(wasPlayed(R.raw.pair_found));
    assertEquals(1, switcher.getDisplayedChild());
    assertNotNull(((ImageView) activity.findViewById(R.id.cardImageView)).getDrawable());

    // 2500 ms later the board is back, both places are blank, and tapping one opens nothing.
    idle(2500);
    assertEquals(0, switcher.getDisplayedChild());
    assertNull(shown(0));
    assertNull(shown(partner));
    tap(0);
    assertTrue(activity.getActiveCardPositions().isEmpty());
  }

  @Test
  public void aWrongPairTurnsBackAndCanBeTappedAgain() throws Exception {
    start("level_1");
    Bitmap backside = shown(0);
    int other = firstNonPartnerOf(0);
    tap(0);
    tap(other);
    idle(800);
    assertTrue(wasPlayed(R.raw.wrong_pair));
    idle(400);
    assertTrue(backside.sameAs(shown(0)));
    assertTrue(backside.sameAs(shown(other)));

    tap(other);
    assertEquals(Arrays.asList(other), activity.getActiveCardPositions());
  }

  @Test
  public void theLastPairFinishesTheLevelAndOpensTheNext() throws Exception {
    start("level_1");
    playAllPairs();

    assertTrue(wasPlayed(R.raw.level_finished));
    // Child 2 is shown and the finished button is absent; 3000 ms later level_2's start screen is
    // opened and this screen finishes.
    assertEquals(2, switcher.getDisplayedChild());
    assertNull(activity.findViewById(R.id.gameFinishedButton));
    idle(3000);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LevelStartActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("level_2", next.getStringExtra("IntentExtraLevel"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void anyOtherLevelPlaysAsLevelSixAndStaysThere() throws Exception {
    start("no_such_level");
    // An unknown level plays as level 6: 14 cards in 7 columns and the sixth check mark, and
    // finishing it opens level_6 again.
    assertEquals(14, grid.getChildCount());
    assertEquals(7, grid.getNumColumns());
    assertNotNull(((ImageView) activity.findViewById(R.id.levelCheckMarkImageView6)).getDrawable());

    playAllPairs();
    idle(3000);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals("level_6", next.getStringExtra("IntentExtraLevel"));
  }

  @Test
  public void theBackKeyReturnsToTheStartScreen() {
    start("level_1");
    activity.onBackPressed();
    LevelStartActivityTest.assertReturnsToStart(shadowOf(activity).getNextStartedActivity());
    // The back key opens the start screen with CLEAR_TOP and does not call finish itself.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void leavingDuringTheFinishOpensNoNextLevel() throws Exception {
    start("level_1");
    playAllPairs();
    activity.onBackPressed();
    // Takes the start screen's intent off the list; theBackKeyReturnsToTheStartScreen checks it.
    shadowOf(activity).getNextStartedActivity();
    // CLEAR_TOP closes this screen, as StartActivity is below it.
    controller.pause().stop().destroy();
    idle(3000);
    // With the screen destroyed before the 3000 ms run out, no next level is started.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
