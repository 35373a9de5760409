/*
 * Renders one row for each missed-call item. createViewHolder inflates the row layout.
 * bindViewHolder identifies the number again on every bind through PhoneIdentifier, then fills the
 * icon, number, name, missed-call count and relative time. getContext and item storage come from
 * the ViewHolderAdapter base.
 */
package com.cs.bd.caller.activity.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.adapter.ViewHolder;
import com.cs.bd.caller.adapter.ViewHolderAdapter;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.contact.ContactEntry;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.utils.CommonUtils;

import java.util.Collection;
import java.util.Locale;

/**
 * Reminder list adapter.
 */
class ReminderListAdapter extends ViewHolderAdapter<MissedCallsReminderStrategy.MissedCallItem> {

    public ReminderListAdapter(Collection<MissedCallsReminderStrategy.MissedCallItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.caller_reminder_list_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, MissedCallsReminderStrategy.MissedCallItem item, int viewType) {
        ImageView headImg = (ImageView) holder.findView(R.id.caller_reminder_list_item_portrait);
        TextView numberView = (TextView) holder.findView(R.id.caller_reminder_list_item_num);
        TextView noteView = (TextView) holder.findView(R.id.caller_reminder_list_item_subTitle);
        TextView countView = (TextView) holder.findView(R.id.caller_reminder_list_item_missCount);
        TextView timeView = (TextView) holder.findView(R.id.caller_reminder_list_item_time);

        // The icon is cleared first because rows are reused. Otherwise a previous row's icon would
        // remain and block the fallback below.
        headImg.setImageDrawable(null);
        NumberInfo numberInfo = PhoneIdentifier.getInstance(getContext()).identify(item.getPhoneNumber(), false);
        CallerCategory category = numberInfo.getResolvedTag();
        if (category != null) {
            headImg.setImageDrawable(category.getTertiaryIcon(getContext()));
        }
        // The stranger icon is used when the number has no category or the category gives no
        // tertiary icon.
        if (headImg.getDrawable() == null) {
            headImg.setImageResource(R.drawable.caller_tag_stranger2);
        }
        // Set number
        numberView.setText(item.getPhoneNumber());
        // Set name
        ContactEntry contact = numberInfo.getFirstContact();
        // Uses the same priority as the reminder header: contact name, then custom tag, then tag
        // label.
        if (contact != null) {
            noteView.setText(contact.getName());
        } else {
            if (numberInfo.hasCustomTag()) {
                noteView.setText(numberInfo.getCustomTag());
            } else {
                String label = numberInfo.getResolvedTag().getLabel(getContext());
                noteView.setText(label);
            }
        }
        // Set missed count
        String countMsg = "";
        // A count above one uses the plural string plus the count in parentheses, e.g. 3 gives
        // "<plural> (3)". A count of one or less uses the singular string without a number.
        if (item.getMissedCount() > 1) {
            countMsg = getContext().getString(R.string.caller_reminder_missed_calls);
            countMsg += String.format(Locale.getDefault(), " (%d)", item.getMissedCount());
        } else {
            countMsg = getContext().getString(R.string.caller_reminder_missed_call);
        }
        countView.setText(countMsg);
        // Set time
        timeView.setText(CommonUtils.formatRecent(getContext(), item.getTime()));
    }
}
