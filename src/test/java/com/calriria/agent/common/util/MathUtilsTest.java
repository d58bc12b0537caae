package com.calriria.agent.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilsTest {

    @Test
    public void plainDescDoubleTrimsOnlyDecimalZeros() {
        assertEquals("2.5", MathUtils.plainDescDouble(2.50, 2));
        assertEquals("100", MathUtils.plainDescDouble(100.0, 2));
        assertEquals("0.1", MathUtils.plainDescDouble(0.1, 2));
        assertEquals("", MathUtils.plainDescDouble(null, 2));
    }
}
