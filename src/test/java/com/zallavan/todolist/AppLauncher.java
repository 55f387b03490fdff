/*
 * Walks the app from its launcher entry: each screen is launched from an intent and left to
 * settle. Its class, visible texts and saved screenshot are then printed. The loop moves on to the
 * activity that screen started whenever the screen finishes itself.
 */
package com.zallavan.todolist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (surefire skips the name): README's start runs it through RunApp. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Activity screen = AppDriver.launch(intent);
            AppDriver.idle();
            System.out.println("screen: " + screen.getClass().getName());
            System.out.println("texts: " + AppDriver.texts(screen));
            System.out.println("saved " + AppDriver.screenshot(screen, "start-" + screen.getClass().getSimpleName()));
            // A screen that closes at start hands on to the activity it opened; one that stays
            // open ends the walk.
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
    }
}
