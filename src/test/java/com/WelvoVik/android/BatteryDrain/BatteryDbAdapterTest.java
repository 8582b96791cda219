/*
 * Checks the store inside Robolectric's app: the grouped sums at each band edge, and trimming plus
 * id reuse after a full delete. Each test works through an adapter opened on the app context.
 */
package com.WelvoVik.android.BatteryDrain;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryDbAdapterTest {

	private final BatteryDbAdapter db = new BatteryDbAdapter(RuntimeEnvironment.getApplication()).open();

	/**
	 * Flattens the grouped row into one "count/minutes" pair per band, band 1 first.
	 */
	private String grouped() {
		Cursor c = db.getAllStatsByGroup();
		c.moveToFirst();
		String sums = "";
		for (int n = 1; n <= 7; n++)
			sums += c.getInt(c.getColumnIndex("range" + n)) + "/" + c.getDouble(c.getColumnIndex("timerange" + n)) + " ";
		c.close();
		return sums.trim();
	}

	@Test
	public void groupsOnlyReadingsTakenInAccountByBandEdges() {
		assertEquals("0/0.0 0/0.0 0/0.0 0/0.0 0/0.0 0/0.0 0/0.0", grouped());
		// Ids 1 and 2 are left out as the first two readings. Ids 11 (after charge) and 12
		// (positive drain) are left out by status and by sign.
		db.insertStat(80, 0, -3, StatsAdapter.STATUS_NORMAL);
		db.insertStat(79, 0, -3, StatsAdapter.STATUS_NORMAL);
		for (double drain : new double[] { -1, -0.5, -2, -5, -10, -20, -30, -40 })
			db.insertStat(78, 0, drain, StatsAdapter.STATUS_NORMAL);
		db.insertStat(77, 0, -3, StatsAdapter.STATUS_AFTER_CHARGE);
		db.insertStat(78, 0, 3, StatsAdapter.STATUS_NORMAL);
		// Band 1 holds −1 and −0.5, for 60 + 120 = 180 minutes. −30 lands in band 6 as 2.0 and −40
		// in band 7 as 1.5.
		assertEquals("2/180.0 1/30.0 1/12.0 1/6.0 1/3.0 1/2.0 1/1.5", grouped());
	}

	@Test
	public void trimKeepsTheNewestAndCleanStartsIdsAgain() {
		for (int i = 0; i < 5; i++)
			db.insertStat(80 - i, i, -1, StatsAdapter.STATUS_NORMAL);
		// Inserts made ids 1 to 5; keeping 2 up to id 5 deletes ids 1 to 3.
		assertEquals(3, db.deleteAllStatsFrom(2, 5L));
		Cursor c = db.getAllStats();
		c.moveToFirst();
		assertEquals(2, c.getCount());
		assertEquals(5, c.getInt(c.getColumnIndex("_id")));
		c.close();
		db.deleteAllStats();
		// Without AUTOINCREMENT the emptied table hands out id 1 again.
		assertEquals(1, db.insertStat(80, 0, 0, 0));
	}
}
