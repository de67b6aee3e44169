package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Stack of saved screens: show() pushes the current screen before switching, and goBack() restores
 * the most recent one.
 */
public final class DisplayStack extends Stack  {

    // the display manipulated by the stack
    private Display display;

    public DisplayStack(Display display,
                        Displayable initial) {
        try {
            this.display = display;
            // a null initial screen leaves the display as it is
            if (initial != null) {
                display.setCurrent(initial);
            }
        } catch(Exception e) {
        }
    }

    // show the requested screen while saving the current one

    public final void show(Displayable d) {
        try {
            push(display.getCurrent());
            display.setCurrent(d);
        } catch(Exception e) {
        }
    }

    // move back to the last saved screen

    public final void goBack() {
        try {
            // On an empty stack pop throws, the catch swallows it, and the current screen stays.
            display.setCurrent((Displayable) pop());
        } catch(Exception e) {
        }
    }

    // remove and return the last saved screen, used to 'chain' alerts

    public final Displayable popCurrent() {
        Displayable objRet = null;
        try {
            // Returns null when the stack is empty.
            objRet = (Displayable) pop();
        } catch(Exception e) {
        }
        return objRet;
    }
}
