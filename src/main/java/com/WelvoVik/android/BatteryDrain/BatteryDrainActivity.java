/*
 * Hosts a three-page swipe view of battery statistics backed by one database adapter, plus menu
 * actions to open preferences, wipe all records and export them to a CSV file. onCreate opens the
 * database and stores it, the pager and the page adapter in static fields. The nested fragments
 * read those fields, so they rely on onCreate having run first. Each fragment opens the database,
 * reads a cursor, fills its views and closes the database again. After preferences return or
 * records are wiped, the pager gets an adapter set again and the title indicator is rebound to the
 * middle page.
 */
package com.WelvoVik.android.BatteryDrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.io.FileWriter;

public class BatteryDrainActivity extends SherlockFragmentActivity {

	/**
	 * Static so the nested static fragments and the dialog listeners can reach the same adapter;
	 * it is replaced on every onCreate.
	 */
	static BatteryDbAdapter db;
	static ViewPager mPager;
	/**
	 * Kept so the wipe confirmation can reattach this same page adapter to the pager.
	 */
	static MenuAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// open() returns the adapter itself, so creation and opening happen in one step; the
		// fragments later call open() and close() on this instance around each query.
		db = new BatteryDbAdapter(this).open();
		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new MenuAdapter(getSupportFragmentManager(), this);
		mPager.setAdapter(adapter);
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		// Position 1 is the statistics list in MenuAdapter, so the activity starts on that page
		// rather than on the summary.
		titleIndicator.setViewPager(mPager,1);

	}

	/**
	 * Static page with three tappable rows that hand off to a mail client or a browser through
	 * implicit intents.
	 */
	public static class AboutFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// With a null parent, the layout_* attributes on the XML root are not applied.
			return inflater.inflate(R.layout.about, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {

			super.onActivityCreated(savedInstanceState);

			// The rows are found through the activity because, by onActivityCreated, the
			// fragment's view is already attached to the activity's hierarchy.
			LinearLayout w = (LinearLayout) getActivity().findViewById(
					R.id.gmail);
			w.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_SENDTO with a mailto URI limits the choice to apps that handle email;
					// startActivity throws ActivityNotFoundException if none is installed.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:developer@mail.example"));
					startActivity(intent);
				}
			});

			LinearLayout w2 = (LinearLayout) getActivity().findViewById(
					R.id.gplus);
			w2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://plus.google.com/100000000000000000000"));
					startActivity(browserIntent);
				}
			});

			LinearLayout w3 = (LinearLayout) getActivity().findViewById(
					R.id.sph1re);
			w3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://profile.example"));
					startActivity(browserIntent);
				}
			});
		}

	}

	/**
	 * Summary page. It adds up seven per-range counts and seven per-range time totals from one
	 * grouped row. It sizes two rows of colored bars by those values and shows an average rate on
	 * a button that opens a per-range table.
	 */
	public static class OverallFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.overall, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {

			super.onActivityCreated(savedInstanceState);
			// Lets this fragment take part in the options menu; the activity adds its own items in
			// onCreateOptionsMenu.
			setHasOptionsMenu(true);

			db.open();
			// Declared final so the click listener below can still read this cursor after
			// db.close(); only the first row is ever read.
			final Cursor cursor = db.getAllStatsByGroup();
			cursor.moveToFirst();
			TextView tvCount = (TextView) getActivity()
					.findViewById(R.id.title1);
			// Total occurrences across the seven ranges; for example, counts 3, 0, 2, 5, 0, 1 and
			// 4 give 15.
			int count = cursor.getInt(cursor.getColumnIndex("range1"))
					+ cursor.getInt(cursor.getColumnIndex("range2"))
					+ cursor.getInt(cursor.getColumnIndex("range3"))
					+ cursor.getInt(cursor.getColumnIndex("range4"))
					+ cursor.getInt(cursor.getColumnIndex("range5"))
					+ cursor.getInt(cursor.getColumnIndex("range6"))
					+ cursor.getInt(cursor.getColumnIndex("range7"));
			tvCount.setText(getString(R.string.occurrences, count));

			// Total time across the same seven ranges, read as doubles so fractional parts survive
			// the sum.
			double timeCount = cursor.getDouble(cursor
					.getColumnIndex("timerange1"))
					+ cursor.getDouble(cursor.getColumnIndex("timerange2"))
					+ cursor.getDouble(cursor.getColumnIndex("timerange3"))
					+ cursor.getDouble(cursor.getColumnIndex("timerange4"))
					+ cursor.getDouble(cursor.getColumnIndex("timerange5"))
					+ cursor.getDouble(cursor.getColumnIndex("timerange6"))
					+ cursor.getDouble(cursor.getColumnIndex("timerange7"));
			
			TextView tvCount2 = (TextView) getActivity()
					.findViewById(R.id.title2);
			tvCount2.setText(getString(R.string.temporal));

			ImageView tvColor = (ImageView) getActivity().findViewById(
					R.id.tvColor1);
			// The third argument is the layout weight, so each bar takes spare width in proportion
			// to its range count. For example, counts 1, 3 and 6 with the rest 0 give those bars
			// 10%, 30% and 60%.
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range1"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColor2);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range2"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColor3);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range3"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColor4);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range4"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColor5);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range5"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColor6);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range6"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColor7);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getInt(cursor.getColumnIndex("range7"))));
			
			// The second bar row uses the time totals as weights, read with getFloat because the
			// weight parameter is a float.
			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime1);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange1"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime2);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange2"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime3);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange3"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime4);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange4"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime5);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange5"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime6);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange6"))));

			tvColor = (ImageView) getActivity().findViewById(R.id.tvColorTime7);
			tvColor.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					cursor.getFloat(cursor.getColumnIndex("timerange7"))));

			// The database is closed here while the cursor is still read later by the button's
			// dialog.
			db.close();
			
			Button btnResult = (Button) getActivity().findViewById(R.id.result);
			// Gives occurrences per 60 time units, since timeCount/count is the mean time per
			// occurrence. For example, 15 occurrences over 300 gives 20 and a result of 3.0. With
			// count 0 the double division gives NaN or Infinity, and the text then shows 0.0. With
			// timeCount 0 and count above 0 the result is Infinity, which the int cast clamps to
			// Integer.MAX_VALUE, shown as 21474836.47.
			double result = 60d/(timeCount/count);
			
			// Multiplying by 100, casting to int and dividing back truncates to two decimals
			// rather than rounding. For example, 3.14159 becomes 314 and then 3.14, and 2.999
			// becomes 2.99.
			String text = getString(R.string.result,((double)((int)(result*100))/100));
			btnResult.setText(text+getString(R.string.unit));

			btnResult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh dialog listing the seven ranges, with counts and
					// times taken from the same cursor row.
					Dialog dlg = new Dialog(getActivity());

					LayoutInflater localInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View layout = localInflater.inflate(R.layout.table, null,
							false);

					OverallAdapter mAdapter = new OverallAdapter(getActivity(),  
							BatteryDbAdapter.TITLES,
							android.R.layout.simple_list_item_2, cursor);

					ListView list = (ListView) layout
							.findViewById(android.R.id.list);
					list.setAdapter(mAdapter);
					// requestWindowFeature must come before setContentView, or Android throws;
					// setFeatureInt then supplies the custom title layout.
					dlg.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
					dlg.setContentView(layout);
					dlg.getWindow().setFeatureInt(
							Window.FEATURE_CUSTOM_TITLE,
							R.layout.row_overall_template);

					// Copies the window's current attributes, widens them to full width and
					// applies them once the dialog is showing.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dlg.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					dlg.show();
					dlg.getWindow().setAttributes(lp);
				}
			});

		}

		/**
		 * Row adapter for the dialog table. The titles array only sets the row count and labels,
		 * while counts, times and colors come from the shared cursor's current row, chosen by
		 * position.
		 */
		public class OverallAdapter extends ArrayAdapter<String> {

			Cursor cursor;

			public OverallAdapter(Activity context, String[] titles,
					int resource, Cursor cursor) {
				super(context, resource, titles);
				this.cursor = cursor;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one and inflates row_overall only
				// otherwise.
				View row = convertView;
				String result = "";
				String timeresult = "";
				int color = 0;

				if (row == null) {
					LayoutInflater mInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = mInflater.inflate(R.layout.row_overall, parent, false);
				}

				TextView tvRange = (TextView) row.findViewById(R.id.tvLevel);
				tvRange.setText(BatteryDbAdapter.TITLES[position]);

				// Positions 0 to 6 map to range1..range7 and color1..color7. Any other position
				// leaves timeresult empty, so Integer.valueOf below throws NumberFormatException
				// for it.
				switch (position) {
				case 0:
					result += cursor.getInt(cursor.getColumnIndex("range1"));
					// The time is read as an int here, unlike the summary page's getDouble, so the
					// split below works on whole numbers.
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange1"));
					color = getActivity().getResources().getColor(R.color.color1);
					break;
				case 1:
					result += cursor.getInt(cursor.getColumnIndex("range2"));
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange2"));
					color = getActivity().getResources().getColor(R.color.color2);
					break;
				case 2:
					result += cursor.getInt(cursor.getColumnIndex("range3"));
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange3"));
					color = getActivity().getResources().getColor(R.color.color3);
					break;
				case 3:
					result += cursor.getInt(cursor.getColumnIndex("range4"));
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange4"));
					color = getActivity().getResources().getColor(R.color.color4);
					break;
				case 4:
					result += cursor.getInt(cursor.getColumnIndex("range5"));
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange5"));
					color = getActivity().getResources().getColor(R.color.color5);
					break;
				case 5:
					result += cursor.getInt(cursor.getColumnIndex("range6"));
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange6"));
					color = getActivity().getResources().getColor(R.color.color6);
					break;
				case 6:
					result += cursor.getInt(cursor.getColumnIndex("range7"));
					timeresult += cursor.getInt(cursor.getColumnIndex("timerange7"));
					color = getActivity().getResources().getColor(R.color.color7);
					break;
				}

				TextView tvCount = (TextView) row.findViewById(R.id.tvCount);
				tvCount.setText(result);
				
				TextView tvCount2 = (TextView) row.findViewById(R.id.tvCount2);
				// Splits the total by 60; for example, "135" gives hour 2 and min 15.
				int hour = Integer.valueOf(timeresult)/60;
				int min = Integer.valueOf(timeresult) - hour*60;
				tvCount2.setText(getString(R.string.hoursandminutes, hour, min));
				
				ImageView tvColor = (ImageView) row.findViewById(R.id.tvColor);
				tvColor.setBackgroundColor(color);

				return row;
			}
		}
	}

	/**
	 * Page listing every stored reading with its percent and readable time; opening it also starts
	 * the background service.
	 */
	public static class StatsListFragment extends ListFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.list, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			setHasOptionsMenu(true);

			// Runs each time the fragment's activity is created; starting a service that is
			// already running only delivers another start request to it.
			getActivity().startService(new Intent(getActivity(), MyService.class));

			db.open();
			Cursor cursor = db.getAllStats();
			// Maps column percent to tvLevel and column readtime to tvReadable in each row_stat
			// row.
			StatsAdapter statsAdapter = new StatsAdapter(getActivity(),
					R.layout.row_stat, cursor, new String[] { "percent",
							"readtime" }, new int[] { R.id.tvLevel,
							R.id.tvReadable });
			setListAdapter(statsAdapter);
			db.close();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the preferences screen started from the options menu; other codes are
		// ignored.
		switch (requestCode) {
		case 0:
			// A local adapter that shadows the static db field for this block.
			BatteryDbAdapter db = new BatteryDbAdapter(this).open();
			
			Cursor cur = db.getAllStats();
			// Id of the first row in getAllStats order, passed along with the cap to the delete; 0
			// when the table is empty.
			int id = cur.moveToFirst() ? cur.getInt(cur.getColumnIndex("_id")) : 0;
			cur.close();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The preference is stored as a string and parsed here. It defaults to 100 when unset,
			// and a non-numeric value throws NumberFormatException.
			int maxvalue = Integer.valueOf(prefs.getString("maxValues", "100"));

			// Passes the cap and the first row's id to the delete; the number of removed rows is
			// only logged.
			long del = db.deleteAllStatsFrom(maxvalue,id);
			Log.d("", "deleted: " + del);
			db.close();
			
			// Sets a new page adapter on the pager and rebinds the indicator at page 1; the static
			// adapter field is left unchanged.
			MenuAdapter adapter = new MenuAdapter(getSupportFragmentManager(), this);
			mPager.setAdapter(adapter);
			TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
			titleIndicator.setViewPager(mPager,1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 0, 1 and 2 are the keys matched in onOptionsItemSelected; all three stay in the
		// overflow menu.
		menu.add(0, 0, 0, getString(R.string.prefs))
				.setIcon(android.R.drawable.ic_menu_preferences)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		menu.add(0, 1, 0, getString(R.string.cleansetting))
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		menu.add(0, 2, 0, getString(R.string.export))
				.setIcon(android.R.drawable.ic_menu_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items report true; any other id goes to the superclass.
		boolean result = true;
		int id = item.getItemId();

		switch (id) {
		case 0:
			// start Preference Activity
			Intent prefintent = new Intent(this, PrefActivity.class);
			startActivityForResult(prefintent, 0);
			break;
		case 1:
			// Wiping asks for confirmation first, and only the OK button deletes.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cleanallsetting)
					.setMessage(R.string.sure)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									db.open();
									db.deleteAllStats();
									db.close();
									// Reattaches the original page adapter and returns the
									// indicator to page 1 after the wipe.
									mPager.setAdapter(adapter);
									TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
									titleIndicator.setViewPager(mPager,1);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog d = builder.create();
			d.show();

			break;

		case 2:
			exportStats();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Writes every stored reading under a header as a semicolon-separated line to export.csv on
	 * external storage, replacing any earlier file. It then reports the path, or a generic error,
	 * in a toast.
	 */
	public void exportStats() {
		try {
			db.open();
			Cursor cur = db.getAllStats();
			cur.moveToFirst();

			StringBuilder sb = new StringBuilder();
			sb.append("Time in ms;Battery Percent;Drain Value; Taken in account");

			while (!cur.isAfterLast()) {
				// The separator is written before each row, so the file has no trailing newline,
				// and an empty table yields only the header.
				sb.append(System.getProperty("line.separator"));
				double drain = cur.getDouble(cur.getColumnIndex("drain"));
				// A row is marked true only when its status is STATUS_NORMAL, its _id is above 2
				// and its drain is negative. For example, normal status, _id 5 and drain -0.8 give
				// true, while _id 2 gives false whatever the rest.
				boolean status = (cur.getInt(cur.getColumnIndex("status")) == StatsAdapter.STATUS_NORMAL)
						&& (cur.getInt(cur.getColumnIndex("_id")) > 2)
						&& (drain < 0);
				sb.append(cur.getLong(cur.getColumnIndex("time"))
						+ ";"
						+ cur.getInt(cur.getColumnIndex("percent"))
						+ ";" + drain + ";" + status);
				cur.moveToNext();
			}
			cur.close();
			db.close();

			String root = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// mkdirs creates any missing parent folders and does nothing when the folder exists;
			// the writer then overwrites export.csv.
			File myDir = new File(root + "/Android/data/BatteryDrain/");
			myDir.mkdirs();
			FileWriter f = new FileWriter(root + "/Android/data/BatteryDrain/export.csv");
			// The inner finally closes the writer even if the write throws, before the outer catch
			// shows the error toast.
			try {
				f.write(sb.toString());
				f.flush();
			} finally {
				f.close();
			}

			Toast.makeText(
					this,
					"Export OK: " + root + "/Android/data/BatteryDrain/"
							+ "export.csv", Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			// Any exception, from the query or from the file write, ends here with only a generic
			// toast.
			Toast.makeText(this, "ERROR", Toast.LENGTH_LONG).show();
		}

	}
}
