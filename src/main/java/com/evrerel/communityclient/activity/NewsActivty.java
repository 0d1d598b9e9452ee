/*
 * Shows community headline articles as tabs with one page per category. onCreate takes the wanted
 * category id from the "cat_id" intent extra and binds the title bar. initData posts an empty JSON
 * object to the category endpoint. On success, onSuccesOperation builds one NewsFragment per
 * returned category, then attaches the pager adapter and selects the page whose id matches the
 * extra. Finally it links the tab strip to the pager.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.fragment.NewsFragment;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*社区头条*/
public class NewsActivty extends BaseActivity {

    TabLayout mTabTl;
    ViewPager mNewsVp;
    ImageView mBackIv;
    TextView mTitleTv;
    /**
     * nfFragment is reassigned on each pass of the category loop and ends up as the last page
     * built.
     */
    NewsFragment nfFragment,neFragment,nf1Fragment,ntFragment,nsFragment,nf2Fragment,ns2Fragment,ns3Fragment;
    FragmentAdapter fAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<String>();
    /**
     * Replaced by the server's list on each successful category response.
     */
    List<Data> items = new ArrayList<Data>();
    /**
     * Can be null when the extra is absent; then no category matches and the first page stays
     * selected.
     */
    String cate_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        cate_id = getIntent().getStringExtra("cat_id");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mTabTl = (TabLayout) findViewById(R.id.tab_title);
        mNewsVp = (ViewPager) findViewById(R.id.news_vp);
        mTitleTv.setText("社区头条");
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // Tabs and pages exist only after this request's response arrives.
        requestCate("client/v2/article/cate");
    }

    private void requestCate(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        // Nothing is added to the object, so the form field "data" is sent as "{}".
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {

            case "client/v2/article/cate":
                try {
                    if (apiResponse.error.equals("0")) {
                        items = apiResponse.data.items;
                        // Both lists are cleared so a repeated response rebuilds the pages instead
                        // of appending to old ones.
                        titleList.clear();
                        fragmentList.clear();
                        // With more than six categories the tabs scroll; for example, seven scroll
                        // and six are laid out fixed.
                        if (items.size() > 6) {
                            mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
                        } else {
                            mTabTl.setTabMode(TabLayout.MODE_FIXED);
                        }
                        // Stays 0 unless a category id equals cate_id; if ids repeat, the last
                        // match wins.
                        int current_pos = 0;
                        for (int i=0;i<items.size();i++) {
                            titleList.add(items.get(i).title);
                            nfFragment = new NewsFragment(items.get(i).cat_id);
                            fragmentList.add(nfFragment);
                            if (items.get(i).cat_id.equals(cate_id)) {
                                current_pos = i;
                            }
                        }
                        Log.e("@@@@@@@@@@","fragmentList="+fragmentList.size());
                        fAdapter = new FragmentAdapter(getSupportFragmentManager(),fragmentList,titleList);
                        mNewsVp.setAdapter(fAdapter);
                        // The adapter is set before selecting, because the pager needs its pages
                        // to move to current_pos.
                        mNewsVp.setCurrentItem(current_pos);

                        // Called after setAdapter so the tabs are created from the adapter's page
                        // titles.
                        mTabTl.setupWithViewPager(mNewsVp);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onFailureOperation(String url, String msg, int errCode) {
        super.onFailureOperation(url, msg, errCode);
    }

    /**
     * Serves pages from lists passed in by reference, so it sees the same lists the activity
     * filled.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> list_fragment;
        private List<String> list_Title;
        public FragmentAdapter(FragmentManager fm, List<Fragment> list_fragment,List<String> list_Title) {
            super(fm);
            this.list_fragment = list_fragment;
            this.list_Title = list_Title;
        }
        @Override
        public Fragment getItem(int i) {
            return list_fragment.get(i);
        }
        @Override
        public int getCount() {
            return list_fragment.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and fragments are filled in the same loop, so the sizes match and the modulo
            // leaves the index unchanged; for example, position 3 of 5 gives 3.
            return list_Title.get(position%list_Title.size());
        }
    }
}
