package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.lzy.okgo.OkGo;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourites: a house favourited on its detail is removed on the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class HouseFavouriteTest extends AppTestSupport {

    @Test
    public void removedFavouriteLeavesTheList() throws Exception {
        signIn("13800000401");
        backend.seed(UrlConstant.HOUSE_DETAIL_BASE, "{\"id\":\"h1\",\"roomId\":\"r1\",\"gardenName\":\"Lotus Garden\","
                + "\"houseStateDto\":{\"id\":\"SALE\",\"name\":\"出售\"}}");
        Activity detail = Robolectric.buildActivity(QFHouseDetailActivity.class,
                new Intent().putExtra(ExtraConstant.STRING_KEY, "h1")).setup().get();
        await(() -> "Lotus Garden".equals(text(detail, R.id.tvTopTitle)));
        detail.findViewById(R.id.btn_fav).performClick();
        await(() -> ShadowToast.showedToast("关注成功"));

        Activity favourites = Robolectric.buildActivity(QFHouseMyFavoriteActivity.class).setup().visible().get();
        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        favourites.findViewById(R.id.tv_manager).performClick();
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        favourites.findViewById(R.id.tv_cancel_fav).performClick();
        await(() -> backend.requests(UrlConstant.REMOVE_CONCERN_HOUSE).size() == 1);
        // The list asks again once the removal is answered; its answer is awaited before the list is read.
        await(() -> backend.requests(UrlConstant.GET_MY_CONCERN_HOUSE_LIST).size() == 2
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
