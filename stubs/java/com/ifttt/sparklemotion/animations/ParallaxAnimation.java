// Stand-in for IFTTT SparkleMotion (com.ifttt:sparklemotion), which no registry here serves. The
// view is shifted against the scroll by 1/factor of the page's offset, so it travels at (1 -
// 1/factor) of the page's speed: 1.0 holds it still on screen, larger factors let it move more.
package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

public class ParallaxAnimation extends Animation {

    private final float factor;

    public ParallaxAnimation(Page page, float factor) {
        super(page);
        this.factor = factor;
    }

    @Override
    public void onAnimate(View view, float offset) {
        view.setTranslationX(-offset * view.getWidth() / factor);
    }
}
