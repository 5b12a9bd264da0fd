package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Flash the backlight every second while enabled
 */
public final class BacklightFlasher extends TimerTask {

    public BacklightFlasher(
        Display displayed, boolean turnOn) {

        display = displayed;
        backlightOn = turnOn;

        timer = new Timer();
        // The first run is immediate and then every 1000 ms. Each run flashes only while
        // backlightOn is true.
        timer.scheduleAtFixedRate(this, 0, 1000);
    }

    public void run()
    {
        if(backlightOn) {

            display.flashBacklight(1);
        }
    }

    /**
     * Stops the flashing for good, and the timer's thread with it
     */
    public boolean cancel()
    {
        timer.cancel();
        return super.cancel();
    }

    private static Display display;
    private Timer timer;
    public boolean backlightOn;
}
