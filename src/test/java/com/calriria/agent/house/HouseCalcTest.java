/*
 * Drives the mortgage calculator screen through a business loan and a housing-fund loan and checks
 * the monthly figures on the result screen against the textbook formulas computed in the test
 * itself. Each choice goes through the same round trip: tap the calculator row, build the picker
 * from the intent the calculator recorded, click a row there, and hand the picker's result back.
 * Then result submits and opens the loan screen. The calculator's rates come from the seeded init
 * answer, so the expected figures use the same rates.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.house.ui.activity.QFHouseCalcActivity;
import com.calriria.agent.house.ui.activity.QFHouseLoanActivity;
import com.calriria.agent.house.ui.activity.QFHouseRateActivity;
import com.calriria.agent.house.ui.activity.QFHouseRepaymentActivity;
import com.calriria.agent.house.ui.activity.QFHouseYearActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.DecimalFormat;

/** Mortgage calculator: the figures of a business and a housing-fund loan. */
@RunWith(RobolectricTestRunner.class)
public class HouseCalcTest extends AppTestSupport {

    /** A business loan at a rate multiple in equal instalments and a fund loan in equal principal. */
    @Test
    public void loansFollowTheFormula() throws Exception {
        signIn("13800000451");
        backend.seedAnswer(UrlConstant.HOUSE_CALCULATOR_INIT,
                "{\"businessRate\":4.9,\"fundRate\":3.25,\"rateList\":[{\"id\":\"1\",\"name\":\"基准利率\"},{\"id\":\"1.1\",\"name\":\"基准利率1.1倍\"}],\"ratioList\":[]}");
        // Empties the queue of recorded started activities, so the next read returns the
        // calculator the router is about to start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
        ARouter.getInstance().build("/house/calc").navigation();
        QFHouseCalcActivity calc = Robolectric.buildActivity(QFHouseCalcActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The tip shows the seeded business rate only once the init answer has arrived, so the
        // figures after this use 4.9 %.
        await(() -> calc.findViewById(R.id.tvBusinessTip) != null && text(calc, R.id.tvBusinessTip).contains("4.9%"));

        // 100万 over 20 years at 4.9 % × 1.1, equal instalments: P·r·(1+r)^n / ((1+r)^n − 1).
        ((EditText) calc.findViewById(R.id.etBusinessNum)).setText("100");
        // Index 19 is the twentieth row of the year list, which the formula below counts as 240
        // months.
        pickRow(calc, R.id.llBusinessYear, QFHouseYearActivity.class, R.id.lvYear, 19);
        // Index 1 is the second rate option; the seeded rateList's second entry is the 1.1
        // multiple used in r below.
        pickRow(calc, R.id.llBusinessRate, QFHouseRateActivity.class, R.id.lvRate, 1);
        pickType(calc, R.id.llBusinessType, R.id.llFirst);
        assertEquals("等额本息", text(calc, R.id.tvBusinessType));
        // Monthly rate: 0.049 × 1.1 / 12 ≈ 0.0044917.
        double r = 0.049 * 1.1 / 12;
        // (1 + r)^240 ≈ 2.9317, so the payment is about 1,000,000 × 0.0044917 × 2.9317 / 1.9317 ≈
        // 6817 yuan a month.
        double monthPay = 1000000 * r * Math.pow(1 + r, 240) / (Math.pow(1 + r, 240) - 1);
        Activity loan = result(calc);
        assertEquals(money(monthPay), text(loan, R.id.tvMonthPay));

        // 60万 over 10 years at 3.25 %, equal principal: P/n plus interest on what is still owed.
        tap(calc.findViewById(R.id.tvPublic));
        ((EditText) calc.findViewById(R.id.etPublicNum)).setText("60");
        pickRow(calc, R.id.llPublicYear, QFHouseYearActivity.class, R.id.lvYear, 9);
        pickType(calc, R.id.llPublicType, R.id.llBase);
        assertEquals("等额本金", text(calc, R.id.tvPublicType));
        // The same variable is reused for the fund rate: 0.0325 / 12 ≈ 0.0027083.
        r = 0.0325 / 12;
        loan = result(calc);
        // The first month repays 600000/120 = 5000 plus interest on the full 600000 (≈ 1625),
        // expected as "6625.00元".
        assertEquals(money(600000 / 120 + 600000 * r), text(loan, R.id.tvFirstPay));
        // The last month owes only the final 5000, so the interest is ≈ 13.54 and the expected
        // text is "5013.54元".
        assertEquals(money(600000 / 120 + 600000 / 120 * r), text(loan, R.id.tvLastPay));
    }

    /** Taps a row of the calculator, picks one line of the list the picker shows and hands its answer back. */
    private static void pickRow(QFHouseCalcActivity calc, int row, Class<? extends Activity> picker, int listId, int position) throws Exception {
        tap(calc.findViewById(row));
        ShadowActivity.IntentForResult asked = shadowOf(calc).getNextStartedActivityForResult();
        Activity shown = Robolectric.buildActivity(picker, asked.intent).setup().get();
        ListView list = shown.findViewById(listId);
        // The row view comes from the adapter because the list in a built but undrawn activity may
        // have no child for that position; the click then runs the picker's own item listener,
        // which sets its result.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Feeds the picker's result code and intent back into the calculator's onActivityResult,
        // the way a finished picker would.
        shadowOf(calc).receiveResult(asked.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /** Taps the repayment row and, on the repayment picker, the row of one type. */
    private static void pickType(QFHouseCalcActivity calc, int row, int typeRow) throws Exception {
        tap(calc.findViewById(row));
        ShadowActivity.IntentForResult asked = shadowOf(calc).getNextStartedActivityForResult();
        Activity shown = Robolectric.buildActivity(QFHouseRepaymentActivity.class, asked.intent).setup().get();
        tap(shown.findViewById(typeRow));
        shadowOf(calc).receiveResult(asked.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /** Taps 计算 and opens the result screen it starts. */
    private static Activity result(QFHouseCalcActivity calc) throws Exception {
        // Submit passes through a click filter, so the test first waits past its window.
        pastClickFilter();
        tap(calc.findViewById(R.id.tvSubmit));
        Intent next;
        do {
            next = shadowOf(calc).getNextStartedActivity();
        } while (!QFHouseLoanActivity.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(QFHouseLoanActivity.class, next).setup().get();
    }

    private static String money(double yuan) {
        // Formats with two decimals and DecimalFormat's default half-even rounding, then appends
        // 元, so it must match the screen's text exactly.
        return new DecimalFormat("0.00").format(yuan) + "元";
    }
}
