/*
 * Builds the about screen and drives its four buttons in turn, checking the scroll offsets, the
 * view intent for the website, and that the back button finishes the screen.
 */
package ch.zentevia.primaxmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

  @Test
  public void buttonsScrollOpenTheSiteAndGoBack() {
    AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    ScrollView scrollView = activity.findViewById(R.id.scrollView);

    activity.findViewById(R.id.bottomScrollButton).performClick();
    assertEquals(50, scrollView.getScrollY());
    activity.findViewById(R.id.topScrollButton).performClick();
    assertEquals(0, scrollView.getScrollY());

    activity.findViewById(R.id.websiteButton).performClick();
    // getNextStartedActivity takes the recorded intent off the list, so the click is checked
    // without anything being opened.
    Intent web = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals("http://www.memory-game.example", web.getDataString());

    activity.findViewById(R.id.backButton).performClick();
    // isFinishing turns true once finish has been called on the screen.
    assertTrue(activity.isFinishing());
  }
}
