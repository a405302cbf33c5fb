/*
 * Starts an in-process backend, launches the app's launcher activity under Robolectric, and writes
 * one composited picture of the screen to a PNG. The controllers in `stack` stand for the live
 * activities, top first. `sync()` keeps that stack in line with what the app started and finished,
 * and `render()` draws the top activity, its shown dialogs and any recent toast into one bitmap.
 * In window mode, the Swing listeners only put events into `input`. The test thread alone takes
 * them out, advances the main looper, sends each event to the top dialog or activity, syncs, and
 * redraws.
 */
package com.dorsarel.xlzxyjb.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dorsarel.xlzxyjb.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import server.Backend;

/**
 * Run by {@link AppRunner}; not named *Test, so the test suite skips it. Starts the backend replacement
 * on port 8080 (or a free one) with app.server pointing at it, launches the manifest's launcher
 * activity and writes what shows (the top activity and its dialog windows) to target/screenshots/app.png.
 * With app.window=true a Swing frame shows the screen and takes mouse clicks and drags, typed text
 * (into the focused field) and Esc as Back; this class stands in for the system: it launches the
 * activities the app starts and closes the ones that finish. NATIVE graphics has no runtime on Linux Arm64.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * The path is relative to the working directory. `save()` creates the parent folder on first
     * use, and each save overwrites the previous picture.
     */
    private static final File PNG = new File("target/screenshots/app.png");

    /**
     * The head is the top activity, since `push` and `peek` both work at the front. Rendering,
     * touches, keys and typing all go to whatever controller is at the head.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Handoff from the Swing event thread to the test thread. The queue holds `float[]{action, x,
     * y}` for the mouse, an `Integer` key code for Back, a `Character` for typed text, and
     * `Boolean.FALSE` when the frame is closing.
     */
    private final BlockingQueue<Object> input = new LinkedBlockingQueue<>();
    /**
     * The toast count seen at the last render. A change in this count marks a new toast.
     */
    private int toastCount;
    /**
     * The wall-clock millisecond until which the latest toast is drawn.
     */
    private long toastUntil;

    @Test
    public void run() throws Exception {
        Backend backend;
        try {
            // Port 8080 is tried first. Only if it is taken does port 0 let the OS pick any free
            // port, which is then read back through `backend.port()`.
            backend = Backend.start(8080);
        } catch (BindException e) {
            backend = Backend.start(0);
        }
        // This is set before launching, so the app reads `app.server` with this backend's address.
        System.setProperty("app.server", "http://127.0.0.1:" + backend.port());
        System.out.println("[app] backend replacement on http://127.0.0.1:" + backend.port());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        // Pending work is settled first so that `sync()` can launch any activity the launcher
        // started before the screenshot is taken.
        AppTest.settle();
        sync();
        Bitmap screen = render();
        save(screen);
        System.out.println("[app] screen: " + PNG.getAbsolutePath());
        // Window mode blocks here until the frame is closed or the app has no activity left. The
        // backend is stopped only after that.
        if (Boolean.getBoolean("app.window")) window(screen);
        backend.stop();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // This works only for explicit intents. The component class is loaded by reflection, and
        // `asSubclass` throws `ClassCastException` if it is not an `Activity`.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // `setup()` runs the activity through create, start and resume and makes it visible. The
        // controller then becomes the new top.
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Launches what was started and closes what finished, as the system would; false once none is left. */
    private boolean sync() throws ClassNotFoundException {
        List<Intent> started = new ArrayList<>();
        // Draining empties the shadow's record, so no intent is launched twice. Inserting each one
        // at index 0 reverses the order in which they are handed out.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        for (Intent intent : started) {
            // An implicit intent has no component naming a class to build here, so it is only
            // logged.
            if (intent.getComponent() == null) {
                System.out.println("[app] not handled here: " + intent);
                continue;
            }
            // The current top is paused and stopped before the new one is pushed, as a covered
            // activity would be. With two intents in one round, the first becomes the second's
            // stopped predecessor.
            stack.peek().pause().stop();
            start(intent);
        }
        boolean topFinished = false;
        // The loop walks a copy of the stack because it removes from the stack while iterating.
        // Any finishing controller is destroyed, but only the top needs pause and stop first;
        // lower ones were already stopped when they were covered.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            if (c == stack.peek()) {
                c.pause().stop();
                topFinished = true;
            }
            c.destroy();
            stack.remove(c);
        }
        // An empty stack means the app finished its last activity, and the window loop treats
        // `false` as the app closing.
        if (stack.isEmpty()) return false;
        // The activity now exposed was stopped when it was covered, so `restart()` and then
        // `resume()` bring it back to the foreground.
        if (topFinished) stack.peek().restart().resume();
        return true;
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** The top activity's shown dialogs, lowest first. */
    private List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs without an owner activity are kept as well, so they are drawn over whichever
            // activity is on top.
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) list.add(d);
        }
        return list;
    }

    /** Where a window's decor view sits on the screen (its gravity, centred by default). */
    private static int[] origin(Window window, int width, int height) {
        View decor = window.getDecorView();
        int gravity = window.getAttributes().gravity;
        // Horizontal placement is always centred. Gravity is checked only for `TOP` or `BOTTOM`
        // vertically. For example, on a 720×1280 screen a 600×400 decor lands at (60, 440), or at
        // (60, 880) with `BOTTOM`.
        int x = (width - decor.getWidth()) / 2, y = (height - decor.getHeight()) / 2;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y = 0;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y = height - decor.getHeight();
        return new int[]{x, y};
    }

    private Bitmap render() {
        View root = top().getWindow().getDecorView();
        // The bitmap takes the top decor view's laid-out size, and dialogs are placed within that
        // area.
        int width = root.getWidth(), height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white base keeps parts that the decor leaves transparent from coming out transparent
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dimming dialog darkens everything drawn so far, including lower dialogs. A
                // `dimAmount` of 0.6 gives black at alpha (int)(0.6 × 255) = 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = origin(d.getWindow(), width, height);
            // `save()` and `restore()` undo the translation, so the next dialog is offset from the
            // screen origin again.
            canvas.save();
            canvas.translate(at[0], at[1]);
            d.getWindow().getDecorView().draw(canvas);
            canvas.restore();
        }
        // `ShadowToast` is only compared by count. A new toast is shown for 2500 ms of wall time
        // from the render that first sees it, not from when the app showed it.
        if (ShadowToast.shownToastCount() != toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toastUntil = System.currentTimeMillis() + 2500;
        }
        if (System.currentTimeMillis() < toastUntil) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Sizes scale with the width. At 720 px the text is 30 px and the padding 24 px, and
            // the baseline sits at 82% of the height.
            paint.setTextSize(width / 24f);
            String text = ShadowToast.getTextOfLatestToast();
            float w = paint.measureText(text), pad = width / 30f, y = height * 0.82f;
            paint.setColor(0xCC333333);
            // The rounded box spans the measured text width plus the padding on each side, and
            // reaches one text size plus the padding above the baseline.
            canvas.drawRoundRect((width - w) / 2 - pad, y - pad - paint.getTextSize(), (width + w) / 2 + pad, y + pad, pad, pad, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text, (width - w) / 2, y - paint.descent() / 2, paint);
        }
        return bitmap;
    }

    private static void save(Bitmap bitmap) throws IOException {
        PNG.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(PNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static BufferedImage image(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Android's `getPixels` and `TYPE_INT_ARGB` both use packed ARGB ints, so the array passes
        // across unchanged, with a row stride of `w`.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }

    /** Shows the screen in a frame until it is closed or the app has no activity left. */
    private void window(Bitmap first) throws Exception {
        int width = first.getWidth(), height = first.getHeight();
        // The scale only ever shrinks, capped at 1. On a 1080 px tall display with a 1280 px
        // bitmap, (1080 − 80) / 1280 = 0.78125, giving a 562×1000 panel.
        double scale = Math.min(1, (Toolkit.getDefaultToolkit().getScreenSize().height - 80) / (double) height);
        // A one-element array lets the anonymous panel read the latest image, which the loop
        // replaces from the test thread.
        BufferedImage[] shown = {image(first)};
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                ((java.awt.Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                // The image is stretched to the panel's size, which applies the same scale.
                // Bilinear interpolation smooths the downscaled result.
                g.drawImage(shown[0], 0, 0, getWidth(), getHeight(), null);
            }
        };
        panel.setPreferredSize(new Dimension((int) (width * scale), (int) (height * scale)));
        MouseAdapter mouse = new MouseAdapter() {
            private void add(int action, java.awt.event.MouseEvent e) {
                // Dividing by the scale maps panel coordinates back to bitmap pixels. At 0.78125,
                // a click at (100, 200) becomes (128, 256).
                input.add(new float[]{action, (float) (e.getX() / scale), (float) (e.getY() / scale)});
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                add(MotionEvent.ACTION_DOWN, e);
            }

            @Override
            public void mouseDragged(java.awt.event.MouseEvent e) {
                add(MotionEvent.ACTION_MOVE, e);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                add(MotionEvent.ACTION_UP, e);
            }
        };
        // Presses and releases arrive as mouse events, and drags as motion events, so the adapter
        // is registered for both.
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        JFrame frame = new JFrame("app (Robolectric)");
        frame.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent e) {
                // Key char 27 is Escape, sent as the Back key code (an `Integer`). Every other
                // typed char goes as a `Character`, and the loop tells the two apart by their
                // type.
                if (e.getKeyChar() == 27) input.add(KeyEvent.KEYCODE_BACK);
                else input.add(e.getKeyChar());
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                // Closing the frame only queues `FALSE`. The loop exits on it, and
                // `DISPOSE_ON_CLOSE` lets the frame go without ending the JVM.
                input.add(Boolean.FALSE);
            }
        });
        // The frame is built and shown on the event dispatch thread. `invokeAndWait` returns only
        // once the frame is visible.
        SwingUtilities.invokeAndWait(() -> {
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });
        System.out.println("[app] window open: click, drag, type; Esc is Back");
        // `last` is the wall time the looper was last advanced to, and `drawn` is the time of the
        // last repaint. `down` is the uptime of the latest `ACTION_DOWN`, shared by the following
        // `MOVE` and `UP` events.
        long last = System.currentTimeMillis(), drawn = last, down = SystemClock.uptimeMillis();
        while (true) {
            // The 100 ms timeout keeps the looper and redraws moving when there is no input;
            // `event` is then null.
            Object event = input.poll(100, TimeUnit.MILLISECONDS);
            long now = System.currentTimeMillis();
            // The main looper's clock does not move on its own here. Advancing it by the real time
            // elapsed makes delayed messages and animations fire on about the real schedule.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (Boolean.FALSE.equals(event)) break;
            if (event instanceof float[]) {
                float[] m = (float[]) event;
                if (m[0] == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
                // Each event carries its gesture's down time and the current simulated uptime. The
                // action code comes back from the `float` by casting to `int`, and the final 0 is
                // the meta state.
                touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) m[0], m[1], m[2], 0), width, height);
            } else if (event instanceof Integer) {
                key((Integer) event);
            } else if (event instanceof Character) {
                type((Character) event);
            }
            // This runs whatever the dispatched event posted, so the stack is synced and the
            // screen drawn after its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (!sync()) {
                System.out.println("[app] the app closed");
                break;
            }
            // The screen is redrawn after each event, and otherwise at most every 500 ms to pick
            // up animations and expired toasts. The PNG is rewritten only after input.
            if (event != null || now - drawn > 500) {
                Bitmap screen = render();
                if (event != null) save(screen);
                shown[0] = image(screen);
                panel.repaint();
                drawn = now;
            }
        }
        // The frame is disposed on the event thread. This also closes it when the loop ended
        // because the app finished rather than because the user closed it.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private void touch(MotionEvent event, int width, int height) {
        List<Dialog> dialogs = dialogs();
        if (dialogs.isEmpty()) {
            top().dispatchTouchEvent(event);
        } else {
            Dialog d = dialogs.get(dialogs.size() - 1);
            int[] at = origin(d.getWindow(), width, height);
            // Screen coordinates are shifted into the dialog's decor. With the dialog at (60,
            // 440), a tap at (100, 500) arrives at (40, 60).
            event.offsetLocation(-at[0], -at[1]);
            d.dispatchTouchEvent(event);
        }
        event.recycle();
    }

    private void key(int code) {
        List<Dialog> dialogs = dialogs();
        // Down and up are both sent, because Back acts on the up event after the down event
        // started tracking it.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            if (dialogs.isEmpty()) top().dispatchKeyEvent(event);
            else dialogs.get(dialogs.size() - 1).dispatchKeyEvent(event);
        }
    }

    /** Typed text goes into the focused field; backspace deletes. */
    private void type(char c) {
        List<Dialog> dialogs = dialogs();
        Window window = dialogs.isEmpty() ? top().getWindow() : dialogs.get(dialogs.size() - 1).getWindow();
        View focus = window.getDecorView().findFocus();
        // A character is dropped when no `EditText` in the top window holds focus.
        if (!(focus instanceof EditText)) return;
        EditText field = (EditText) focus;
        Editable text = field.getText();
        // The two selection ends are sorted and clamped at 0, so a reversed selection or a −1
        // position still gives `0 <= a <= b`.
        int a = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int b = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        if (c == '\b') {
            // With a bare cursor, backspace removes the char before it; in "abc" with the cursor
            // at 2, `delete(1, 2)` leaves "ac". With a range, it removes the range, and at
            // position 0 it does nothing.
            if (a == b && a > 0) a--;
            text.delete(a, b);
        } else if (c >= ' ') {
            text.replace(a, b, String.valueOf(c));
        }
    }
}
