package com.quavivio.lingqian;

/**
 * Same stepping scroll as ScrollRunnable, reposting every 10 ms. Its bottom limit is scrollView's
 * height minus bottomView's height.
 */
class ScrollRunnable2 implements Runnable{

	final CCM_XunHuanLiXi owner;
	ScrollRunnable2(CCM_XunHuanLiXi activity){
		owner = activity;
	}
	
	public void run() {
		if (owner.scrollTargetY >= owner.scrollView.getScrollY()) {
				owner.scrollDirection = 1;
			} else {
				owner.scrollDirection = -1;
			}

			owner.scrollView.scrollBy(0, owner.scrollDirection * owner.scrollStep); // 滚动的
			if ((owner.scrollView.getScrollY() >= owner.scrollTargetY && owner.scrollView.getScrollY() <= owner.scrollTargetY
					+ owner.scrollStep)
					|| owner.scrollView.getScrollY() >= owner.scrollView.getHeight() - owner.bottomView.getHeight()) {
				Thread.currentThread().interrupt();
			} else {
				owner.scrollHandler.postDelayed(this, 10); // 递归
			}
		
	}

}
