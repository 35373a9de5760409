/*
 * Panel that lets the user tag a phone number with one of nine caller categories shown in a grid,
 * or with a typed custom label. setPhoneNumber must run before any choice, since storing the tag
 * and reporting statistics read the held NumberInfo. A grid tap records its position in
 * onItemClick, and the action fires only when the ripple on that same item completes. A fixed
 * category is stored in UserTagDb, reported, and the panel asks to close; Custom swaps the grid
 * for a LabelInputView inflated once from a ViewStub.
 */
package com.cs.bd.caller.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.db.UserTagDb;
import com.cs.bd.caller.stat.CallerStatistics;
import com.google.i18n.phonenumbers.Phonenumber;

public class LabelingView extends LinearLayout implements View.OnClickListener {

    /**
     * Bar above the grid whose measured height is subtracted in setListHeight.
     */
    private View markBar;
    private TextView phoneInfoText;
    private GridView grid;
    private View closeView, settingView;

    /**
     * Number being tagged; null until setPhoneNumber runs.
     */
    private NumberInfo phoneNumberInfo;
    /**
     * Created on the first Custom choice and reused afterwards.
     */
    private LabelInputView inputView;

    private InteractionListener interaction;

    public interface InteractionListener {

        void onClose();

        void onSettings();

    }

    public LabelingView(Context context) {
        super(context);
    }

    public LabelingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setInteraction(InteractionListener interaction) {
        this.interaction = interaction;
    }

    public void showButtons() {
        closeView.setVisibility(View.VISIBLE);
        settingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        markBar = findViewById(R.id.caller_label_labeing_markBar);
        phoneInfoText = (TextView) findViewById(R.id.caller_label_phone_info);
        grid = (GridView) findViewById(R.id.caller_label_grid);
        closeView = findViewById(R.id.caller_label_close);
        settingView = findViewById(R.id.caller_label_setting);

        // Array order is grid order, and the position becomes the index that onRippleComplete maps
        // back through getCategory.
        final CallerCategory[] categories = {
                CallerCategory.Spam,
                CallerCategory.Fraud,
                CallerCategory.Insurance,
                CallerCategory.Finance,
                CallerCategory.HouseAgent,
                CallerCategory.Maintenance,
                CallerCategory.Takeout,
                CallerCategory.Express,
                CallerCategory.Custom
        };
        LabelAdapter adapter = new LabelAdapter(categories);

        grid.setAdapter(adapter);
        // The adapter doubles as click listener so the click and the ripple callback share
        // selectedPosition.
        grid.setOnItemClickListener(adapter);

        closeView.setOnClickListener(this);
        settingView.setOnClickListener(this);
    }

    public void setPhoneNumber(NumberInfo numberInfo) {
        phoneNumberInfo = numberInfo;
        Phonenumber.PhoneNumber pn = phoneNumberInfo.getPhoneNumber();

        // Example: country code 1 with national number 5551234 displays as "+1 5551234"; without a
        // parsed number the stored national string is shown.
        String phoneNum = pn != null ?
                "+" + pn.getCountryCode() + " " + pn.getNationalNumber() :
                phoneNumberInfo.getNationalNumber();

        phoneInfoText.setText(phoneNum);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            if (interaction != null) {
                interaction.onClose();
                // The close statistic is reported only when a listener is set.
                CallerStatistics.reportBagPageClose(getContext(), "1");
            }
        } else if (v == settingView) {
            // Reported before, and regardless of whether, a listener is set.
            CallerStatistics.reportBagPageSet(getContext());

            if (interaction != null) {
                interaction.onSettings();
            }
        }
    }

    private void toggleInput() {
        // Grid visibility serves as the toggle state: a visible grid means the input is hidden.
        if (grid.getVisibility() == View.VISIBLE) {
            grid.setVisibility(View.GONE);

            if (inputView == null) {
                ViewStub inputStub = (ViewStub) findViewById(R.id.caller_label_input);
                // A ViewStub can be inflated only once and leaves the view tree afterwards, so the
                // inflated view is cached rather than looking the stub up again.
                inputView = (LabelInputView) inputStub.inflate();
                inputView.setInputListener(new LabelInputActionHandler());
            }

            inputView.setVisibility(View.VISIBLE);
            inputView.focusInput();
        } else {
            // inputView exists here because the grid is hidden only in the branch above, which
            // creates it.
            inputView.setVisibility(View.GONE);
            inputView.hideInput();

            // The grid comes back 200 ms after the input hides, not in the same frame.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    grid.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    private void onLabelChosen(CallerCategory category, String label) {
        // A null category does nothing: nothing is stored or reported and the panel stays open.
        if (category == null) {
            return;
        }

        UserTagDb db = UserTagDb.getInstance(getContext().getApplicationContext());
        // Custom stores the typed label; every other category stores the category itself for the
        // number.
        switch (category) {
            case Custom:
                db.putCustomTag(phoneNumberInfo, label);
                break;

            default:
                db.putPhoneTag(phoneNumberInfo, category);

                break;
        }

        // For Custom the reported value is the typed label, otherwise the category code as text.
        CallerStatistics.reportBagPageClick(getContext(), category == CallerCategory.Custom ? label : String.valueOf(category.getCode()), String.valueOf(category.getCode()), phoneNumberInfo.getE164Number());

        if (interaction != null) {
            interaction.onClose();
        }
    }

    public void setListHeight(final int height) {
        // Posted so it runs after layout, when markBar has a real height.
        post(new Runnable() {
            @Override
            public void run() {
                int markBarHeight = markBar.getHeight();
                // Example: a height of 600 with a 90 pixel bar leaves a 510 pixel grid, and each
                // item becomes 510 / 3 = 170 pixels tall.
                float gridHeight = height - markBarHeight;

                ViewGroup.LayoutParams params = grid.getLayoutParams();

                params.height = (int) gridHeight;
                grid.setLayoutParams(params);

                ((LabelAdapter) grid.getAdapter()).setItemHeight((int) (gridHeight / 3f));
            }
        });
    }

    class LabelInputActionHandler implements LabelInputView.LabelInputListener {
        @Override
        public void onEmptySubmit() {
            // An empty submit reports the Custom code with "10" and switches back to the grid
            // without storing anything.
            CallerStatistics.reportBagPageClick(getContext(), String.valueOf(CallerCategory.Custom.getCode()), "10", phoneNumberInfo.getE164Number());

            toggleInput();
        }

        @Override
        public void onSubmit(CallerCategory category, String label) {
            onLabelChosen(category, label);
        }
    }

    /**
     * View holder kept as the item view's tag; categoryIndex lets the ripple callback find which
     * position the view currently shows.
     */
    static class ItemHolder {
        ImageView icon;
        TextView labelText;

        int categoryIndex;

        void bind(Context context, int position, CallerCategory category) {
            categoryIndex = position;
            icon.setImageDrawable(category.getSecondaryIcon(context));
            labelText.setText(category.getLabel(context));
        }

        public int getCategoryIndex() {
            return categoryIndex;
        }
    }

    class LabelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, RippleView.RippleCompleteListener {

        final CallerCategory[] categories;
        /**
         * Null until setListHeight runs; afterwards it overrides the default item height from
         * resources.
         */
        Integer itemHeight;
        /**
         * Position from the last onItemClick; the ripple callback acts only for this position.
         */
        private int selectedPosition;

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        LabelAdapter(CallerCategory[] categories) {
            this.categories = categories;
        }

        void setItemHeight(int height) {
            this.itemHeight = height;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.length;
        }

        public CallerCategory getCategory(int position) {
            return categories[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            View view;
            ItemHolder holder;
            // Recycled views carry their holder in the tag, so only new views are inflated and
            // wired to the ripple listener.
            if (convertView != null) {
                view = convertView;
                holder = (ItemHolder) convertView.getTag();
            } else {
                holder = new ItemHolder();
                // Inflated without a parent, so the view has no layout params yet and the branch
                // below creates AbsListView params for it.
                view = LayoutInflater.from(context).inflate(R.layout.caller_label_item, null);
                ((RippleView) view).setOnRippleCompleteListener(this);
                holder.icon = (ImageView) view.findViewById(R.id.caller_label_item_img);
                holder.labelText = (TextView) view.findViewById(R.id.caller_label_item_txt);
                view.setTag(holder);
            }

            holder.bind(context, position, getCategory(position));

            ViewGroup.LayoutParams params = view.getLayoutParams();
            int defHeight = context.getResources().getDimensionPixelOffset(R.dimen.caller_label_item_h);

            // Height is reset to the resource default on every bind so a recycled view never keeps
            // an old size, then replaced by itemHeight once one is set.
            if (params != null) {
                params.height = defHeight;
            } else {
                params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, defHeight);
            }
            if (itemHeight != null) {
                params.height = itemHeight;
            }
            view.setLayoutParams(params);

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
        }

        @Override
        public void onRippleComplete(RippleView view) {
            // The tag is the ItemHolder attached in getView.
            ItemHolder holder = (ItemHolder) view.getTag();
            if (holder != null) {
                int categoryIndex = holder.getCategoryIndex();
                // Ripples on items other than the one last clicked are ignored.
                if (selectedPosition == categoryIndex) {
                    CallerCategory category = getCategory(categoryIndex);
                    if (category != null) {
                        switch (category) {
                            case Custom:
                                toggleInput();
                                break;

                            default:
                                // Fixed categories are stored at once, with no label.
                                onLabelChosen(category, null);
                                break;
                        }
                    }
                }
            }
        }
    }
}
