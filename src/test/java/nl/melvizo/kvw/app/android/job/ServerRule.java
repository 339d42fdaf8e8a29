package nl.melvizo.kvw.app.android.job;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.facebook.AccessToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.JobManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.service.JobService_;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.network.AppApi;
import nl.selvador.android.libraries.jobs.service.BaseJobService;
import stub.server.KvwServer;

import static org.junit.Assert.assertTrue;

/**
 * Test support for the jobs: the stand-in server on a free loopback port with the sample data,
 * AppApi pointed at it, and JobService_ started the way Android starts it. Robolectric keeps
 * static state between tests, so afterwards the database helper and every singleton X_ bean
 * (they hold the old DAOs and preferences) are dropped.
 */
public class ServerRule extends ExternalResource {

    public KvwServer server;
    public Application app;
    public PreferenceManager_ pref;
    private ServiceController<JobService_> service;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        pref = new PreferenceManager_(app);
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        server = KvwServer.start(Paths.get("stubs/server/sample-data.json"), 0);
        System.setProperty(AppApi.SERVER_PROPERTY, server.getUrl());
        AppApi.init(app);
    }

    @Override
    protected void after() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
        System.clearProperty(AppApi.SERVER_PROPERTY);
        AccessToken.setCurrentAccessToken(null);
        OpenHelperManager.getHelper(app, AppDatabase.class).close();
        OpenHelperManager.setHelper(null);
        try (Stream<Path> files = Files.walk(Paths.get("target/classes/nl/melvizo"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = Paths.get("target/classes").relativize(file).toString();
                if (name.endsWith("_.class")) {
                    Class<?> bean = Class.forName(name.replace('/', '.').replace(".class", ""));
                    for (Field field : bean.getDeclaredFields()) {
                        if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
            // FileProvider keeps each authority's roots, and with them this test's cache directory.
            ((Map<?, ?>) field(FileProvider.class, null, "sCache")).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts JobService_ with each intent and waits until its queue is empty and nothing runs.
     */
    public void run(Intent... intents) throws Exception {
        for (Intent intent : intents) {
            if (service == null) {
                service = Robolectric.buildService(JobService_.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        JobManager jobManager = field(BaseJobService.class, service.get(), "jobManager");
        Object executor = field(JobManager.class, jobManager, "jobConsumerExecutor");
        Map<?, ?> running = field(executor.getClass(), executor, "runningJobHolders");
        long end = System.currentTimeMillis() + 20000;
        for (int idle = 0; idle < 3; idle = jobManager.count() == 0 && running.isEmpty() ? idle + 1 : 0) {
            assertTrue("jobs still queued", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    public <T> Dao<T, Object> dao(Class<T> type) throws Exception {
        return OpenHelperManager.getHelper(app, AppDatabase.class).getDao(type);
    }

    /**
     * Waits up to 10 s for work that goes on after the job, e.g. the push client's own thread.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, Object object, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }
}
