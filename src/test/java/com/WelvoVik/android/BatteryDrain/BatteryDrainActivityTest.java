/*
 * Drives the whole app in Robolectric. MyService is created before each test so that level
 * broadcasts become rows. The activity is then launched, and its pager pages, dialogs, menu items
 * and about links are checked against the history built by readings(). Pages are looked up by
 * pager tag through Phone.page, and stored rows are read back through MyServiceTest.rows.
 */
package com.WelvoVik.android.BatteryDrain;

import static com.WelvoVik.android.BatteryDrain.MyServiceTest.readings;
import static com.WelvoVik.android.BatteryDrain.Phone.page;
import static com.WelvoVik.android.BatteryDrain.MyServiceTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryDrainActivityTest {

	/**
	 * Without the service running, the battery broadcasts in readings() would store nothing.
	 */
	@Before
	public void startService() {
		Robolectric.buildService(MyService.class).create();
	}

	private static BatteryDrainActivity launch() {
		return Robolectric.buildActivity(BatteryDrainActivity.class).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the list page's row for a position straight from its adapter, so no layout pass is
	 * needed.
	 */
	private static View listRow(BatteryDrainActivity app, int position) {
		ListFragment list = (ListFragment) page(app, 1);
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/**
	 * Band swatches are plain colour drawables; the charging row uses a drawable resource instead,
	 * which is checked with getCreatedFromResId.
	 */
	private static int color(View view, int id) {
		return ((ColorDrawable) view.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void opensOnTheListOfThreeTitledPagesAndAsksForTheService() {
		BatteryDrainActivity app = launch();
		ViewPager pager = (ViewPager) app.findViewById(R.id.pager);
		// The app opens on the middle page, the list, not on the summary.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(Arrays.asList("Summary", "Battery drain", "About"), Arrays.asList(
				BatteryDrainActivity.adapter.getPageTitle(0), BatteryDrainActivity.adapter.getPageTitle(1),
				BatteryDrainActivity.adapter.getPageTitle(2)));
		assertTrue(app.findViewById(R.id.indicator).isShown());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void listShowsEachReadingNewestFirstWithItsBandAndNotes() {
		readings();
		BatteryDrainActivity app = launch();
		// Rows are newest first. 77 fell one percent in 60 minutes after the rise to 78, hence
		// −1.0 with the after-charge note.
		View afterCharge = listRow(app, 0);
		assertEquals("77", text(afterCharge, R.id.tvLevel));
		assertEquals("After charge, inaccurate: -1.0 %/h", text(afterCharge, R.id.tvDrain));
		assertEquals(app.getResources().getColor(R.color.color1), color(afterCharge, R.id.tvColor));
		View charging = listRow(app, 1);
		// 76 to 78 in 30 minutes is +4 %/h.
		assertEquals("Charging: +4.0 %/h", text(charging, R.id.tvDrain));
		assertEquals(R.drawable.bat, shadowOf(charging.findViewById(R.id.tvColor).getBackground()).getCreatedFromResId());
		// 78 to 76 in 15 minutes is −8 %/h, band 4; 79 to 78 in 30 minutes is −2 %/h, band 2.
		assertEquals("-8.0 %/h", text(listRow(app, 2), R.id.tvDrain));
		assertEquals(app.getResources().getColor(R.color.color4), color(listRow(app, 2), R.id.tvColor));
		assertEquals(app.getResources().getColor(R.color.color2), color(listRow(app, 3), R.id.tvColor));
		assertEquals("First two readings: no rate yet", text(listRow(app, 4), R.id.tvDrain));
		assertEquals("First two readings: no rate yet", text(listRow(app, 5), R.id.tvDrain));

		// With the warning preference off, the note goes and only the rate remains; a new launch
		// is needed to pick the change up.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("warning", false).commit();
		assertEquals("-1.0 %/h", text(listRow(launch(), 0), R.id.tvDrain));
	}

	@Test
	public void summaryCountsAndWeighsTheBandsAndAveragesTheRate() {
		readings();
		View summary = page(launch(), 0).getView();
		// Only the −2 and −8 readings are counted.
		assertEquals("Occurrences by drain: 2", text(summary, R.id.title1));
		// 3.2 equals 2 readings × 60 / (30 + 7.5) minutes, the band times of those two readings.
		assertEquals("Average drain: 3.2%/h", text(summary, R.id.result));
		float[] weights = new float[4];
		int[] bars = { R.id.tvColor1, R.id.tvColor2, R.id.tvColorTime2, R.id.tvColorTime4 };
		for (int i = 0; i < bars.length; i++)
			weights[i] = ((LinearLayout.LayoutParams) summary.findViewById(bars[i]).getLayoutParams()).weight;
		// Count bars are weighted by band count: band 1 has none and band 2 has one. Time bars are
		// weighted by band minutes: 30 for band 2 and 7.5 for band 4.
		assertEquals("[0.0, 1.0, 30.0, 7.5]", Arrays.toString(weights));
	}

	@Test
	public void resultOpensTheTableOfTheSevenBands() {
		readings();
		page(launch(), 0).getView().findViewById(R.id.result).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView table = (ListView) dialog.findViewById(android.R.id.list);
		assertEquals(7, table.getAdapter().getCount());
		View band4 = table.getAdapter().getView(3, null, table);
		assertEquals("5 - 10 %/h", text(band4, R.id.tvLevel));
		assertEquals("1", text(band4, R.id.tvCount));
		// 7.5 minutes shows as 7, with the half minute dropped.
		assertEquals("(0h 7min)", text(band4, R.id.tvCount2));
		assertEquals(dialog.getContext().getResources().getColor(R.color.color4), color(band4, R.id.tvColor));
		assertEquals("(0h 30min)", text(table.getAdapter().getView(1, null, table), R.id.tvCount2));
	}

	@Test
	public void aboutRowsStartTheirIntents() {
		BatteryDrainActivity app = launch();
		List<String> started = new ArrayList<>();
		// The three about rows are clicked in turn, and each started intent is taken off the queue
		// before the next click.
		for (int row : new int[] { R.id.gmail, R.id.gplus, R.id.sph1re }) {
			page(app, 2).getView().findViewById(row).performClick();
			Intent intent = shadowOf(app).getNextStartedActivity();
			started.add(intent.getAction() + " " + intent.getData());
		}
		assertEquals(Arrays.asList(Intent.ACTION_SENDTO + " mailto:developer@mail.example",
				Intent.ACTION_VIEW + " https://plus.google.com/100000000000000000000",
				Intent.ACTION_VIEW + " http://profile.example"), started);
	}

	@Test
	public void preferencesTrimTheReadingsOnReturnAndReloadThePages() {
		BatteryDbAdapter db = new BatteryDbAdapter(RuntimeEnvironment.getApplication()).open();
		for (int i = 0; i < 60; i++)
			db.insertStat(80, i, -1, StatsAdapter.STATUS_NORMAL);
		db.close();
		BatteryDrainActivity app = launch();
		// Menu item 0 opens the preferences, and the started intent is fed to a real PrefActivity.
		shadowOf(app).clickMenuItem(0);
		Intent started = shadowOf(app).getNextStartedActivity();
		PrefActivity prefs = Robolectric.buildActivity(PrefActivity.class, started).setup().get();
		ListPreference maxValues = (ListPreference) prefs.findPreference("maxValues");
		assertEquals("Keep the last 100 readings", maxValues.getSummary());
		// ListPreference.setValue does not call the change listener, so the test calls the
		// listener first to update the summary as a user's pick would.
		maxValues.getOnPreferenceChangeListener().onPreferenceChange(maxValues, "50");
		maxValues.setValue("50");
		assertEquals("Keep the last 50 readings", maxValues.getSummary());

		// After RESULT_OK comes back to the activity, the 60 rows are down to 50 and the list
		// shows 50.
		shadowOf(app).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals(50, rows().size());
		assertEquals(50, ((ListFragment) page(app, 1)).getListAdapter().getCount());
	}

	@Test
	public void cleanAllAsksAndEmptiesOnlyOnOk() {
		readings();
		BatteryDrainActivity app = launch();
		// Menu item 1 asks before deleting. Idling the main looper lets any posted work finish
		// before the rows are read.
		shadowOf(app).clickMenuItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(6, rows().size());
		shadowOf(app).clickMenuItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, rows().size());
		assertEquals(0, ((ListFragment) page(app, 1)).getListAdapter().getCount());
		// Returning from the preferences after the wipe leaves the list empty.
		shadowOf(app).clickMenuItem(0);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(0, ((ListFragment) page(app, 1)).getListAdapter().getCount());
	}

	@Test
	public void exportWritesEachReadingWithItsFlagAndNamesTheFile() throws Exception {
		readings();
		shadowOf(launch()).clickMenuItem(2);
		// The export goes to a fixed path under the external storage directory.
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/BatteryDrain/export.csv");
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("Time in ms;Battery Percent;Drain Value; Taken in account", lines.get(0));
		// Lines follow the list order, newest first, so the third data line is the −8.0 reading.
		assertTrue(lines.get(3).matches("\\d+;76;-8.0;true"));
		List<String> flags = new ArrayList<>();
		for (String line : lines.subList(1, lines.size()))
			flags.add(line.substring(line.lastIndexOf(';') + 1));
		// Only the two readings the summary counts are flagged true.
		assertEquals(Arrays.asList("false", "false", "true", "true", "false", "false"), flags);
		assertEquals("Export OK: " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportFailureShowsError() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data");
		dir.mkdirs();
		// A plain file where the export folder should be makes the export fail.
		new File(dir, "BatteryDrain").createNewFile();
		shadowOf(launch()).clickMenuItem(2);
		assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
	}
}
