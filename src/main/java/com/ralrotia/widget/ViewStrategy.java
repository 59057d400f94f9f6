/*
 * Tab switcher that keeps at most one AbstractView per tab id inside one FrameLayout. It shows the
 * selected view and hides the views of cached tabs. Views of tabs never passed to addTab are
 * removed from the container and dropped as soon as another tab is shown.
 */
package com.ralrotia.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 在一个 FrameLayout 中切换标签页; addTab 的标签页其 view 会被缓存
 */
public class ViewStrategy {
    private final Context context;
    private final FrameLayout container;
    /**
     * Ids passed to addTab; only these tabs keep their view when hidden.
     */
    private final Set<Integer> cachedTabs = new HashSet<Integer>();
    private final SparseArray<AbstractView> views = new SparseArray<AbstractView>();
    private int currentTab;

    public ViewStrategy(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public void addTab(int tabId) {
        cachedTabs.add(tabId);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabViewCount(int tabId) {
        // Returns 1 when a view is stored for the tab and 0 otherwise.
        return views.get(tabId) != null ? 1 : 0;
    }

    /** view 为 null 时使用该标签页缓存的 view */
    public void switchToTab(int tabId, AbstractView view, boolean refresh) {
        // With no view passed, the stored one is reused; it may be null when the tab has none.
        if (view == null) {
            view = views.get(tabId);
        } else {
            AbstractView old = views.get(tabId);
            // A new view for the same tab replaces the old one in the container.
            if (old != null) container.removeView(old.getContentView());
            views.put(tabId, view);
            container.addView(view.getContentView());
        }
        for (int i = 0; i < views.size(); i++) {
            AbstractView other = views.valueAt(i);
            // Other views of uncached tabs are removed, and those of cached tabs are hidden. With
            // cached tab 1 and uncached tab 2, switching to tab 3 drops tab 2 and hides tab 1.
            if (other != view && !cachedTabs.contains(views.keyAt(i))) {
                container.removeView(other.getContentView());
                // Steps i back because removeAt shifts the next entry into slot i.
                views.removeAt(i--);
            } else if (other != view) {
                other.getContentView().setVisibility(View.GONE);
            }
        }
        // Updated even when no view is shown.
        currentTab = tabId;
        if (view != null) {
            view.getContentView().setVisibility(View.VISIBLE);
            view.onViewIn();
        }
    }
}
