// Stand-in for the statistics SDK's StatisticsManager: nothing is uploaded; each record is kept in
// RECORDS (readable by tests) and logged. getUserId is a UUID kept in SharedPreferences.
package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cs.statistic.beans.OptionBean;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsManager {
	private static final String TAG = "StatisticsManager";

	/** Every record given, in order. */
	public static final List<Record> RECORDS = new CopyOnWriteArrayList<>();

	private static StatisticsManager sInstance;

	public static class Record {
		public final int logId;
		public final int funId;
		public final String data;
		public final OptionBean[] options;

		Record(int logId, int funId, String data, OptionBean[] options) {
			this.logId = logId;
			this.funId = funId;
			this.data = data;
			this.options = options;
		}

		@Override
		public String toString() {
			return logId + "|" + funId + "|" + data + (options == null ? "" : "|" + Arrays.toString(options));
		}
	}

	public static synchronized StatisticsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StatisticsManager();
		}
		return sInstance;
	}

	public static synchronized String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE);
		String id = sp.getString("user_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("user_id", id).apply();
		}
		return id;
	}

	/** Records are always logged here, so the switch changes nothing. */
	public void enableLog(boolean enable) {
	}

	public void uploadStaticData(int logId, int funId, String data, OnInsertDBListener listener) {
		keep(new Record(logId, funId, data, null));
	}

	public void uploadStaticDataForOptions(int logId, int funId, String data, OnInsertDBListener listener,
			OptionBean[] options) {
		keep(new Record(logId, funId, data, options));
	}

	private void keep(Record record) {
		RECORDS.add(record);
		Log.i(TAG, record.toString());
	}
}
