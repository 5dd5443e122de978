package com.GallaRio.views.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header rows above and footer rows below the adapter's items. Each header or
 * footer takes a whole row: its first cell holds the view at the grid's full width, the other
 * cells of the row are empty. Headers and footers may be added or removed at any time.
 */
public class GridViewHeaderAndFooter extends GridView {

	private final ArrayList<FrameLayout> mHeaders = new ArrayList<FrameLayout>();
	private final ArrayList<FrameLayout> mFooters = new ArrayList<FrameLayout>();
	private final RowAdapter mRowAdapter = new RowAdapter();
	private ListAdapter mAdapter;
	/** The columns the rows are counted in; no initializer, the XML constructor sets it. */
	private int mColumns;

	public GridViewHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		mHeaders.add(wrap(v));
		mRowAdapter.notifyDataSetChanged();
	}

	public void addFooterView(View v) {
		mFooters.add(wrap(v));
		mRowAdapter.notifyDataSetChanged();
	}

	public boolean removeHeaderView(View v) {
		return remove(mHeaders, v);
	}

	public boolean removeFooterView(View v) {
		return remove(mFooters, v);
	}

	private boolean remove(ArrayList<FrameLayout> rows, View v) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getChildAt(0) == v) {
				rows.get(i).removeAllViews();
				rows.remove(i);
				mRowAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	private FrameLayout wrap(View v) {
		FrameLayout row = new FullWidthLayout(getContext());
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		row.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				lp != null ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		super.setAdapter(mRowAdapter);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		if (numColumns > 0)
			setColumns(numColumns);
	}

	/** With auto-fit columns the count is known only once measured. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getNumColumns() > 0)
			setColumns(getNumColumns());
	}

	private void setColumns(int columns) {
		if (columns == mColumns)
			return;
		mColumns = columns;
		// Called from the XML constructor before the fields are set.
		if (mRowAdapter != null)
			mRowAdapter.notifyDataSetChanged();
	}

	private int columns() {
		return Math.max(1, mColumns);
	}

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mRowAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			mRowAdapter.notifyDataSetInvalidated();
		}
	};

	/** Measures its view at the grid's full inner width, though it sits in the row's first cell. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewHeaderAndFooter.this.getMeasuredWidth() - GridViewHeaderAndFooter.this.getPaddingLeft()
					- GridViewHeaderAndFooter.this.getPaddingRight();
			if (width > 0)
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * An empty cell beside a header or footer: as tall as the row's view, which the grid measures
	 * first, so the next row starts below it. With no row view (a padding cell after the last
	 * item) it is as tall as the cell before it, which the grid measures first too.
	 */
	private static class Filler extends View {
		private final View mRow;

		Filler(Context context, View row) {
			super(context);
			mRow = row;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup grid = (ViewGroup) getParent();
			View row = mRow != null || grid == null || grid.indexOfChild(this) < 1 ? mRow : grid.getChildAt(grid.indexOfChild(this) - 1);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row == null ? 0 : row.getMeasuredHeight());
		}
	}

	/**
	 * Positions: header rows, then the items padded to whole rows, then footer rows; each row is
	 * columns() cells long.
	 */
	private class RowAdapter extends BaseAdapter {

		private int itemCells() {
			int count = mAdapter != null ? mAdapter.getCount() : 0;
			int cols = columns();
			return (count + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			return (mHeaders.size() + mFooters.size()) * columns() + itemCells();
		}

		/** The header or footer row holding position, null for an item cell. */
		private FrameLayout rowAt(int position) {
			int cols = columns();
			int headerCells = mHeaders.size() * cols;
			if (position < headerCells)
				return mHeaders.get(position / cols);
			int footer = position - headerCells - itemCells();
			return footer >= 0 ? mFooters.get(footer / cols) : null;
		}

		/** The adapter position of an item cell, or -1 for a padding cell. */
		private int itemAt(int position) {
			int item = position - mHeaders.size() * columns();
			return mAdapter != null && item < mAdapter.getCount() ? item : -1;
		}

		@Override
		public Object getItem(int position) {
			if (rowAt(position) != null)
				return null;
			int item = itemAt(position);
			return item >= 0 ? mAdapter.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = rowAt(position) == null ? itemAt(position) : -1;
			return item >= 0 ? mAdapter.getItemId(item) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = rowAt(position) == null ? itemAt(position) : -1;
			return item >= 0 && mAdapter.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter != null ? mAdapter.getViewTypeCount() + 1 : 1;
		}

		@Override
		public int getItemViewType(int position) {
			FrameLayout row = rowAt(position);
			if (row != null)
				return position % columns() == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
			int item = itemAt(position);
			return item >= 0 ? mAdapter.getItemViewType(item) : getViewTypeCount() - 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout row = rowAt(position);
			if (row != null) {
				if (position % columns() == 0)
					return row;
				return new Filler(getContext(), row);
			}
			int item = itemAt(position);
			if (item >= 0)
				return mAdapter.getView(item, convertView, parent);
			if (convertView == null) {
				convertView = new Filler(getContext(), null);
			}
			return convertView;
		}
	}
}
