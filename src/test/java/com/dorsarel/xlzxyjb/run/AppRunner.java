package com.dorsarel.xlzxyjb.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.Arrays;

/**
 * The program's start: {@code mvn -q test-compile exec:exec@run} (pom execution "run"), with
 * {@code -Dapp.args=--window} for a window that takes clicks. Runs {@link LaunchApp} under Robolectric.
 */
public final class AppRunner {

    public static void main(String[] args) {
        if (Arrays.asList(args).contains("--window")) {
            // Robolectric sets java.awt.headless=true; AWT must be up before it starts
            System.setProperty("java.awt.headless", "false");
            Toolkit.getDefaultToolkit();
            if (GraphicsEnvironment.isHeadless()) {
                System.err.println("[app] no display for --window (set DISPLAY)");
                System.exit(2);
            }
            System.setProperty("app.window", "true");
        }
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
