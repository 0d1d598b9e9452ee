/*
 * Checks HpModuleParser and HpJsonParser. The large test fetches the home page JSON from the stub
 * server and splits it into module wrappers and named lists. It turns each module into a view
 * through build() and then walks the view tree with titles() to prove that every module shows
 * items and answers taps. The smaller tests feed hand-written JSON to cover parser edge cases, the
 * lists that shop and goods modules draw from, an ended rush-buy and the recommend-shop title row.
 * The last test covers SuperNestedScrollView's listeners and its intercept threshold.
 */
package com.dorronor.mall.utils;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.ServerTest;
import com.dorronor.common.model.HpLifeRecommendBean;
import com.dorronor.common.model.HpNewsRecommend;
import com.dorronor.common.model.LifeComponent;
import com.dorronor.common.model.NewsComponent;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.mall.model.GoodsBean;
import com.dorronor.mall.model.HpActivityBean;
import com.dorronor.mall.model.HpBannerBean;
import com.dorronor.mall.model.HpBargainBean;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.mall.model.HpGoodsBean;
import com.dorronor.mall.model.HpGroupBuyBean;
import com.dorronor.mall.model.HpJsonWrapper;
import com.dorronor.mall.model.HpKeywordBean;
import com.dorronor.mall.model.HpRecommendBean;
import com.dorronor.mall.model.HpRecommendProduct;
import com.dorronor.mall.model.HpRecommendShop;
import com.dorronor.mall.model.HpRushBuyBean;
import com.dorronor.mall.model.HpShopBean;
import com.dorronor.mall.model.ShopListBean;
import com.dorronor.mall.widget.SuperNestedScrollView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CombineActivityInfoBean;
import com.dorronor.waimai.model.HomeGonggaoBean;
import com.dorronor.waimai.model.HomeNewShopInfoBean;
import com.dorronor.waimai.model.HomeShopItems;
import com.dorronor.waimai.model.HpTabConfigBean;
import com.dorronor.waimai.model.MyDisCountGoodsBean;
import com.dorronor.waimai.model.StoreProductModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HpModuleParserTest extends ServerTest {

    /**
     * The single Gson used by g() and by moduleSources to turn JSON into the beans the parsers
     * take.
     */
    private final Gson gson = new Gson();

    /** The server's home page: every module is built with its items, a tap opens the item's link. */
    @Test
    public void homePageBuildsEveryModule() throws Exception {
        // blockingFirst waits on the test thread for the raw answer string, so this fetch needs no
        // looper pumping.
        String json = HttpUtils.postWithObserver("client/index/index", "").blockingFirst();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A scroll view holding a vertical LinearLayout. Each parser gets llModule as its parent,
        // and lifelist also gets the scroll view.
        SuperNestedScrollView nsv = new SuperNestedScrollView(activity);
        LinearLayout llModule = new LinearLayout(activity);
        llModule.setOrientation(LinearLayout.VERTICAL);
        nsv.addView(llModule);
        activity.setContentView(nsv);

        List<HpJsonWrapper> modules = HpJsonParser.parse(json);
        Map<String, JsonElement> lists = HpJsonParser.parseListItem(json);
        List<String> built = new ArrayList<>();
        for (HpJsonWrapper w : modules) {
            View view = build(w, lists, llModule, nsv, activity.getSupportFragmentManager());
            // build returns null for modules it does not map, and those are skipped without being
            // recorded. Because of this, position i in built is always child i of llModule, which
            // the built.indexOf lookups below depend on.
            if (view != null) {
                llModule.addView(view);
                built.add(w.module);
            }
        }
        // Equality checks both the set and the order: a module that the server sends but build
        // does not map would be missing here.
        assertEquals(Arrays.asList("keyword", "banner", "cate", "gonggao", "qiang", "cut", "pintuan", "tuijian",
                "waimai_discount", "newstore", "sproduct", "store_product", "waimai_shop", "waimai_product", "activity",
                "news", "newstuijian", "lifetuijian", "lifelist", "product", "alllists", "shop"), built);
        // Lets the RecyclerViews lay out their items and posted work run, so the titles can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < llModule.getChildCount(); i++) {
            // The message names the module that shows no items.
            assertTrue(built.get(i) + " shows items", !titles(llModule.getChildAt(i)).isEmpty());
        }

        // The shop module ("from": "waimai") lists the server's shops in rvShops.
        View shop = llModule.getChildAt(built.indexOf("shop"));
        RecyclerView rvShops = shop.findViewById(R.id.rvShops);
        // This shop module reads the "waimai" list, so it shows exactly the server's shops, in
        // server order.
        assertEquals(server.state.shops.size(), rvShops.getAdapter().getItemCount());
        assertEquals(server.state.shops.get(0).get("title"), titles(rvShops).get(0));
        // parseRecommendShop returns its RecyclerView directly instead of wrapping it;
        // moduleSources relies on this too.
        assertTrue(llModule.getChildAt(built.indexOf("waimai_shop")) instanceof RecyclerView);
        // Goods come from the page's "product" list; the rush-buy counts down to its end.
        assertEquals(server.state.goods.size(), titles(llModule.getChildAt(built.indexOf("product"))).size());
        TextView countdown = llModule.getChildAt(built.indexOf("qiang")).findViewById(R.id.cvCountdown);
        // The hours field may be 02 or 03, so the check passes whichever side of the hour boundary
        // the countdown is drawn on.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("距结束 0[23]:\\d\\d:\\d\\d"));
        // A tab shows its own items.
        View tabs = llModule.getChildAt(built.indexOf("alllists"));
        ((ViewGroup) tabs.findViewById(R.id.llTabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.state.goods.get(0).get("title"), titles(tabs).get(0));

        // A tap on a goods row opens its link in the web screen.
        RecyclerView rvGoods = llModule.getChildAt(built.indexOf("product")).findViewById(R.id.rvItems);
        // Children exist only because the looper was run above; before layout, getChildAt(0) would
        // be null.
        rvGoods.getChildAt(0).performClick();
        // The start is recorded on the application, so the row starts the web screen through the
        // application context and not the host activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The link is the server URL plus goods/detail with the first goods item's product_id as
        // the query.
        assertEquals(server.url() + "goods/detail?product_id=" + server.state.goods.get(0).get("product_id"),
                intent.getStringExtra(WebActivity.URL));
    }

    /** Answers without a module list, broken entries, and the page's lists. */
    @Test
    public void parserEdgeCases() throws Exception {
        // A micropage id the server does not know: the answer has no module list.
        String unknown = HttpUtils.postWithObserver("client/index/micropage", "{\"micropage_id\":\"nope\"}").blockingFirst();
        assertNull(HpJsonParser.parse(unknown));
        // Even then, parseListItem returns an empty map rather than null.
        assertTrue(HpJsonParser.parseListItem(unknown).isEmpty());
        // An empty string and input that is not JSON both give null instead of throwing.
        assertNull(HpJsonParser.parse(""));
        assertNull(HpJsonParser.parse("<html>"));
        // The modules array holds a banner without an element, a bare number and a cate with an
        // empty element. The list object holds an empty product list and a null mall.
        String json = "{\"error\":\"0\",\"data\":{\"modules\":[{\"module\":\"banner\"},3,{\"module\":\"cate\",\"element\":{}}],"
                + "\"list\":{\"product\":{\"items\":[]},\"mall\":null}}}";
        List<HpJsonWrapper> modules = HpJsonParser.parse(json);
        // The number is dropped, and the banner is kept even without an element, so 2 modules
        // remain.
        assertEquals(2, modules.size());
        assertEquals("banner", modules.get(0).module);
        assertNull(modules.get(0).element);
        assertEquals("cate", modules.get(1).module);
        // The null mall entry is dropped, and the product list is kept even though it has no
        // items.
        assertEquals(Arrays.asList("product"), new ArrayList<>(HpJsonParser.parseListItem(json).keySet()));
    }

    /** Which lists a shop or goods module shows, and a rush-buy that has ended. */
    @Test
    public void moduleSources() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout ll = new LinearLayout(activity);
        HomeShopItems waimai = gson.fromJson("{\"items\":[{\"title\":\"外卖店\"}]}", HomeShopItems.class);
        ShopListBean mall = gson.fromJson("{\"items\":[{\"title\":\"商城店\"}]}", ShopListBean.class);
        // "all" shows both sources, 1 + 1 = 2; "mall" and "waimai" show only their own list; a
        // missing mall list gives 0 rows without failing.
        assertEquals(2, shopCount(ll, "all", waimai, mall));
        assertEquals(1, shopCount(ll, "mall", waimai, mall));
        assertEquals(0, shopCount(ll, "mall", waimai, null));
        assertEquals(1, shopCount(ll, "waimai", waimai, mall));

        HpGoodsBean goods = gson.fromJson("{\"title\":\"商品\",\"items\":[{\"title\":\"a\"},{\"title\":\"b\"}]}", HpGoodsBean.class);
        // With no page list passed, the module draws its own two items.
        View own = HpModuleParser.parseGoods(ll, goods, 0, 0, null);
        assertEquals(2, ((RecyclerView) own.findViewById(R.id.rvItems)).getAdapter().getItemCount());
        // Any page list, even an empty one, takes the place of the module's own items, so 0 rows
        // show.
        View listed = HpModuleParser.parseGoods(ll, goods, 0, 0, new GoodsBean());
        assertEquals(0, ((RecyclerView) listed.findViewById(R.id.rvItems)).getAdapter().getItemCount());

        // An end_time long in the past, so the countdown shows the ended text straight away and
        // does not count.
        HpRushBuyBean ended = gson.fromJson("{\"title\":\"抢购\",\"end_time\":1000}", HpRushBuyBean.class);
        TextView countdown = HpModuleParser.parseRushBuy(ll, ended).findViewById(R.id.cvCountdown);
        assertEquals("已结束", countdown.getText().toString());

        HpRecommendShop noTitle = gson.fromJson("{\"items\":[{\"title\":\"x\"}]}", HpRecommendShop.class);
        // Without a title the adapter has exactly one row per item. Once a title is set it adds
        // one more row, so the count goes from 1 to 2.
        RecyclerView rv = (RecyclerView) HpModuleParser.parseRecommendShop(ll, noTitle);
        assertTrue(rv.getAdapter() instanceof RvNearbyAdapter);
        assertEquals(1, rv.getAdapter().getItemCount());
        noTitle.title = "推荐";
        assertEquals(2, ((RecyclerView) HpModuleParser.parseRecommendShop(ll, noTitle)).getAdapter().getItemCount());
    }

    /** Every scroll listener hears a scroll; past interceptHeight a drag goes to the children first. */
    @Test
    public void scrollViewListenersAndIntercept() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SuperNestedScrollView nsv = new SuperNestedScrollView(activity);
        View content = new View(activity);
        // The content is 5000 tall so the view has room to scroll to 300.
        content.setMinimumHeight(5000);
        nsv.addView(content);
        activity.setContentView(nsv);
        // Lays out the view; scrollTo can only move within the content's measured height.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> heard = new ArrayList<>();
        // Two listeners are registered, and one scroll must reach both in the order they were
        // added: 200, then -200.
        nsv.addOnScrollChangeListener((v, x, y, ox, oy) -> heard.add(y));
        nsv.addOnScrollChangeListener((v, x, y, ox, oy) -> heard.add(-y));
        nsv.setInterceptHeight(300);
        nsv.scrollTo(0, 200);
        assertEquals(Arrays.asList(200, -200), heard);
        // Together, down at y 10 and move at y 300 make a 290-pixel vertical drag.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0);
        nsv.onInterceptTouchEvent(down);
        // At scroll 200, below the 300 threshold, the scroll view takes the drag itself.
        assertTrue(nsv.onInterceptTouchEvent(move));
        nsv.scrollTo(0, 300);
        nsv.onInterceptTouchEvent(down);
        // At exactly 300 it no longer intercepts, so the threshold already applies when the scroll
        // equals interceptHeight.
        assertFalse(nsv.onInterceptTouchEvent(move));
    }

    /**
     * Builds a shop module that has only "from" set and returns how many rows its shop list gets
     * from the two sources.
     */
    private int shopCount(LinearLayout ll, String from, HomeShopItems waimai, ShopListBean mall) {
        HpShopBean bean = new HpShopBean();
        bean.from = from;
        RecyclerView rv = HpModuleParser.parseShop(ll, bean, 0, 0, waimai, mall).findViewById(R.id.rvShops);
        return rv.getAdapter().getItemCount();
    }

    /** Visible item titles under the view, in order. */
    private static List<String> titles(View view) {
        List<String> out = new ArrayList<>();
        // Only the node's own visibility is checked. A visible title inside a hidden parent still
        // counts, and a hidden title is always left out.
        if (view.getId() == R.id.tvItemTitle && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        // The tree is walked depth-first in child order, so titles come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Gson returns null for a null element, so a list absent from the page reaches the parser as a
     * null bean.
     */
    private <T> T g(JsonElement e, Class<T> type) {
        return gson.fromJson(e, type);
    }

    /** As the home page builds them (background, header, fixbox and barrage are the page's own views). */
    private View build(HpJsonWrapper w, Map<String, JsonElement> lists, LinearLayout ll, SuperNestedScrollView nsv,
                       FragmentManager fm) {
        // Each module's element is turned into the bean its parser takes. Only product and shop
        // also get the page's named lists, and the tab module gets the fragment manager.
        JsonElement e = w.element;
        switch (w.module) {
            case "keyword": return HpModuleParser.parseHotSearchKey(ll, g(e, HpKeywordBean.class));
            case "banner": return HpModuleParser.parseBanner(ll, g(e, HpBannerBean.class));
            case "cate": return HpModuleParser.parseCategory(ll, g(e, HpCategoryBean.class));
            case "lifelist": return HpModuleParser.parseLifeComponent(ll, g(e, LifeComponent.class), nsv);
            case "waimai_discount": return HpModuleParser.parseDisCountGoods(ll, g(e, MyDisCountGoodsBean.class));
            case "product": return HpModuleParser.parseGoods(ll, g(e, HpGoodsBean.class), 0, 0,
                    g(lists.get("product"), GoodsBean.class));
            case "shop": return HpModuleParser.parseShop(ll, g(e, HpShopBean.class), 0, 0,
                    g(lists.get("waimai"), HomeShopItems.class), g(lists.get("mall"), ShopListBean.class));
            case "cut": return HpModuleParser.parseBargain(ll, g(e, HpBargainBean.class));
            case "gonggao": return HpModuleParser.parserGonggao(ll, g(e, HomeGonggaoBean.class));
            case "qiang": return HpModuleParser.parseRushBuy(ll, g(e, HpRushBuyBean.class));
            case "tuijian": return HpModuleParser.parseRecommend(ll, g(e, HpRecommendBean.class));
            case "pintuan": return HpModuleParser.parseGroupBuy(ll, g(e, HpGroupBuyBean.class));
            case "waimai_shop": return HpModuleParser.parseRecommendShop(ll, g(e, HpRecommendShop.class));
            case "waimai_product": return HpModuleParser.parseRecommendProduct(ll, g(e, HpRecommendProduct.class));
            case "newstore": return HpModuleParser.parseNewShopPreferential(ll, g(e, HomeNewShopInfoBean.class));
            case "news": return HpModuleParser.parseNewsComponent(ll, g(e, NewsComponent.class), 0, 0);
            case "newstuijian": return HpModuleParser.parseNewsRecommend(ll, g(e, HpNewsRecommend.class));
            case "lifetuijian": return HpModuleParser.parseLifeRecommend(ll, g(e, HpLifeRecommendBean.class));
            case "activity": return HpModuleParser.parseActivity(ll, g(e, HpActivityBean.class));
            case "sproduct": return HpModuleParser.parseCombineActivity(ll, g(e, CombineActivityInfoBean.class));
            case "store_product": return HpModuleParser.parseStoreProduct(ll, g(e, StoreProductModel.class));
            case "alllists": return HpModuleParser.parseTab(ll, g(e, HpTabConfigBean.class), fm);
            // Modules without a case here return null, and homePageBuildsEveryModule skips them.
            default: return null;
        }
    }
}
