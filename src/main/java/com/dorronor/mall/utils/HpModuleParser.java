/*
 * Builds one view per page module. Each public method picks the module's items and a span count
 * and passes them to module(), which inflates the shared module_list layout, sets the title
 * through title() and fills the RecyclerView through list(). The span count is the one switch:
 * ROWS gives single-column rows of module_item, and any positive number gives a grid of
 * module_cell with that many cells per line. The shop, recommended-shop and tab modules build
 * their own views but reuse title() and list(). Every view is returned unattached.
 */
package com.dorronor.mall.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.HpLifeRecommendBean;
import com.dorronor.common.model.HpNewsRecommend;
import com.dorronor.common.model.LifeComponent;
import com.dorronor.common.model.NewsComponent;
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.mall.model.GoodsBean;
import com.dorronor.mall.model.HpActivityBean;
import com.dorronor.mall.model.HpBannerBean;
import com.dorronor.mall.model.HpBargainBean;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.mall.model.HpGoodsBean;
import com.dorronor.mall.model.HpGroupBuyBean;
import com.dorronor.mall.model.HpItemBean;
import com.dorronor.mall.model.HpKeywordBean;
import com.dorronor.mall.model.HpModuleBean;
import com.dorronor.mall.model.HpRecommendBean;
import com.dorronor.mall.model.HpRecommendProduct;
import com.dorronor.mall.model.HpRecommendShop;
import com.dorronor.mall.model.HpRushBuyBean;
import com.dorronor.mall.model.HpShopBean;
import com.dorronor.mall.model.ShopListBean;
import com.dorronor.mall.widget.CountdownView;
import com.dorronor.mall.widget.SuperNestedScrollView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CombineActivityInfoBean;
import com.dorronor.waimai.model.HomeGonggaoBean;
import com.dorronor.waimai.model.HomeNewShopInfoBean;
import com.dorronor.waimai.model.HomeShopItems;
import com.dorronor.waimai.model.HpTabConfigBean;
import com.dorronor.waimai.model.MyDisCountGoodsBean;
import com.dorronor.waimai.model.StoreProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each module of the home and mall pages as a view: its title and its items as rows (or cells, in a
 * grid), a tap on an item opening its link. The parent is the page's module list, which the caller adds the
 * view to.
 */
public class HpModuleParser {

    /**
     * Span count that means rows rather than a grid; 0 cannot be a real grid width, because
     * GridLayoutManager needs at least one column.
     */
    private static final int ROWS = 0;

    public static View parseBanner(LinearLayout parent, HpBannerBean bean) {
        // A span of 1 is a one-column grid, which still uses the cell layout, unlike ROWS, which
        // uses the row layout.
        return module(parent, bean, 1);
    }

    public static View parseCategory(LinearLayout parent, HpCategoryBean bean) {
        // Four cells per line: e.g. eight categories fill two lines.
        return module(parent, bean, 4);
    }

    public static View parseHotSearchKey(LinearLayout parent, HpKeywordBean bean) {
        return module(parent, bean, 4);
    }

    public static View parseActivity(LinearLayout parent, HpActivityBean bean) {
        return module(parent, bean, 2);
    }

    public static View parserGonggao(LinearLayout parent, HomeGonggaoBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseRecommend(LinearLayout parent, HpRecommendBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseBargain(LinearLayout parent, HpBargainBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseGroupBuy(LinearLayout parent, HpGroupBuyBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseRecommendProduct(LinearLayout parent, HpRecommendProduct bean) {
        return module(parent, bean, 2);
    }

    public static View parseDisCountGoods(LinearLayout parent, MyDisCountGoodsBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseNewShopPreferential(LinearLayout parent, HomeNewShopInfoBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseCombineActivity(LinearLayout parent, CombineActivityInfoBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseStoreProduct(LinearLayout parent, StoreProductModel bean) {
        return module(parent, bean, 2);
    }

    public static View parseNewsRecommend(LinearLayout parent, HpNewsRecommend bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseLifeRecommend(LinearLayout parent, HpLifeRecommendBean bean) {
        return module(parent, bean, ROWS);
    }

    public static View parseNewsComponent(LinearLayout parent, NewsComponent bean, int height, int statusBarHeight) {
        return module(parent, bean, ROWS);
    }

    public static View parseLifeComponent(LinearLayout parent, LifeComponent bean, SuperNestedScrollView scrollView) {
        return module(parent, bean, ROWS);
    }

    /**
     * Goods: the page's "product" list when it has one, otherwise the module's own items.
     */
    public static View parseGoods(LinearLayout parent, HpGoodsBean bean, int height, int statusBarHeight,
                                  GoodsBean goods) {
        // A non-null goods wins even when its items are empty; only a null goods falls back to
        // bean.items.
        return module(parent, bean.title, goods != null ? goods.items : bean.items, ROWS);
    }

    /**
     * Rush-buy goods with a countdown to the end of the sale.
     */
    public static View parseRushBuy(LinearLayout parent, HpRushBuyBean bean) {
        // The shared module layout holds the countdown view, and only this module makes it
        // visible.
        View view = module(parent, bean, ROWS);
        CountdownView countdown = view.findViewById(R.id.cvCountdown);
        countdown.setVisibility(View.VISIBLE);
        // end_time is in seconds and CountdownView.start takes milliseconds.
        countdown.start(bean.end_time * 1000L);
        return view;
    }

    /**
     * The shop list (R.id.rvShops): the page's takeaway shops ("waimai"), mall shops ("mall") or both ("all").
     */
    public static View parseShop(LinearLayout parent, HpShopBean bean, int height, int statusBarHeight,
                                 HomeShopItems waimai, ShopListBean mall) {
        List<HpItemBean> shops = new ArrayList<>();
        // Both checks are negative, so from "waimai" keeps only the takeaway list, "mall" keeps
        // only the mall list, and any other value, null included, keeps both with takeaway shops
        // first. Null lists and null items are skipped.
        if (!"mall".equals(bean.from) && waimai != null && waimai.items != null) {
            shops.addAll(waimai.items);
        }
        if (!"waimai".equals(bean.from) && mall != null && mall.items != null) {
            shops.addAll(mall.items);
        }
        // Uses module_shop rather than module_list, so the shops go into rvShops and are always
        // rows, never a grid.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_shop, parent, false);
        title(view, bean.title);
        list(view.findViewById(R.id.rvShops), new RvNearbyAdapter(shops, R.layout.module_item), ROWS);
        return view;
    }

    /**
     * Recommended shops: the list itself, its title in the first row.
     */
    public static View parseRecommendShop(LinearLayout parent, HpRecommendShop bean) {
        // No layout is inflated: the bare RecyclerView is the module view and the adapter draws
        // the title, so title() is not used.
        RecyclerView rv = new RecyclerView(parent.getContext());
        RvNearbyAdapter adapter = new RvNearbyAdapter(bean.items, R.layout.module_item);
        adapter.setTitle(bean.title);
        list(rv, adapter, ROWS);
        return rv;
    }

    /**
     * Tabs over their item lists; the first tab is shown, a tap on a tab shows its own.
     */
    public static View parseTab(LinearLayout parent, HpTabConfigBean bean, FragmentManager fragmentManager) {
        // Null tabs become an empty list, so no tab views are added and the list starts with null
        // items.
        final List<HpTabConfigBean.TabBean> tabs = bean.tabs == null ? new ArrayList<HpTabConfigBean.TabBean>() : bean.tabs;
        final View view = module(parent, bean.title, tabs.isEmpty() ? null : tabs.get(0).items, ROWS);
        final LinearLayout llTabs = view.findViewById(R.id.llTabs);
        llTabs.setVisibility(View.VISIBLE);
        Context context = parent.getContext();
        // 10dp converted to pixels for this screen, e.g. 30 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.size(); i++) {
            // Copy of i that the click listener can capture, since it needs a final value.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(tabs.get(i).title);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(llTabs, index);
                    // Only the adapter is replaced; the layout manager that list() set up with
                    // ROWS stays, so every tab shows rows.
                    RecyclerView rv = view.findViewById(R.id.rvItems);
                    rv.setAdapter(new RvNearbyAdapter(tabs.get(index).items, R.layout.module_item));
                }
            });
            // llTabs must hold only these TextViews, because selectTab casts every child to
            // TextView.
            llTabs.addView(tab);
        }
        // Marks the first tab; when there are no tabs the loop in selectTab does nothing.
        selectTab(llTabs, 0);
        return view;
    }

    private static void selectTab(LinearLayout llTabs, int index) {
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            TextView tab = (TextView) llTabs.getChildAt(i);
            // setSelected lets state-based backgrounds follow the choice, and the text colour is
            // set directly as well.
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.parseColor("#ff5500") : Color.parseColor("#666666"));
        }
    }

    /**
     * Shorthand for beans whose title and items come from HpModuleBean.
     */
    private static View module(LinearLayout parent, HpModuleBean bean, int spanCount) {
        return module(parent, bean.title, bean.items, spanCount);
    }

    /**
     * A module view (R.layout.module_list): the title, then the items as rows (spanCount ROWS) or as cells
     * spanCount to a line.
     */
    private static View module(LinearLayout parent, String title, List<HpItemBean> items, int spanCount) {
        // attachToRoot is false: parent only supplies the layout params, and the caller adds the
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_list, parent, false);
        title(view, title);
        // ROWS picks the row layout and any other span the cell layout; list() makes the same
        // choice for the layout manager, so the two must agree.
        RvNearbyAdapter adapter = new RvNearbyAdapter(items, spanCount == ROWS ? R.layout.module_item : R.layout.module_cell);
        list(view.findViewById(R.id.rvItems), adapter, spanCount);
        return view;
    }

    private static void title(View view, String title) {
        TextView tvTitle = view.findViewById(R.id.tvModuleTitle);
        tvTitle.setText(title);
        // TextUtils.isEmpty treats null like an empty title, so a module without a title shows no
        // title line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private static void list(RecyclerView rv, RecyclerView.Adapter<?> adapter, int spanCount) {
        Context context = rv.getContext();
        // ROWS gives a vertical LinearLayoutManager, and e.g. a span of 4 gives a grid of four
        // columns.
        rv.setLayoutManager(spanCount == ROWS ? new LinearLayoutManager(context) : new GridLayoutManager(context, spanCount));
        // The page scrolls as a whole: the list shows all its items.
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
    }
}
