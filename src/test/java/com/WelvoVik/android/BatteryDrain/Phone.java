/*
 * Plays out a whole session on the emulated phone and prints what each page and widget would show,
 * rather than checking anything. level and page are also used by the other tests, to send battery
 * broadcasts and to reach pager pages.
 */
package com.WelvoVik.android.BatteryDrain;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The README's start, not a test (the plain test run leaves it out). Robolectric hosts the app and
 * this class plays the phone: it launches the app, starts MyService when the app asks for it,
 * sets its clock to the real time, places one of each widget, broadcasts the battery levels of
 * -Dlevels ("level:minutes-since-the-last-one ...") as the sticky ACTION_BATTERY_CHANGED, opens the
 * app again and prints the pages and widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	@Test
	public void start() {
		// The emulated clock starts at the real time, so stored times and readtime texts read as
		// current.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		BatteryDrainActivity app = Robolectric.buildActivity(BatteryDrainActivity.class).setup().get();
		// The service is created only if the activity asked for it, using the intent it sent.
		Intent asked = shadowOf(app).getNextStartedService();
		if (asked != null && asked.getComponent().getClassName().equals(MyService.class.getName()))
			Robolectric.buildService(MyService.class, asked).create();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int big = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_layout, 1)[0];
		int small = widgets.createWidgets(MyWidgetProviderSmall.class, R.layout.widget_layout_small, 1)[0];

		// Without -Dlevels the split yields one empty string, which is skipped below.
		for (String reading : System.getProperty("levels", "").trim().split("\\s+")) {
			if (reading.isEmpty())
				continue;
			// The added ":0" sets minutes to 0 when a reading has none: "80" gives 80 after 0
			// minutes, while "79:30" still gives 30. A part that is not a number throws and ends
			// the run.
			String[] parts = (reading + ":0").split(":");
			level(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
		}

		// A second launch, so the pages load every stored reading.
		app = Robolectric.buildActivity(BatteryDrainActivity.class).setup().get();
		for (int page = 0; page < 3; page++) {
			System.out.println("== " + BatteryDrainActivity.adapter.getPageTitle(page));
			System.out.print(text(page(app, page).getView()));
		}
		System.out.println("== big widget");
		System.out.print(text(widgets.getViewFor(big)));
		System.out.println("== small widget");
		System.out.print(text(widgets.getViewFor(small)));
	}

	/** The clock moves on by minutes, then the level is broadcast as the sticky battery status. */
	static void level(int level, long minutes) {
		// Moving the looper clock also runs any delayed tasks due in that span, before the level
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(minutes, TimeUnit.MINUTES);
		// The broadcast is sticky, so a receiver registered later still gets the last level; scale
		// 100 makes the level a percent.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", 100));
		// Runs the receivers on the main looper so the reading is handled before this method
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pager's page, found under the tag FragmentPagerAdapter gives it. */
	static Fragment page(BatteryDrainActivity app, int page) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; the
		// result is null if the page was never made.
		return app.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	/**
	 * Flattens a view tree to text. A TextView gives its text and a newline, each list item
	 * becomes one line with its texts joined by " | ", other groups give their children in order,
	 * and any other view gives nothing.
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String text = "";
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				text += text(list.getAdapter().getView(i, null, list)).trim().replace("\n", " | ") + "\n";
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text += text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
