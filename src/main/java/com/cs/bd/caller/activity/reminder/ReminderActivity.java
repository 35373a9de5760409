/*
 * Shows a reminder page after a connected call, one missed caller or several missed callers, with
 * an optional ad under the content. The static start methods check the setting and control
 * switches and the READ_CALL_LOG permission, then query the call log and launch the activity
 * through the plugin launcher. The launch intent carries the strategy class name and the call
 * origin as extras. onCreate loads that strategy by name, lets it build the content view, then
 * checks the ad gates and requests an ad. The ad SDK callback picks a presenter by the ad object's
 * class and attaches the ad view on the main thread. Lifecycle, screen and home-key events add
 * timestamped records, which are summed into an active duration and reported in onDestroy.
 */
package com.cs.bd.caller.activity.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.AdSdkRequestHeader;
import com.cs.bd.ad.ironscr.IronScrAd;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.dalvodex.resources.R;
import com.cs.bd.caller.activity.BaseActivity;
import com.cs.bd.caller.activity.SettingActivity;
import com.cs.bd.caller.activity.reminder.ad.AdPresenter;
import com.cs.bd.caller.activity.reminder.ad.AdPresenterFactory;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.SettingCfg;
import com.cs.bd.caller.cfg.client.ClientInfo;
import com.cs.bd.caller.cfg.ctrl.CtrlBean;
import com.cs.bd.caller.cfg.ctrl.CtrlCfg;
import com.cs.bd.caller.phone.CallHistoryManager;
import com.cs.bd.caller.phone.CallLogEntry;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.plugin.PluginLauncher;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.caller.utils.DataUtil;
import com.cs.bd.caller.utils.HomeKeyBroadCast;
import com.cs.bd.caller.utils.PermissionUtils;
import com.cs.bd.caller.utils.ScreenBroadCast;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.dyload.core.DyIntent;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Acts as the click listener only for the content container's whole-screen ad click, and as the ad
 * SDK listener that receives the loaded ad.
 */
public class ReminderActivity extends BaseActivity implements View.OnClickListener,
		AdSdkManager.ILoadAdvertDataListener {
	public static final String TAG = "ReminderActivity";

	/**
	 * Extra holding the call origin, one of the FROM_* values; getFrom reads it back for every
	 * statistic this page reports.
	 */
	private static final String KEY_PHONE_FROM = "phone_from";

	/**
	 * The extra key is the base strategy's canonical name; its value is the canonical name of the
	 * concrete strategy that onCreate loads with the class loader.
	 */
	private static final String KEY_STRATEGY = AbsReminderStrategy.class.getCanonicalName();

	/**
	 * Origin values: the connected path sends FROM_INCOMING or FROM_OUT_GOING, and every missed
	 * path sends FROM_MISSED.
	 */
	static final String FROM_INCOMING = "1";
	static final String FROM_MISSED = "2";
	static final String FROM_OUT_GOING = "3";
	/**
	 * Position codes chosen by getNumberStatisticPosition; getNumberStatisticSender also returns
	 * them as the sender for contact and unknown numbers.
	 */
	private static final String POSITION_CONTACT = "1";
	private static final String POSITION_UNKNOWN = "2";
	private static final String POSITION_TAG = "3";
	private static final String POSITION_CUSTOM = "4";

	/**
	 * Retry count passed to both call-history queries.
	 */
	private static final int MAX_TRY = 3;

	/**
	 * Size given to the ad config on every request; these fields are public, static and mutable,
	 * so a change affects all later requests.
	 */
	public static int sDpW = 300;
	public static int sDpH = 250;

	/**
	 * Minimum gap in ms between accepted container clicks. With a last accepted click at 0, a
	 * click at 700 is ignored and a click at 1200 is accepted.
	 */
	private static final long CLICK_INTERVAL = 1_000;

	private AbsReminderStrategy mStrategy;
	/**
	 * True between onResume and onPause, so a screen-on event only opens a timing segment while
	 * the page is in front.
	 */
	private boolean mResumed;
	/**
	 * Makes sure the back statistic is reported at most once per instance; the back button and
	 * onKeyDown share this flag.
	 */
	private boolean mHasBackStatistic;

	private ViewGroup mAllContainer;
	private ViewGroup mFbDilutionContainer;
	/**
	 * Weighted spacer that takes the leftover height below non-full-screen content; upAdView
	 * removes it so the ad can take that weight.
	 */
	private Space mFillSpace;
	private LinearLayout mContentContainer;

	/**
	 * Screen-on while paused records nothing, so the timing does not restart behind another app.
	 * Screen-off is always recorded and closes any open segment.
	 */
	private final ScreenBroadCast.Listener mScreenListener = new ScreenBroadCast.Listener() {
		@Override
		public void onScreenStateChange(boolean screenOn) {
			if (screenOn && mResumed) {
				addRecord(RecordState.SCREEN_ON);
			} else if (!screenOn) {
				addRecord(RecordState.SCREEN_OFF);
			}
		}
	};
	/**
	 * HOME_BTN is an inactive state, so it closes the timing segment before the page finishes.
	 */
	private final HomeKeyBroadCast.Listener mHomeKeyListener = new HomeKeyBroadCast.Listener() {
		@Override
		public void onHomeKey() {
			addRecord(RecordState.HOME_BTN);
			mThat.getActivity().finish();
		}
	};

	/**
	 * Time of the last accepted container click. It starts at 0, so the first click always passes
	 * the interval check.
	 */
	private long mLastClick;

	/**
	 * Each failed gate reports a refusal code and returns without launching. If both gates pass,
	 * the latest entry for the number is queried and the page is launched from the callback.
	 */
	public static void startConnectedCall(Context context, String phone, boolean fromIncoming) {
		CfgManager cfgManager = CfgManager.getInstance();
		boolean switchOpen = cfgManager.getSettingCfg(context).isCallDetail()
				&& cfgManager.getCtrlCfg(context).getCtrlSwitch();
		if (!switchOpen) {
			// 功能开关未开启
			CallerLog.d("CallDetail function setting switch is off or CtrlSwitch not satisfied");
			CallerStatistics.reportPhoneRefuse(context, null, null, "2");
			return;
		}
		if (!PermissionUtils.checkPermission(context, READ_CALL_LOG)) {
			// 权限失效
			LogUtils.d(TAG, "startConnectedCall-> READ_CALL_LOG permission is missing, launch ReminderActivity failed");
			CallerStatistics.reportPhoneRefuse(context, null, null, "3");
			return;
		}
		CallHistoryManager callHistoryManager = CallHistoryManager.getInstance(context);
		callHistoryManager.queryLatest(phone, MAX_TRY, new CallHistoryManager.LatestRecordCallback() {
			@Override
			public void onCall(CallLogEntry entry) {
				// A null entry means the query returned nothing after its retries, so two refusal
				// codes are reported and nothing is shown.
				if (entry == null) {
					LogUtils.d(TAG, "onCall-> 查询失败");
					CallerStatistics.reportPhoneRefuse(context, null, null, "4");
					CallerStatistics.reportPhoneRefuse(context, null, null, "8");
					return;
				}
				// Outgoing calls with zero or negative duration are dropped; incoming calls skip
				// this check.
				if (!fromIncoming && entry.getDuration() <= 0) {
					LogUtils.d(TAG, "startConnectedCall-> 呼出，但通话时间不合法，放弃展示");
					CallerStatistics.reportPhoneRefuse(context, null, null, "4");
					CallerStatistics.reportPhoneRefuse(context, null, null, "9");
					return;
				}
				DyIntent intent = PluginLauncher.createIntent(ReminderActivity.class);
				intent.putExtra(KEY_STRATEGY, ConnectedReminderStrategy.class.getCanonicalName());
				ConnectedReminderStrategy.putPhoneInfo(intent, entry);
				intent.putExtra(KEY_PHONE_FROM, fromIncoming ? FROM_INCOMING : FROM_OUT_GOING);
				// NEW_TASK allows starting from a non-activity context, and EXCLUDE_FROM_RECENTS
				// keeps the page off the recents list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				PluginLauncher.startPlugin(context, intent);
			}
		});
	}

	/**
	 * Uses the same gates as startConnectedCall, but with the missed-call setting. It then queries
	 * missed calls and picks the outcome from the result code.
	 */
	public static void startMissedCalls(Context context, String phone) {
		CfgManager cfgManager = CfgManager.getInstance();
		boolean switchOpen = cfgManager.getSettingCfg(context).isMissedCall()
				&& cfgManager.getCtrlCfg(context).getCtrlSwitch();
		if (!switchOpen) {
			// 功能开关未开启
			CallerLog.d("MissedCall function setting switch is off or CtrlSwitch not satisfied");
			CallerStatistics.reportPhoneRefuse(context, null, null, "2");
			return;
		}
		if (!PermissionUtils.checkPermission(context, READ_CALL_LOG)) {
			// 权限失效
			LogUtils.d(TAG, "startMissedCalls-> READ_CALL_LOG permission is missing, launch ReminderActivity " +
					"failed");
			CallerStatistics.reportPhoneRefuse(context, null, null, "3");
			return;
		}
		CallHistoryManager callHistoryManager = CallHistoryManager.getInstance(context);
		callHistoryManager.queryMissed(phone, MAX_TRY, new CallHistoryManager.QueryResultCallback() {
			@Override
			public void onResult(int resultCode, List<CallLogEntry> result) {
				// Only code 0 with a non-empty list launches. An empty code 0 and code 1 report
				// the same pair of codes. Codes 2 and 4 report "1" with a position and sender
				// derived from the number. Codes 3 and 5 report their own pairs, and any other
				// code reports "4" alone.
				switch (resultCode) {
					case 0: {
						if (!DataUtil.isEmpty(result)) {
							// 展示
							doStartMissedCalls(context, result);
						} else {
							CallerStatistics.reportPhoneRefuse(context, null, null, "4");
							CallerStatistics.reportPhoneRefuse(context, null, null, "5");
						}
						break;
					}
					case 1: {
						CallerStatistics.reportPhoneRefuse(context, null, null, "4");
						CallerStatistics.reportPhoneRefuse(context, null, null, "5");
						break;
					}
					case 2:
					case 4: {
						NumberInfo info = PhoneIdentifier.getInstance(context).identify(phone, false);
						String position = getNumberStatisticPosition(info);
						String sender = getNumberStatisticSender(info, position);
						CallerStatistics.reportPhoneRefuse(context, sender, position, "1");
						break;
					}
					case 3: {
						CallerStatistics.reportPhoneRefuse(context, null, null, "4");
						CallerStatistics.reportPhoneRefuse(context, null, null, "6");
						break;
					}
					case 5: {
						CallerStatistics.reportPhoneRefuse(context, null, null, "4");
						CallerStatistics.reportPhoneRefuse(context, null, null, "7");
						break;
					}
					default: {
						// 统计失败
						CallerStatistics.reportPhoneRefuse(context, null, null, "4");
						break;
					}
				}
			}
		});
	}

	/**
	 * Groups entries under the key returned by toNationalNumber, so repeated calls from one number
	 * share a list. For example, three entries where two map to key K1 and one to K2 give a map of
	 * size 2, which selects MissedCallsReminderStrategy. A single key selects SingleMissedStrategy
	 * with that key's list.
	 */
	private static void doStartMissedCalls(Context context, List<CallLogEntry> result) {
		int size = DataUtil.getSize(result);
		LogUtils.d(TAG, "startMissedCalls-> missed item count: " + size);
		Map<String, List<CallLogEntry>> missedCalls = new HashMap<>(size);
		for (int i = 0; i < size; i++) {
			CallLogEntry entry = result.get(i);
			String phone = PhoneIdentifier.getInstance(context).toNationalNumber(entry.getNumber());
			List<CallLogEntry> calls = missedCalls.get(phone);
			if (calls == null) {
				calls = new ArrayList<>();
				missedCalls.put(phone, calls);
			}
			calls.add(entry);
		}
		DyIntent intent = PluginLauncher.createIntent(ReminderActivity.class);
		Class<? extends AbsReminderStrategy> strategyClass;
		if (missedCalls.size() == 1) {
			List<CallLogEntry> value = DataUtil.getFirstValue(missedCalls);
			SingleMissedStrategy.putSingleMissed(intent, value);
			strategyClass = SingleMissedStrategy.class;
			LogUtils.d(TAG, "startMissedCalls-> 单人未接电话策略");
		} else if (missedCalls.size() > 0) {
			strategyClass = MissedCallsReminderStrategy.class;
			MissedCallsReminderStrategy.putMissedCalls(intent, missedCalls);
			LogUtils.d(TAG, "startMissedCalls-> 多人未接电话策略");
		} else {
			LogUtils.d(TAG, "startMissedCalls-> 异常，不做处理");
			return;
		}
		intent.putExtra(KEY_STRATEGY, strategyClass.getCanonicalName());
		intent.putExtra(KEY_PHONE_FROM, FROM_MISSED);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PluginLauncher.startPlugin(context, intent);
	}

	/**
	 * Builds an incoming entry in code, dated ten seconds ago with a duration of 10. It launches
	 * the connected strategy without the switch, permission or call-log checks.
	 */
	public static void startFakeConnectCall(Context context) {
		CallLogEntry entry = new CallLogEntry();
		entry.setNumber("+16505551212");
		entry.setDate(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(10));
		entry.setDuration(10);
		entry.setLogId(100);
		entry.setType(CallLog.Calls.INCOMING_TYPE);
		DyIntent intent = PluginLauncher.createIntent(ReminderActivity.class);
		intent.putExtra(KEY_STRATEGY, ConnectedReminderStrategy.class.getCanonicalName());
		ConnectedReminderStrategy.putPhoneInfo(intent, entry);
		intent.putExtra(KEY_PHONE_FROM, FROM_INCOMING);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PluginLauncher.startPlugin(context, intent);
	}

	/**
	 * Launches the single-missed strategy with one missed entry in a singleton list, and skips
	 * every gate.
	 */
	public static void startFakeOneMissed(Context context) {
		DyIntent intent = PluginLauncher.createIntent(ReminderActivity.class);
		CallLogEntry callLogEntry = new CallLogEntry();
		callLogEntry.setNumber("+16505551212");
		callLogEntry.setDate(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(10));
		callLogEntry.setDuration(10);
		callLogEntry.setLogId(100);
		callLogEntry.setType(CallLog.Calls.MISSED_TYPE);
		SingleMissedStrategy.putSingleMissed(intent, Collections.singletonList(callLogEntry));
		intent.putExtra(KEY_STRATEGY, SingleMissedStrategy.class.getCanonicalName());
		intent.putExtra(KEY_PHONE_FROM, FROM_MISSED);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PluginLauncher.startPlugin(context, intent);
	}

	/**
	 * Keys the two entries by their raw numbers rather than toNationalNumber. The two distinct
	 * keys give a map of size 2 for the multi-caller strategy.
	 */
	public static void startFakeMultiMissed(Context context) {
		DyIntent intent = PluginLauncher.createIntent(ReminderActivity.class);
		CallLogEntry callLogEntry = new CallLogEntry();
		callLogEntry.setNumber("+16505551212");
		callLogEntry.setDate(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(10));
		callLogEntry.setDuration(10);
		callLogEntry.setLogId(100);
		callLogEntry.setType(CallLog.Calls.MISSED_TYPE);
		CallLogEntry callLogEntry2 = new CallLogEntry();
		callLogEntry2.setNumber("+16505551213");
		callLogEntry2.setDate(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(10));
		callLogEntry2.setDuration(10);
		callLogEntry2.setLogId(101);
		callLogEntry2.setType(CallLog.Calls.MISSED_TYPE);
		Map<String, List<CallLogEntry>> entries = new HashMap<>();
		entries.put(callLogEntry.getNumber(), Collections.singletonList(callLogEntry));
		entries.put(callLogEntry2.getNumber(), Collections.singletonList(callLogEntry2));
		MissedCallsReminderStrategy.putMissedCalls(intent, entries);
		intent.putExtra(KEY_STRATEGY, MissedCallsReminderStrategy.class.getCanonicalName());
		intent.putExtra(KEY_PHONE_FROM, FROM_MISSED);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PluginLauncher.startPlugin(context, intent);
	}

	public ReminderActivity(DyActivityContext that) {
		super(that);
	}

	/**
	 * Any failure to load or build the strategy leaves mStrategy null, and the page finishes
	 * before any record or listener is added. The record list stays empty, so submitRecord returns
	 * early in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String strategyClsName = getIntent().getStringExtra(KEY_STRATEGY);
			// A missing extra, an unknown class or a failed instantiation throws here; the catch
			// below absorbs it.
			Class<?> strategyClass = mThat.getClassLoader().loadClass(strategyClsName);
			mStrategy = (AbsReminderStrategy) strategyClass.newInstance();
		} catch (Throwable t) {
			LogUtils.d(TAG, "创建策略实例时发生异常-> ", t);
		}
		if (mStrategy == null) {
			LogUtils.d(TAG, "onCreate-> 没有支持的策略或者创建失败，移除界面");
			mActivity.finish();
			return;
		}
		// A missing origin extra gives null, and then no page-count statistic is sent.
		String from = getFrom();
		if (!TextUtils.isEmpty(from)) {
			CallerStatistics.reportOverPageCount(mThat, from);
		}
		// The count is raised before loadAd reads it, so this display counts toward the first-ad
		// threshold. For example, a stored 2 becomes 3; with a threshold of 3, loadAd skips (3 <=
		// 3), and the next display, 4, passes.
		int alreadyShowCount = CfgManager.getInstance().getSettingCfg(mThat.getApplicationContext())
				.getReminderShowTimes() + 1;
		CfgManager.getInstance().getSettingCfg(mThat.getApplicationContext()).setReminderShowTimes(
				alreadyShowCount);
		mAllContainer = (ViewGroup) LayoutInflater.from(mThat).inflate(R.layout.caller_reminder, null, false);
		mAllContainer.findViewById(R.id.caller_reminder_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mHasBackStatistic) {
					mHasBackStatistic = true;
					CallerStatistics.reportOverPageBack(mThat, getFrom());
				}
				mActivity.finish();
			}
		});
		mAllContainer.findViewById(R.id.caller_reminder_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String from;
				// The settings page gets "3" for the connected strategy and "4" for either missed
				// strategy.
				if (mStrategy instanceof ConnectedReminderStrategy) {
					from = "3";
				} else {
					from = "4";
				}
				SettingActivity.startActivity(mThat, from);
			}
		});
		mActivity.setContentView(mAllContainer);
		mFbDilutionContainer = (ViewGroup) mAllContainer.findViewById(R.id.caller_reminder_fbDilutionContainer);
		mContentContainer = (LinearLayout) mAllContainer.findViewById(R.id.caller_reminder_container);
		mContentContainer.setOnClickListener(this);
		View contentView = mStrategy.attach(mThat, getFrom());
		// Full-screen content gets height 0 with weight 1 to fill the container. Other content
		// wraps its height, and the spacer takes the remaining weight.
		if (mStrategy.isFullScreen()) {
			mContentContainer.addView(contentView, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
		} else {
			mContentContainer.addView(contentView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
			mFillSpace = new Space(mThat);
			mContentContainer.addView(mFillSpace, new LinearLayout.LayoutParams(0, 0, 1));
		}

		mContentContainer.setBackgroundDrawable(mStrategy.getDefaultDrawable());
		// The views and the strategy are set up before loadAd, because the ad callback uses
		// mStrategy and the containers.
		mStrategy.onViewFocused();
		loadAd();
		// The listeners are registered last and removed in onDestroy.
		ScreenBroadCast.getInstance(mThat).registerListener(mScreenListener);
		HomeKeyBroadCast.getInstance(mThat).registerListener(mHomeKeyListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		// RESUME is active, so it opens a timing segment if none is open.
		addRecord(RecordState.RESUME);
	}

	@Override
	public void onPause() {
		super.onPause();
		mResumed = false;
		// PAUSE is inactive and closes the open segment at this timestamp.
		addRecord(RecordState.PAUSE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listeners are removed before submitRecord, so no screen or home event is recorded
		// while the duration is computed.
		ScreenBroadCast.getInstance(mThat).unregisterListener(mScreenListener);
		HomeKeyBroadCast.getInstance(mThat).unregisterListener(mHomeKeyListener);
		submitRecord();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, sets the once-only back statistic before normal key handling.
		if (!mHasBackStatistic) {
			mHasBackStatistic = true;
			CallerStatistics.reportOverPageBack(mThat, getFrom());
		}
		return super.onKeyDown(keyCode, event);
	}

	String getFrom() {
		return getIntent().getStringExtra(KEY_PHONE_FROM);
	}

	/**
	 * For POSITION_TAG the sender is the resolved tag code. For POSITION_CUSTOM it is "9." plus
	 * the custom tag, or the user tag code when there is no custom tag. For example, custom tag
	 * "x" gives "9.x". Contact and unknown positions return the position itself.
	 */
	static String getNumberStatisticSender(NumberInfo info, String position) {
		String sender = position;
		if (POSITION_TAG.equals(position)) {
			sender = String.valueOf(info.getResolvedTag().getCode());
		} else if (POSITION_CUSTOM.equals(position)) {
			if (info.hasCustomTag()) {
				sender = "9." + info.getCustomTag();
			} else {
				sender = String.valueOf(info.getUserTag().getCode());
			}
		}
		return sender;
	}

	/**
	 * Priority runs contacts, then user tag, then cloud tag or bloom spam, then unknown. So a
	 * contact that also has a cloud tag yields "1".
	 */
	static String getNumberStatisticPosition(NumberInfo info) {
		String position = POSITION_UNKNOWN;
		if (info.hasContacts()) {
			position = POSITION_CONTACT;
		} else if (info.hasUserTag()) {
			position = POSITION_CUSTOM;
		} else if (info.hasCloudTag() || info.isBloomSpam()) {
			position = POSITION_TAG;
		}
		return position;
	}

	/**
	 * Shared by the lifecycle methods and the broadcast listeners; every access is synchronized on
	 * the list itself.
	 */
	private final List<Record> mRecords = new LinkedList<>();

	/**
	 * Once SUBMITTED is the last record, later events are dropped, so nothing after submission can
	 * reopen timing.
	 */
	private void addRecord(RecordState state) {
		synchronized (mRecords) {
			Record last = DataUtil.getLast(mRecords);
			if (last == null || last.state != RecordState.SUBMITTED) {
				Record record = new Record(state, System.currentTimeMillis());
				mRecords.add(record);
			}
		}
	}

	/**
	 * Duration is the sum of segments. A segment is opened by the first active record and closed
	 * by the next inactive one. Consecutive active records keep the earliest start, and an
	 * inactive record with nothing open is skipped. Example: RESUME 0, SCREEN_OFF 5000, SCREEN_ON
	 * 8000, PAUSE 10000 and SUBMITTED 10500 give 5000 + 2000 = 7000.
	 */
	private void submitRecord() {
		synchronized (mRecords) {
			int size = mRecords.size();
			if (size <= 0) {
				LogUtils.d(TAG, "submitRecord-> 记录数量为0，忽略本次调用");
				return;
			}
			Record last = mRecords.get(size - 1);
			if (last.state == RecordState.SUBMITTED) {
				LogUtils.d(TAG, "submitRecord-> 本次记录已提交，忽略本次调用");
				return;
			}
			// 结束本段
			addRecord(RecordState.SUBMITTED);
			long activeTime;
			Long activeStart = null;
			long duration = 0;
			for (Record record : mRecords) {
				LogUtils.d(TAG, "submitRecord-> " + record);
				if (record.state.active) {
					// 活动状态
					if (activeStart == null) {
						activeStart = record.timestamp;
					}
					continue;
				}
				if (activeStart == null) {
					// note: 消极状态没有记起点，忽略本次记录
					continue;
				}
				activeTime = record.timestamp - activeStart;
				duration += activeTime;
				activeStart = null;
			}
			LogUtils.d(TAG, "submitRecord-> 统计时长 = " + duration);
			// A zero total, such as a page destroyed without ever resuming, sends no duration
			// statistic.
			if (duration > 0) {
				CallerStatistics.reportOverPageDuration(mThat, getFrom(), String.valueOf(duration));
			}
		}
	}

	/**
	 * The gates run in this order: control config present, ad switch on, show count above the
	 * threshold, interval since the last ad, daily limit, and a non-zero module id. The first gate
	 * that fails returns without a request.
	 */
	private void loadAd() {
		CtrlBean ctrlBean = CfgManager.getInstance().getCtrlCfg(mThat).getCtrlBean();
		if (ctrlBean == null) {
			LogUtils.d(TAG, "loadAd-> 未获取到线上配置，无法展示广告");
			return;
		}
		boolean adSwitch = ctrlBean.hasAd();
		if (!adSwitch) {
			LogUtils.d(TAG, "loadAd-> 线上配置广告开关为关闭状态，无法展示");
			return;
		}
		SettingCfg settingCfg = CfgManager.getInstance().getSettingCfg(mThat.getApplicationContext());
		int firstAdFinishCount = ctrlBean.getFirstAdFinishCount();
		int showCount = settingCfg.getReminderShowTimes();
		if (showCount <= firstAdFinishCount) {
			LogUtils.d(TAG, "loadAd-> 当前结算页展示次数：" + showCount + " 展示超过" + firstAdFinishCount + " " +
							"次后才可展示广告");
			return;
		}
		LogUtils.d(TAG, "loadAd-> 当前完成页次数：" + showCount);
		// The interval is configured in minutes; for example, 5 becomes 300000 ms. A value of 0
		// skips the interval check.
		long adShowInterval = TimeUnit.MINUTES.toMillis(1) * ctrlBean.getAdShowInterval();
		if (adShowInterval != 0) {
			long lastShowAd = settingCfg.getReminderLastShowAd();
			long diff = System.currentTimeMillis() - lastShowAd;
			if (diff < adShowInterval) {
				LogUtils.d(TAG, "loadAd-> 上次展示时间：" + lastShowAd + " 根据后台配置还需等待 " + (adShowInterval -
						diff));
				return;
			}
		}
		long lastAdPeriodStart = settingCfg.getReminderAdPeriodStart();
		int adShowTimesInPeriod = settingCfg.getReminderAdShowTimesInPeriod();
		// When the stored period start is not today, the counter is reset to 0 and the period
		// start moves to the start of today. Both values are saved before the limit check.
		if (!DateUtils.isToday(lastAdPeriodStart)) {
			adShowTimesInPeriod = 0;
			long todayStart = CommonUtils.getDayStart();
			settingCfg.setReminderAdPeriodStart(todayStart);
			settingCfg.setReminderAdShowTimesInPeriod(adShowTimesInPeriod);
		}
		int adShowLimit = ctrlBean.getAdShowLimit();
		// For example, with a limit of 3 and three ads shown today, loading stops; a limit of 0 or
		// less blocks every ad.
		if (adShowTimesInPeriod >= adShowLimit) {
			LogUtils.d(TAG, "loadAd-> 今日已展示" + adShowLimit + " 抵达后台配置的上限，无法展示");
			return;
		}
		int adModuleId = ctrlBean.getAdModuleId();
		LogUtils.d(TAG, "loadAd-> AdModuleId:" + adModuleId);
		if (adModuleId == 0) {
			LogUtils.d(TAG, "loadAd-> 广告模块id为0，无法加载");
		} else {
			AdSet adSet = new AdSet.Builder()
					.add(new AdSet.AdType(2, 3))
					.add(new AdSet.AdType(11, 3))
					.add(new AdSet.AdType(8, 3))
					.build();

			final ClientInfo clientInfo = CfgManager.getInstance().getClientCfg(mThat).getClientInfo();
			String buyuserchannel = clientInfo.buyChannel;
			int cdays = AdSdkApi.calculateCDays(mThat, CfgManager.getInstance().getInstalledTime(mThat));
			AdSdkRequestHeader.S2SParams s2SParams = new AdSdkRequestHeader.S2SParams();
			// This activity is passed as the listener, so the SDK result arrives in
			// onAdInfoFinish.
			AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(mThat, adModuleId, null, this);
			IronScrAd.IronScrAdConfig ironScrAdConfig = new IronScrAd.IronScrAdConfig(sDpW, sDpH);
			AdSdkApi.loadAdBean(builder.buyuserchannel(buyuserchannel)
					.cdays(cdays)
					.s2SParams(s2SParams)
					.userFrom(clientInfo.userFrom)
					.ironScrAdConfig(ironScrAdConfig)
					.supportAdTypeArray(adSet)
					.build());
			LogUtils.d(TAG, "开始请求：loadAd");
		}
	}

	private boolean hasLoadedBefore;
	private AdPresenter mPresenter;
	private AdModuleInfoBean mInfoBean;
	private View mAdView;
	private int mClickArea;

	/**
	 * Only the first result is handled, and only ad type 2, using the ad object of the first view
	 * item. The presenter is chosen by that object's runtime class. The last-show time and the
	 * daily counter change only after a view is attached, so failed builds do not use up the
	 * quota.
	 */
	@Override
	public void onAdInfoFinish(boolean success, final AdModuleInfoBean bean) {
		if (hasLoadedBefore) {
			return;
		}
		hasLoadedBefore = true;
		LogUtils.d(TAG, "onAdInfoFinish-> ");
		if (bean.getAdType() == 2) {
			final Object adObject = ((SdkAdSourceAdWrapper) bean.getSdkAdSourceAdInfoBean().getAdViewList()
					.get(0)).getAdObject();
			Class<?> cls = null;
			if (adObject != null) {
				cls = adObject.getClass();
			}
			if (cls == null) {
				LogUtils.d(TAG, "onAdInfoFinish-> 广告item为空");
				return;
			}
			LogUtils.d(TAG, "onAdInfoFinish-> 加载到adObject" + cls);
			final AdPresenter presenter = AdPresenterFactory.createPresenter(cls);
			if (presenter == null) {
				LogUtils.d(TAG, "onAdInfoFinish-> 未找到对应的广告加载策略");
				return;
			}
			LogUtils.d(TAG, "onAdInfoFinish-> 广告加载策略为：" + presenter);
			// The view is built and attached on the main thread because it changes the layout.
			CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					int adClickArea = CfgManager.getInstance().getCtrlCfg(mThat).getAdClickArea();
					LogUtils.d(TAG, "onAdInfoFinish-> 广告点击区域：" + adClickArea);
					View adView = null;
					try {
						adView = presenter.createAdView(mThat, mStrategy, bean, adObject, mAllContainer,
								mFbDilutionContainer, adClickArea);
					} catch (Throwable t) {
						LogUtils.e(TAG, "onAdInfoFinish-> 加载广告发生异常", t);
					}
					if (adView == null) {
						LogUtils.d(TAG, "onAdInfoFinish-> 获取的 AdView 为 null，无法展示");
						return;
					}
					upAdView(presenter, bean, adView, adClickArea);
					mStrategy.onAdAttached();
					SettingCfg settingCfg = CfgManager.getInstance().getSettingCfg(mThat.getApplicationContext());
					settingCfg.setReminderLastShowAd(System.currentTimeMillis());
					int showCountInPeriod = settingCfg.getReminderAdShowTimesInPeriod() + 1;
					settingCfg.setReminderAdShowTimesInPeriod(showCountInPeriod);
					LogUtils.d(TAG, "run-> 广告展示次数：" + showCountInPeriod);
				}
			});
		}
	}

	/**
	 * Removes any earlier ad view and clears its state, then removes the spacer. In
	 * non-full-screen mode the ad then gets weight 1, taking the leftover height. The stored
	 * presenter, bean, view and click area are what the show, click and container-click callbacks
	 * use.
	 */
	protected void upAdView(AdPresenter presenter, AdModuleInfoBean infoBean, View adView, int clickArea) {
		if (mAdView != null) {
			ViewGroup vg = (ViewGroup) mAdView.getParent();
			if (vg != null) {
				vg.removeView(mAdView);
			}
			mInfoBean = null;
			mPresenter = null;
			mAdView = null;
			mClickArea = 0;
		}
		if (mFillSpace != null) {
			ViewGroup vg = (ViewGroup) mFillSpace.getParent();
			if (vg != null) {
				vg.removeView(mFillSpace);
			}
			mFillSpace = null;
		}
		// In full-screen mode the content already holds the weight, so the ad only wraps its own
		// height.
		ViewGroup.LayoutParams params = mStrategy.isFullScreen()
				? new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
				: new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1);
		mContentContainer.addView(adView, params);
		mPresenter = presenter;
		mInfoBean = infoBean;
		mAdView = adView;
		mClickArea = clickArea;
		LogUtils.d(TAG, "upAdView-> 填充控件到界面上，调用onUpAdView");
		mPresenter.onAdViewAttached(mThat, mInfoBean);
	}

	@Override
	public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
	}

	@Override
	public void onAdFail(int i) {
	}

	@Override
	public void onAdShowed(Object o) {
		LogUtils.d(TAG, "onAdShowed-> ");
		// Fields are read once into locals. Before upAdView stores them, the show callback does
		// nothing.
		AdPresenter presenter = mPresenter;
		AdModuleInfoBean info = mInfoBean;
		if (presenter != null && info != null) {
			LogUtils.d(TAG, "onAdShowed-> 控件展示回调，调用onAdShowed");
			presenter.onAdShown(mThat, info);
		}
	}

	@Override
	public void onAdClicked(Object o) {
		LogUtils.d(TAG, "onAdClicked-> ");
		// As with the show callback, clicks before an ad view is attached are ignored.
		AdPresenter presenter = mPresenter;
		AdModuleInfoBean info = mInfoBean;
		if (presenter != null && info != null) {
			LogUtils.d(TAG, "onAdClicked-> 控件点击回调，调用onAdClicked");
			presenter.onAdClicked(mThat, info);
		}
	}

	@Override
	public void onAdClosed(Object o) {
	}

	@Override
	public void onClick(View v) {
		// Only the content container is registered with this listener. The interval check runs
		// before the ad conditions, so an ignored click still resets the timer.
		if (v == mContentContainer) {
			long now = System.currentTimeMillis();
			if (now - mLastClick < CLICK_INTERVAL) {
				LogUtils.d(TAG, "onClick-> 全局点击太过频繁");
				return;
			}
			mLastClick = now;
			// A click on the container triggers the ad only when an ad is attached and the
			// configured click area is the whole screen.
			if (mPresenter == null || mInfoBean == null || mAdView == null || mClickArea != CtrlCfg.AdClickArea.SCREEN) {
				LogUtils.d(TAG, "onClick-> 点击了全局区域，但是不满足触发条件");
				return;
			}
			LogUtils.d(TAG, "onClick-> 全局触发广告");
			mPresenter.handleGlobalClick(mInfoBean, mAdView);
		}
	}

	/**
	 * The active flag decides whether a record opens a segment or closes one in submitRecord.
	 */
	private enum RecordState {
		RESUME(true),
		PAUSE(false),
		SCREEN_OFF(false),
		SCREEN_ON(true),
		HOME_BTN(false),
		SUBMITTED(false);
		final boolean active;

		RecordState(boolean active) {
			this.active = active;
		}
	}

	/**
	 * One immutable timestamped state change; toString is used only for the submit log.
	 */
	private class Record {
		final RecordState state;
		final long timestamp;

		public Record(RecordState state, long timestamp) {
			this.state = state;
			this.timestamp = timestamp;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Record{");
			sb.append("mState=").append(state);
			sb.append(", mTimestamp=").append(timestamp);
			sb.append('}');
			return sb.toString();
		}
	}
}
