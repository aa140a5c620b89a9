package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's TabLayout, which no registry here serves: one tab per page of
 * the pager, titled with the adapter's page title or shown as a dot where it gives none. A tap
 * selects the tab's page, and the selected tab follows the pager.
 */
public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0;
    public static final int MODE_FIXED = 1;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager) {
        setupWithViewPager(pager, true);
    }

    /**
     * autoRefresh is ignored: this stub always follows adapter changes, while the design library's
     * TabLayout does so only when it is true.
     */
    public void setupWithViewPager(ViewPager pager, boolean autoRefresh) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                populate();
            }
        });
        populate();
    }

    /**
     * Ignored in this stub; the design library's TabLayout uses the gravity to lay out its tabs.
     */
    public void setTabGravity(int gravity) {
    }

    public void setTabMode(int mode) {
    }

    private void populate() {
        // The pager's adapter may be replaced, so the observer follows the current one.
        if (adapter != viewPager.getAdapter()) {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
            adapter = viewPager.getAdapter();
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "\u25CF" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(12, 0, 12, 0);
            tab.setTextColor(i == viewPager.getCurrentItem() ? Color.rgb(21, 101, 192) : Color.GRAY);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(title == null ? LayoutParams.WRAP_CONTENT : 0,
                    LayoutParams.MATCH_PARENT, title == null ? 0 : 1));
        }
    }
}
