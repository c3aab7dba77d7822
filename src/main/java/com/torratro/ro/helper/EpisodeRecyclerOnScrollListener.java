/*
 * Calls onLoadMore when the user scrolls to the end of a list whose item count is a whole multiple
 * of 14, treating 14 as the page size. The loading flag and currentPage stop the same page from
 * being asked for twice.
 */
package com.torratro.ro.helper;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EpisodeRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	public static String TAG = "EndlessScrollListener";
	
	
	int visibleItemCount;
	RecyclerViewPositionHelper mRecyclerViewHelper;

	int firstVisibleItem;
	int currentPage;
	int totalItemCount;
	private int previousTotal = 0;
	private boolean loading = true;


	/**
	 * Call this when the list is replaced, so that page counting starts over.
	 */
	public void initPrevTotal(){
		previousTotal = 0;
		currentPage = 0;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

		visibleItemCount = recyclerView.getChildCount();
		totalItemCount = mRecyclerViewHelper.getItemCount();
		firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

		int visibleThreshold = 14;

		// With 28 items, all of them seen and nothing loading, page 28/14 + 1 = 3 is requested.
		// With 30 items, the last page was short, so nothing more is loaded.
		if (!loading && totalItemCount % visibleThreshold == 0 && (visibleItemCount + firstVisibleItem >= totalItemCount)
				&& currentPage != (totalItemCount/visibleThreshold + 1)) {
			loading = true;
			currentPage = totalItemCount/visibleThreshold + 1;
			onLoadMore(currentPage);
			return;
		}
		// On any later scroll where the item count has not dropped, loading is cleared again.
		if(totalItemCount >= previousTotal){
			loading = false;		
			previousTotal = totalItemCount;			
		}
		
	}
	
	public abstract void onLoadMore(int current_page);
}
