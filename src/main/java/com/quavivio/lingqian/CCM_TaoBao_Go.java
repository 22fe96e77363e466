/*
 * Shows a shopping hub screen of category tiles, four keyword shortcut buttons and an action-bar
 * search field, each of which opens the in-app web activity with a target url and a title. Search
 * keywords come from a preferences cache that loadKeywords fills from a server call, storing a
 * count plus one indexed entry per keyword. onCreate reads that cache, picks four keywords and a
 * search hint, and onCreateOptionsMenu later uses that hint. Analytics events are logged for each
 * tap, and a session is tracked across onResume and onPause.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.UploadManager;
import com.umeng.analytics.MobclickAgent;

public class CCM_TaoBao_Go extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate before any click can arrive, and never left empty there, so onClick always
	 * builds its search url and title from non-empty text.
	 */
	private String firstKeyword, secondKeyword, thirdKeyword, fourthKeyword;

	private SearchView searchView;

	private PrefsHelper preferences;

	/**
	 * Chosen in onCreate and read in onCreateOptionsMenu, which the framework calls after
	 * onCreate, so the hint is set when the menu is built.
	 */
	String searchHint;

	/**
	 * Shared by the keyword picks and the hint pick in onCreate.
	 */
	private Random random = new Random();

	// Refreshes the cached search keywords from the server at most once every 24 hours.
	final void loadKeywords() throws JSONException {

		// Elapsed time is now minus the stored last refresh, worked out as string amounts, and is
		// compared with 86400000 ms, which is 24 × 60 × 60 × 1000; with no stored time the default
		// "0" makes the elapsed value the whole clock, so the first call fetches.
		if (MoneyUtils.isNotNegative(MoneyUtils.subtractAmounts(String.valueOf(System.currentTimeMillis()), preferences.getString("taobao_gjz_last_time", "0")), "86400000")) {
			String url = CommonUtils.buildSignedUrlV2("tbkw", null);
			UploadManager manager = new UploadManager();
			String json = manager.fetchText(url);

			// An empty or missing response leaves the cache and the refresh time untouched, so a
			// later call tries again.
			if (!TextUtils.isEmpty(json)) {

				JSONObject result = new JSONObject(json);
				// Only err_code "0" updates the cache; a missing err_code or data field throws
				// JSONException to the caller.
				if (result.getString("err_code").equals("0")) {
					JSONArray array = new JSONArray(CommonUtils.base64Decode(result.getString("data")));
					// The count is written first and bounds the reads in onCreate, so entries left
					// from a longer earlier list sit beyond the count and are never read.
					preferences.putString("taobao_gjz_count", String.valueOf(array.length()));
					for (int i = 0; i < array.length(); i++) {
						JSONObject gjz = array.getJSONObject(i);
						preferences.putString("taobao_gjz_" + i, gjz.getString("kw"));
					}
					// The timestamp is written only after every keyword is stored, so a parse
					// failure part way leaves the old time and the next call fetches again.
					preferences.putString("taobao_gjz_last_time", String.valueOf(System.currentTimeMillis()));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One intent serves every branch; the tile or button id selects the url and title extras
		// the web activity receives.
		Intent intent = new Intent(CCM_TaoBao_Go.this, TianBiaoActivity.class);
		switch (v.getId()) {
		case R.id.taobao_btn_bn:

			intent.putExtra("url", " http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1005");
			intent.putExtra("title", "聚划算");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb002");
			break;

		case R.id.taobao_btn_ct:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1561");
			intent.putExtra("title", "充值");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb006");
			break;
		case R.id.taobao_btn_lv:
			intent.putExtra("url", "  http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1009");
			intent.putExtra("title", "母婴");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb005");
			break;
		case R.id.taobao_btn_h:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1071");
			intent.putExtra("title", "促销汇");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb007");
			break;
		case R.id.taobao_btn_p:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1008");
			intent.putExtra("title", "手机");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb004");
			break;
		case R.id.taobao_btn_m:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1007");
			intent.putExtra("title", "男装");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb003");
			break;
		case R.id.taobao_btn_wo:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1563");
			intent.putExtra("title", "友爱");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb011");
			break;
		case R.id.taobao_btn_qc:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1562");
			intent.putExtra("title", "清仓");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb010");
			break;

		case R.id.taobao_btn_thj:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1046");
			intent.putExtra("title", "品牌特卖");
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb009");

			break;
		case R.id.taobao_btn_t:
			intent.putExtra("url", "http://r.m.taobao.com/m3?p=YOUR_CHANNEL_PID&c=1043");
			intent.putExtra("title", "天天特价");
			startActivity(intent);

			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb008");
			break;

		// All four keyword buttons log the same event id, unlike the category tiles, which each
		// log their own.
		case R.id.taobao_btn_first:
			intent.putExtra("url", "http://r.m.taobao.com/s?p=YOUR_SEARCH_PID&q=" + firstKeyword);
			intent.putExtra("title", firstKeyword);
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb012");
			break;
		case R.id.taobao_btn_second:
			intent.putExtra("url", "http://r.m.taobao.com/s?p=YOUR_SEARCH_PID&q=" + secondKeyword);
			intent.putExtra("title", secondKeyword);
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb012");
			break;
		case R.id.taobao_btn_third:
			intent.putExtra("url", "http://r.m.taobao.com/s?p=YOUR_SEARCH_PID&q=" + thirdKeyword);
			intent.putExtra("title", thirdKeyword);
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb012");
			break;
		case R.id.taobao_btn_fourth:
			intent.putExtra("url", "http://r.m.taobao.com/s?p=YOUR_SEARCH_PID&q=" + fourthKeyword);
			intent.putExtra("title", fourthKeyword);
			startActivity(intent);
			MobclickAgent.onEvent(CCM_TaoBao_Go.this, "tb012");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_go);
		preferences = PrefsHelper.getInstance(CCM_TaoBao_Go.this);

		LinearLayout juhuasuanLay = (LinearLayout) findViewById(R.id.taobao_btn_bn);

		LinearLayout rechargeLay = (LinearLayout) findViewById(R.id.taobao_btn_ct);
		LinearLayout babyLay = (LinearLayout) findViewById(R.id.taobao_btn_lv);

		LinearLayout promotionLay = (LinearLayout) findViewById(R.id.taobao_btn_h);
		LinearLayout phoneLay = (LinearLayout) findViewById(R.id.taobao_btn_p);
		LinearLayout menswearLay = (LinearLayout) findViewById(R.id.taobao_btn_m);

		LinearLayout youaiLay = (LinearLayout) findViewById(R.id.taobao_btn_wo);
		LinearLayout clearanceLay = (LinearLayout) findViewById(R.id.taobao_btn_qc);
		LinearLayout brandSaleLay = (LinearLayout) findViewById(R.id.taobao_btn_thj);
		LinearLayout tianTianLay = (LinearLayout) findViewById(R.id.taobao_btn_t);
		juhuasuanLay.setOnClickListener(this);

		rechargeLay.setOnClickListener(this);
		babyLay.setOnClickListener(this);

		promotionLay.setOnClickListener(this);
		phoneLay.setOnClickListener(this);
		menswearLay.setOnClickListener(this);

		youaiLay.setOnClickListener(this);
		clearanceLay.setOnClickListener(this);

		brandSaleLay.setOnClickListener(this);
		tianTianLay.setOnClickListener(this);

		Button first = (Button) findViewById(R.id.taobao_btn_first);
		Button second = (Button) findViewById(R.id.taobao_btn_second);
		Button third = (Button) findViewById(R.id.taobao_btn_third);
		Button fourth = (Button) findViewById(R.id.taobao_btn_fourth);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		third.setOnClickListener(this);
		fourth.setOnClickListener(this);

		// Started before the cache is read below, so this screen shows whatever keywords were
		// cached at this point.
		SearchTask searchTask = new SearchTask(CCM_TaoBao_Go.this);
		searchTask.execute();

		ArrayList<String> keywords = new ArrayList<String>();
		// Integer.parseInt throws if the stored count is not a number; with no cache the default
		// "0" leaves the list empty.
		for (int i = 0; i < Integer.parseInt(preferences.getString("taobao_gjz_count", "0")); i++) {
			keywords.add(preferences.getString("taobao_gjz_" + i, ""));
		}

		// Picks without replacement: with 6 cached keywords the bounds are nextInt(6), then 5, 4
		// and 3, so the four buttons get four different positions. Fewer than 4 cached keywords
		// skips picking entirely and every button falls back to its default.
		if (keywords.size() >= 4) {
			int index1 = random.nextInt(keywords.size());
			firstKeyword = keywords.get(index1);
			keywords.remove(index1);

			int index2 = random.nextInt(keywords.size());
			secondKeyword = keywords.get(index2);
			keywords.remove(index2);

			int index3 = random.nextInt(keywords.size());
			thirdKeyword = keywords.get(index3);
			keywords.remove(index3);

			int index4 = random.nextInt(keywords.size());
			fourthKeyword = keywords.get(index4);
			keywords.remove(index4);

		}
		// Fallbacks also cover a picked entry that was stored as an empty string.
		if (TextUtils.isEmpty(secondKeyword)) {
			secondKeyword = "羽绒服";
		}
		if (TextUtils.isEmpty(firstKeyword)) {
			firstKeyword = "9.9包邮";
		}
		if (TextUtils.isEmpty(thirdKeyword)) {
			thirdKeyword = "雪地靴";
		}
		if (TextUtils.isEmpty(fourthKeyword)) {
			fourthKeyword = "女包";
		}

		first.setText(firstKeyword);
		second.setText(secondKeyword);
		third.setText(thirdKeyword);
		fourth.setText(fourthKeyword);

		String keys = "女装,连衣裙,T恤,雪纺,衬衫,半裙,男装,T恤,衬衫,polo,短裤,青春,内衣,文胸,睡衣,内裤,丝袜,男士,夏装,裤子,牛仔,开衫,背心,胖MM,休闲,包邮,短袖,牛仔裤,休闲裤,时尚,童装,童鞋,婴儿,儿童套装,新生儿,婴儿袜,亲子装,箱包,包邮,女鞋,凉鞋,凉拖,单鞋,男鞋,休闲,时尚,帆布,凉鞋,拖鞋,配饰,丝巾,帽子,腰带,防晒,遮阳,护肤霜,面膜,女包,真皮,单肩,钱包,手提,男包,钱包,手提,旅行箱包,双肩包,旅行箱,旅行包,大牌包,运动,户外,运动鞋,板鞋,凉鞋,跑步鞋,帆布包,户外装备,跑步机,健身,游泳,骑行,羽毛球,耐克,阿迪,胜利,安踏,狼爪,kappa,运动服,卫衣,套装,短袖,运动裤,户外,洞洞鞋,速干,背包,强光,帐篷,垂钓,军迷,热舞,暴走,瑜伽,驴友记,珠宝,手表,钻石,黄金,铂金,施华洛,翡翠,珍珠,琥珀,珊瑚,宝石,碧玺,饰品,项链,手链,发饰,耳饰,手镯,卡西欧,天梭,浪琴,减肥,左旋肉碱,时装表,果冻表,水钻表,复古表,眼镜,太阳镜,眼镜架,zippo,酒具,数码,相机,手机,iPhone4S,安卓,三星,诺基亚,智能机,HTC,小米,大黄蜂,I9300,galaxy,卡片机,单反,佳能,索尼,MP5,笔记本,联想,苹果,戴尔,HP,华硕,平板,三星,iPad2,安卓,新iPad,3G,电脑,键盘,鼠标,显示器,CPU,DIY,路由,无线,U盘,散热架,手机配件,苹果配件,防尘塞,高清投影,打印机,一体机,小家电,风扇,空调扇,加湿,挂烫机,吸尘器,电视机,3D电视,空调,冰箱,洗衣机,耳机,家庭影院,音响,播放器,蓝牙,豆浆机,电饭煲,榨汁,净水器,油烟机,剃毛,剃须刀,电吹风,按摩器,九阳,美的,贝尔莱德,奔腾,苏泊尔,美容,护发,防晒,护肤,美白,精油,防晒霜,男士套装,彩妆,粉底,彩盘盒,睫毛膏,眼线液,化妆工具,化妆刷,纸膜,发夹,粉扑,香水,女香,男香,Q香,香奈儿,迪奥,美体,美发,丰胸,脱毛,假发,洗发,丰胸,减肥,美甲,糖果色,OPI,裸色,卸甲水,母婴,奶粉,进口奶粉,营养米粉,婴儿泥,纸尿裤,奶瓶,推车,驱蚊,玩具,童车,早教,玩具车,连衣裙,打底裤,睡衣,妈咪包,新生儿,凉席,婴儿床,奶嘴,沐浴,婴幼服,爬服,婴儿套装,外出服,PP裤,家居,建材,家具,床,衣柜,餐桌,沙发,茶几,家饰,装饰,摆件,墙贴,木雕,装饰画,布艺,十字绣,窗帘,桌布,坐垫,地毯,热水器,墙纸,地板,马桶,花洒,顶灯,台灯,射灯,吊灯,LED灯,家纺,丝绸,凉席,蚊帐,床品,凉被,美食,特产,零食,红枣,免单,坚果,牛肉干,牛奶,粽香,五黄,蓝莓,樱桃,腊肉,有机,铁观音,普洱,花茶,白酒,啤酒,特产,湖北特产,台湾特产,新疆特产,四川特产,湖南特产,进口食品,巧克力,咖啡,饼干,糖果,保健,减肥,美白,补肾,抗衰,补血,减肥,日用百货,拖把,收纳,压缩袋,收纳凳,内衣盒,洗发,纸巾,洗衣液,卫生巾,伞,风扇,冰垫,驱蚊,花露水,厨房,茶具,餐具,杯子,锅,保鲜盒,居家,小商品,竹炭,创意,结婚,闹钟,成人,安全套,情趣内衣,汽车,车品,脚垫,座套,坐垫,方向盘套,导航,汽车挂件,汽车香水,车贴,车载MP3,摩托车,轮胎,改装,洗车器";
		// One entry is picked at random as the search field hint; repeated words in the list are
		// simply more likely to be drawn.
		String[] keyArr = keys.split(",");
		searchHint = keyArr[random.nextInt(keyArr.length)];

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_menu, menu);
		// Typed queries are handled by TaoBaoQueryListener, and the hint only shows while the
		// field is empty.
		searchView = (SearchView) menu.findItem(R.id.menu_search_search).getActionView();

		searchView.setQueryHint(searchHint);
		searchView.setOnQueryTextListener(new TaoBaoQueryListener(this));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The action-bar up arrow enabled in onStart arrives as android.R.id.home and closes this
		// screen.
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
		// Paired with the onResume call so the analytics session covers only the time this screen
		// is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = getActionBar();
		// Enables the up arrow that onOptionsItemSelected treats as a request to close the screen.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}

}
