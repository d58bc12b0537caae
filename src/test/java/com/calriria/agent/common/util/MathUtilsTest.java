/*
 * A Robolectric test of MathUtils.plainDescDouble that checks the text for several values, each at
 * scale 2.
 */
package com.calriria.agent.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.valberia.agent.app.AppTestSupport;

/** The app starts for each test here too: AppTestSupport lets go of the ARouter it starts. */
@RunWith(RobolectricTestRunner.class)
public class MathUtilsTest extends AppTestSupport {

    @Test
    public void plainDescDoubleTrimsOnlyDecimalZeros() {
        // Only trailing decimal zeros are removed: 2.50 gives 2.5, while 100.0 gives 100 and keeps
        // the integer's zeros.
        assertEquals("2.5", MathUtils.plainDescDouble(2.50, 2));
        assertEquals("100", MathUtils.plainDescDouble(100.0, 2));
        assertEquals("0.1", MathUtils.plainDescDouble(0.1, 2));
        // A null value gives an empty string rather than throwing.
        assertEquals("", MathUtils.plainDescDouble(null, 2));
    }
}
