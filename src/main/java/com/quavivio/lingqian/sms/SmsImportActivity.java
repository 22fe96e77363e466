/*
 * Screen that runs an SMS bill import in stages and shows its progress. The start button or menu
 * item calls run_step with current_step. Step 0 checks that the inbox can be queried and posts the
 * outcome to rcvHandler. Step 1 marks step one done and starts a background SmsInboxReader while
 * an SmsBillParser reports through ImportProgressListener. Step 2 posts a success message. The
 * listener updates the counters and importedIds from outside the activity, and onDestroy uses
 * importedIds to stamp each touched card's date_update.
 */
package com.quavivio.lingqian.sms;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SmsImportActivity extends Activity
{
  /**
   * Millisecond time of the last import as a string; "0" means no import yet, and step 1 uses it
   * as the lower date bound.
   */
  String lastImportTime = "0";
  /**
   * Leaves out senders whose address starts with '+'; step 1 replaces it with a version that adds
   * a date bound.
   */
  String sms_selection = "address not like '+%'";
  MenuItem import_menu_item;
  Handler rcvHandler;

  private void init_view()
  {
    this.progressBar = ((ProgressBar)findViewById(2131427714));
    this.importingIcon = ((ImageView)findViewById(2131427713));
    this.stepOneContainer = findViewById(2131427716);
    this.stepTwoContainer = findViewById(2131427722);
    this.stepThreeContainer = findViewById(2131427728);
    this.stepOneIndicator = findViewById(2131427717);
    this.stepTwoIndicator = findViewById(2131427723);
    this.stepThreeIndicator = findViewById(2131427729);
    this.container = ((ViewGroup)findViewById(2131427690));
    this.title = ((TextView)findViewById(2131427730));
    this.stepOneLabel = ((TextView)findViewById(2131427721));
    this.stepTwoLabel = ((TextView)findViewById(2131427727));
    this.stepOneCheck = ((ImageView)findViewById(2131427720));
    this.stepTwoCheck = ((ImageView)findViewById(2131427726));
    this.stepTwoIcon = ((ImageView)findViewById(2131427719));
    this.stepThreeIcon = ((ImageView)findViewById(2131427725));
    this.progressLabel = ((TextView)findViewById(2131427715));
    this.success_count_text = ((TextView)findViewById(2131427731));
    this.fail_count_text = ((TextView)findViewById(2131427732));
    this.total_import_count_text = ((TextView)findViewById(2131427733));
    this.last_import_text = ((TextView)findViewById(2131427735));
    this.start_import_btn_layout = ((RelativeLayout)findViewById(2131427734));
    DateHelper dateHelper = new DateHelper();
    String lastTime = dateHelper.formatDateTime(Long.valueOf(this.lastImportTime).longValue());
    String nowTime = dateHelper.currentDateTime();
    // both strings are laid out as yyyy?MM?dd?HH?mm
    String lastYear = lastTime.substring(0, 4);
    String lastMonth = lastTime.substring(5, 7);
    String lastDay = lastTime.substring(8, 10);
    String lastHour = lastTime.substring(11, 13);
    String lastMinute = lastTime.substring(14, 16);
    String nowYear = nowTime.substring(0, 4);
    String nowMonth = nowTime.substring(5, 7);
    String nowDay = nowTime.substring(8, 10);
    String nowHour = nowTime.substring(11, 13);
    String nowMinute = nowTime.substring(14, 16);
    // This check comes before any component comparison, so the stored default "0" shows the intro
    // text. Otherwise only the first differing component, from year down to minute, is reported.
    // If only the minutes differ, say 07 and 12, the text carries subtractAmounts("12","07") with
    // the minute suffix. A one-day gap across a month end reports months, because the month fields
    // differ.
    if (this.lastImportTime.equals("0"))
    {
      this.last_import_text.setText("短信导入功能帮助您轻松管理卡片!");
    }
    else if (!lastYear.equals(nowYear))
    {
      this.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(nowYear, lastYear) + "年前");
    }
    else if (!lastMonth.equals(nowMonth))
    {
      this.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(nowMonth, lastMonth) + "月前");
    }
    else if (!lastDay.equals(nowDay))
    {
      this.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(nowDay, lastDay) + "天前");
    }
    else if (!lastHour.equals(nowHour))
    {
      this.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(nowHour, lastHour) + "小时前");
    }
    else if (!lastMinute.equals(nowMinute))
    {
      this.last_import_text.setText("上次导入时间:" + MoneyUtils.subtractAmounts(nowMinute, lastMinute) + "分钟前");
    }
    else {
      this.last_import_text.setText("还没导入过短信！");
    }
    this.start_import_btn_layout.setOnClickListener(new StartImportClickListener(this));
  }

  /**
   * Records step as current_step before acting, so the button and menu item re-enter at the same
   * step. Values other than 0 to 2 only update current_step.
   */
  final void run_step(int step)
  {
    this.current_step = step;
    switch (step)
    {
    case 0:
      this.progressBar.setVisibility(View.VISIBLE);
      this.progressLabel.setVisibility(View.VISIBLE);
      this.progressLabel.setTextColor(getResources().getColor(2131099658));
      this.importingIcon.setVisibility(View.GONE);
      this.stepOneContainer.setBackgroundResource(2130837514);
      this.stepOneIndicator.setBackgroundResource(2130837513);
      // probe whether the SMS inbox can be read
      try
      {
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body", "address", "date" }, this.sms_selection, null, "date");
        cursor.close();
        Message okMessage = new Message();
        okMessage.arg1 = 1;
        this.rcvHandler.sendMessage(okMessage);
      }
      catch (Exception e)
      {
        Message failMessage = new Message();
        failMessage.arg1 = 0;
        this.rcvHandler.sendMessage(failMessage);
      }
      break;
    case 1:
      setStepActive(stepOneLabel, stepOneCheck, stepTwoIcon, stepTwoContainer, stepTwoIndicator);
      // Limits the import to messages dated after the last import. For example, lastImportTime "0"
      // selects every message whose address does not start with '+'.
      sms_selection = "address not like '+%' and date>" + lastImportTime;
      runImportThread();
      break;
    case 2:
      Message message = new Message();
      message.arg1 = 1;
      this.rcvHandler.sendMessage(message);
      break;
    default:
      break;
    }
  }

  /**
   * Styles a finished step: a 12-unit label, the progress image hidden, and the done image shown
   * with its background.
   */
  final void setStepDone(TextView label, ImageView progressImage, ImageView doneImage, View container, View indicator)
  {
    label.setTextSize(12.0F);
    label.setTextColor(getResources().getColor(2131099649));
    progressImage.setVisibility(View.GONE);
    doneImage.setVisibility(View.VISIBLE);
    doneImage.setBackgroundResource(2130837516);
    container.setBackgroundResource(2130837514);
    indicator.setBackgroundResource(2130837514);
  }

  private void runImportThread()
  {
    this.importTask = new SmsBillParser(this);
    this.importTask.setListener(new ImportProgressListener(this));
    // The task and its listener are assigned before start(), so the new thread sees them.
    // importRunnable is the SmsInboxReader built when the activity was constructed.
    new Thread(this.importRunnable).start();
  }

  /**
   * Counterpart of setStepDone for the step in progress: a 22-unit label, the progress image
   * shown, the done image hidden, and a different indicator background.
   */
  private void setStepActive(TextView label, ImageView progressImage, ImageView doneImage, View container, View indicator)
  {
    label.setTextSize(22.0F);
    label.setTextColor(getResources().getColor(2131099658));
    progressImage.setVisibility(View.VISIBLE);
    doneImage.setVisibility(View.GONE);
    container.setBackgroundResource(2130837514);
    indicator.setBackgroundResource(2130837513);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903066);
    // Read before init_view, which formats this value for the last-import text.
    this.lastImportTime = PrefsHelper.getInstance(this).getString("import_sms_last_date_time", "0");
    // Created before init_view registers the start button, because run_step posts to this handler.
    this.rcvHandler = new SmsImportHandler(this);
    init_view();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Id 0 is the item that onOptionsItemSelected treats as start.
    this.import_menu_item = menu.add(0, 0, 0, "开始导入");
    this.import_menu_item.setShowAsAction(5);
    return true;
  }

  @Override
  protected void onDestroy()
  {
    // The database is opened only when there are ids. Each card row gets date_update set to the
    // current time in milliseconds.
    if (this.importedIds.size() > 0)
    {
      DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
      SQLiteDatabase db = dbHelper.openDatabase();
      for (int i = 0; i < this.importedIds.size(); i++)
      {
        ContentValues values = new ContentValues();
        values.put("date_update", Long.valueOf(System.currentTimeMillis()));
        db.update("lq_credit_card", values, "pk_id=?", new String[] { ""+this.importedIds.get(i) });
      }
      dbHelper.closeDatabase();
    }
    this.running = false;
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // Same as the start button: hide both start controls and run the current step.
    case 0:
      this.start_import_btn_layout.setVisibility(View.INVISIBLE);
      this.import_menu_item.setVisible(false);
      run_step(this.current_step);
      break;
    case android.R.id.home:
      // Home sets resultCode as the result before closing; the event still reaches super
      // afterwards.
      setResult(this.resultCode);
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.show();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  TextView title;
  TextView progressLabel;
  TextView stepOneLabel;
  TextView stepTwoLabel;
  ImageView stepOneCheck;
  ImageView stepTwoCheck;
  ProgressBar progressBar;
  ImageView importingIcon;
  ImageView stepTwoIcon;
  ImageView stepThreeIcon;
  ViewGroup container;
  View stepOneContainer;
  View stepTwoContainer;
  View stepThreeContainer;
  View stepOneIndicator;
  View stepTwoIndicator;
  View stepThreeIndicator;
  TextView success_count_text;
  TextView fail_count_text;
  TextView total_import_count_text;
  TextView last_import_text;
  RelativeLayout start_import_btn_layout;
  SmsBillParser importTask;
  int totalCount = 0;
  /**
   * sentCount counts onSmsQueued calls; successCount, failCount and totalImportedCount are
   * ImportProgressListener's counters, shown in the three count views.
   */
  int sentCount = 0;
  int successCount = 0;
  int failCount = 0;
  int totalImportedCount = 0;
  boolean running = true;
  /**
   * Raw list of Integer card ids, filled by ImportProgressListener and read in onDestroy.
   */
  ArrayList importedIds = new ArrayList();
  int resultCode = 0;
  /**
   * Step the next start press runs; run_step sets it.
   */
  int current_step = 0;
  /**
   * Built with this activity at field initialization and run on a new thread by runImportThread.
   */
  private Runnable importRunnable = new SmsInboxReader(this);
  /**
   * Receives the phone and content bundles posted by ImportProgressListener.onSmsQueued.
   */
  Handler sendHandler = new SmsRowHandler(this);
}
