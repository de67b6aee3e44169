package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

import org.braviNix.MoneyManager2;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless emulator, in this JVM, and works its
 * screens the way a user does: commands by their label, list entries, keys.
 */
public final class Phone {
    private Phone() {
    }

    /**
     * Starts the MIDlet on empty record stores: each time in a new headless emulator, whose record
     * stores are in memory. The emulator's event thread dies now and then in a race with its own
     * launcher at start; a second emulator is tried then.
     */
    public static MoneyManager2 start() throws Exception {
        for (int tries = 0; tries < 3; tries++) {
            MoneyManager2 old = MoneyManager2.getInstance();
            Displayable before = current();
            Headless.main(new String[] {"--appclassloader", "system", "org.braviNix.MoneyManager2"});
            MoneyManager2 app = waitForStart(old, before);
            if (app != null) {
                return app;
            }
        }
        throw new IllegalStateException("the MIDlet did not start");
    }

    /**
     * Ends the MIDlet and starts it again on the same record stores, once the launcher that the
     * emulator shows in between has settled.
     */
    public static MoneyManager2 restart() throws Exception {
        MoneyManager2 old = MoneyManager2.getInstance();
        Displayable before = current();
        if (before != null) {
            old.closeApplication();
        }
        Thread.sleep(300);
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Common) instance.get(null)).initMIDlet(true);
        MoneyManager2 app = waitForStart(old, before);
        if (app == null) {
            throw new IllegalStateException("the MIDlet did not start again");
        }
        return app;
    }

    /**
     * Waits for the new MIDlet's first screen: one that is not the screen before, which the
     * display may still show for a moment. Null when none comes.
     */
    private static MoneyManager2 waitForStart(MoneyManager2 old, Displayable before) throws Exception {
        for (int i = 0; i < 150; i++) {
            MoneyManager2 app = MoneyManager2.getInstance();
            if (app != null && app != old && app.getDisplay() != null && current() != null
                    && current() != before) {
                return app;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The current screen, or null once the MIDlet has ended.
     */
    public static Displayable current() {
        try {
            return Display.getDisplay(MoneyManager2.getInstance()).getCurrent();
        } catch (NullPointerException ended) {
            return null;
        }
    }

    public static String text(int id) {
        return MoneyManager2.getInstance().getManageResource().getString(id);
    }

    /**
     * Fires the command whose label is string id on the current screen.
     */
    public static Displayable press(int id) throws Exception {
        final Displayable d = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector v = (Vector) commands.invoke(d);
        for (int i = 0; i < v.size(); i++) {
            final Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(text(id))) {
                onPhone(() -> listener(d).commandAction(c, d));
                return settle(d);
            }
        }
        throw new AssertionError("no command " + text(id) + " on " + d);
    }

    /**
     * Selects entry index of the current list and fires its select command.
     */
    public static Displayable select(final int index) throws Exception {
        final List list = (List) current();
        onPhone(() -> {
            list.setSelectedIndex(index, true);
            listener(list).commandAction(List.SELECT_COMMAND, list);
        });
        return settle(list);
    }

    /**
     * Picks entry of the choice group at item of the current form, and tells the form, as the
     * phone does.
     */
    public static Displayable choose(final int item, final int entry) throws Exception {
        final Form form = (Form) current();
        final Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
        fire.setAccessible(true);
        onPhone(() -> {
            ((ChoiceGroup) form.get(item)).setSelectedIndex(entry, true);
            fire.invoke(form, form.get(item));
        });
        return settle(form);
    }

    /**
     * Presses the key keyCode on the current canvas.
     */
    public static void key(final int keyCode) throws Exception {
        final Method key = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        final Displayable canvas = current();
        onPhone(() -> key.invoke(canvas, keyCode));
    }

    /**
     * Touches the current canvas at x, y.
     */
    public static void tap(final int x, final int y) throws Exception {
        final Method tap = Canvas.class.getDeclaredMethod("pointerPressed", int.class, int.class);
        tap.setAccessible(true);
        final Displayable canvas = current();
        onPhone(() -> tap.invoke(canvas, x, y));
    }

    /**
     * Paints the current canvas once, as the phone does when it is shown, and returns it.
     */
    public static Canvas paint() throws Exception {
        Canvas canvas = (Canvas) current();
        paint(Image.createImage(canvas.getWidth(), canvas.getHeight()));
        return canvas;
    }

    /**
     * Paints the current canvas into image.
     */
    public static void paint(final Image image) throws Exception {
        final Displayable canvas = current();
        final Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        onPhone(() -> paint.invoke(canvas, image.getGraphics()));
    }

    /**
     * Dismisses the alert on screen and returns the screen it gave way to.
     */
    public static Displayable dismiss() throws Exception {
        final Alert alert = (Alert) current();
        onPhone(() -> listener(alert).commandAction(Alert.DISMISS_COMMAND, alert));
        return settle(alert);
    }

    /**
     * The display changes screens on its own thread: waits a little for the screen to leave d.
     */
    public static Displayable settle(Displayable d) throws InterruptedException {
        for (int i = 0; i < 50 && current() == d; i++) {
            Thread.sleep(20);
        }
        return current();
    }

    /** A step done on the phone. */
    private interface Action {
        void run() throws Exception;
    }

    /**
     * Runs action on the phone's event thread, where the phone itself handles keys, commands and
     * paints, one at a time with its own screen changes, and waits for it.
     */
    private static void onPhone(final Action action) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        MoneyManager2.getInstance().getDisplay().callSerially(() -> {
            try {
                action.run();
            } catch (InvocationTargetException e) {
                failure[0] = e.getCause();
            } catch (Throwable e) {
                failure[0] = e;
            }
            done.countDown();
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the phone did not run the step");
        }
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    private static CommandListener listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        return (CommandListener) m.invoke(d);
    }
}
