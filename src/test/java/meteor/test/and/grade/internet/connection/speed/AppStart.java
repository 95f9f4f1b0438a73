/*
 * Runs the app's start and prints what it finds instead of asserting: first the routines queued
 * with their start event and first delay, then the launcher activity's button labels and the view
 * state after each click.
 */
package meteor.test.and.grade.internet.connection.speed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.schedule.Routine;
import app.schedule.RoutineManager;
import sdk.platform.base.context.AppContext;

/**
 * The app's start under Robolectric, its host here (see README): Robolectric creates the
 * Application named in the manifest, then this opens the launcher activity and uses its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * With no assertions, the test fails only if a step throws.
     */
    @Test
    public void start() throws Exception {
        Context context = AppContext.applicationContext;
        System.out.println("Application: " + context.getClass().getName());
        for (Routine routine : RoutineManager.Holder.instance.routines.values()) {
            System.out.println("  routine " + routine.name + ": starts on " + routine.schedule.startEvent
                    + ", first after " + routine.schedule.delay + " ms");
        }

        // The launch intent is null if the package has no launcher activity, and the next line
        // would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through its lifecycle to resumed, so the views looked up below
        // exist.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        SearchCardView card = activity.findViewById(R.id.search_card);
        TextView details = activity.findViewById(R.id.details);
        Button toggle = activity.findViewById(R.id.toggle_button);
        Button done = activity.findViewById(R.id.primary_button);
        System.out.println("Launcher: " + launcher.getName() + " with buttons " + card.binding.clearButton.getText()
                + ", " + card.binding.closeButton.getText() + ", " + toggle.getText() + ", " + done.getText());

        // Text is typed first so the clear click has something to remove.
        card.binding.searchInput.setText("typed");
        card.binding.clearButton.performClick();
        System.out.println("After " + card.binding.clearButton.getText() + ": search text '" + card.binding.searchInput.getText() + "'");
        toggle.performClick();
        System.out.println("After " + toggle.getText() + ": '" + details.getText() + "' shown " + details.isShown());
        // The second toggle click shows whether the details return to their earlier visibility.
        toggle.performClick();
        System.out.println("After " + toggle.getText() + " again: shown " + details.isShown());
        card.binding.closeButton.performClick();
        System.out.println("After " + card.binding.closeButton.getText() + ": search card shown " + card.isShown());
        // isFinishing reports whether the primary button finished the activity.
        done.performClick();
        System.out.println("After " + done.getText() + ": activity finishing " + activity.isFinishing());
    }
}
