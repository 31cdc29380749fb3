/*
 * Lets tests drive the Swing program from the outside by finding windows and components, clicking
 * them and answering dialogs. `start` launches the program once through `Main.main` and later
 * calls reuse the running windows. `startStub` starts a local `CertificadorStub` HTTP server and
 * points the `certificador.url` and `actualizacion.url` system properties at it. `settings` writes
 * the configuration file that `Home.reloadConfig` then reads. Most steps poll with `waitFor`,
 * which fails the test with an `AssertionError` when its time runs out.
 */
package org.example;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import certificador.CertificadorStub;

/**
 * Helpers for the tests: starts the program as Main does, the stand-in service, writes settings
 * and clicks what a user would click. user.home points under target/ (pom.xml).
 */
public final class Ui {

    public static final Path ALCHEMY = Paths.get(Home.alchemyHome);
    /**
     * The running server and its port are shared by all callers, which is why the methods that
     * touch them are synchronized.
     */
    private static CertificadorStub stub;
    /**
     * The port starts at 0, which makes `HttpServer` pick a free port; after the first start it
     * keeps that port, so a restarted server answers at the same URL that earlier settings already
     * hold.
     */
    private static int port;

    private Ui() {
    }

    /**
     * `Main.main` only runs when no showing window is titled "AlchemyDoc", so repeated calls
     * across tests reuse one program; the first launch may take up to 20 s to show.
     */
    public static synchronized Home start() throws Exception {
        if (frame("AlchemyDoc").isEmpty()) {
            Main.main(new String[0]);
            waitFor(() -> frame("AlchemyDoc").isPresent(), 20);
        }
        return Home.getInstance();
    }

    public static synchronized String startStub(String version) throws IOException {
        stub = new CertificadorStub(port, version).start();
        port = Integer.parseInt(stub.base().replaceAll(".*:", ""));
        System.setProperty("certificador.url", stub.base());
        System.setProperty("actualizacion.url", stub.base() + "/api/v1/version");
        return stub.base();
    }

    /**
     * The null check makes a second call, or a call before any start, do nothing.
     */
    public static synchronized void stopStub() {
        if (stub != null) {
            stub.stop();
            stub = null;
        }
    }

    /** Settings pointing at the stand-in; extra lines (KEY=value) replace or add keys. */
    public static void settings(String base, String... extra) throws IOException {
        // Every key ends with a newline; the replacement below depends on that to find where each
        // line ends.
        StringBuilder text = new StringBuilder("LLAVE=llave-prueba\nUSUARIO=usuario-prueba\n"
                + "URL_CERTIFICACION=" + base + "/api/v1/certificacion/test/documento/certificar\n"
                + "URL_INVALIDACION=" + base + "/api/v1/certificacion/test/documento/invalidacion\n"
                + "IDENTIFICADOR=\nLECTURA=DEFAULT\nPATH=\n");
        for (String line : extra) {
            // The key keeps its '=', so an extra line "PATH=x" matches "PATH=" but not a longer
            // key that merely starts with PATH.
            String key = line.substring(0, line.indexOf('=') + 1);
            // Searching for a newline before the key matches only at the start of a line.
            int at = text.indexOf("\n" + key);
            if (at >= 0) {
                // Replaces from the key up to, but not including, that line's newline, so
                // "LECTURA=X" turns "LECTURA=DEFAULT" into "LECTURA=X".
                text.replace(at + 1, text.indexOf("\n", at + 1), line);
            } else {
                // Keys not in the base text are added as new lines at the end.
                text.append(line).append('\n');
            }
        }
        Files.createDirectories(ALCHEMY);
        Files.writeString(ALCHEMY.resolve("configuracionesGenerales.txt"), text, StandardCharsets.UTF_8);
        // Runs after the write so the reload reads the new file.
        Home.reloadConfig();
    }

    public static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    public static String resource(String name) throws IOException {
        // The name is looked up from the classpath root; a missing resource makes
        // `getResourceAsStream` return null and this line throw a NullPointerException.
        return new String(Ui.class.getResourceAsStream("/" + name).readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Only showing frames and dialogs with exactly this title count; the first one in
     * `Window.getWindows` order is returned.
     */
    public static Optional<Window> frame(String title) {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                .filter(w -> (w instanceof JFrame && title.equals(((JFrame) w).getTitle()))
                        || (w instanceof JDialog && title.equals(((JDialog) w).getTitle())))
                .findFirst();
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Depth-first search that tests each component before its children and returns the first
        // match, or null.
        for (Component c : root instanceof JFrame ? new Component[]{((JFrame) root).getRootPane()} : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        // Requiring `isShowing` skips hidden buttons that carry the same text.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
    }

    /** The menu item at this path of the window's menu bar, e.g. "Archivo", "Configuración", "General". */
    public static javax.swing.JMenuItem menu(JFrame frame, String... path) {
        // Each name except the last must be a `JMenu`, and the last must not be; a `JMenu`'s
        // children are read through its popup menu.
        javax.swing.MenuElement current = frame.getJMenuBar();
        for (int i = 0; i < path.length; i++) {
            String text = path[i];
            boolean submenu = i < path.length - 1;
            javax.swing.MenuElement next = null;
            for (javax.swing.MenuElement child : current instanceof javax.swing.JMenu
                    ? ((javax.swing.JMenu) current).getPopupMenu().getSubElements() : current.getSubElements()) {
                // There is no break, so when two items at one level match, the later one wins.
                if (text.equals(((javax.swing.JMenuItem) child).getText()) && (child instanceof javax.swing.JMenu) == submenu) {
                    next = child;
                }
            }
            current = next;
        }
        return (javax.swing.JMenuItem) current;
    }

    /** Clicks later on the Swing thread, so a dialog it opens doesn't block the test. */
    public static void click(AbstractButton button) {
        // `invokeLater` returns at once, whereas calling `doClick` here would block the test until
        // a modal dialog it opened had closed.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Ticks a checkbox once it is enabled and says yes to the dialog it opens. */
    public static void tickAndConfirm(AbstractButton check) throws Exception {
        waitFor(check::isEnabled, 20);
        click(check);
        answer("Yes");
    }

    /** Waits for a dialog that shows a button with this text and clicks it; returns its message. */
    public static String answer(String buttonText) throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable.
        JDialog[] dialog = new JDialog[1];
        waitFor(() -> {
            // Polls up to 15 s for any showing dialog that holds a showing button with this text.
            dialog[0] = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing() && button((JDialog) w, buttonText) != null)
                    .findFirst().orElse(null);
            return dialog[0] != null;
        }, 15);
        // The message is read before the click, which may close the dialog.
        String message = text(dialog[0]);
        // `invokeAndWait` makes the click finish on the Swing thread before this method returns.
        SwingUtilities.invokeAndWait(() -> button(dialog[0], buttonText).doClick());
        return message;
    }

    /**
     * Joins the text of every `JLabel`, depth-first, with one newline after each.
     */
    private static String text(Container root) {
        StringBuilder all = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof javax.swing.JLabel) {
                all.append(((javax.swing.JLabel) c).getText()).append('\n');
            }
            if (c instanceof Container) {
                all.append(text((Container) c));
            }
        }
        return all.toString();
    }

    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The condition is checked before the deadline, so one that is already true returns at
        // once even with 0 seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + seconds + " s");
            }
            Thread.sleep(100);
        }
    }
}
