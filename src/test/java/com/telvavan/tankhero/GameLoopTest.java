/*
 * Tests the game thread across pause, resume and destroy, and how GameThread handles state changes
 * made out of order. It also checks GraphicsManager's renderer callbacks and EGL setup. Engine
 * output is captured from System.out with Host.printed and matched in order. The EGL checks drive
 * the surface view's own context factory and config chooser against driver(), a proxy for GL10 or
 * EGL10 that logs every attribute list it receives, so the exact sequence of requests can be
 * compared.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {

    @Test
    public void gameThreadRunsWaitsOnPauseAndEndsOnDestroy() throws Exception {
        String out = Host.printed(() -> {
            ActivityController<Application> controller = Host.start();
            GameThread thread = controller.get().mGameManager.mGameThread;
            // The pattern below requires at least one update before the first pause, and 150 ms of
            // running gives the loop time for it.
            Thread.sleep(150);
            controller.pause();
            // Pausing parks the thread in WAITING rather than ending it; only destroy ends it.
            assertEquals(Thread.State.WAITING, thread.getState());
            controller.resume();
            Thread.sleep(150);
            controller.pause().stop().destroy();
            assertFalse(thread.isAlive());
        });
        assertTrue(out, out.matches("(?s).*application init.*game init.*game pause after [1-9][0-9]* updates.*"
                + "game resume.*game pause.*game shutdown.*application shutdown.*"));
    }

    @Test
    public void aSecondResumeOrAPauseBeforeTheStartLeavesOneRunningThread() throws Exception {
        ActivityController<Application> controller = Host.start();
        // A second thread on the same input manager, so states can be set on it before it has
        // started.
        GameThread late = new GameThread(controller.get().mInputManager);
        try {
            controller.get().mGameManager.mGameThread.setThreadState(GameThread.THREADSTATE_RUNNING);
            late.setThreadState(GameThread.THREADSTATE_WAITING);
            // Setting RUNNING again on the running thread does not add a thread. WAITING before
            // the start, followed by RUNNING, still starts this one exactly once.
            late.setThreadState(GameThread.THREADSTATE_RUNNING);
            assertTrue(late.isAlive());
        } finally {
            // The extra thread is terminated and joined so that it does not outlive the test.
            late.setThreadState(GameThread.THREADSTATE_TERMINATED);
            late.join();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Stands in for the GL driver: records each call's attribute list; lists the configs given as
     * their red, green and blue sizes, in that order.
     */
    private static <T> T driver(Class<T> type, List<String> calls, int[]... sizes) {
        // There is one distinct config per sizes row, and eglGetConfigAttrib finds the row by the
        // config's identity.
        List<EGLConfig> listed = new ArrayList<EGLConfig>();
        for (int i = 0; i < sizes.length; i++) listed.add(new EGLConfig() { });
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getReturnType() == String.class) return "Test GL";
            // The arguments are display, config, attribute and an output array. Red reads entry 0,
            // green reads entry 1, and any other attribute reads entry 2.
            if (method.getName().equals("eglGetConfigAttrib")) {
                int attribute = (Integer) args[2];
                ((int[]) args[3])[0] = sizes[listed.indexOf(args[1])][attribute == EGL10.EGL_RED_SIZE ? 0
                        : attribute == EGL10.EGL_GREEN_SIZE ? 1 : 2];
                return true;
            }
            // The remaining boolean call is eglChooseConfig(display, attributes, configs, size,
            // count). With a null configs array it only reports how many configs exist; otherwise
            // it fills in up to size of them.
            if (method.getReturnType() == boolean.class) {
                calls.add(method.getName() + Arrays.toString((int[]) args[1]));
                int count = args[2] == null ? listed.size() : Math.min(listed.size(), (Integer) args[3]);
                for (int i = 0; args[2] != null && i < count; i++) ((EGLConfig[]) args[2])[i] = listed.get(i);
                ((int[]) args[4])[0] = count;
                return true;
            }
            // eglCreateContext's attribute list is its fourth argument; the call returns null as
            // the context.
            if (args != null && args.length > 3) calls.add(method.getName() + Arrays.toString((int[]) args[3]));
            return null;
        }));
    }

    @Test
    public void rendererCallbacksReachTheEngineAndTheContextFollowsGraphicsManager() throws Exception {
        ActivityController<Application> controller = Host.start();
        GraphicsManager graphics = controller.get().mGraphicsManager;
        GL10 gl = driver(GL10.class, new ArrayList<String>());
        String out = Host.printed(() -> {
            // The renderer callbacks are called directly with the proxied GL, so no real surface
            // is needed.
            graphics.mRenderer.onSurfaceCreated(gl, null);
            graphics.mRenderer.onSurfaceChanged(gl, 800, 480);
            graphics.mRenderer.onDrawFrame(gl);
        });
        assertTrue(out, out.matches("(?s).*renderer init.*renderer resize 800x480.*renderer draw: first frame.*"));
        assertEquals("Test GL", GraphicsManager.getRendererString());

        GLSurfaceView view = graphics.getView();
        // The view's private factory and chooser are read by reflection and then driven without a
        // surface.
        GLSurfaceView.EGLContextFactory contexts = ReflectionHelpers.getField(view, "mEGLContextFactory");
        GLSurfaceView.EGLConfigChooser configs = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        List<String> calls = new ArrayList<String>();
        // The 8-8-8 config is listed first and the 5-6-5 config second, so a green size of 6 shows
        // that the chooser picked the second.
        EGL10 egl = driver(EGL10.class, calls, new int[] {8, 8, 8}, new int[] {5, 6, 5});
        int[] green = new int[1];
        try {
            // The static ES2 flag changes what both the context request and the config request
            // carry, so each runs once per setting.
            for (boolean es2 : new boolean[] {false, true}) {
                GraphicsManager.setUseES2Context(es2);
                contexts.createContext(egl, null, null);
                egl.eglGetConfigAttrib(null, configs.chooseConfig(egl, null), EGL10.EGL_GREEN_SIZE, green);
                assertEquals(6, green[0]);
            }
            // With only an 8-8-8 config on offer, the chooser throws IllegalArgumentException,
            // which is caught below; fail runs only if nothing is thrown.
            configs.chooseConfig(driver(EGL10.class, calls, new int[] {8, 8, 8}), null);
            fail("a driver without an RGB 565 config is not refused");
        } catch (IllegalArgumentException expected) {
        } finally {
            // The flag is static, so it is put back for later tests.
            GraphicsManager.setUseES2Context(false);
            controller.pause().stop().destroy();
        }
        // Each choice takes two choose calls: one to count the configs and one to fill the array.
        // Every choice asks for red 5, green 6, blue 5 and depth 16. The context value goes 1 then
        // 2 across the passes, and the renderable type goes 1 then 4. The refused driver runs
        // while ES2 is still set, which adds the last two es2 entries.
        int none = EGL10.EGL_NONE, type = EGL10.EGL_RENDERABLE_TYPE;
        String rgb565 = EGL10.EGL_RED_SIZE + ", 5, " + EGL10.EGL_GREEN_SIZE + ", 6, " + EGL10.EGL_BLUE_SIZE + ", 5, "
                + EGL10.EGL_DEPTH_SIZE + ", 16, ";
        String es1 = "eglChooseConfig[" + rgb565 + type + ", 1, " + none + "]";
        String es2 = "eglChooseConfig[" + rgb565 + type + ", 4, " + none + "]";
        assertEquals(Arrays.asList("eglCreateContext[12440, 1, " + none + "]", es1, es1,
                "eglCreateContext[12440, 2, " + none + "]", es2, es2, es2, es2), calls);
    }
}
