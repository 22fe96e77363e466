/*
 * Talks to the sync server and keeps local SQLite tables and cached preferences in step with it,
 * reporting outcomes to a caller-supplied Handler. Public entry points check the network and then
 * either start a worker thread (timestamp sync, login, register, history and user-info uploads) or
 * make the request on the calling thread (history data, error mails, recommendation caches). Each
 * request follows the same pattern. A JSON parameter object is Base64-encoded into an API URL and
 * fetched as text. A response counts as good only when its "err_code" is "0", and its "data" field
 * is then Base64-decoded. The worker threads reach back into this object for its context, the
 * cached sync timestamp, syncTable and sendResult.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavivio.lingqian.db.DatabaseHelper;

public class DataSyncManager
{
    /**
     * Receiver for status messages. It stays null until setHandler is called, and while it is null
     * every sendResult call is dropped.
     */
    private Handler handler;
    /**
     * Cached JSON array of per-table server timestamps. When it is empty, SyncTimestampTask
     * fetches the list and stores it here, so later syncs on the same manager reuse it instead of
     * asking again.
     */
    String syncTimestamp;
    Context context;

    public DataSyncManager(Context context)
    {
        this.context = context;
    }

    /**
     * Builds a Message with the code in arg1 and the text in obj. Callers use 1 for success and 0
     * for failure. It may be called from any thread, because the Handler delivers the message on
     * its own looper.
     */
    void sendResult(int code, String msg)
    {
        if (handler != null)
        {
            Message message = new Message();
            message.arg1 = code;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    /**
     * Pulls the rows of table tbl that changed between ts1 and ts2 and upserts them by id. It is
     * synchronized, so calls on the same manager run one at a time. It returns true only for a
     * non-empty response whose err_code is "0", and false otherwise. Malformed JSON escapes as
     * JSONException, so the caller does not record the new timestamp.
     */
    synchronized boolean syncTable(Context context, SQLiteDatabase db, String tbl, String ts1, String ts2) throws JSONException
    {
        JSONObject jsonPara = new JSONObject();
        jsonPara.put("ts1", ts1);
        jsonPara.put("ts2", ts2);
        jsonPara.put("tbl", tbl);
        // ts1, ts2 and tbl travel Base64-encoded inside the URL built by CommonUtils.
        String url = CommonUtils.buildApiUrl("sync", CommonUtils.base64Encode(jsonPara.toString()), context);
        String textResponse = new UploadManager().fetchText(url);
        if (!TextUtils.isEmpty(textResponse))
        {
            JSONObject jsonResponse = new JSONObject(textResponse);
            if (jsonResponse.getString("err_code").equals("0"))
            {
                // data is a Base64-encoded JSON array of rows, and each row must carry an id or
                // getString throws.
                String dataJson = CommonUtils.base64Decode(jsonResponse.getString("data"));
                JSONArray dataArr = new JSONArray(dataJson);
                //开始遍历
                for (int i = 0; i < dataArr.length(); i++)
                {
                    JSONObject row = dataArr.getJSONObject(i);
                    String id = row.getString("id");
                    // The lookup by id decides between update and insert. It also supplies the
                    // local column names used to filter the incoming row.
                    Cursor c = db.query(tbl, null, "id=?", new String[]{id}, null, null, null);
                    if (c != null)
                    {
                        ContentValues contentValues = new ContentValues();
                        // Only columns that exist locally and are present in the server row are
                        // copied, and every value is stored as a string. Unknown server fields are
                        // ignored, and fields the row lacks keep their stored value on update.
                        // Example: local columns id, name, ts with the row
                        // {"id":"7","name":"A","extra":"x"} give id=7 and name=A.
                        String cols[] = c.getColumnNames();
                        for (int j = 0; j < cols.length; j++)
                        {
                            if (row.has(cols[j]))
                            {
                                contentValues.put(cols[j], row.getString(cols[j]));
                            }
                        }
                        // An existing row with this id is updated in place. Otherwise the filtered
                        // values, including the id, become a new row.
                        if (c.moveToNext())
                        {
                            db.update(tbl, contentValues, "id=?", new String[]{id});
                        } else
                        {
                            db.insert(tbl, null, contentValues);
                        }
                        c.close();
                    }
                }
                return true;
            } else
                return false;
        } else
            return false;
    }


    /**
     * Starts uploads for card images that are still stored as local file names in history records.
     * It walks each lq_history row and then that row's image entries in lq_history_data.
     */
    private void uploadPendingCardImages()
    {
        Log.e("upload aliyun", "开始查询有没有要传的文件");
        SQLiteDatabase db = DatabaseHelper.getInstance(context).openDatabase();
        // flag_del=0 keeps deleted history records out of the scan.
        Cursor c = db.query("lq_history", new String[]{"pk_id", "is_finish"}, "flag_del=0", null, null, null, null);
        if (c != null)
        {
            while (c.moveToNext())
            {
                String historyPkId = c.getString(c.getColumnIndex("pk_id"));
                // Only the three card_img_* value names are fetched for each history id.
                Cursor dataCursor = db.query("lq_history_data", new String[]{"value"}, "history_id=? and (value_name=? or value_name=? or value_name=?)", new String[]{historyPkId, "card_img_zheng", "card_img_fan", "card_img_business"}, null, null, null);
                while (dataCursor.moveToNext())
                {
                    String imageName = dataCursor.getString(dataCursor.getColumnIndex("value"));
                    if (!TextUtils.isEmpty(imageName))
                    {
                        if (!imageName.contains("http://"))
                        {
                            // Example: the image name a.jpg maps to <external
                            // storage>/com.quavivio.lingqian/img_card/a.jpg locally and to
                            // user_card/a.jpg remotely.
                            String localPath = new StringBuilder(Environment.getExternalStorageDirectory().toString()).append(File.separator).append("com.quavivio.lingqian").append(File.separator).append("img_card").append(File.separator).toString();
                            String exactPath = localPath + imageName;
                            String remotePath = "user_card" + "/" + imageName;
                            new UploadManager(context).startUpload("getcc", remotePath, exactPath, "修改历史数据库");
                        }
                    }
                }
                dataCursor.close();
            }
            c.close();
        }
        // Releases the database opened at the start of the method, after both cursors are closed.
        DatabaseHelper.getInstance(context).closeDatabase();
    }

    //处理同步任务
    public synchronized void startSync()
    {
        // With no network the caller gets code 0 at once. Otherwise the work runs on a new
        // SyncTimestampTask thread and the result arrives later through the Handler. The
        // synchronized modifier only guards starting the thread, not the sync itself.
        if (NetworkUtil.isNetworkAvailable(context))
        {

            new SyncTimestampTask(this).start();
        } else
        {
            sendResult(0, "网络连接失败,请检查网络连接");
        }
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void setSyncTimestamp(String syncTimestamp)
    {
        this.syncTimestamp = syncTimestamp;
    }

    public void login(final String phone, final String password)
    {
        // Same network gate as startSync, and the same immediate code 0 when offline. LoginTask
        // receives the phone and password as given.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            new LoginTask(this, phone, password).start();
        } else
        {
            sendResult(0, "网络连接失败,请检查网络连接");
        }
    }


    public void uploadCardData(String pkId, String userId, int localStatus)
    {
        // The two arrays line up by position with 14 entries each. For example, "mobile_phone"
        // sits opposite "phone" and "card_img_zheng" opposite "ciz".
        String[] valueNames = new String[]{"username", "mobile_phone", "email", "has_car", "has_house", "educational", "job", "has_card", "card_img_zheng", "card_img_fan", "card_img_business", "amount", "social_security", "hava_this_bank_card"};
        String keys[] = new String[]{"name", "phone", "e_mail", "hcar", "hh", "ed", "job", "hc", "ciz", "cif", "cib", "amount", "ss", "htc"};
        if (NetworkUtil.isNetworkAvailable(context))
        {
            // Image uploads are started on this thread before the history upload thread begins.
            // With no network neither happens, and no result is sent.
            uploadPendingCardImages();
            new HistoryUploadTask(this, pkId, localStatus, userId, valueNames, keys).start();
        }
    }

    public void queryCardProgress(String identityCard, String cardName, String time, String historyPkId)
    {
        // Only starts the query when online. Otherwise it returns without any Handler message.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            new CardStatusQueryTask(this, identityCard, time, historyPkId).start();
        }
    }

    public void register(final String userId, final String phone, final String email, final String password, final String nickname)
    {
        // When online, RegisterTask does the request and writes the server's copy of the user into
        // lq_url_conf.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            new RegisterTask(this, userId, phone, email, password, nickname).start();
        } else
        {
            sendResult(0, "网络连接失败,请检查网络连接");
        }
    }


    //上传用户信息
    public void uploadUserInfo()
    {
        // Silent in both cases: no Handler message is sent when offline, and UserInfoUploadTask
        // sends none after uploading.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            new UserInfoUploadTask(this).start();
        }
    }

    //更新历史记录
    public void downloadHistory(final String userId)
    {
        // Starts HistoryPushTask directly, with no network check first.
        new HistoryPushTask(this, userId).start();
    }

    /**
     * Runs on the calling thread. True means only that the server answered with non-empty text,
     * because err_code is not examined. False covers no response or a failure building the JSON.
     */
    public boolean updateHistoryState(String hisId, String state)
    {
        try
        {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("history_id", hisId);
            jsonPara.put("finish", state);
            String url = CommonUtils.buildApiUrl("update_history_state", CommonUtils.base64Encode(jsonPara.toString()), context);
            String textResponse = new UploadManager().fetchText(url);
            if (!TextUtils.isEmpty(textResponse))
            {
                return true;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    //上传错误邮件
    public boolean reportErrorMail(String user_id, String month, String bankCode, String mailTitle, String mailUrl)
    {
        // Runs on the calling thread. It returns true only when the server replies with err_code
        // "0". No response, another code, or bad JSON all give false.
        try
        {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("user_id", user_id);
            jsonPara.put("month", month);
            jsonPara.put("bank_code", bankCode);
            jsonPara.put("mail_title", mailTitle);
            jsonPara.put("mail_url", mailUrl);

            String url = CommonUtils.buildApiUrl("lq_err_mail", CommonUtils.base64Encode(jsonPara.toString()), context);

            String textResponse = new UploadManager().fetchText(url);
            if (!TextUtils.isEmpty(textResponse))
            {
                if (!TextUtils.isEmpty(textResponse))
                {
                    JSONObject jsonResponse = new JSONObject(textResponse);
                    if (jsonResponse.getString("err_code").equals("0"))
                    {
                        return true;
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Processes every file in the app's err_mail folder. Each name encodes a bank code, month,
     * title and user id joined by underscores before the first dot, and parts beyond the fourth
     * are ignored. Example: B1_M_T_U9.txt gives bankCode B1, month M, mailTitle T and user_id U9.
     * A name with fewer than four parts, or one whose report is rejected, is deleted. An accepted
     * file is handed to an upload under user_err_mail/.
     */
    public void uploadErrorMails()
    {

        String mailFolderRoot = context.getFilesDir() + "/err_mail/";
        File folder = new File(mailFolderRoot);
        // list() yields null when the folder does not exist or cannot be read, and then nothing is
        // done.
        String[] mailFiles = folder.list();
        if (mailFiles != null)
        {
            for (int i = 0; i < mailFiles.length; i++)
            {
                String mailFile = mailFiles[i];
                int flagIndex = mailFile.indexOf(".");
                String fileName = mailFile.substring(0, flagIndex);
                String fileBase[] = fileName.split("_");
                if (fileBase.length >= 4)
                {
                    String bankCode = fileBase[0];
                    String month = fileBase[1];
                    String mailTitle = fileBase[2];
                    String user_id = fileBase[3];
                    String mailUrl = "http://files.example/user_err_mail/" + mailFile;
                    //上报邮件
                    if (reportErrorMail(user_id, month, bankCode, mailTitle, mailUrl))
                    {
                        //上传阿里云
                        String remotePath = "user_err_mail" + "/" + mailFile;
                        new UploadManager(context).startUpload("getcc", remotePath, new StringBuilder(mailFolderRoot).append(mailFile).toString(), null);
                    } else
                    {
                        //直接删
                        new File(new StringBuilder(mailFolderRoot).append(mailFile).toString()).delete();
                    }
                } else
                {
                    //直接删
                    new File(new StringBuilder(mailFolderRoot).append(mailFile).toString()).delete();
                }
            }

        }

    }

    //上报历史数据
    public void uploadHistoryData(String historyPkId)
    {

        // Sends all unsynced lq_history_data rows of one history record in a single request, then
        // stamps each returned row with its server id. When offline it returns without a Handler
        // message.
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            return;
        }
        try
        {
            String userId = new UserIdManager(context).getUserId(false);
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = databaseHelper.openDatabase();
            JSONArray jsonArray = new JSONArray();
            // sync_flag=0 selects rows the server has not yet acknowledged. If there are none, an
            // empty array is still sent.
            Cursor c = db.query("lq_history_data", new String[]{"pk_id", "id", "history_id", "history_server_id", "value_name", "value"}, "sync_flag=0 and history_id=?", new String[]{historyPkId}, null, null, null);
            while (c.moveToNext())
            {
                String pk_id = c.getString(c.getColumnIndex("pk_id"));
                String id = c.getString(c.getColumnIndex("id"));
                String history_server_id = c.getString(c.getColumnIndex("history_server_id"));
                String value_name = c.getString(c.getColumnIndex("value_name"));
                String value = c.getString(c.getColumnIndex("value"));

                JSONObject jo = new JSONObject();
                jo.put("pk_id", pk_id);
                // A row with no server id yet is sent without an id key.
                if (!TextUtils.isEmpty(id))
                {
                    jo.put("id", id);
                }
                jo.put("ui", userId);
                jo.put("hi", history_server_id);
                jo.put("vn", value_name);
                jo.put("v", value);
                jsonArray.put(jo);
            }
            c.close();
            String url = CommonUtils.buildApiUrl("user_history_data_one", CommonUtils.base64Encode(jsonArray.toString()), context);
            String textResponse = new UploadManager().fetchText(url);
            if (!TextUtils.isEmpty(textResponse))
            {
                JSONObject jsonResponse = new JSONObject(textResponse);

                if (jsonResponse.getString("err_code").equals("0"))
                {
                    String dataJson = CommonUtils.base64Decode(jsonResponse.getString("data"));
                    JSONArray dataArr = new JSONArray(dataJson);
                    //开始遍历
                    for (int i = 0; i < dataArr.length(); i++)
                    {
                        JSONObject row = dataArr.getJSONObject(i);
                        // The server returns each local pk_id with its assigned id. Matching on
                        // pk_id stores that id and sets sync_flag to 1, so the row is not selected
                        // again next time.
                        String newId = row.getString("id");
                        String pkId = row.getString("pk_id");
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", newId);
                        contentValues.put("sync_flag", "1");
                        db.update("lq_history_data", contentValues, "pk_id=?", new String[]{pkId});
                    }
                    // Code 1 is sent after all returned rows are stamped. An empty response sends
                    // no message at all.
                    sendResult(1, "上报成功");
                } else
                {
                    sendResult(0, "上报失败");
                }

            }
            databaseHelper.closeDatabase();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    //更新推荐卡片信息
    public void refreshRecommendCards()
    {
        // Refreshes the cached recommendation text at most once every 12 hours and stores the raw
        // response and the fetch time in preferences. It is also called from SyncTimestampTask's
        // thread after each sync.
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String time = prefsHelper.getString("recommend_card_time", "0");
        // 12 * 60 * 60 * 1000 = 43,200,000 ms. The stored time defaults to "0", so the first call
        // always fetches. A failed or empty fetch leaves the old time in place, so the next call
        // tries again.
        if (System.currentTimeMillis() - Long.valueOf(time) > 12 * 60 * 60 * 1000)
        {
            if (NetworkUtil.isNetworkAvailable(context))
            {
                try
                {
                    String textResponse = new UploadManager().fetchText("http://cards.example/?a=json_cardrcmd");
                    if (!TextUtils.isEmpty(textResponse))
                    {
                        // Stored unchanged. The other two refresh methods check err_code and
                        // Base64-decode data before storing.
                        prefsHelper.putString("recommend_card", textResponse);
                        prefsHelper.putString("recommend_card_time", System.currentTimeMillis() + "");
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void refreshOtherRecommendCards()
    {
        // Same 12-hour gate as refreshRecommendCards, but with its own timestamp key, so each
        // cache expires on its own schedule.
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String time = prefsHelper.getString("recommend_other_card_time", "0");
        if (System.currentTimeMillis() - Long.valueOf(time) > 12 * 60 * 60 * 1000)
        {
            if (NetworkUtil.isNetworkAvailable(context))
            {
                try
                {
                    String url = CommonUtils.buildApiUrl("lq_ky_recommend", null, context);
                    String textResponse = new UploadManager().fetchText(url);
                    if (!TextUtils.isEmpty(textResponse))
                    {
                        JSONObject jsonObject = new JSONObject(textResponse);
                        // The decoded data and the new time are saved only when err_code is "0".
                        // Any other code leaves the old cache and time.
                        if (jsonObject.getString("err_code").equals("0"))
                        {
                            String decodeData = CommonUtils.base64Decode(jsonObject.getString("data"));
                            prefsHelper.putString("recommend_other_card", decodeData);
                            prefsHelper.putString("recommend_other_card_time", System.currentTimeMillis() + "");
                        }
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    //更新推荐卡片信息
    public void refreshBankRecommendCards()
    {
        // Third cache, kept under all_recommend_bank_card, with the same gating and decoding as
        // refreshOtherRecommendCards.
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String time = prefsHelper.getString("all_recommend_bank_card_time", "0");
        if (System.currentTimeMillis() - Long.valueOf(time) > 12 * 60 * 60 * 1000)
        {
            if (NetworkUtil.isNetworkAvailable(context))
            {
                try
                {
                    String url = CommonUtils.buildApiUrl("lq_recommend", null, context);
                    String textResponse = new UploadManager().fetchText(url);
                    if (!TextUtils.isEmpty(textResponse))
                    {
                        JSONObject jsonObject = new JSONObject(textResponse);
                        if (jsonObject.getString("err_code").equals("0"))
                        {
                            String decodeData = CommonUtils.base64Decode(jsonObject.getString("data"));
                            prefsHelper.putString("all_recommend_bank_card", decodeData);
                            prefsHelper.putString("all_recommend_bank_card_time", System.currentTimeMillis() + "");
                        }
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
