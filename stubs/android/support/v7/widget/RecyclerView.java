// Stands in for recyclerview-v7's RecyclerView: a small grid that creates, binds and lays out one view per adapter position (no recycling, no scrolling).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

	private Adapter<?> mAdapter;
	private LayoutManager mLayout;
	private int[] mLefts = new int[0];
	private int[] mTops = new int[0];
	private int[] mRights = new int[0];

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout) {
		mLayout = layout;
		requestLayout();
	}

	public LayoutManager getLayoutManager() {
		return mLayout;
	}

	public void setAdapter(Adapter<?> adapter) {
		if (mAdapter != null)
			mAdapter.mRecyclerView = null;
		mAdapter = adapter;
		if (adapter != null) {
			adapter.mRecyclerView = this;
			adapter.onAttachedToRecyclerView(this);
		}
		populate();
	}

	void populate() {
		removeAllViews();
		if (mAdapter != null)
			addItems(mAdapter);
		requestLayout();
		invalidate();
	}

	private <VH extends ViewHolder> void addItems(Adapter<VH> adapter) {
		for (int position = 0; position < adapter.getItemCount(); position++) {
			VH holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
			holder.mPosition = position;
			adapter.onBindViewHolder(holder, position);
			addView(holder.itemView);
		}
	}

	private int spanCount() {
		return mLayout instanceof GridLayoutManager ? ((GridLayoutManager) mLayout).getSpanCount() : 1;
	}

	private int spanSize(int position, int spanCount) {
		if (!(mLayout instanceof GridLayoutManager))
			return 1;
		int span = ((GridLayoutManager) mLayout).getSpanSizeLookup().getSpanSize(position);
		return Math.max(1, Math.min(span, spanCount));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int spanCount = spanCount();
		int count = getChildCount();
		mLefts = new int[count];
		mTops = new int[count];
		mRights = new int[count];
		int column = 0;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int span = spanSize(i, spanCount);
			if (column + span > spanCount) {
				top += rowHeight;
				column = 0;
				rowHeight = 0;
			}
			mLefts[i] = getPaddingLeft() + column * inner / spanCount;
			mRights[i] = getPaddingLeft() + (column + span) * inner / spanCount;
			mTops[i] = top;
			column += span;
			if (child.getVisibility() == GONE)
				continue;
			int childHeight = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(mRights[i] - mLefts[i], MeasureSpec.EXACTLY),
					childHeight >= 0 ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = top + rowHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = Math.min(getChildCount(), mLefts.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.layout(mLefts[i], mTops[i], mRights[i], mTops[i] + child.getMeasuredHeight());
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {

		RecyclerView mRecyclerView;

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		}

		public final void notifyItemInserted(int position) {
			notifyDataSetChanged();
		}

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null)
				mRecyclerView.populate();
		}
	}

	public static abstract class ViewHolder {

		public final View itemView;
		int mPosition = -1;

		public ViewHolder(View itemView) {
			if (itemView == null)
				throw new IllegalArgumentException("itemView may not be null");
			this.itemView = itemView;
		}

		public final int getLayoutPosition() {
			return mPosition;
		}
	}

	public static abstract class LayoutManager {
	}
}
