/*
 * Chooses which credit card to recommend next and builds the Intent that shows it.
 * buildRecommendIntent reads the bank list stored in preferences. It ranks banks with
 * countBankHistory and countDefaultHistory, which count the finished applications already made
 * under the latest applicant's identity card, and it keeps only cards that isCardMatchingUser
 * finds offered in the user's GPS city. The level argument is the index of the bank shown last, or
 * -1 for a first recommendation. The chosen index goes back in the "level" extra so the next call
 * can continue from it.
 */
package com.quavivio.lingqian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.SucceedActivity;
import com.quavivio.lingqian.TianBiaoActivity;
import com.quavivio.lingqian.WriteFormActivity;
import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHelper {
	
	/**
	 * Counts the finished, undeleted, default-marked histories whose identity_card field equals
	 * nid. Each matching lq_history_data row gives a history_id, and that history adds one when
	 * its lq_history row passes the filter. An unmatched nid gives 0.
	 */
	public static int countDefaultHistory(SQLiteDatabase db, String nid){
		Cursor c = db.query("lq_history_data", new String[] {"value_name","value","history_id"}, "value=? and value_name =?",  new String[] {nid,"identity_card"}, null, null, null);
		int count = 0;
		while (c.moveToNext()) {
			String history_id = c.getString(c.getColumnIndex("history_id"));
			// One lookup runs per matching data row, and each inner cursor is closed inside the
			// loop so they do not stay open while the outer cursor is still in use.
			Cursor historyCursor = db.query("lq_history",null,"pk_id=? and is_finish=1 and flag_del=0 and is_default=1",new String[] {history_id}, null,null,null);
			if(historyCursor.moveToNext()){
				count++;
			}
			historyCursor.close();
		}
		c.close();
		return count;
	} 
	
	/**
	 * Uses the same join as countDefaultHistory, but a history counts when it was finished for
	 * bank_code rather than marked default. buildRecommendIntent compares these counts across
	 * banks.
	 */
	public static int countBankHistory(SQLiteDatabase db, String nid, String bank_code){
		Cursor c = db.query("lq_history_data", new String[] {"value_name","value","history_id"}, "value=? and value_name =?",  new String[] {nid, "identity_card"}, null, null, null);
		int count = 0;
		while (c.moveToNext()) {
			String history_id = c.getString(c.getColumnIndex("history_id"));
			Cursor historyCursor = db.query("lq_history",null,"pk_id=? and is_finish=1 and bank_code=? and flag_del=0",new String[] {history_id,bank_code}, null,null,null);
			if(historyCursor.moveToNext()){
				count++;
			}
			historyCursor.close();
		}
		c.close();
		return count;
	}

	public static Intent getRecommendIntent(Context mContext, int level,
			String last_nid, HashMap lastCardMap, String nid,boolean isRcSuccessApply) {
		return buildRecommendIntent(mContext, level, last_nid, lastCardMap, nid,isRcSuccessApply);
	}

	/**
	 * Returns true when the card's region text contains the city saved under CommonUtils.gpsCity.
	 * One bank code reads its regions from a bundled asset file, and every other bank looks them
	 * up in the database.
	 */
	public static boolean isCardMatchingUser(Context mContext, String bank_code, String cardNid) {
		final String cur_city = PrefsHelper.getInstance(mContext).getString(CommonUtils.gpsCity, "");
		if (bank_code.equals("CMB")) {
			String addressData = CommonUtils.readAssetText(mContext, "cmb_address.txt");
			if (!TextUtils.isEmpty(addressData)
					&& addressData.contains(cur_city)) {
				return true;
			}

		} else {
			String address = "";

			DatabaseHelper instance = DatabaseHelper.getInstance(mContext);
			SQLiteDatabase db = instance.openDatabase();

			Cursor bankCurser = db.query("lq_bank_card", new String[] { "id" },
					"bank_code=?", new String[] { bank_code }, null, null, null);
			String bankId = "";
			if (bankCurser.moveToNext()) {
				bankId = bankCurser.getString(bankCurser.getColumnIndex("id"));
			}
			bankCurser.close();

			// The "address" row of lq_url_conf supplies the user_conf_id that keys the location
			// rows. Without that row the method returns false.
			Cursor userCurser = db.query("lq_url_conf", new String[] { "id" },
					"value_name=?", new String[] { "address" }, null, null,
					null);
			if (userCurser.moveToNext()) {
				String userId = userCurser.getString(userCurser
						.getColumnIndex("id"));
				Cursor addCurser = db.query("lq_view_location", new String[] {
						"values_choose", "kk_card_id" },
						"user_conf_id=? and card_id=? and (kk_card_id=0 or kk_card_id=?)",
						new String[] { userId, bankId, cardNid }, null, null,
						null);
				// When cardNid is "0", the first non-empty address is kept. Otherwise each row
				// overwrites the previous one, so the last bank-wide (kk_card_id 0) or
				// card-specific row wins.
				while (addCurser.moveToNext()) {
					if (!TextUtils.isEmpty(address) && cardNid.equals("0")) {
						continue;
					} else {
						address = addCurser.getString(addCurser
								.getColumnIndex("values_choose"));
					}
				}
				addCurser.close();

				// The cursor and the database are closed before this early return, as they are on
				// the normal path below.
				if (!TextUtils.isEmpty(address) && address.contains(cur_city)) {
					userCurser.close();
					instance.closeDatabase();
					return true;
				}

			}
			userCurser.close();

			instance.closeDatabase();
		}
		return false;
	}

	public static Intent buildRecommendIntent(Context mContext, int level, String last_nid,
			HashMap lastCardMap, String nid,boolean isRcSuccessApply) {
		String bank_code = "";
		String kk_card_id = "";
		String bank_card_id = null;
		String kk_card_name = null;
		String url = null;
		String url_channel = null;
		String feature = null;
		String card_img = null;
		PrefsHelper prefs = PrefsHelper.getInstance(mContext);
		String listStr = prefs.getString("all_recommend_bank_card", "");
		Intent intent = new Intent();
		// typePoint "1" marks a first recommendation. On later calls the previously shown card's
		// fields are copied into the last* extras so the next screen can refer to it.
		if (level == -1) {
			intent.putExtra("typePoint", "1");
		} else {
			intent.putExtra("typePoint", "0");
			intent.putExtra("lastHistory_id", last_nid);
			if (lastCardMap != null) {
				intent.putExtra("lastKk_card_id",
						(String) lastCardMap.get("kk_card_id"));
				intent.putExtra("lastCard_id",
						(String) lastCardMap.get("card_id"));
				intent.putExtra("lastCard_name",
						(String) lastCardMap.get("card_name"));
				intent.putExtra("lastCard_content",
						(String) lastCardMap.get("card_content"));
				intent.putExtra("lastCard_img",
						(String) lastCardMap.get("card_img"));
				intent.putExtra("lastUrl", (String) lastCardMap.get("url"));
				intent.putExtra("lastUrl_channel",
						(String) lastCardMap.get("url_channel"));
			}
		}
		if (!TextUtils.isEmpty(nid)) {
			intent.putExtra("history_id", nid);
		}

		DatabaseHelper instance = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = instance.openDatabase();
		boolean hasHistory = false;
		String identity_card = "";
		// Sorting by write_time descending puts the newest finished, undeleted history first, so
		// its identity card is the one counted below. With no such history the identity card stays
		// empty and hasHistory stays false.
		Cursor c = db.query("lq_history", new String[] { "pk_id" },
				"is_finish=1 and flag_del=0", null, null, null,
				"write_time desc");
		if (c.moveToNext()) {
			// 最近的一单nid
			String latestPkId = c.getString(c.getColumnIndex("pk_id"));
			Cursor dataCurser = db.query("lq_history_data", new String[] { "value_name", "value" },
					"history_id=? and value_name =?", new String[] { latestPkId,"identity_card" }, null, null, null);
			if (dataCurser.moveToNext()) {
				identity_card = dataCurser.getString(dataCurser
						.getColumnIndex("value"));
			}
			dataCurser.close();
			hasHistory = true;
		}
		c.close();

		int initLevel = -1;
		// On a first call the starting bank is the one with the fewest finished applications for
		// this identity card, and ties go to the earlier index. For example, counts 2, 0, 0 give
		// index 1.
		if (level == -1) {
			int minCount = -1;
			try {
				JSONArray array = new JSONArray(listStr);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						int num = countBankHistory(db, identity_card,
								o.getString("bank_code"));
						if (minCount == -1) {
							minCount = num;
							initLevel = i;
						} else if (minCount > num) {
							minCount = num;
							initLevel = i;
						}
					}
				}

				String otherStr = prefs.getString("recommend_other_card", "");
				if (!TextUtils.isEmpty(otherStr)) {
					JSONArray otherArray = new JSONArray(otherStr);
					if (otherArray.length() > 0) {
						// The default-card count competes with the banks' minimum. A strictly
						// smaller count moves initLevel to the last index of the bank list.
						int defaultNum = countDefaultHistory(db, identity_card);
						if (minCount == -1 || minCount > defaultNum) {
							minCount = defaultNum;
							initLevel = array.length()-1;
						}
					}
				}
			} catch (Exception e) {
			}
		}

		// initLevel is still -1 on a follow-up call, or when parsing failed (an empty list string
		// throws), so the search starts one past the bank shown last. Level 2 starts at index 3,
		// and level -1 starts at 0.
		if (initLevel == -1) {
			initLevel = level + 1;
		}

		boolean isHasChoose = false;

		try {
			if (!TextUtils.isEmpty(listStr)) {
				JSONArray array = new JSONArray(listStr);
				// initLevel advances with the loop and ends up as the reported level
				for (; initLevel < array.length(); initLevel++) {
					bank_code = array.getJSONObject(initLevel).getString("bank_code");
					JSONArray tempArray = array.getJSONObject(initLevel).getJSONArray(
							"cards");
					boolean isLastChoose = true;
					int j = 0;
					if (tempArray.length() > 0) {
						if (hasHistory) {
							int num = countBankHistory(db,
									identity_card, bank_code);
							int compareNum;
							// The bank at initLevel is skipped when its count exceeds the next
							// bank's count, or the default count when it is the last bank. Counts
							// 3 against 1 move on, while 1 against 1 keeps the bank. Without any
							// history, every bank that has cards is tried.
							if (initLevel + 1 >= array.length()) {
								compareNum = countDefaultHistory(db,
										identity_card);
							} else {
								compareNum = countBankHistory(
										db,identity_card,array.getJSONObject(initLevel + 1).getString("bank_code"));
							}
							if (num > compareNum) {
								isLastChoose = false;
							}
						} else {
							isLastChoose = true;
						}

						if (isLastChoose) {
							if (tempArray.length() > 1) {
								Random rnd = new Random();
								// nextInt(length) draws an index from 0 to length - 1, so
								// three cards give 0, 1 or 2.
								j = rnd.nextInt(tempArray.length());
							} else {
								j = 0;
							}
							kk_card_id = tempArray.getJSONObject(j).getString(
									"card_id");
						}

					}
					// A card is taken only when its bank's region covers the user's city.
					// Otherwise the loop moves to the next bank, and if no bank qualifies,
					// initLevel ends equal to the list length.
					if (tempArray.length() > 0
							&& isLastChoose
							&& isCardMatchingUser(mContext, bank_code,
									kk_card_id)) {
						isHasChoose = true;
						kk_card_name = tempArray.getJSONObject(j).optString(
								"card_name");
						url = tempArray.getJSONObject(j).optString("url");
						url_channel = tempArray.getJSONObject(j).optString(
								"url_channel");
						feature = tempArray.getJSONObject(j)
								.optString("feature");
						card_img = tempArray.getJSONObject(j).optString(
								"card_img");
						// The card's JSON is cached under its id only when no entry exists yet,
						// unlike the fallback branches below, which overwrite it.
						if (TextUtils.isEmpty(prefs.getString("history_kk_card_data"
								+ kk_card_id, ""))) {
							prefs.putString("history_kk_card_data" + kk_card_id,
									tempArray.getJSONObject(j).toString());
						}
						break;
					}
				}
			}
			// A bank whose lq_bank_card jump_type is "1" opens WriteFormActivity. Any other value,
			// or a missing row, opens TianBiaoActivity.
			if (isHasChoose) {
				Cursor jumpCurser = db.query("lq_bank_card", new String[] { "id", "jump_type" },
						"bank_code=?", new String[] { bank_code }, null, null, null);
				String jump_type = null;
				if (jumpCurser.moveToNext()) {
					jump_type = jumpCurser.getString(jumpCurser.getColumnIndex("jump_type"));
				}
				jumpCurser.close();
				if (!TextUtils.isEmpty(jump_type) && jump_type.equals("1")) {
					intent.setClass(mContext, WriteFormActivity.class);
				} else {
					intent.setClass(mContext, TianBiaoActivity.class);
				}
			} else {
				// When no bank matched on a first call, a fallback card is supplied. On a
				// follow-up call the flow goes to SucceedActivity without a fallback card.
				if (level == -1) {
					intent.setClass(mContext, WriteFormActivity.class);
					String otherStr = prefs.getString("recommend_other_card", "");
					int cardIndex = 0;
					// With no other-card list a built-in card is used, and its JSON is cached so
					// later screens can find it by kk_card_id.
					if (TextUtils.isEmpty(otherStr)) {
						bank_code = "CITIC";
						bank_card_id = "1";
						kk_card_id = "54";
						url = "https://creditcard.ecitic.com/citiccard/applycard/wap/cardApply.do?func=index&pid=CS0002";
						url_channel = "&sid=YOUR_CHANNEL_ID";
						kk_card_name = "中信人民币单币标准金卡";
						feature = "最高5000元航班延误保险";
						card_img = "http://img.example/img_card/1388131557275.jpg";

						JSONObject json = new JSONObject();
						try {
							json.put("card_img", card_img);
							json.put("card_name", kk_card_name);
							json.put("kk_card_id", "54");
							json.put("bank_code", "CITIC");
							json.put("url", url);
							json.put("url_channel", url_channel);
							json.put("feature", feature);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						prefs.putString("history_kk_card_data" + kk_card_id,
								json.toString());
					} else {
						JSONArray otherArray = new JSONArray(otherStr);
						ArrayList<JSONObject> filterList = new ArrayList<JSONObject>();
						// Keeps only the other cards that no finished history has used yet, so a
						// card already applied for is not offered while unused ones remain.
						for (int i = 0; i < otherArray.length(); i++) {
							JSONObject item = otherArray.getJSONObject(i);
							String card_id = item.getString("card_id");
							Cursor historyCursor = db
									.query("lq_history",
											new String[] { "kk_card_id" },
											"is_finish=1 and kk_card_id=?",
											new String[] { card_id }, null,
											null, null);
							if (!historyCursor.moveToNext()) {
								filterList.add(item);
							}
							historyCursor.close();
						}

						if (otherArray.length() > 0) {
							JSONObject obj;
							// Picks at random among the unused cards, or among all other cards
							// once every one has been used. A single candidate keeps cardIndex 0.
							if (filterList.size() > 0) {
								int num = filterList.size();
								if (filterList.size() > 1) {
									Random rnd = new Random();
									cardIndex = rnd.nextInt(num);
								}
								obj = filterList.get(cardIndex);
								kk_card_id = obj.getString("card_id");
								bank_code = obj.getString("bank_code");
								kk_card_name = obj.optString("card_name");
								url = obj.optString("url");
								url_channel = obj.optString("url_channel");
								feature = obj.optString("feature");
								card_img = obj.optString("card_img");
							} else {
								if (otherArray.length() > 1) {
									int num = otherArray.length();
									Random rnd = new Random();
									cardIndex = rnd.nextInt(num);
								}
								obj = otherArray.getJSONObject(cardIndex);
								kk_card_id = obj.getString("card_id");
								bank_code = obj.getString("bank_code");
								kk_card_name = obj.optString("card_name");
								url = obj.optString("url");
								url_channel = obj.optString("url_channel");
								feature = obj.optString("feature");
								card_img = obj.optString("card_img");
							}

							prefs.putString("history_kk_card_data" + kk_card_id,
									obj.toString());

						} else {
							bank_code = "CITIC";
							bank_card_id = "1";
							kk_card_id = "54";
							url = "https://creditcard.ecitic.com/citiccard/applycard/wap/cardApply.do?func=index&pid=CS0002";
							url_channel = "&sid=YOUR_CHANNEL_ID";
							kk_card_name = "中信人民币单币标准金卡";
							feature = "最高5000元航班延误保险";
							card_img = "http://img.example/img_card/1388131557275.jpg";

							JSONObject json = new JSONObject();
							try {
								json.put("card_img", card_img);
								json.put("card_name", kk_card_name);
								json.put("kk_card_id", "54");
								json.put("bank_code", "CITIC");
								json.put("url", url);
								json.put("url_channel", url_channel);
								json.put("feature", feature);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							prefs.putString("history_kk_card_data" + kk_card_id,
									json.toString());
						}
					}

				} else {
					intent.setClass(mContext, SucceedActivity.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Resolves the bank's row id for the card_id extra. When no row matches, the value set
		// earlier (or null) stays.
		Cursor bankCursor = db.query("lq_bank_card", new String[] { "id", "jump_type" },
				"bank_code=?", new String[] { bank_code }, null, null, null);
		if (bankCursor.moveToNext()) {
			bank_card_id = bankCursor.getString(bankCursor.getColumnIndex("id"));
		}
		bankCursor.close();

		instance.closeDatabase();
		
		// Reports the bank index that was used, or the list length when the loop ran past every
		// bank, so the next call can resume after it.
		intent.putExtra("level", initLevel);

		// The channel suffix is appended only to a non-empty url, and it is also sent on its own
		// as url_channel.
		if (!TextUtils.isEmpty(url)) {
			url += url_channel;
		}

		intent.putExtra("kk_card_id", kk_card_id);
		intent.putExtra("card_id", bank_card_id);
		intent.putExtra("card_name", kk_card_name);
		intent.putExtra("card_content", feature);
		intent.putExtra("card_img", card_img);
		intent.putExtra("url", url);
		intent.putExtra("url_channel", url_channel);
		// With isRcSuccessApply set, the Intent is only built and returned for the caller to use.
		// Otherwise mContext must be an Activity, and the result comes back with request code 1.
		if (!isRcSuccessApply) {
			((Activity) mContext).startActivityForResult(intent, 1);
			// Only follow-up recommendations (level not -1) get the slide-out transition.
			if(level != -1){
				if (Build.VERSION.SDK_INT > 4) {
					((Activity) mContext).overridePendingTransition(
							R.anim.base_slide_remain,
							R.anim.base_slide_right_out);
				}
			}
		}

		return intent;
	}
}
