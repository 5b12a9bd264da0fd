package TordeDor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.SplashForm;

/**
 * MicroEmulator's default device reports the platform MicroEmulator-2.0. This class runs in a JVM of
 * its own (see the surefire settings), before any emulator there has set the j2me platform.
 */
public class OtherPlatformTest {

    @Test
    public void startOnAnotherPlatformShowsTheNoticeAndEnds() throws Exception {
        Phone phone = Phone.start(null);
        assertTrue(phone.screen() instanceof SplashForm);
        assertFalse(phone.current() instanceof LunarCalendar);
    }
}
