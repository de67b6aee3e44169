package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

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
        Displayable d = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector v = (Vector) commands.invoke(d);
        for (int i = 0; i < v.size(); i++) {
            Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(text(id))) {
                listener(d).commandAction(c, d);
                return settle(d);
            }
        }
        throw new AssertionError("no command " + text(id) + " on " + d);
    }

    /**
     * Selects entry index of the current list and fires its select command.
     */
    public static Displayable select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
        return settle(list);
    }

    /**
     * Picks entry of the choice group at item of the current form, and tells the form, as the
     * phone does.
     */
    public static Displayable choose(int item, int entry) throws Exception {
        Form form = (Form) current();
        ChoiceGroup choice = (ChoiceGroup) form.get(item);
        choice.setSelectedIndex(entry, true);
        Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
        fire.setAccessible(true);
        fire.invoke(form, choice);
        return settle(form);
    }

    /**
     * Paints the current canvas once, as the phone does when it is shown, and returns it.
     */
    public static Canvas paint() throws Exception {
        Canvas canvas = (Canvas) current();
        Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
        return canvas;
    }

    /**
     * Dismisses the alert on screen and returns the screen it gave way to.
     */
    public static Displayable dismiss() throws Exception {
        Alert alert = (Alert) current();
        listener(alert).commandAction(Alert.DISMISS_COMMAND, alert);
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

    private static CommandListener listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        return (CommandListener) m.invoke(d);
    }
}
