/*
 * Shows a five-page onboarding pager with a dot indicator and parallax effects, then sends the
 * user to registration or login. IntroPagerAdapter supplies one fragment per page. onCreate binds
 * the adapter to the ViewPager and the indicator, then attaches animations to views inside the
 * slides on pages 1 to 3. The button handlers either start another activity or move the pager to a
 * page: page 1 is the first content slide and page 4 is the final one.
 */
package com.quameto.smartgeyser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ifttt.sparklemotion.Page;
import com.ifttt.sparklemotion.SparkleMotion;
import com.ifttt.sparklemotion.animations.ParallaxAnimation;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends AppCompatActivity {

    private PagerAdapter pagerAdapter;
    private ViewPager pager;

    public IntroActivity() {
        super();
    }

    /**
     * As a FragmentStatePagerAdapter, it may destroy pages away from the current one and recreate
     * them through getItem. For that reason getItem returns a new fragment on every call.
     */
    private class IntroPagerAdapter extends FragmentStatePagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and with the page indexes used by
            // showLoginTapped and the animation setups. Index 4 is the last page.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // tell the viewpager which fragment to show for each page
            switch (position) {
                case 0:
                    return new IntroSlideOneFragment();
                case 1:
                    return new IntroSlideTwoFragment();
                case 2:
                    return new IntroSlideThreeFragment();
                case 3:
                    return new IntroSlideFourFragment();
                case 4:
                    return new IntroFinalFragment();
                // Unreachable while getCount returns 5. If the count grows without a matching
                // case, extra pages fall back to the final fragment.
                default:
                    return new IntroFinalFragment();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Bound after setAdapter so the indicator can read the page count from the pager.
        indicator.setViewPager(pager);

        getSupportActionBar().hide();

        // Runs after the adapter is set, because each SparkleMotion builder is created from the
        // pager.
        setupAnimationsAll();
    }

    private void setupAnimationsAll() {
        setupSlideTwo();
        setupSlideThree();
        setupSlideFour();
    }

    /**
     * Gives three views on page 1 their own ParallaxAnimation: factor 2.5 for the graphic and 1.0
     * for both labels, so the graphic moves at a different rate from the text during a swipe.
     * Page.singlePage(1) limits each effect to that page, and the view ids must exist in that
     * slide's layout.
     */
    private void setupSlideTwo() {
        ParallaxAnimation graphicEffect = new ParallaxAnimation(Page.singlePage(1), 2.5f);
        SparkleMotion graphicBuilder = SparkleMotion.with(pager);
        graphicBuilder.animate(graphicEffect);
        graphicBuilder.on(R.id.graphicTwo);

        ParallaxAnimation labelEffect = new ParallaxAnimation(Page.singlePage(1), 1.0f);
        SparkleMotion labelBuilder = SparkleMotion.with(pager);
        labelBuilder.animate(labelEffect);
        labelBuilder.on(R.id.introLabelTwo);

        ParallaxAnimation lowerEffect = new ParallaxAnimation(Page.singlePage(1), 1.0f);
        SparkleMotion lowerBuilder = SparkleMotion.with(pager);
        lowerBuilder.animate(lowerEffect);
        lowerBuilder.on(R.id.introLabelTwoLower);
    }

    /**
     * Same three-view pattern as setupSlideTwo, applied to page 2.
     */
    private void setupSlideThree() {
        ParallaxAnimation graphicEffect = new ParallaxAnimation(Page.singlePage(2), 2.5f);
        SparkleMotion graphicBuilder = SparkleMotion.with(pager);
        graphicBuilder.animate(graphicEffect);
        graphicBuilder.on(R.id.graphicThree);

        ParallaxAnimation labelEffect = new ParallaxAnimation(Page.singlePage(2), 1.0f);
        SparkleMotion labelBuilder = SparkleMotion.with(pager);
        labelBuilder.animate(labelEffect);
        labelBuilder.on(R.id.introLabelThree);

        ParallaxAnimation lowerEffect = new ParallaxAnimation(Page.singlePage(2), 1.0f);
        SparkleMotion lowerBuilder = SparkleMotion.with(pager);
        lowerBuilder.animate(lowerEffect);
        lowerBuilder.on(R.id.introLabelThreeLower);
    }

    /**
     * Same pattern for page 3. The final page at index 4 gets no parallax.
     */
    private void setupSlideFour() {
        ParallaxAnimation graphicEffect = new ParallaxAnimation(Page.singlePage(3), 2.5f);
        SparkleMotion graphicBuilder = SparkleMotion.with(pager);
        graphicBuilder.animate(graphicEffect);
        graphicBuilder.on(R.id.graphicFour);

        ParallaxAnimation labelEffect = new ParallaxAnimation(Page.singlePage(3), 1.0f);
        SparkleMotion labelBuilder = SparkleMotion.with(pager);
        labelBuilder.animate(labelEffect);
        labelBuilder.on(R.id.introLabelFour);

        ParallaxAnimation lowerEffect = new ParallaxAnimation(Page.singlePage(3), 1.0f);
        SparkleMotion lowerBuilder = SparkleMotion.with(pager);
        lowerBuilder.animate(lowerEffect);
        lowerBuilder.on(R.id.introLabelFourLower);
    }

    public void openRegister(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void openLogin(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Skips the first slide and goes to the first content slide.
     */
    public void learnMoreTapped(View v) {
        pager.setCurrentItem(1);
    }

    public void showLoginTapped(View v) {
        // Jumps straight to the final page, where the register and login actions are.
        pager.setCurrentItem(4);
    }

    /**
     * After the default back handling, finishAffinity closes every activity in this task and
     * System.exit ends the process. Backing out of the intro therefore leaves the app entirely.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        System.exit(0);
    }
}
