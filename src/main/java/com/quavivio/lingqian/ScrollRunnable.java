package com.quavivio.lingqian;

/**
 * Scrolls owner.scrollView toward scrollOffset by scrollStep every 10 ms. It stops reposting once
 * scrollY lands in [target, target+step] or reaches the content's bottom.
 */
class ScrollRunnable implements Runnable{

	final CCM_FinQiCalculator owner;
	ScrollRunnable(CCM_FinQiCalculator activity){
		owner = activity;
	}
	
	public void run() {
		if (owner.scrollOffset >= owner.scrollView.getScrollY()) {
				owner.scrollDirection = 1;
			} else {
				owner.scrollDirection = -1;
			}

			owner.scrollView.scrollBy(0, owner.scrollDirection * owner.scrollStep); // 滚动的
			if ((owner.scrollView.getScrollY() >= owner.scrollOffset && owner.scrollView.getScrollY() <= owner.scrollOffset
					+ owner.scrollStep)
					|| owner.scrollView.getScrollY() >= owner.scrollContent.getMeasuredHeight()
					- owner.scrollView.getHeight()) {
				Thread.currentThread().interrupt();
			} else {
				owner.handler.postDelayed(this, 10); // 递归
			}
		
	}

}
