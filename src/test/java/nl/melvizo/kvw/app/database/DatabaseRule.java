package nl.melvizo.kvw.app.database;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a fresh AppDatabase per test. Robolectric keeps static state between tests, so
 * afterwards the shared helper is dropped and the given singleton X_ beans are forgotten (they hold
 * DAOs of the old helper).
 */
public class DatabaseRule extends ExternalResource {

    private final Class<?>[] singletons;

    public AppDatabase helper;

    public DatabaseRule(Class<?>... singletons) {
        this.singletons = singletons;
    }

    @Override
    protected void before() {
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), AppDatabase.class);
    }

    @Override
    protected void after() {
        helper.close();
        OpenHelperManager.setHelper(null);
        try {
            for (Class<?> singleton : singletons) {
                Field instance = singleton.getDeclaredField("instance_");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs main-thread work (loader deliveries) until the condition holds, for at most 5 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
