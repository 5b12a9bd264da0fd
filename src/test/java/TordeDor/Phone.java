package TordeDor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import unnamed.LayoutCanvas;

/**
 * Runs the MIDlet in MicroEmulator's Headless runtime, in this JVM, as org.microemu.app.Headless.main
 * does (memory record store, system class loader), and presses keys on its current screen. It keeps
 * the emulator, so that a second start of the MIDlet finds the record store of the first.
 */
final class Phone {
    static final String J2ME = "org/microemu/device/default/j2me.xml";
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final Common emulator;

    private Phone(String device) throws Exception {
        // the MIDlet that an earlier test started ends first: it saves its settings as it ends
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        if (previous != null) {
            MIDletBridge.getMIDletAccess(previous).destroyApp(true);
            MIDletBridge.getMicroEmulator().notifyDestroyed(MIDletBridge.getMIDletContext(previous));
        }
        System.setProperty("java.awt.headless", "true");
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        emulator = (Common) field.get(headless);
        List<String> args = new ArrayList<String>();
        args.add("--rms");
        args.add("memory");
        args.add("--appclassloader");
        args.add("system");
        if (device != null) {
            args.add("-d");
            args.add(device);
        }
        args.add(LunarCalendar.class.getName());
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // a new phone: no settings saved by an earlier test
        try {
            RecordStore.deleteRecordStore(LunarCalendar.conAppName);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    /** A phone on the j2me reference device, with the MIDlet started. */
    static Phone start() throws Exception {
        return start(J2ME);
    }

    /** A phone on the given device descriptor; null is MicroEmulator's default device. */
    static Phone start(String device) throws Exception {
        Phone phone = new Phone(device);
        phone.emulator.initMIDlet(true);
        phone.settle();
        return phone;
    }

    /** Starts the MIDlet again on this phone, with its record store. */
    Phone restart() throws Exception {
        emulator.initMIDlet(true);
        settle();
        return this;
    }

    MIDlet current() {
        return MIDletBridge.getCurrentMIDlet();
    }

    LunarCalendar app() {
        return (LunarCalendar) current();
    }

    Displayable screen() {
        return LunarCalendar.display.getCurrent();
    }

    /** Presses and releases a key on the current screen, and waits until the MIDlet has handled it. */
    Phone keys(int... codes) throws Exception {
        for (int code : codes) {
            DisplayAccess display = MIDletBridge.getMIDletAccess(current()).getDisplayAccess();
            display.keyPressed(code);
            display.keyReleased(code);
            settle();
        }
        return this;
    }

    /** Types digits, or '*' and '#', on the current screen. */
    Phone type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            keys(keys.charAt(i));
        }
        return this;
    }

    /** Sets the date in the day view as a user does: year field, month field, then the day keys. */
    Phone goTo(int day, int month, int year) throws Exception {
        keys(RIGHT_SOFT, RIGHT_SOFT).type(String.valueOf(year)).keys(FIRE);
        keys(LEFT_SOFT, LEFT_SOFT).type(String.valueOf(month)).keys(FIRE);
        type(String.valueOf(Math.min(day, 9)));
        for (int d = 9; d < day; d++) {
            keys(RIGHT);
        }
        return this;
    }

    /** Opens the settings from a view if need be, and moves down until the given list is the open one. */
    Phone settingsAt(int list) throws Exception {
        if (screen() != app().settingForm) {
            keys(FIRE, '4');
        }
        unnamed.CheckRadioList[] lists = {app().settingForm.themeChoice, app().settingForm.calTypeChoice,
            app().settingForm.charSetChoice, app().settingForm.backLightChoice};
        for (int i = 0; i < 20 && !lists[list].editable; i++) {
            keys(DOWN);
        }
        return this;
    }

    /** The text of a label or panel (ScrollText keeps it private). */
    static String text(Object item) throws Exception {
        return (String) field(item, "text");
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** The record that the MIDlet keeps its settings in. */
    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore(LunarCalendar.conAppName, true);
        try {
            return store.getNumRecords() == 0 ? null : store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    /** Waits until the events that are queued now, and the paints that they ask for, are done. */
    void settle() throws Exception {
        // a key may set another screen, whose showing is queued, and that asks for a paint in turn
        for (int round = 0; round < 3; round++) {
            serially();
            long until = System.currentTimeMillis() + 3000;
            while (screen() instanceof LayoutCanvas && Boolean.TRUE.equals(field(screen(), "repaintPending"))
                    && System.currentTimeMillis() < until) {
                Thread.sleep(10);
            }
        }
    }

    private void serially() throws Exception {
        if (!(current() instanceof LunarCalendar)) {
            return;                                    // the MIDlet has ended: its display takes no events
        }
        final Object done = new Object();
        final boolean[] ran = {false};
        synchronized (done) {
            LunarCalendar.display.callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            long until = System.currentTimeMillis() + 5000;
            while (!ran[0] && current() instanceof LunarCalendar && System.currentTimeMillis() < until) {
                done.wait(20);
            }
        }
    }
}
