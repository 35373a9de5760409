/*
 * Caches the child views of one list item's root view by id, so repeated lookups skip
 * findViewById.
 */
package com.cs.bd.caller.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View itemView; // 该ViewHolder对应的Item根View

	public ViewHolder(View itemView) {
		this.itemView = itemView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getItemView() {
		return (V) itemView;
	}

	/** 根据id查找View对象 */
	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int viewId) {
		View view = views.get(viewId);
		// A stored null reads back as absent, so an id with no matching view is searched again on
		// each call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}

		return (V) view;
	}
}
