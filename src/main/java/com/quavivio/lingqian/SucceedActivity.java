/*
 * Shows the result screen after a card step, using the card name, description, image URL and
 * agreement URL passed in the intent. The image is fetched by an AsyncImageLoader into a fixed
 * folder on external storage, named after its URL. The back and open buttons get
 * SucceedBackListener and OpenCardWebListener, both given this activity. When no agreement URL is
 * passed, a built-in default takes its place.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class SucceedActivity extends Activity {

	Context context;
	ProgressBar progressBar;
	private String cardImage;
	private String cardName;
	private String cardContent;
	private String provisionUrl;
	/**
	 * Fixed once at class load as <external storage>/com.quavivio.lingqian/img_card/, ending in a
	 * separator.
	 */
	private static final String imageDirectory = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "com.quavivio.lingqian"
			+ File.separator+"img_card"+File.separator;

	/**
	 * Each call creates a new loader and passes it the URL, the shared image directory and the
	 * file name as its three string parameters.
	 */
	private void loadImage(String imageUrl, String fileName, ImageView imageView) {
		AsyncImageLoader imageLoader = new AsyncImageLoader(this, imageView);
		imageLoader.execute(new String[] { imageUrl, imageDirectory, fileName });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903086);

		context = this;
		Intent intent = getIntent();
		cardName = intent.getStringExtra("lastCard_name");
		cardContent = intent.getStringExtra("lastCard_content");
		cardImage = intent.getStringExtra("lastCard_img");
		provisionUrl = intent.getStringExtra("lastCard_provision");
		// A missing or empty agreement URL falls back to the fixed page below.
		if(TextUtils.isEmpty(provisionUrl)){
			provisionUrl="http://creditcard.example/wap/pages/AppCreditCard/lingyong-agreement.html";
		}

		ImageView cardImageView = (ImageView) findViewById(R.id.card_img);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The progress bar starts hidden.
		progressBar.setVisibility(View.GONE);
		TextView cardNameView = (TextView) findViewById(R.id.succeed_text2);
		TextView cardContentView = (TextView) findViewById(R.id.succeed_text3);
		Button backHomeButton = (Button) findViewById(R.id.back_home);
		Button openButton = (Button) findViewById(R.id.open_button);
		// The file name is the part of the URL between the last '/' and the last '.'; for example
		// .../img/card12.png gives card12. A URL whose last '.' comes before its last '/' makes
		// substring throw.
		if (!TextUtils.isEmpty(cardImage)) {
			loadImage(
					cardImage,
					cardImage.substring(cardImage.lastIndexOf("/") + 1,
							cardImage.lastIndexOf(".")), cardImageView);
		}
		if (!TextUtils.isEmpty(cardName)) {
			cardNameView.setText(cardName + "");
		}
		if (!TextUtils.isEmpty(cardContent)) {
			cardContentView.setText(cardContent + "");
		}

		// Both button listeners are given this activity.
		backHomeButton.setOnClickListener(new SucceedBackListener(this));
		openButton.setOnClickListener(new OpenCardWebListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {

		super.onStart();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();

	}

}
