// Stand-in for the native runtime (libverde.so), which can't be had: the shadows in this package implement the
// project's native methods by recording each call here. The boolean ones answer from one setting.
package verde;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NativeRuntime {
    /** Each call: the method's name, then its arguments. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
    /** What the boolean native methods answer. */
    public static volatile boolean answer = true;

    static boolean call(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
        return answer;
    }

    public static void reset() {
        calls.clear();
        answer = true;
    }

    /** The arguments of the latest call of that method, or null. */
    public static Object[] last(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(name)) {
                    return Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
                }
            }
        }
        return null;
    }

    /** The names of the calls made, in order. */
    public static List<String> names() {
        List<String> names = new ArrayList<String>();
        synchronized (calls) {
            for (Object[] call : calls) {
                names.add((String) call[0]);
            }
        }
        return names;
    }

    /** Runs a call on the game's own thread, as the native game does, while the UI thread runs its looper. */
    public static <T> T onGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task, "game").start();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                return task.get(10, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // the game's thread still waits for the UI thread
            }
        }
    }
}
