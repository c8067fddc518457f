package Elvetec.Fight;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless mode and drives its screens. */
final class Game {
    private static Image screen;
    private static Method onTick;

    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--resizableDevice", "96", "65", "--appclassloader", "system", "Elvetec.Fight.MainClass"});
        // The intro plays on its own timer until the menu replaces it.
        waitFor(b.class);
    }

    static Displayable current() {
        return MainClass.instance == null ? null : Display.getDisplay(MainClass.instance).getCurrent();
    }

    static <T> T waitFor(Class<T> screen) throws Exception {
        for (int i = 0; i < 1200; i++) {
            if (screen.isInstance(current())) {
                return screen.cast(current());
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + screen.getSimpleName() + " shown, but " + current());
    }

    /** Every command of the game shows a new screen; this waits until the display has it. */
    static void command(int type) throws Exception {
        Displayable screen = current();
        ((CommandListener)screen).commandAction(new Command("", type, 1), screen);
        waitForChange(screen);
    }

    static void show(int index) throws Exception {
        Displayable screen = current();
        MainClass.instance.showScreen((byte)index);
        waitForChange(screen);
    }

    private static void waitForChange(Displayable screen) throws Exception {
        for (int i = 0; i < 1200 && current() == screen; i++) {
            Thread.sleep(25);
        }
    }

    /** Opens menu row index through the menu's Selection command. */
    static void choose(int index) throws Exception {
        b menu = waitFor(b.class);
        menu.setSelectedIndex(index, true);
        command(Command.OK);
    }

    /** Plays from the menu and stops the timer, so that tick() drives the fight alone. */
    static FightCanvas play() throws Exception {
        choose(0);
        FightCanvas canvas = waitFor(FightCanvas.class);
        FightCanvas.gameTimer.cancel();
        Thread.sleep(50);
        return canvas;
    }

    /** One timer tick followed by the repaint it asks for. */
    static void tick(FightCanvas canvas) throws Exception {
        if (onTick == null) {
            onTick = FightCanvas.class.getDeclaredMethod("onTick");
            onTick.setAccessible(true);
            screen = Image.createImage(96, 65);
        }
        onTick.invoke(canvas);
        canvas.paint(screen.getGraphics());
    }

    static int field(FightCanvas canvas, String name) throws Exception {
        Field field = FightCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Number)field.get(canvas)).intValue();
    }

    /** Ticks until the phase is reached, pressing key every eighth tick when it is not 0. */
    static void tickUntil(FightCanvas canvas, int phase, int key) throws Exception {
        for (int i = 0; i < 3000 && field(canvas, "phase") != phase; i++) {
            if (key != 0 && i % 8 == 0) {
                canvas.keyPressed(key);
            }
            tick(canvas);
        }
        if (field(canvas, "phase") != phase) {
            throw new AssertionError("phase " + phase + " not reached");
        }
    }
}
