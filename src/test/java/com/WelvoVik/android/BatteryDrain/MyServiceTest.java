/*
 * Feeds battery levels to a running MyService through Phone.level, then checks the rows it stores
 * and the two home-screen widgets it updates. readings() and rows() are shared with the activity
 * tests. The first builds a fixed six-reading history, and the second reads the table back as
 * "percent status drain" strings, newest first. The widget checks place a widget after that
 * history, then add one more level and expect both the rate and the remaining-time texts to
 * change.
 */
package com.WelvoVik.android.BatteryDrain;

import static com.WelvoVik.android.BatteryDrain.Phone.level;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	@Before
	public void startService() {
		Robolectric.buildService(MyService.class).create();
	}

	/** Ids 1 and 2, ids 3 (-2 %/h) and 4 (-8 %/h) taken in account, a rise, a fall after it. */
	static void readings() {
		level(80, 0);
		level(79, 30);
		level(78, 30);
		level(76, 15);
		level(78, 30);
		level(77, 60);
	}

	/** Stored rows, newest first, as "percent status drain". */
	static List<String> rows() {
		BatteryDbAdapter db = new BatteryDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getAllStats();
		List<String> rows = new ArrayList<>();
		// moveToNext from the start position walks every row, and none when the table is empty.
		while (c.moveToNext())
			rows.add(c.getInt(c.getColumnIndex("percent")) + " " + c.getInt(c.getColumnIndex("status"))
					+ " " + c.getDouble(c.getColumnIndex("drain")));
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void storesEachLevelChangeByItsRules() {
		// The repeated 80 adds no row, and the rise to 80 and on to 81 ends as a single row with
		// 81 and +1.0 %/h. Seven broadcasts leave five rows.
		level(80, 0);
		level(80, 10);
		level(79, 20);
		level(80, 120);
		level(81, 60);
		level(80, 30);
		level(79, 30);
		assertEquals(Arrays.asList("79 -1001 -2.0", "80 -1000 -2.0", "81 -1001 1.0",
				"79 -1001 -2.0", "80 0 0.0"), rows());
	}

	@Test
	public void trimsToMaxValuesAfterAnInsert() {
		// commit writes at once, so the limit is in place before the first broadcast.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("maxValues", "2").commit();
		for (int level = 80; level > 76; level--)
			level(level, 30);
		// Four falls of one percent in 30 minutes each (−2.0), with only the last two kept.
		assertEquals(Arrays.asList("77 -1001 -2.0", "78 -1001 -2.0"), rows());
	}

	@Test
	public void bigWidgetShowsTheRateAndOpensTheApp() {
		widget(MyWidgetProvider.class, R.layout.widget_layout, "-3.2%/h", "-3.42%/h", "(21h 52min)");
	}

	@Test
	public void smallWidgetShowsTheRateAndOpensTheApp() {
		widget(MyWidgetProviderSmall.class, R.layout.widget_layout_small, "3.2%", "3.42%", "21h 52min");
	}

	private void widget(Class<? extends AppWidgetProvider> provider, int layout, String placed,
			String updated, String remaining) {
		Application app = RuntimeEnvironment.getApplication();
		readings();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidgets(provider, layout, 1)[0];
		assertEquals(placed, ((TextView) widgets.getViewFor(id).findViewById(R.id.update)).getText());

		// 77 to 75 in 30 minutes adds −4 %/h, or 15 minutes per percent. Three readings over 30 +
		// 7.5 + 15 = 52.5 minutes give 180 / 52.5 ≈ 3.43, shown as 3.42. 75 × 52.5 / 3 = 1312.5
		// minutes is the 21h 52min left.
		level(75, 30);
		View view = widgets.getViewFor(id);
		assertEquals(updated, ((TextView) view.findViewById(R.id.update)).getText());
		assertEquals(remaining, ((TextView) view.findViewById(R.id.remaining)).getText());

		// A click anywhere on the widget layout opens the app.
		view.findViewById(R.id.layout).performClick();
		assertEquals(BatteryDrainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
