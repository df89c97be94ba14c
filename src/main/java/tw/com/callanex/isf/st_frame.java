/*
 * Shows a station's details as four swipeable tabs (Station, Transfer, Sightseeing and Cart) under
 * a header bound to the station id. onCreate reads the station id, name and starting tab from the
 * intent extras. It then wires a view pager to an adapter over four fragments, attaches the tab
 * strip to the pager, labels the tabs and selects the requested one. The station id, name and
 * display metrics are kept in fields and exposed through getters.
 */
package tw.com.callanex.isf;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Fragment.TabLayout_Cart_Info;
import tw.com.callanex.isf.Fragment.TabLayout_ST_Info;
import tw.com.callanex.isf.Fragment.TabLayout_Sightseeing_Info;
import tw.com.callanex.isf.Fragment.TabLayout_Transfer_Info;
import tw.com.callanex.isf.util.IsfUtil;

public class st_frame extends AppCompatActivity {
    DisplayMetrics displayMetrics;
    /**
     * Filled from the intent in onCreate; the getters convert them to String, and the empty
     * starting values give empty strings before that.
     */
    public CharSequence stationId = "";
    public CharSequence stationName = "";

    String type = "st";


    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public String getStationId() {
        return stationId.toString();
    }

    public String getStationName() {
        return stationName.toString();
    }

    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_frame);
        // getExtras returns null when the launching intent carries no extras, so this activity
        // must be started with a bundle; missing id or name keys fall back to empty text.
        Bundle bundle = getIntent().getExtras();
        stationId = bundle.getCharSequence("Stationid", "");
        stationName = bundle.getCharSequence("StationName", "");
        // A missing type becomes "ST", which matches no case of the switch below and so lands on
        // the default branch, opening the Station tab.
        type = bundle.getString("type") == null ? "ST" : bundle.getString("type");
        displayMetrics = new DisplayMetrics();
        // Fills the metrics with the default display's size and density, which are read later
        // through getDisplayMetrics.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        IsfUtil.bindStationHeader(this, findViewById(android.R.id.content), stationId.toString(), true);

        viewPager = findViewById(R.id.container);
        // Keeps one page on each side of the current one alive, so neighbouring tabs are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            TabLayout_ST_Info stFragment;
            TabLayout_Transfer_Info transferFragment;
            TabLayout_Sightseeing_Info sightseeingFragment;
            TabLayout_Cart_Info cartFragment;

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        if (stFragment == null) {
                            stFragment = TabLayout_ST_Info.newInstance();
                        }
                        return stFragment;
                    case 1:
                        if (transferFragment == null) {
                            transferFragment = TabLayout_Transfer_Info.newInstance();
                        }
                        return transferFragment;
                    case 2:
                        if (sightseeingFragment == null) {
                            sightseeingFragment = TabLayout_Sightseeing_Info.newInstance();
                        }
                        return sightseeingFragment;
                    case 3:
                        if (cartFragment == null) {
                            cartFragment = TabLayout_Cart_Info.newInstance();
                        }
                        return cartFragment;
                    default:
                        break;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        fragments.add(new TabLayout_ST_Info());
        fragments.add(new TabLayout_Transfer_Info());
        fragments.add(new TabLayout_Sightseeing_Info());
        fragments.add(new TabLayout_Cart_Info());

        // setFragments must run before the adapter is handed to the pager, since getCount reads
        // the list and would throw on null.
        MyFragmentAdapter mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mFragmentAdapter.setFragments(fragments);
        viewPager.setAdapter(mFragmentAdapter);

        TabLayout myTabs = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, four here, so getTabAt(0) through
        // getTabAt(3) are non-null; getPageTitle yields no titles, so text and icons are set
        // explicitly below.
        myTabs.setupWithViewPager(viewPager);
        myTabs.getTabAt(0).setText("Station").setIcon(R.drawable.ic_subway_18);
        myTabs.getTabAt(1).setText("Transfer").setIcon(R.drawable.ic_bus_18);
        myTabs.getTabAt(2).setText("Sightseeing").setIcon(R.drawable.ic_flag_18);
        myTabs.getTabAt(3).setText("Cart").setIcon(R.drawable.ic_cart_18);

        // Matching is case-sensitive: "transfer", "sightseeing" and "cart" pick tabs 1 to 3, and
        // anything else, such as "Transfer" or "ST", opens tab 0. The tab and the pager are both
        // set to the same index.
        switch (type) {
            case "transfer":
                myTabs.getTabAt(1).select();
                viewPager.setCurrentItem(1);
                break;
            case "sightseeing":
                myTabs.getTabAt(2).select();
                viewPager.setCurrentItem(2);
                break;
            case "cart":
                myTabs.getTabAt(3).select();
                viewPager.setCurrentItem(3);
                break;
            case "st":
            default:
                myTabs.getTabAt(0).select();
                viewPager.setCurrentItem(0);
                break;
        }

    }

    public class MyFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the caller's list by reference; position i of the list is page i.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return super.getPageTitle(position);
        }
    }

}
