/*
 * Base list adapter that keeps its own copy of the items. getView asks the subclass for a
 * ViewHolder when a row is new, stores the holder in the row's tag, and reuses it when a row is
 * recycled. It then passes binding to the subclass. The context and inflater exist only after the
 * first getView call.
 */
package com.cs.bd.caller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ViewHolder设计模式的Adapter抽象类
 * 
 * @param <Item>
 *            列表的Item对象类型
 * 
 */
public abstract class ViewHolderAdapter<Item> extends BaseAdapter {

	private final ArrayList<Item> items = new ArrayList<Item>();
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup parent;

	/**
	 * The elements are copied into the private list, so later changes to the passed collection are
	 * not seen; null gives an empty adapter.
	 */
	public ViewHolderAdapter(Collection<Item> items) {
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Captured once from the first parent, so getContext returns null until the first row has
		// been requested.
		if (this.context == null) {
			this.context = parent.getContext();
			this.inflater = LayoutInflater.from(parent.getContext());
			this.parent = parent;
		}

		int viewType = getItemViewType(position);

		Item item = getItem(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = createViewHolder(inflater, parent, viewType);
			convertView = holder.getItemView();
			convertView.setTag(holder);

		} else {
			// Relies on every row view having passed through the branch above, which is the only
			// place the holder is stored as the tag.
			holder = (ViewHolder) convertView.getTag();
		}

		bindViewHolder(holder, position, item, viewType);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		super.hasStableIds();
		return true;
	}

	/** 根据类型获取不同的ViewHolder对象实例(子类需要重写) */
	protected abstract ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type);

	/**
	 * 数据和ViewHolder绑定方法
	 */
	protected abstract void bindViewHolder(ViewHolder holder, int position, Item item, int type);
}
