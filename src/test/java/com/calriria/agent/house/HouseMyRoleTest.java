/*
 * Signs in as two agents in turn, each entering one house, then opens the "/browse/myroles" list
 * through the router and checks that it holds only the house entered by the agent signed in last.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.ui.activity.QFHouseMyRoleHouseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Center's "my houses" (/browse/myroles) lists the houses the user holds a role on: those the user entered. */
@RunWith(RobolectricTestRunner.class)
public class HouseMyRoleTest extends HouseEntrySteps {

    @Test
    public void myHousesListOnlyTheHousesTheUserEntered() throws Exception {
        // Clears the backend first, so that the request check in the wait below can only be met by
        // this test's own list request.
        backend.clear();
        // A different agent enters 302 first, so the list has a house it must leave out.
        signInAs("13800002002", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("302");
        signInAs("13800002001", "\"positionFlag\":\"AGENT\"");
        enterHouse("301");
        ARouter.getInstance().build("/browse/myroles").navigation();
        // The router starts the screen on the application, so its intent is taken from there and
        // handed to Robolectric to build the activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QFHouseMyRoleHouseActivity mine = Robolectric.buildActivity(QFHouseMyRoleHouseActivity.class, opened).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Waits for both the list request and a filled adapter, so the count is not read before
        // the answer arrives.
        await(() -> !backend.requests(UrlConstant.HOUSE_LIST).isEmpty() && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("r301", ((HouseListItemDto) ((RecyclerViewBaseAdapter<?>) list.getAdapter()).getItem(0)).roomId);
    }
}
