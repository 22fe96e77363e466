/*
 * Opens PersonActivity from the counter text, passing the fragment's addNumber as a string in
 * addnumber and "1" in firstclick.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

class PersonClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	PersonClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), PersonActivity.class);
		intent.putExtra("addnumber", String.valueOf(fragment.addNumber));
		intent.putExtra("firstclick", "1");
		fragment.startActivity(intent);
	}
}
