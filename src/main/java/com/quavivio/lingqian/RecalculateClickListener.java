/*
 * Reruns the interest activity's calculate when the form's submit button is clicked, reaching it
 * through the adapter.
 */
package com.quavivio.lingqian;

import android.view.View;

class RecalculateClickListener implements View.OnClickListener {

	final InterestListAdapter owner;
	RecalculateClickListener(InterestListAdapter adapter){
		owner = adapter;
	}

	
	public void onClick(View v) {
		owner.owner.calculate();
	}

}
