/*
 * Incoming-call overlay. bindInfo fills the inflated layout from a CallDisplayInfo, reports a show
 * event, refreshes caller data and puts the window on screen through the base class. The user can
 * drag the window vertically or tap close. Closing reports a close event, then fades the
 * background view out before dismissing. The category and labelled flag saved in bindInfo are
 * reused by the close report.
 */
package com.cs.bd.caller.floatwindow;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.resources.CallerManager;
import com.dalvodex.resources.R;
import com.cs.bd.caller.plugin2.CallerDataManager;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.utils.CallerLog;

public class IncomingFloatWindow extends FloatWindow implements OnClickListener, OnTouchListener {

	/**
	 * Shared by all instances and read from the first context passed to bindInfo; -1 marks it as
	 * not yet loaded.
	 */
	private static int touchSlop = -1;

	private View animateView;
	private ImageView icon;
	private TextView tagView;
	private TextView phoneInfoView;
	private TextView locationView;
	private float touchStartY;
	private CallerCategory source;
	private boolean labelled;

	IncomingFloatWindow(CallFloatManager manager) {
		super(manager);
	}

	public void bindInfo(Context context, CallDisplayInfo info) {
		// On first use getView inflates the layout via createView, which also assigns the child
		// fields written below.
		View view = getView();

		if (view != null) {
			if (touchSlop < 0) {
				touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			}

			view.setOnTouchListener(this);

			animateView.setBackgroundDrawable(info.getIcon());

			info.showIcon(icon);

			tagView.setText(info.getTagText(context));

			phoneInfoView.setText(info.getPhoneInfo());

			locationView.setText(info.getLocation());

			source = info.getSource();
			labelled = info.isLabelled();

			String[] label = buildStatArgs(context, labelled, source);
			CallerStatistics.reportFloatWinShow(context, label[0], label[1]);

			CallerDataManager.getInstance(context).refresh();

			show();
		}
	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(CallerManager.getInstance().getContext()).inflate(R.layout.caller_incomingtel_layout, null);

		animateView = view.findViewById(R.id.caller_fi_animate_view);
		icon = view.findViewById(R.id.caller_fi_icon);
		tagView = view.findViewById(R.id.caller_fi_tag);
		phoneInfoView = view.findViewById(R.id.caller_fi_phoneinfo);
		locationView = view.findViewById(R.id.caller_fi_location);

		view.findViewById(R.id.caller_fi_close).setOnClickListener(this);

		return view;
	}

	@Override
	public View onAdded() {
		return null;
	}

	@Override
	public View onRemoved() {
		return null;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();

		String[] label = buildStatArgs(context, labelled, source);
		CallerStatistics.reportFloatWinClose(context, label[0], label[1]);

		fadeOut();
	}

	public void fadeOut() {
		if (!ViewCompat.isAttachedToWindow(animateView)) {
			return;
		}

		// Only the background view fades; dismiss runs when the 300 ms animation ends, so the
		// window stays attached until then.
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(300);
		fade.setInterpolator(new AccelerateDecelerateInterpolator());
		fade.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				CallerLog.e("onAnimationEnd");
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		animateView.startAnimation(fade);
	}

	@Override
	protected LayoutParams createLayoutParams() {
		Context context = CallerManager.getInstance().getContext();

		LayoutParams winParams = new LayoutParams();
		winParams.gravity = Gravity.TOP;
		winParams.width = LayoutParams.MATCH_PARENT;
		winParams.height = LayoutParams.WRAP_CONTENT;
		winParams.x = 0;
		// Centres the window along the screen's longer side: with a 1920 px side and a 400 px
		// measured height, y is 960 - 200 = 760. Before the view has been measured its height
		// reads 0, giving 960.
		winParams.y = CallFloatManager.getInstance(context).getMaxSide() / 2 - getView().getMeasuredHeight() / 2;

		return winParams;
	}

	// ======== 处理触摸移动 =============

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				// Raw coordinates are screen-relative, so they stay stable while the window itself
				// moves under the finger.
				touchStartY = event.getRawY();
				break;

			case MotionEvent.ACTION_UP :
				break;

			case MotionEvent.ACTION_MOVE :
				float deltaY = event.getRawY() - touchStartY;
				// The start point resets only after a move exceeds the slop, so small steps add
				// up. With slop 16, moving from 500 to 510 changes nothing. Moving on to 530 then
				// shifts y by 30 and resets the start to 530.
				if (Math.abs(deltaY) > touchSlop) {
					LayoutParams lp = (LayoutParams) getView().getLayoutParams();
					lp.y = (int) (lp.y + deltaY);
					updateLayout(getView(), lp);
					touchStartY = event.getRawY();
				}

				break;
		}

		return true;
	}

	/**
	 * Produces the pair passed to the statistics calls, index 0 then index 1. Custom sends its
	 * label text, and categories not named here send their code with "4" when labelled or "3"
	 * otherwise. A null source throws NullPointerException at the switch.
	 */
	private String[] buildStatArgs(Context context, boolean labelled, CallerCategory source) {
		String[] label = new String[2];
		switch (source) {
			case Contact :
				label[1] = "1";
				label[0] = "1";
				break;

			case Unknown :
				label[1] = "2";
				label[0] = "2";
				break;

			case Custom :
				label[1] = "4";
				label[0] = source.getLabel(context);
				break;

			default :
				label[1] = labelled ? "4" : "3";
				label[0] = String.valueOf(source.getCode());
				break;
		}
		return label;
	}
}
