// Stand-in for IFTTT SparkleMotion (com.ifttt:sparklemotion), which no registry here serves: an
// effect that SparkleMotion runs on a view while the view's page is on screen.
package com.ifttt.sparklemotion;

import android.view.View;

public abstract class Animation {

    final Page page;

    public Animation(Page page) {
        this.page = page;
    }

    /**
     * offset is the position of the view's page relative to the screen: 0 when centred, -1 one
     * page to the left, 1 one page to the right.
     */
    public abstract void onAnimate(View view, float offset);
}
