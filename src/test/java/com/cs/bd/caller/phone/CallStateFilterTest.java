/*
 * Checks CallStateFilter.shouldFilter: it returns true only when a call repeats the same number
 * and state as the call just before it, so any other number or state in between ends the repeat.
 */
package com.cs.bd.caller.phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallStateFilterTest {

    @Test
    public void dropsOnlyTheSameStateRepeatedForTheSameNumber() {
        CallStateFilter filter = new CallStateFilter();
        assertFalse(filter.shouldFilter("+8613800138000", 1));
        assertTrue(filter.shouldFilter("+8613800138000", 1));
        assertFalse(filter.shouldFilter("+8613800138001", 1));
        assertFalse(filter.shouldFilter("+8613800138001", 2));
        assertFalse(filter.shouldFilter("+8613800138001", 1));
        assertFalse(filter.shouldFilter("+8613800138000", 1));
    }
}
