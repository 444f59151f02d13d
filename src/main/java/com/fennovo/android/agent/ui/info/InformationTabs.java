package com.fennovo.android.agent.ui.info;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.fennovo.android.agent.R;

import java.util.ArrayList;

/**
 * Base Screen for Information Screen
 * This class call up the default device information tab.
 */

public class InformationTabs extends FragmentActivity {
    //##############Tab Section Starts here###############

    TabsPagerAdapter tabsAdapter;
    ViewPager viewPager;
    TabHost tabHost;

    /**
     * getColor(int) on Resources, used below, is deprecated on newer API levels.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_frags_tabs_pager);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        viewPager = (ViewPager) findViewById(R.id.pager);

        //Prepare the adapter object by passing the current activity
        tabsAdapter = new TabsPagerAdapter(this, tabHost, viewPager);

        // The order tabs are added sets their pager positions: device 0, 1mobility 1, usage 2.
        tabsAdapter.addTab(tabHost.newTabSpec("device").setIndicator("Device"),DeviceInfo.class);

        tabsAdapter.addTab(tabHost.newTabSpec("1mobility").setIndicator("Northwind"),FennoVoInfo.class);

        tabsAdapter.addTab(tabHost.newTabSpec("usage").setIndicator("Usage"),UsageInfo.class);

        // The tab is restored by tag; onTabChanged then moves the pager to the same position.
        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString("current_selected_tab"));
        }

        //Set status bar color for Lollipop
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate under the same key to reselect the tab.
        outState.putString("current_selected_tab", tabHost.getCurrentTabTag());
    }

    /**
     * This is a helper class that implements the management of tabs and all
     * details of connecting a ViewPager with associated TabHost. It relies on a
     * trick. Normally a tab host has a simple API for supplying a View or
     * Intent that each tab will show. This is not sufficient for switching
     * between pages. So instead we make the content part of the tab host
     * 0dp high (it is not shown) and the TabsAdapter supplies its own dummy
     * view to show as the tab content. It listens to changes in tabs, and takes
     * care of switch to the correct paged in the ViewPager whenever the selected
     * tab changes.
     */
    public static final class TabsPagerAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final Context context;
        private final TabHost tabHost;
        private final ViewPager viewPager;
        /**
         * Index i here must match tab i in the TabHost and page i in the pager; entries are only
         * added through addTab, which keeps all three in step.
         */
        private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

        /**
         * arguments is always null, so every tab fragment is created without arguments.
         */
        static final class TabInfo {
            private final String tag;
            final Class<?> fragmentClass;
            final Bundle arguments;

            TabInfo(String tag, Class<?> _fragmentClass) {
                this.tag = tag;
                fragmentClass = _fragmentClass;
                arguments = null;
            }
        }

        /**
         * Tab content is a zero-size placeholder; the visible page comes from the ViewPager.
         */
        static final class EmptyTabContentFactory implements TabHost.TabContentFactory {
            private final Context context;

            public EmptyTabContentFactory(Context mContext) {
                context = mContext;
            }

            public final View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        }

        /**
         * Creates the adapter and connects it to the given TabHost and ViewPager
         *
         * @param activity activity that owns the fragments
         * @param tabHost tab host showing the tabs
         * @param viewPager pager showing the tab pages
         */
        public TabsPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
            // Fragments belong to the activity's support FragmentManager, so getItem is called
            // only when a page's fragment does not exist there yet.
            super(activity.getSupportFragmentManager());
            this.context = activity;
            this.tabHost = tabHost;
            this.viewPager = viewPager;

            //Attaching a tab change listener to the tab host object
            this.tabHost.setOnTabChangedListener(this);
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(this);
        }

        /**
         * @param tabSpec spec of the tab to add
         * @param fragmentClass fragment shown for the tab
         */
        public final void addTab(TabSpec tabSpec, Class<?> fragmentClass) {
            // Content must be set on the spec before tabHost.addTab, which needs content for every
            // tab.
            tabSpec.setContent(new EmptyTabContentFactory(context));
            String tag = tabSpec.getTag();

            final TabInfo tabInfo = new TabInfo(tag, fragmentClass);
            tabInfos.add(tabInfo);//Add the tab to the TabInfo Array

            //Add info to the TabHost
            tabHost.addTab(tabSpec);
            // Tells the pager that getCount has grown.
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {

            //Return the number of tabs - basically the count or elements in the TabInfo array
            return tabInfos.size();
        }

        @Override
        public final Fragment getItem(int position) {

            //Pick up the correct TabInfo object from the array and return the fragments
            final TabInfo tabInfo = tabInfos.get(position);
            // The fragment class must have a public no-argument constructor for instantiate to
            // work.
            return Fragment.instantiate(context, tabInfo.fragmentClass.getName(), tabInfo.arguments);
        }

        @Override
        public final void onTabChanged(String tabId) {
            //Change the position of the Tab to match the Tab position
            int position = tabHost.getCurrentTab();
            // This triggers onPageSelected, which sets the same tab again; TabHost ignores a tab
            // that is already current, so the two listeners do not loop.
            viewPager.setCurrentItem(position);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int mPositionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
            //When we onPageSelected, set the corresponding tab as the current tab
            TabWidget widget = tabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            // Focus is blocked while the tab changes so the tab widget does not take focus away
            // from the pager, then the old setting is restored.
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            tabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }
    }
}
