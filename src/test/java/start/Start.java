package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.MapServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one program in its host, Robolectric, as Android starts it from the manifest's launcher
 * entry (the Application first): {@code mvn -q test -Dtest=start.Start -Dprogram=welralio|cybetia}.
 * The replacement server runs in-process with the setting pointed at it; the screen reached is
 * printed as its visible texts and saved as target/PROGRAM.png; a screen started on the way for a
 * result (cybetia's intro pages on a first run) is printed and saved as target/PROGRAM-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String program = System.getProperty("program", "welralio");
        MapServer server = MapServer.start();
        if (System.getProperty("location.fix") == null) {
            System.setProperty("location.fix", "30.2741,120.1551");
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.startsWith("com." + program + ".")) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("no launcher for program " + program);
        }
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        int shot = 0;
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            if (forResult == null || forResult.intent.getComponent() == null) {
                continue;
            }
            Activity next = Robolectric.buildActivity(Class.forName(forResult.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), forResult.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (forResult.requestCode >= 0) {
                show(program + "-" + (++shot), next);
                // A screen started for a result (the intro pages) is answered OK, as the user's
                // last tap there does, and the program goes on in the screen that asked.
                shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, null);
            } else {
                activity = next;
            }
        }
        // Tiles are asked for when the map draws: draw once, let the answers arrive, then show.
        View root = activity.getWindow().getDecorView();
        for (int draw = 0; draw < 3; draw++) {
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888)));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        show(program, activity);
        server.stop();
    }

    private static void show(String file, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + file + ": " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        File png = new File("target", file + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
