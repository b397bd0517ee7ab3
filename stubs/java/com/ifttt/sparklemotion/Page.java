// Stand-in for IFTTT SparkleMotion (com.ifttt:sparklemotion), which no registry here serves: the
// pager page (0-based) an Animation belongs to.
package com.ifttt.sparklemotion;

public final class Page {

    final int index;

    private Page(int index) {
        this.index = index;
    }

    public static Page singlePage(int page) {
        return new Page(page);
    }
}
