/*
 * Follows one favourite from start to finish: a house the user entered is favourited on its
 * detail, listed on the favourites screen, removed there, and the list is searched afterwards.
 * Each step awaits the request the backend recorded.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.lzy.okgo.OkGo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourites: a house the user entered and favourited on its detail is listed under the filter menus, then removed. */
@RunWith(RobolectricTestRunner.class)
public class HouseFavouriteTest extends HouseEntrySteps {

    @Test
    public void removedFavouriteLeavesTheList() throws Exception {
        signInAs("13800000401", "\"orgId\":\"org-48\"");
        seedEntryOptions();
        Activity detail = enterHouse("301");
        tap(detail.findViewById(R.id.btn_fav));
        await(() -> ShadowToast.showedToast("关注成功"));
        // The favourite request carries the detail's house id.
        assertEquals(detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY),
                backend.requests(UrlConstant.HOUSE_DETAIL_FAV_ADD).get(0).get("houseId").getAsString());

        // visible() attaches the screen to a window so the list lays out rows, which the child
        // count below needs.
        Activity favourites = Robolectric.buildActivity(QFHouseMyFavoriteActivity.class).setup().visible().get();
        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(shows(favourites, "户型"));
        assertTrue(shows(favourites, "筛选"));
        assertTrue(shows(favourites, "Lotus Garden"));
        tap(favourites.findViewById(R.id.tv_manager));
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // In manage mode tapping the row selects it, and the cancel-favourite action then removes
        // it.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        tap(favourites.findViewById(R.id.tv_cancel_fav));
        await(() -> backend.requests(UrlConstant.REMOVE_CONCERN_HOUSE).size() == 1);
        // The list asks again once the removal is answered; its answer is awaited before the list is read.
        await(() -> backend.requests(UrlConstant.GET_MY_CONCERN_HOUSE_LIST).size() == 2
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // The list still answers a search after the removal.
        ((EditText) favourites.findViewById(R.id.et_input)).setText("Lotus");
        // Advances the main looper by 800 ms after typing. Only then is a third list request
        // awaited, and it carries the keyword as mixKeyword.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await(() -> backend.requests(UrlConstant.GET_MY_CONCERN_HOUSE_LIST).size() == 3);
        assertEquals("Lotus", backend.requests(UrlConstant.GET_MY_CONCERN_HOUSE_LIST).get(2).get("mixKeyword").getAsString());
    }
}
