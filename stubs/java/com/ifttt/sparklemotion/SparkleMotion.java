// Stand-in for IFTTT SparkleMotion (com.ifttt:sparklemotion), which no registry here serves.
// with(pager).animate(animations).on(ids) puts one page transformer on the pager; as the pager
// scrolls it finds each id in the pages on screen and runs that id's animations there, when the
// page is the animation's Page.
package com.ifttt.sparklemotion;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SparkleMotion {

    private static final Map<ViewPager, Transformer> transformers = new WeakHashMap<ViewPager, Transformer>();

    private final ViewPager viewPager;
    private final List<Animation> animations = new ArrayList<Animation>();

    private SparkleMotion(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public static SparkleMotion with(ViewPager viewPager) {
        return new SparkleMotion(viewPager);
    }

    public SparkleMotion animate(Animation... animations) {
        Collections.addAll(this.animations, animations);
        return this;
    }

    public void on(int... ids) {
        Transformer transformer = transformers.get(viewPager);
        if (transformer == null) {
            transformer = new Transformer();
            transformers.put(viewPager, transformer);
            viewPager.setPageTransformer(false, transformer);
        }
        for (int id : ids) {
            for (Animation animation : animations) {
                transformer.targets.add(new Target(id, animation));
            }
        }
        animations.clear();
    }

    private static final class Target {
        final int id;
        final Animation animation;

        Target(int id, Animation animation) {
            this.id = id;
            this.animation = animation;
        }
    }

    private static final class Transformer implements ViewPager.PageTransformer {
        final List<Target> targets = new ArrayList<Target>();

        @Override
        public void transformPage(View page, float position) {
            if (page.getWidth() == 0) {
                return;
            }
            // Pages are laid out side by side, one page width apart.
            int index = Math.round(page.getLeft() / (float) page.getWidth());
            for (Target target : targets) {
                View view = page.findViewById(target.id);
                if (view != null && target.animation.page.index == index) {
                    target.animation.onAnimate(view, Math.max(-1f, Math.min(1f, position)));
                }
            }
        }
    }
}
