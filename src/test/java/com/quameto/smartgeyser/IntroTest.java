/*
 * Checks the intro that a launcher with no session opens. The test counts five slides and five
 * indicator dots. It then taps buttons found on the page in view, drags the pager to see the
 * parallax shift, and follows the last page's buttons to registration and login. tap and find
 * locate a button by its text, and they search only the page whose left edge matches the current
 * item. The reason is that a ViewPager keeps neighbouring pages attached, side by side, and those
 * pages can carry buttons with the same text.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quameto.smartgeyser.geysers.GeyserListActivity;

import com.quameto.stubserver.StubServer;

import me.relex.circleindicator.CircleIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The intro a new user sees: slides with parallax and indicator, and the way to register or log in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntroTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void launcherWithoutSessionShowsIntroWhoseButtonsLeadOn() {
        GeyserListActivity launcher = Robolectric.buildActivity(GeyserListActivity.class).setup().get();
        IntroActivity intro = TestCloud.startNext(launcher, IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.pager);
        CircleIndicator indicator = intro.findViewById(R.id.indicator);
        // Lets the adapter and indicator lay out before their counts are read; both must be 5.
        TestCloud.settle(300);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, indicator.getChildCount());

        // The learn-more button on the first page moves the pager on by exactly one page, to index
        // 1.
        tap(pager, intro.getString(R.string.views_intro_learn_more));
        TestCloud.settle(500);
        assertEquals(1, pager.getCurrentItem());
        // The indicator shows the current page: its dot is full, the others half transparent.
        assertEquals(1f, indicator.getChildAt(1).getAlpha(), 0.01f);
        assertEquals(0.5f, indicator.getChildAt(0).getAlpha(), 0.01f);

        // Dragging the pager shifts slide two's graphic and labels against the drag (parallax).
        pager.beginFakeDrag();
        // A drag of -100 px pulls toward the next slide. The asserts accept any translation more
        // than 1 px away from 0, proving that something reacted to the scroll.
        pager.fakeDragBy(-100);
        assertNotEquals(0f, pager.findViewById(R.id.graphicTwo).getTranslationX(), 1f);
        assertNotEquals(0f, pager.findViewById(R.id.introLabelTwoLower).getTranslationX(), 1f);
        pager.endFakeDrag();
        TestCloud.settle(500);

        // Skip jumps to the last of the five pages, index 4, where the register and login buttons
        // are.
        tap(pager, intro.getString(R.string.views_intro_skip));
        TestCloud.settle(500);
        assertEquals(4, pager.getCurrentItem());
        tap(pager, intro.getString(R.string.views_intro_register));
        assertNotNull(TestCloud.startNext(intro, RegisterActivity.class));
        tap(pager, intro.getString(R.string.views_intro_login));
        assertNotNull(TestCloud.startNext(intro, LoginActivity.class));
    }

    /** Taps the button with this text on the page in view. */
    private static void tap(ViewPager pager, String text) {
        // Pages sit at multiples of the pager width, so in a 480 px pager the page at item 2
        // starts at left 960, and only children at that left are searched.
        Button button = find(pager, text, pager.getCurrentItem() * pager.getWidth());
        if (button == null) {
            throw new AssertionError("no button " + text + " on the page in view");
        }
        button.performClick();
    }

    /**
     * Depth-first search that returns the first Button whose text equals text, or null. pageLeft
     * filters only the direct children of a ViewPager; views deeper down are searched in full.
     */
    private static Button find(View view, String text, int pageLeft) {
        // contentEquals compares the String with the button's CharSequence, whether or not that
        // text is a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only the page in view: the pager's children are its pages, side by side.
                if (group instanceof ViewPager && child.getLeft() != pageLeft) {
                    continue;
                }
                Button found = find(child, text, pageLeft);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
