package com.quavivio.lingqian;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.UserIdManager;
import com.umeng.analytics.MobclickAgent;

public class TianBiaoActivity extends Activity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    Handler handler;
    private Context context;
    /**
     * 自定义标题栏
     */
    RelativeLayout navLayout;
    ImageButton backButton;
    ImageButton forwardButton;
    ImageButton refreshButton;

    /**
     * 是否可以向前后退
     */
    boolean canGoBack = false;
    boolean canGoForward = false;

    /**
     * 数据库管理
     */
    DatabaseHelper dbManager;

    String cardId = "";
    String kkCardId = "";
    String bankCode = "";
    String historyId = "";
    String buttonType;
    String stepFlag = "0";
    // 当前页数
    int pageIndex = 1;

    /**
     * 当前步骤网址集合
     */
    ArrayList urlList = new ArrayList();

    private String urlChannel = "";
    private String url;
    private String title;
    private String cardImg;
    private String cardContent;


    // 地址集合
    String province = null, city = null, address = null, longitude = null, latitude = null;

    /**
     * 获取当前信用卡的按钮
     */
    private String getButtonType() {
        if (!TextUtils.isEmpty(cardId)) {
            DatabaseHelper dbManager = DatabaseHelper.getInstance(context);
            Cursor cursor = dbManager.openDatabase().query("lq_bank_card", new String[]{"button_type"},
                    "id=?", new String[]{cardId}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                buttonType = cursor.getString(cursor.getColumnIndex("button_type"));
            }
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
        return buttonType;
    }


    /**
     * 发送请求
     */
    void sendRequest(int t, String url) {
        DataSyncManager mDataSyncManager = new DataSyncManager(context);
        mDataSyncManager.setHandler(new BaseMessageHandler(this));
        mDataSyncManager.uploadCardData(historyId, url, 0);
    }

    /**
     * 注入URL的JS
     *
     * @param urlId   要注入的JS的网址ID
     */
    void injectUrlJs(WebView webView, String urlId) {
        Cursor cursor = dbManager.openDatabase().query("lq_url_js",
                new String[]{"js_string"}, "url_id =? and flag_del=?", new String[]{urlId, "0"},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String js = cursor.getString(cursor
                        .getColumnIndex("js_string"));
                webView.loadUrl(js);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase();
    }

    /**
     * 恢复历史
     */
    private void restoreHistory() {
        if (!TextUtils.isEmpty(cardId) && TextUtils.isEmpty(historyId)) {
            if (buttonType != null && buttonType.equals("1")) {
                DatabaseHelper dbManager = DatabaseHelper.getInstance(context);
                Cursor cursor = dbManager.openDatabase().query(
                        "lq_history", new String[]{"pk_id",
                                "current_step", "write_time", "card_id"},
                        "flag_del=0 and is_finish=0 and card_id=?", new String[]{cardId}, null, null,
                        "pk_id desc", "1");
                if (cursor.moveToNext()) {
                    historyId = cursor.getString(cursor
                            .getColumnIndex("pk_id"));
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.alert_restore_success),
                            Toast.LENGTH_LONG).show();
                }
                cursor.close();
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * 转义JS单引号字符串中的特殊字符
     */
    public static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 填充原来的值
     */
    final void fillFormFields(WebView webView, String urlId) {
        // 如果没有注册则插入网址中默认值
        Cursor cursor = dbManager.openDatabase()
                .query("lq_url_value",
                        new String[]{"value_name", "web_name", "is_web_id"},
                        "url_id=? and flag_del=0", new String[]{urlId},
                        null, null, null);
        if (cursor != null) {
            String changeValueMethod = "";
            while (cursor.moveToNext()) {
                String web_name = escapeJs(cursor.getString(cursor
                        .getColumnIndex("web_name")));
                String value_name = cursor.getString(cursor
                        .getColumnIndex("value_name"));
                String is_web_id = cursor.getString(cursor
                        .getColumnIndex("is_web_id"));

                String valueOfUrlConf = "";
                String viewType = "";
                String userConfId = "";

                Cursor cur = dbManager
                        .openDatabase()
                        .query("lq_url_conf",
                                new String[]{"id", "value", "view_type"},
                                "value_name=?", new String[]{value_name},
                                null, null, null);
                if (cur != null) {
                    if (cur.moveToNext()) {
                        valueOfUrlConf = cur.getString(cur
                                .getColumnIndex("value"));
                        viewType = cur.getString(cur
                                .getColumnIndex("view_type"));
                        userConfId = cur.getString(cur
                                .getColumnIndex("id"));
                    }
                    cur.close();
                }

                //如果是修改历史记录则填充用户之前填写的值
                if (!TextUtils.isEmpty(historyId)) {
                    Cursor cursor2 = dbManager.openDatabase().query(
                            "lq_history_data", new String[]{"value"},
                            "value_name=? and history_id=?",
                            new String[]{value_name, historyId}, null,
                            null, null);
                    if (cursor2 != null) {
                        if (cursor2.moveToNext()) {
                            valueOfUrlConf = cursor2.getString(cursor2
                                    .getColumnIndex("value"));
                        }
                        cursor2.close();
                    }
                }

                String srcKey = "";
                if (viewType.equals("2")) {
                    if (!TextUtils.isEmpty(userConfId)) {
                        Cursor c = dbManager.openDatabase().query("lq_view_location",
                                new String[]{"values_choose", "kk_card_id"},
                                "card_id=? and user_conf_id=?",
                                new String[]{cardId, userConfId},
                                null, null, null);
                        String valuesChoose = "";
                        if (c != null) {
                            while (c.moveToNext()) {
                                String kkCardIdStr = c.getString(c
                                        .getColumnIndex("kk_card_id"));
                                if (TextUtils.isEmpty(kkCardIdStr) || kkCardIdStr.equals("0")) {
                                    valuesChoose = c
                                            .getString(c
                                                    .getColumnIndex("values_choose"));
                                }
                                if (!TextUtils.isEmpty(kkCardIdStr) && !kkCardIdStr.equals("0")) {
                                    if (kkCardIdStr.equals(kkCardId)) {
                                        valuesChoose = c
                                                .getString(c
                                                        .getColumnIndex("values_choose"));
                                        c.moveToPosition(c.getCount() - 1);
                                        c.moveToNext();
                                    }
                                }
                            }
                            c.close();
                        }
                        if (!TextUtils.isEmpty(valuesChoose)) {
                            try {
                                JSONArray jArray = new JSONArray(
                                        valuesChoose);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray
                                            .getJSONObject(i);
                                    String nameStr = jObject.get(
                                            "name").toString();
                                    if (nameStr.equals(valueOfUrlConf)) {
                                        srcKey = jObject.get(
                                                "value")
                                                .toString();
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


                if (!TextUtils.isEmpty(valueOfUrlConf)) {
                    if (!TextUtils.isEmpty(is_web_id) && is_web_id.equals("0")) {//是name
                        String js = "javascript:var obj = document.getElementsByName('"
                                + web_name
                                + "')[0];"
                                + "if(obj != null)"
                                + "{"
                                + "if(obj.tagName == \"SELECT\")"
                                + "{"
                                + " for (var i = 0; i < obj.options.length; i++) {"
                                + "if (obj.options[i].text.indexOf('"
                                + escapeJs(valueOfUrlConf)
                                + "')>-1){"
                                + "obj.options[i].selected = true;"
                                + "if('"
                                + web_name
                                + "'=='ctl00$ContentPlaceHolder1$seledu'){seledu = $('ctl00_ContentPlaceHolder1_seledu');"
                                + "seledu.onchange();" + "}" + "break;"
                                + "}}" + "}"
                                + "else if(obj.tagName == \"INPUT\" && obj.type == 'radio' ){" +
                                "var obj1 = document.all('" + web_name + "'); " +
                                "for(var i = 0; i < obj1.length; i++){" +
                                "if(obj1[i].value=='" + escapeJs(srcKey) + "')" +
                                "{" +
                                "obj1[i].checked=true;" +
                                "break;" +
                                "}" +
                                "}" +
                                "}" +
                                "else" +
                                "{ obj.value='" + escapeJs(valueOfUrlConf) + "';" + "}" + "}";
                        webView.loadUrl(js);
                    } else {//是ID
                        String js = "javascript:var obj = document.getElementById('"
                                + web_name
                                + "');"
                                + "if(obj != null)"
                                + "{"
                                + "if(obj.tagName == \"SELECT\")"
                                + "{"
                                + " for (var i = 0; i < obj.options.length; i++) {"
                                + "if (obj.options[i].text.indexOf('"
                                + escapeJs(valueOfUrlConf)
                                + "')>-1){"
                                + "obj.options[i].selected = true;"
                                + "if('"
                                + web_name
                                + "'=='selpro'){ prosel = $('selpro');"
                                + "prosel.onchange();"
                                + "}"
                                + "else if('"
                                + web_name
                                + "'=='selcity'){"
                                + "citysel = $('selcity');"
                                + "citysel.onchange();"
                                + "}"
                                + "else if('"
                                + web_name
                                + "'=='selqu'){"
                                + "qusel = $('selqu');"
                                + "qusel.onchange();" + "}" + "break;" + "}}" + "}" +
                                "else if(obj.tagName == \"INPUT\" && obj.type == 'radio' ){" +
                                "var obj1 = document.all('" + web_name + "'); " +
                                "for(var i = 0; i < obj1.length; i++){" +
                                "if(obj1[i].value=='" + escapeJs(srcKey) + "')" +
                                "{" +
                                "obj1[i].checked=true;" +
                                "break;" +
                                "}" +
                                "}" +
                                "}" +
                                "else" +
                                "{" + " obj.value='" + escapeJs(valueOfUrlConf) + "';" + "}" + "}";
                        webView.loadUrl(js);
                    }
                }


                changeValueMethod += "var obj = document.getElementsByName('"
                        + web_name + "')[0];"
                        + "if(obj!=null){"
                        + "window.andler.show_value('" + escapeJs(value_name) + "',"
                        + "document.getElementsByName('" + web_name
                        + "')[0].value);" + "} ";
            }
            String jsAfterSubmit = "javascript:document.forms[0].onsubmit=function(){"
                    + changeValueMethod + "};";

            webView.loadUrl(jsAfterSubmit);
            cursor.close();
        }
    }

    /**
     * 加载银行卡信息
     */
    private void loadCardInfo() {
        if (TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(historyId)) {
            Cursor cursor = dbManager.openDatabase().query(
                    "lq_history", new String[]{"card_id", "bank_code"},
                    "pk_id=? and flag_del=?", new String[]{historyId, "0"},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    bankCode = cursor.getString(cursor
                            .getColumnIndex("bank_code"));
                    cardId = cursor.getString(cursor
                            .getColumnIndex("card_id"));
                }
                cursor.close();
            }
            dbManager.closeDatabase();
        }

        if (!TextUtils.isEmpty(cardId)) {
            Cursor cursorMain = dbManager.openDatabase().query(
                    "lq_bank_card",
                    new String[]{"bank_code", "domain",
                            "web_type"},
                    "id=? and flag_del=?", new String[]{cardId, "0"},
                    null, null, "id desc");
            if (cursorMain != null) {
                if (cursorMain.moveToNext()) {
                    bankCode = cursorMain.getString(cursorMain
                            .getColumnIndex("bank_code"));

                    if (TextUtils.isEmpty(url)) {
                        url = cursorMain
                                .getString(cursorMain.getColumnIndex("domain"));

                        if (url.contains("utm_campaign=lq_")) {
                            url += new UserIdManager(context).getUserId(
                                    false);
                        }
                    }
                }
                cursorMain.close();
            }
            dbManager.closeDatabase();
        }
    }

    /**
     * 加载URl页面
     */
    private void loadUrlList() {
        urlList.clear();
        Cursor cursor = dbManager.openDatabase().query("lq_url",
                new String[]{"id", "urls", "step"}, "flag_del=? and card_id=? and (kk_card_id=0 or kk_card_id=?)",
                new String[]{"0", String.valueOf(cardId), String.valueOf(kkCardId)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap map = new HashMap();
                map.put("id", cursor.getString(cursor.getColumnIndex("id")));
                map.put("urls", cursor.getString(cursor.getColumnIndex("urls")));
                map.put("step", cursor.getString(cursor.getColumnIndex("step")));
                urlList.add(map);
            }
            cursor.close();
        }
        dbManager.closeDatabase();
    }

    /**
     * 设置WebView相关参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginsEnabled(true);

        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_back_button:
                if (canGoBack) {
                    webView.goBack();
                }
                break;
            case R.id.weixin_forward_button:
                if (canGoForward)
                    webView.goForward();
                break;
            case R.id.weixin_refresh:
                webView.reload();
                refreshButton.setClickable(false);
                refreshButton.setImageResource(R.drawable.browser_dilan_fush_down);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tianbiao_layout);

        context = this;
        historyId = getIntent().getStringExtra("history_id");
        cardId = getIntent().getStringExtra("card_id");
        kkCardId = getIntent().getStringExtra("kk_card_id");
        url = getIntent().getStringExtra("url");
        urlChannel = getIntent().getStringExtra("url_channel");
        cardContent = getIntent().getStringExtra("card_content");
        cardImg = getIntent().getStringExtra("card_img");
        title = getIntent().getStringExtra("title");

        // 地理位置
        PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
        province = prefsHelper.getString(CommonUtils.gpsProvince,
                "");
        city = prefsHelper.getString(CommonUtils.gpsCity,
                "");
        address = prefsHelper.getString(CommonUtils.gpsAddrDetail,
                "");
        latitude = prefsHelper.getString(CommonUtils.gpsLat,
                "");
        longitude = prefsHelper.getString(CommonUtils.gpsLng,
                "");
        if (TextUtils.isEmpty(title)) {
            title = "标题";
        }

        dbManager = DatabaseHelper.getInstance(context);
        if (!TextUtils.isEmpty(cardId)) {
            getButtonType();
            restoreHistory();
            // 加载信用卡信息
            loadCardInfo();
        } else {
            loadCardInfo();
            getButtonType();
        }
        // 链接
        loadUrlList();
        /**
         * 自定义标题栏相关设置
         */
        navLayout = (RelativeLayout) findViewById(R.id.weixin_nav);
        backButton = (ImageButton) findViewById(R.id.weixin_back_button);
        forwardButton = (ImageButton) findViewById(R.id.weixin_forward_button);
        refreshButton = (ImageButton) findViewById(R.id.weixin_refresh);

        backButton.setImageResource(R.drawable.browser_dilan_back_up);
        forwardButton.setImageResource(R.drawable.browser_dilan_go_up);
        refreshButton.setImageResource(R.drawable.browser_dilan_fush_down);

        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        progressBar.setMax(100);
        handler = new ProgressHandler(this);

        webView = (WebView) findViewById(R.id.webview);

        setupWebView();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setOnTouchListener(new FocusTouchListener(this));
        webView.setWebChromeClient(new TianBiaoChromeClient(this));
        webView.addJavascriptInterface(new Call_Back_Js(this), "andler");
        webView.setWebViewClient(new TianBiaoWebViewClient(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        actionBar.show();
    }

}
