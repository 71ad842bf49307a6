package cz.galvazo.fireposlite;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start: the server stand-in, the main looper, the app's static state.
 */
public final class TestSupport {

    private static String serverUrl;
    private static File mailbox;

    private TestSupport() {
    }

    /**
     * Starts stubs/server/standin.py once for this JVM and points every request at it. Returns its
     * address.
     */
    public static synchronized String startStandIn() throws Exception {
        if (serverUrl == null) {
            mailbox = Files.createTempDirectory("mailbox").toFile();
            serverUrl = launch("stubs/server/standin.py");
        }
        System.setProperty("fireposlite.server", serverUrl);
        return serverUrl;
    }

    /**
     * Starts a stand-in from script (stubs/server/standin.py, or a launcher of it among the tests'
     * resources) on a free port. Returns its address.
     */
    public static String launch(String script) throws Exception {
        String python = new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3";
        ProcessBuilder builder = new ProcessBuilder(python, script, "0",
                mailbox == null ? Files.createTempDirectory("mailbox").toString() : mailbox.getPath());
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening on ")) {
            throw new IllegalStateException("stand-in did not start: " + line);
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
    }

    /** This device's id, as a real device has one (Robolectric's has none). */
    public static void deviceId() {
        android.provider.Settings.Secure.putString(
                org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d68");
    }

    /** The mail relay stand-in's delivered mails. */
    public static File[] mails() {
        File[] files = mailbox.listFiles();
        return files == null ? new File[0] : files;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Forgets what the app keeps in static fields from an earlier test's application: the
     * database helper, the preferences, the cached users and price list, the logged user.
     */
    public static void resetApp() throws Exception {
        AppStorage.reset();
        for (String name : new String[]{"prefs", "sUser"}) {
            Field field = PrefUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Field field : MyCache.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        }
    }

    /**
     * Logs in through the app's PIN pad and builds the sales screen that the login starts.
     */
    public static cz.galvazo.fireposlite.ui.activity.CalculatorActivity login(String pin) {
        org.robolectric.Robolectric.buildActivity(cz.galvazo.fireposlite.ui.activity.LoginActivity.class)
                .setup().get().login(pin);
        android.content.Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(
                cz.galvazo.fireposlite.ui.activity.CalculatorActivity.class, started).setup().get();
    }

    /** The first view of the given type in a view tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
