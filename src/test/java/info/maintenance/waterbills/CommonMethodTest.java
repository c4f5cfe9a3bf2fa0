/*
 * Checks that CommonMethod.getSproutsTime returns tomorrow at 09:30:00.000 local time, by building
 * the same instant with Calendar.
 */
package info.maintenance.waterbills;

import static org.junit.Assert.assertEquals;

import info.maintenance.waterbills.other.CommonMethod;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {

    @Test
    public void aTimeIsTomorrowAtItsClockTime() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        // Milliseconds are zeroed too, because Date equality compares exact instants.
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTime(), new CommonMethod(RuntimeEnvironment.getApplication()).getSproutsTime());
    }
}
