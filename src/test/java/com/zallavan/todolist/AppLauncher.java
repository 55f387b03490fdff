package com.zallavan.todolist;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (surefire skips the name): README's start runs it through RunApp. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.start();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppDriver.texts(screen));
        System.out.println("saved " + AppDriver.screenshot(screen, "start-" + screen.getClass().getSimpleName()));
    }
}
