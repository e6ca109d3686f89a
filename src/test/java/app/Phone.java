package app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: the stand-in server from stubs/ and the MIDlet on a headless MicroEmulator phone, one per test JVM. */
public final class Phone {

    private static int port;
    private static File config;

    /** Starts the stand-in with stubs/config.txt plus the given key=value lines, then app.MyMidlet. */
    public static MyMidlet start(String... configLines) throws Exception {
        // A new file per start, so runs don't share a config.
        config = new File("target/stub-config-" + System.nanoTime() + ".txt");
        setConfig(configLines);
        // Port 0 lets the system pick a free port; the socket closes at once so the stub can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // Runs the stub's single source file with the same Java as the tests.
        final Process stub = new ProcessBuilder(java, "stubs/StubServer.java", "" + port, config.getPath())
                .redirectErrorStream(true).start();
        // The stub process is killed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        String line;
        // Waits for the stub's "listening" line, echoing earlier output; if the stub exits first,
        // readLine gives null and start goes on.
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            System.out.println("stub: " + line);
        }
        // Keeps reading the stub's output so it never blocks on a full pipe.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (Exception e) { }
        });
        drain.setDaemon(true);
        drain.start();
        // The phone's HTTP goes through the stub as proxy, so every host the app names reaches the
        // stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // rms memory keeps record stores in memory, so each JVM starts empty; 240x320 is the
        // screen the tap coordinates assume.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "app.MyMidlet"});
        waitUntil(() -> current() != null, "the MIDlet shows a screen");
        return midlet();
    }

    /** Rewrites the stand-in's config file: stubs/config.txt with these key=value lines last. */
    public static void setConfig(String... lines) throws Exception {
        String base = new String(Files.readAllBytes(Paths.get("stubs/config.txt")), "UTF-8");
        // Drops base lines whose key is given again, then appends the given lines last so they
        // win.
        StringBuilder text = new StringBuilder(base.replaceAll("(?m)^(" + keys(lines) + ")=.*$", ""));
        for (String line : lines) {
            text.append('\n').append(line);
        }
        try (FileWriter writer = new FileWriter(config)) {
            writer.write(text.append('\n').toString());
        }
    }

    private static String keys(String[] lines) {
        // "#none" seeds the group so no lines still give a valid pattern.
        StringBuilder keys = new StringBuilder("#none");
        for (String line : lines) {
            // Each line needs an '=': without one indexOf is -1 and substring throws. Keys go into
            // the pattern as regex text.
            keys.append('|').append(line.substring(0, line.indexOf('=')));
        }
        return keys.toString();
    }

    public static MyMidlet midlet() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // null before the MIDlet runs or while another MIDlet is current.
        return midlet instanceof MyMidlet ? (MyMidlet) midlet : null;
    }

    public static Displayable current() {
        return midlet() == null ? null : Display.getDisplay(midlet()).getCurrent();
    }

    /** Waits (10 s at most) until the screen shown is of the class with this simple name, and returns it. */
    public static Displayable waitFor(String simpleName) {
        waitUntil(() -> current() != null && current().getClass().getSimpleName().equals(simpleName) && current().isShown(),
                simpleName + " is shown");
        try {
            Thread.sleep(100);                                     // its showNotify has run
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return current();
    }

    public static void waitUntil(BooleanSupplier condition, String what) {
        // Polls every 50 ms for at most 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what + " (shown: " + current() + ")");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A field of the object, private or not, of its class or a superclass. */
    public static Object get(Object target, String name) {
        // getDeclaredField sees one class only, so the superclasses are walked.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }

    /** Fires the command kept in the named field of the screen's listener (the screen itself when listenerField is null). */
    public static void command(Object listener, String commandField, Displayable screen) {
        ((CommandListener) listener).commandAction((Command) get(listener, commandField), screen);
    }

    /** What the stand-in has recorded so far. */
    public static String stubLog() throws Exception {
        // NO_PROXY sends this request straight to the stub, outside the proxy settings made for
        // the phone.
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/Stub/Log.aspx").openConnection(java.net.Proxy.NO_PROXY).getInputStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole stream as one token; an empty log gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** Whether what the stand-in has recorded holds a match of the regular expression (false when it can't be read). */
    public static boolean stubLogHas(String regex) {
        try {
            return java.util.regex.Pattern.compile(regex).matcher(stubLog()).find();
        } catch (Exception e) {
            return false;
        }
    }

    /** From the start: skips the start-up ad and answers the registration screen with Later, then waits for the main menu. */
    public static MenuCanvas toMainMenu() {
        Displayable ad = waitFor("AdCanvas");
        // The skip command is fired only once loading has ended.
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the start-up ad is loaded");
        command(ad, "skipCommand", ad);
        Displayable registration = waitFor("RegistrationCanvas");
        // -2 steps down to Later and -5 selects it.
        press(registration, -2);
        press(registration, -5);
        return (MenuCanvas) waitFor("MenuCanvas");
    }

    /** From the main menu: Play, skips the ad, passes the instructions and picks the level (1-4). */
    public static GameScreen playLevel(MenuCanvas menu, int level) {
        // Two steps down to Play, then select.
        press(menu, -2);
        press(menu, -2);
        press(menu, -5);
        Displayable ad = waitFor("AdCanvas");
        waitUntil(() -> !(Boolean) get(ad, "loading"), "the ad is loaded");
        command(ad, "skipCommand", ad);
        press(waitFor("GameCanvas"), -5);
        waitFor("MenuCanvas");
        // The level menu's index equals the level number.
        menu.levelMenu.selectedIndex = level;
        press(menu, -5);
        return (GameScreen) waitFor("GameScreen");
    }

    /** Presses and releases a key on a canvas, as the phone's keypad does, with a repaint after each. */
    public static void press(Displayable canvas, int keyCode) {
        invoke(canvas, "keyPressed", keyCode);
        paint(canvas);
        invoke(canvas, "keyReleased", keyCode);
        paint(canvas);
    }

    private static void paint(Displayable canvas) {
        // Only the canvas on the display is painted; serviceRepaints makes the paint finish before
        // the next event.
        if (canvas == current()) {
            ((javax.microedition.lcdui.Canvas) canvas).repaint();
            ((javax.microedition.lcdui.Canvas) canvas).serviceRepaints();
        }
    }

    /** Taps a canvas at x, y: pointer pressed, a repaint, pointer released. */
    public static void tap(Displayable canvas, int x, int y) {
        invoke(canvas, "pointerPressed", x, y);
        paint(canvas);
        invoke(canvas, "pointerReleased", x, y);
        paint(canvas);
    }

    private static void invoke(Object target, String method, int... args) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Method m : type.getDeclaredMethods()) {
                // The first declared method with this name and parameter count wins, searching
                // from the class upward.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            // Boxed to Integer; invoke unboxes them for int parameters.
                            values[i] = args[i];
                        }
                        m.invoke(target, values);
                        return;
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + method + " in " + target.getClass());
    }

    private Phone() {
    }
}
