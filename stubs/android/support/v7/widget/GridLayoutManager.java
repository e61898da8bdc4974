// Stands in for recyclerview-v7's GridLayoutManager: the span count and span sizes RecyclerView lays its items out by.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

	private final int mSpanCount;
	private SpanSizeLookup mSpanSizeLookup = new SpanSizeLookup() {

		@Override
		public int getSpanSize(int position) {
			return 1;
		}
	};

	public GridLayoutManager(Context context, int spanCount) {
		if (spanCount < 1)
			throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
		mSpanCount = spanCount;
	}

	public int getSpanCount() {
		return mSpanCount;
	}

	public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
		mSpanSizeLookup = spanSizeLookup;
	}

	SpanSizeLookup getSpanSizeLookup() {
		return mSpanSizeLookup;
	}

	public static abstract class SpanSizeLookup {

		public abstract int getSpanSize(int position);
	}
}
