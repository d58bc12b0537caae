/*
 * Checks two work screens against seeded server data: the unpaid-fines block and the performance
 * pages. Records are seeded through the backend before each screen is built, so the screen's first
 * load already sees them. The fines test drains the activities started by sign-in, so that only
 * the exit tap's launch is read. The performance test walks each tab of the trade-report pager and
 * reads its first row.
 */
package com.calriria.agent.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCorePerformanceActivity;
import com.calriria.agent.core.ui.activity.QFCoreTimeOutNoPayActivity;
import com.calriria.agent.core.ui.activity.QFCoreTradeReportActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Performance, and the overdue fines block (listed; the only way out is login). */
@RunWith(RobolectricTestRunner.class)
public class CoreWorkTest extends AppTestSupport {

    @Test
    public void unpaidFinesAreListedAndExitGoesToLogin() throws Exception {
        signIn("13800000301");
        // Fines are issued by the server (no screen of the app makes one): seeded as its records; the
        // stand-in lists them as the plain array the app reads.
        backend.seed(UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST,
                "{\"code\":\"F-001\",\"money\":10.5}", "{\"code\":\"F-002\",\"money\":20}");
        Application app = RuntimeEnvironment.getApplication();
        // Draining the queue makes sure the login screen checked below is the one the exit tap
        // starts, not one opened while signing in.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        final QFCoreTimeOutNoPayActivity block = Robolectric.buildActivity(QFCoreTimeOutNoPayActivity.class).setup().get();
        final RecyclerView rv = block.findViewById(R.id.recycler_view);
        // The subtitle sums the two fines, 10.5 + 20 = 30.50, shown with two decimals: "you have 2
        // fines totalling 30.50 yuan unpaid".
        await(() -> "你有2笔罚款共30.50元未缴纳".equals(((TextView) block.findViewById(R.id.tvSubTitle)).getText().toString()));
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(block.findViewById(R.id.tvExitSystem));
        // The block starts the login screen from itself, so the intent sits on the activity's own
        // shadow.
        Intent next = shadowOf(block).getNextStartedActivity();
        assertEquals(QFCoreLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** My performance shows the summary the server sends (total cut to whole yuan); a trade report row, as wide as its tab, opens its detail in each tab. */
    @Test
    public void performanceSummaryIsShown() throws Exception {
        signIn("13800000302");
        // An aggregate the server sums from deals: stays seeded.
        backend.seedAnswer(UrlConstant.GET_PERFORMANCE_SUMMARY, "{\"totalPerformance\":1234.99,\"saleTotal\":\"3\"}");
        final QFCorePerformanceActivity perf = Robolectric.buildActivity(QFCorePerformanceActivity.class).setup().get();
        // saleTotal "3" is shown with the 单 suffix, and seeing it means the summary has arrived.
        await(() -> "3单".equals(((TextView) perf.findViewById(R.id.tvTotalCount)).getText().toString()));
        // 1234.99 shows as "1234元": the fraction is dropped, not rounded up to 1235.
        assertEquals("1234元", ((TextView) seen(perf.findViewById(R.id.tvTotalMoney))).getText().toString());
        // Trade reports are made on the server from deals (no screen of the app makes one): seeded as its records.
        backend.seed(UrlConstant.TRANSACTION_REPORT_LIST, "{\"id\":\"r1\",\"earlyWarnerEnum\":\"TRANSFER_NORECEIVABLE\"}",
                "{\"id\":\"r2\",\"earlyWarnerEnum\":\"OVERDUE_NORECEIVABLE\"}");
        final QFCoreTradeReportActivity reports = Robolectric.buildActivity(QFCoreTradeReportActivity.class).setup().get();
        final ViewPager pager = reports.findViewById(R.id.main_pager);
        await(() -> pager.getAdapter() != null);
        // These are the expected report ids of each tab's first row: r1 for the first two tabs and
        // r2 for the third.
        String[] opens = {"r1", "r1", "r2"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false); // the tab as it stands once the swipe has settled
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
            // finds the fragment of the current tab.
            final RecyclerView list = reports.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tab).getView().findViewById(R.id.recycler_view);
            await(() -> answered() && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // The row must fill the pager's width instead of wrapping its content.
            assertEquals(pager.getWidth(), rowAt(list, 0).getWidth());
            tap(rowAt(list, 0).findViewById(R.id.ll_item));
            // Tapping the row must start the detail screen with the report's id in the "reportId"
            // extra.
            assertEquals(opens[tab], shadowOf(reports).getNextStartedActivity().getStringExtra("reportId"));
        }
    }
}
