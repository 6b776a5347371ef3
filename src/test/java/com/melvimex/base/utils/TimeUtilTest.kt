/*
 * Checks that TimeUtil.getDateTime omits the year for times in the current year and prefixes it
 * for earlier years.
 */
package com.melvimex.base.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class TimeUtilTest {
    /**
     * Calendar months are zero-based, so month 4 gives "05-06 07:08".
     */
    private fun millis(year: Int) = Calendar.getInstance().apply { clear(); set(year, 4, 6, 7, 8) }.timeInMillis

    @Test fun thisYearDropsTheYearEarlierYearsKeepIt() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals("05-06 07:08", TimeUtil.getDateTime(millis(year)))
        assertEquals("${year - 1}-05-06 07:08", TimeUtil.getDateTime(millis(year - 1)))
    }
}
