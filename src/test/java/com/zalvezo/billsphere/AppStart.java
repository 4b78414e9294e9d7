/*
 * Runs the app's launcher activity inside Robolectric and prints its visible text. start resolves
 * the launcher intent for this package, builds and sets up that activity, then hands the window's
 * decor view to print. print walks the view tree depth first and writes one line per visible
 * TextView. The test method asserts nothing, so it fails only when resolving, launching or
 * printing throws.
 */
package com.zalvezo.billsphere;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Launches the manifest's launcher activity under
 * Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; with no launcher activity for this package the list is
        // empty and get throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume and makes it visible, so any
        // redirect done in onCreate has already happened before the title is read.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        StringBuilder screen = new StringBuilder("\n== " + activityClass.getSimpleName() + ": " + activity.getTitle() + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder screen) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so children of a hidden
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextView subclasses, so they print too; a hint is added in
        // parentheses only when one is set.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print no "#name"; the others print the entry name of their id
            // resource.
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            screen.append(view.getClass().getSimpleName()).append(id).append(": \"").append(text.getText())
                    .append(text.getHint() == null ? "\"" : "\" (hint: " + text.getHint() + ")").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
