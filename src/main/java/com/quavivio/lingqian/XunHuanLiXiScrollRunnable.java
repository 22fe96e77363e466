package com.quavivio.lingqian;

/**
 * Same stepping scroll as ScrollRunnable, reposting every 10 ms. Its bottom limit is resultList's
 * height minus contentLayout's height.
 */
class XunHuanLiXiScrollRunnable implements Runnable{

	final CCM_XunHuanLiXi owner;
	XunHuanLiXiScrollRunnable(CCM_XunHuanLiXi activity){
		owner = activity;
	}
	
	public void run() {
		if (owner.pageIndex >= owner.resultList.getScrollY()) {
				owner.startIndex = 1;
			} else {
				owner.startIndex = -1;
			}

			owner.resultList.scrollBy(0, owner.startIndex * owner.pageSize); // 滚动的
			if ((owner.resultList.getScrollY() >= owner.pageIndex && owner.resultList.getScrollY() <= owner.pageIndex
					+ owner.pageSize)
					|| owner.resultList.getScrollY() >= owner.resultList.getHeight() - owner.contentLayout.getHeight()) {
				Thread.currentThread().interrupt();
			} else {
				owner.uiHandler.postDelayed(this, 10); // 递归
			}
		
	}

}
