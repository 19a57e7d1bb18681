/*
 * After Robolectric starts MainActivity, prints the application class, the opened activity, the
 * React main component and the registered native module and view manager names. It sits in no
 * package and asserts nothing.
 */
import android.app.Activity;

import com.belbero.calendar.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric creates MainApplication from the manifest and opens MainActivity; this
 * prints what then runs. Run it with: mvn -q -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactHost host = ((ReactApplication) activity.getApplication()).getReactHost();
        Activity current = host.getCurrentReactContext().getCurrentActivity();
        System.out.println("application   : " + activity.getApplication().getClass().getName());
        System.out.println("activity      : " + activity.getComponentName().flattenToShortString()
                + (current == activity ? " (resumed, current)" : ""));
        System.out.println("component     : " + activity.getReactActivityDelegate().getMainComponentName());
        // Names appear in the key set's iteration order.
        System.out.println("native modules: " + String.join(", ", host.getNativeModules().keySet()));
        System.out.println("view managers : " + String.join(", ", host.getViewManagers().keySet()));
    }
}
