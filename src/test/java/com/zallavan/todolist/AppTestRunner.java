package com.zallavan.todolist;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import backendstub.StubServer;

/**
 * Robolectric with the backend stand-in: one server for the JVM (its package is shared by every
 * sandbox), the app pointed at it through todolist.base_url before the app's classes load, and the
 * app's process-wide singletons cleared after each test, as a new process would have them.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        System.setProperty("todolist.base_url", StubServer.shared().baseUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backendstub").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            SharedPre.instance().init(org.robolectric.RuntimeEnvironment.getApplication());
            // The manifest's provider that hands Picasso its context, created as Android does at start.
            org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                    "com.zallavan.todolist.com.squareup.picasso");
            // The app's requests run on a pool that counts them, so that a test can wait for their answers.
            appClient().setThreadPool(AppDriver.REQUEST_POOL);
        }

        /** The app's HTTP client. */
        private static com.loopj.android.http.AsyncHttpClient appClient() {
            try {
                Field client = com.zallavan.todolist.net.HttpRestClient.class.getDeclaredField("client");
                client.setAccessible(true);
                return (com.loopj.android.http.AsyncHttpClient) client.get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            // The app's requests still under way and its background work of this test end before
            // its state is cleared, so no late answer lands in the next test's app.
            // loopj cancels only the requests made with a context; the others are waited for, and
            // their answers are left on the main looper that Robolectric clears next.
            if (appClient() != null) {
                appClient().cancelAllRequests(true);
            }
            AppDriver.requestsEnded();
            java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
            com.geek.thread.GeekThreadPools.executeWithGeekThreadPool(drained::countDown);
            try {
                drained.await(10, java.util.concurrent.TimeUnit.SECONDS);
                clearStatics(SharedPre.class, null);
                clearStatics(Application.class, "temp");
                clearStatics(Application.class, "is");
                Application.WechatLoginCode = "";
                Application.WechatPayRequest = false;
                for (String singleton : new String[]{"db.AppDatabase", "db.TaskDBManager", "service.TaskSyncManager",
                        "nlp.NlpTaskManager", "service.HmDeviceManager"}) {
                    clearStatics(Class.forName("com.zallavan.todolist." + singleton), null);
                }
                // The watch stand-in: no watch paired, no grant given.
                clearStatics(com.huawei.wearengine.device.DeviceClient.class, null);
                clearStatics(com.huawei.wearengine.auth.AuthClient.class, null);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets the static non-final fields (those named with the prefix, if given) back to null, 0 or false. */
        private static void clearStatics(Class<?> cls, String prefix) throws IllegalAccessException {
            for (Field f : cls.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || (prefix != null && !f.getName().startsWith(prefix))) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> t = f.getType();
                f.set(null, t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0)
                        : t == long.class ? Long.valueOf(0) : t.isPrimitive() ? f.get(null) : null);
            }
        }
    }
}
