/*
 * Drives card capture from image to database rows. beginCapture records the card type and shows a
 * source chooser. The host activity then passes request codes to onActivityResult, which crops the
 * working file at imageDir/imageFileName or, after cropping, downsamples it, converts it to
 * grayscale, overwrites it and starts an OCR thread. OcrHandler receives the result, fills this
 * scanner's package-visible fields for the card type and calls saveHistory. saveHistory maps those
 * fields onto configured value names, upserts them into lq_history_data, copies them into
 * lq_url_conf, stamps the lq_history row and notifies the ResultCallback.
 */
package com.quavivio.lingqian.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.sharp.android.ncr.ocr.OCRItems;
import cn.sharp.android.ncr.ocr.OCRManager;
import cn.sharp.android.ncr.thread.RecognizeThread;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CardScanner {
    /**
     * Request codes for startActivityForResult: 17 makes onActivityResult start cropping, and 18,
     * which cropImage uses, makes it run grayscale conversion and OCR.
     */
    final int cropRequestCode =17;
    final int analyzeRequestCode = 18;
    private String[] sourceChoices = new String[]{"拍名片自动获取", "选择图片"}; //图片的选择方式
    /**
     * OCR-derived values on this line and the next, set by OcrHandler according to cardType and
     * read by saveHistory; they keep their values across scans until OcrHandler assigns them
     * again.
     */
    String username,identityCard,department,address,phone,email,fax,url;
    String nameAlt,authorityAddress,authorityPhone,jibeiPrefix,jibeiSuffix;
    /**
     * Evaluated at construction, also when external storage is not mounted (then no image can be
     * written there until it is).
     */
    String imageDir = CardScanner.getExternalImageDir()+ File.separator+"com.quavivio.lingqian"+ File.separator+"img_card";
    /**
     * Selects the field mapping in OcrHandler and the branches in saveHistory, which handle the
     * values 1, 2 and 3; beginCapture overwrites it before each capture.
     */
    int cardType = 1;
    LoadingDialog loadingDialog = new LoadingDialog();;
    /**
     * Primary key of the lq_history row whose write_time is stamped and whose lq_history_data rows
     * are written.
     */
    String historyId;
    /**
     * Name of the working image inside imageDir; both stages of onActivityResult read and
     * overwrite this one file, and saveHistory stores it as the image field's value, which is not
     * written while the name is empty.
     */
    String imageFileName ="";
    private OCRManager ocrManager;
    private ResultCallback callback;
    Context context;
    private RecognizeThread ocrTask;
    // 名片照片
    private Bitmap cardBitmap;
    private Bitmap sourceBitmap;
    /**
     * Row-major copy of sourceBitmap's pixels, index width*row+col, filled by loadPixels and
     * converted in place by toGrayscale.
     */
    private int[] pixels;
    private int width;
    private int height;

    /**
     * Raw OCR result and its arrays, copied here by OcrHandler when recognition succeeds.
     */
    OCRItems ocrItems;
    String[] names;
    String[] addresses;
    String[] cellphones;
    String[] departments;
    String[] emails;
    String[] faxes;
    String[] organizations;
    String[] others;
    String[] postcodes;
    String[] telephones;
    String[] titles;
    String[] urls;

    String validPeriod;
    String identityAuthority;
    /**
     * The OcrHandler shared with OCRManager and RecognizeThread; it handles messages on the looper
     * of the thread that built this scanner.
     */
    private Handler handler;

    public CardScanner(Context c,String id,ResultCallback cb) {

        context = c;
        historyId = id;
        callback = cb;
        // Created before ocrManager, because the manager is constructed with it.
        handler = new OcrHandler(this);
        ocrManager = new OCRManager(handler);
        // Creates the image directory up front, so later writes into imageDir have a parent.
        ensureImageDirectory();
    }

    /**
     * Rounds the raw factor up: to the next power of two when it is at most 8, otherwise to the
     * next multiple of 8. For example 3 becomes 4, 8 stays 8, and 9 becomes 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }


    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes with a sample size that keeps the result near 1920*1000 pixels
     * or fewer. Example: a 4000x3000 image gives ceil(sqrt(12,000,000 / 1,920,000)) = ceil(2.5) =
     * 3, which rounds to 4, so it decodes at 1000x750. Any exception during the second decode
     * yields null.
     */
    public static Bitmap decodeSampledBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = computeSampleSize(options,
                -1,
                1920*1000);
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bm = null;
        try{
            bm = BitmapFactory.decodeFile(imgPath, options);
        }catch (Exception e){

        }

        return bm;
    }


    /**
     * 加载位图数据
     *
     * @param bitmap
     */
    private void loadPixels(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // 取得图片宽、高和像素信息
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        int length = width * height;
        pixels = new int[length];

        // Copies every pixel with stride width, so pixel (x, y) lands at index y*width+x, the
        // layout toGrayscale indexes; a 1000x750 bitmap needs 750,000 ints.
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * lowerBound is the smallest factor keeping width*height/factor² within maxNumOfPixels;
     * upperBound is the largest factor keeping both sides at least minSideLength, or 128 when that
     * limit is -1. With minSideLength -1, as decodeSampledBitmap passes, the result is always
     * lowerBound.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options,
                                            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits -1 there is no constraint, giving factor 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Decodes the full-size image through the ContentResolver without sampling; any exception is
     * printed and null is returned.
     */
    private Bitmap decodeUri(Uri selectedImage) {

        Bitmap bitmap = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            bitmap = BitmapFactory.decodeStream(resolver
                    .openInputStream(selectedImage));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns the storage path; when the state is not MEDIA_MOUNTED, nothing can be written under it
     * until the storage is mounted.
     */
    public static String getExternalImageDir() {
        String state = Environment.getExternalStorageState();
        File path = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory();
        }
        return path == null ? Environment.getExternalStorageDirectory().toString() : path.toString();

    }


    /**
     * Must run after OcrHandler has filled the fields for the current cardType. It reads the
     * configured value names, derives a value for each name that matches cardType, writes the
     * non-empty ones, then closes the database and calls the callback.
     */
    void saveHistory(String historyId) {
        ArrayList<HashMap<String, String>> resultArr = new ArrayList<HashMap<String, String>>();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.openDatabase();

        String tempQuerySql = "select luc.[id],luc.[value_name],lvl.[user_conf_id],luc.[view_type],luc.[view_weight]," +
                "luc.[view_hint],luc.[view_err],lvl.[view_location],lvl.[view_group_name],luc.[view_input_type]," +
                "luc.[view_input_judge],lvl.[values_choose] from lq_view_location as lvl left join lq_url_conf as luc on lvl.user_conf_id = luc.id " +
                "where lvl.flag_del=0  and lvl.card_id='1' and ifnull(luc.is_server,1) =1 order by lvl.[view_location];";
        Cursor localCursor = db.rawQuery(tempQuerySql, null);

        // Configuration rows that are not deleted and whose is_server is 1 or null (null when the
        // left join finds no lq_url_conf row), ordered by view_location; the card_id filter is
        // fixed to '1' whatever cardType is.
        String querySql = "select luc.[id],luc.[value_name],lvl.[user_conf_id],lvl.[kk_card_id],luc.[value],luc.[view_type],luc.[view_weight]," +
                "luc.[view_hint],luc.[view_err],lvl.[view_location],lvl.[view_group_name],luc.[view_input_type],luc.[view_input_judge]," +
                "lvl.[values_choose] from lq_view_location as lvl left join lq_url_conf as luc on lvl.user_conf_id = luc.id " +
                "where lvl.flag_del=0  and lvl.card_id='1' and ifnull(luc.is_server,1) =1 and lvl.flag_del=0 order by lvl.[view_location];";
        Cursor cursor = db.rawQuery(querySql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, String> field = new HashMap<String, String>();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String value_name = cursor.getString(cursor.getColumnIndex("value_name"));
                String user_conf_id = cursor.getString(cursor.getColumnIndex("user_conf_id"));
                String view_type = cursor.getString(cursor.getColumnIndex("view_type"));
                String view_weight = cursor.getString(cursor.getColumnIndex("view_weight"));
                String view_hint = cursor.getString(cursor.getColumnIndex("view_hint"));
                String view_err = cursor.getString(cursor.getColumnIndex("view_err"));
                String view_location = cursor.getString(cursor.getColumnIndex("view_location"));
                String view_group_name = cursor.getString(cursor.getColumnIndex("view_group_name"));
                String view_input_type = cursor.getString(cursor.getColumnIndex("view_input_type"));
                String view_input_judge = cursor.getString(cursor.getColumnIndex("view_input_judge"));
                String values_choose = cursor.getString(cursor.getColumnIndex("values_choose"));

                // Rows without a value_name, including left-join rows with no lq_url_conf match,
                // are dropped; only value_name is kept for each row.
                if (!TextUtils.isEmpty(value_name)) {
                    field.put("value_name", value_name);
                    resultArr.add(field);
                }

            }

        }
        if (cursor != null) {
            cursor.close();
        }
        //更新历史记录的时间
        ContentValues contentValues = new ContentValues();
        // The history row's write_time is stamped before any field is written, even when no field
        // ends up saved.
        contentValues.put("write_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        db.update("lq_history", contentValues, "pk_id=?", new String[]{historyId});
        // Each name matches at most one branch below, since every branch tests a different value
        // name. A branch fires only when cardType and the OCR field it reads match, and a name
        // with no matching branch leaves value_name unset, so nothing is written for it.
        for (int i=0;i<resultArr.size();i++){
            //循环开始
            ContentValues contentValuesValue = new ContentValues();

            String valueName = resultArr.get(i).get("value_name");
            if (!TextUtils.isEmpty(valueName)){
                //获取名字
                if (cardType==1 && !TextUtils.isEmpty(username) && valueName.equals("username")) {
                    contentValuesValue.put("value_name","username");
                    if (!TextUtils.isEmpty(username)) {
                        contentValuesValue.put("value", username.trim());
                    }
                }
                //获取身份证
                else if (cardType==1 && !TextUtils.isEmpty(identityCard) && valueName.equals("identity_card")){
                    contentValuesValue.put("value_name","identity_card");
                    if (!TextUtils.isEmpty(identityCard)) {
                        contentValuesValue.put("value", identityCard);
                    }
                }
                //获取证件签发单位
                else if (cardType==2 && !TextUtils.isEmpty(identityAuthority) && valueName.equals("identity_authority")){
                    contentValuesValue.put("value_name","identity_authority");
                    if (!TextUtils.isEmpty(identityAuthority)) {
                        contentValuesValue.put("value", identityAuthority);
                    }
                }
                //获取详细地址
                else if (cardType==1 && !TextUtils.isEmpty(address) && valueName.equals("detailed_address")){
                    contentValuesValue.put("value_name","detailed_address");
                    if (!TextUtils.isEmpty(address)) {
                        String detailed_address = "";
                        // Keeps the text after the first 市, else after the first 省, else the whole
                        // address; 广东省广州市天河路1号 gives 天河路1号. When the marker is the last character
                        // the value stays empty and the field is not written.
                        if (address.contains("市")){
                            if(address.indexOf("市")<address.length()-1)
                                detailed_address = address.substring(address.indexOf("市")+1);
                        }else if(address.contains("省")){
                            if(address.indexOf("省")<address.length()-1)
                            detailed_address = address.substring(address.indexOf("省")+1);
                        }else{
                            detailed_address = address;
                        }

                        contentValuesValue.put("value", detailed_address);
                    }
                }
                //获取地址
                else if (cardType==1 && !TextUtils.isEmpty(address) && valueName.equals("address")){
                    contentValuesValue.put("value_name","address");
                    if (!TextUtils.isEmpty(address)) {
                        String _address = "";
                        // Keeps the prefix up to and including the first 市, else the first 省;
                        // 广东省广州市天河路1号 gives 广东省广州市. Without either marker the value is empty and
                        // nothing is saved.
                        if (address.contains("市")){
                            _address = address.substring(0,address.indexOf("市")+1);
                        }else if(address.contains("省")){
                            _address = address.substring(0,address.indexOf("省")+1);
                        }
                        if (!TextUtils.isEmpty(_address))
                            contentValuesValue.put("value", _address);
                    }
                }
                //证件有效期开始
                else if (cardType==2 && !TextUtils.isEmpty(validPeriod) && valueName.equals("identity_strat_time")){
                    contentValuesValue.put("value_name","identity_strat_time");
                    // The period is split on '-' and dots become dashes: 2015.01.01-2025.01.01
                    // gives a start of 2015-01-01 and an end of 2025-01-01. Without a '-' the
                    // whole converted text is used as both start and end.
                    String[] vps = validPeriod.split("-");
                    if (vps.length>1){
                        contentValuesValue.put("value", vps[0].replace(".","-"));
                    }else if(!TextUtils.isEmpty(validPeriod)){
                        contentValuesValue.put("value", validPeriod.replace(".","-"));
                    }
                }
                //证件有效期结束
                else if (cardType==2 && !TextUtils.isEmpty(validPeriod) && valueName.equals("identity_end_time")){
                    contentValuesValue.put("value_name","identity_end_time");
                    String[] vps = validPeriod.split("-");
                    if (vps.length>1){
                        // Takes the second half of the same split the start-time branch uses.
                        contentValuesValue.put("value", vps[1].replace(".","-"));
                    }else if(!TextUtils.isEmpty(validPeriod)){
                        contentValuesValue.put("value", validPeriod.replace(".","-"));
                    }
                }
                //获取邮箱email
                else if (cardType==3 && !TextUtils.isEmpty(email) && valueName.equals("email")){
                    contentValuesValue.put("value_name","email");
                    // A value without '@' is not stored, so the check below skips this field.
                    if (!TextUtils.isEmpty(email) && email.contains("@")) {
                        contentValuesValue.put("value", email);
                    }
                }
                //获取authority_address
                else if (cardType==3 && !TextUtils.isEmpty(authorityAddress) && valueName.equals("authority_address")){
                    contentValuesValue.put("value_name","authority_address");
                    if (!TextUtils.isEmpty(authorityAddress)) {
                        String _address = "";
                        // Keeps the text after the first 区, else after the first 市, else after the
                        // first 省, else all of it; 北京市海淀区中关村大街1号 gives 中关村大街1号.
                        if (authorityAddress.contains("区")){
                            if (authorityAddress.indexOf("区")<authorityAddress.length()-1)
                                _address = authorityAddress.substring(authorityAddress.indexOf("区")+1);
                        }else if(authorityAddress.contains("市")){
                            if(authorityAddress.indexOf("市")<authorityAddress.length()-1)
                                _address = authorityAddress.substring(authorityAddress.indexOf("市")+1);
                        }else if (authorityAddress.contains("省")){
                            if(authorityAddress.indexOf("省")<authorityAddress.length()-1)
                                _address = authorityAddress.substring(authorityAddress.indexOf("省")+1);
                        }else{
                            _address = authorityAddress;
                        }
                        contentValuesValue.put("value", _address);
                    }
                }
                //获取authority_address_select
                else if (cardType==3 && !TextUtils.isEmpty(authorityAddress) && valueName.equals("authority_address_select")){
                    contentValuesValue.put("value_name","authority_address_select");
                    if (!TextUtils.isEmpty(authorityAddress)) {
                        String _address = "";
                        // Keeps the text through the first 市, else through the first 省;
                        // 北京市海淀区中关村大街1号 gives 北京市.
                        if (authorityAddress.contains("市")){
                            _address = authorityAddress.substring(0,authorityAddress.indexOf("市")+1);
                        }else if(authorityAddress.contains("省")){
                            _address = authorityAddress.substring(0,authorityAddress.indexOf("省")+1);
                        }
                        if (!TextUtils.isEmpty(_address))
                            contentValuesValue.put("value", _address);
                    }
                }
                //获取authority_qu
                else if (cardType==3 && !TextUtils.isEmpty(authorityAddress) && valueName.equals("authority_qu")){
                    contentValuesValue.put("value_name","authority_qu");
                    if (!TextUtils.isEmpty(authorityAddress)) {
                        String _address = "";
                        // Only addresses containing 区 produce a value. The text after the first 市
                        // (or after the first 省 when 市 is absent or last) up to and including the
                        // first 区 is kept, so 北京市海淀区中关村大街1号 gives 海淀区. When that marker comes
                        // after 区 the value stays empty; with neither marker the text from the
                        // start through 区 is used.
                        if (authorityAddress.contains("区")){
                            if (authorityAddress.contains("市") && authorityAddress.indexOf("市")<authorityAddress.length()-1 ){
                                if(authorityAddress.indexOf("市")<authorityAddress.indexOf("区"))
                                    _address = authorityAddress.substring(authorityAddress.indexOf("市")+1,authorityAddress.indexOf("区")+1);
                            }else if(authorityAddress.contains("省") && authorityAddress.indexOf("省")<authorityAddress.length()-1){
                                if(authorityAddress.indexOf("省")<authorityAddress.indexOf("区"))
                                    _address = authorityAddress.substring(authorityAddress.indexOf("省")+1,authorityAddress.indexOf("区")+1);
                            }else{
                                _address = authorityAddress.substring(0,authorityAddress.indexOf("区")+1);
                            }
                            if (!TextUtils.isEmpty(_address))
                                contentValuesValue.put("value", _address);
                        }
                    }
                }
                //phone
                else if (cardType==3 && !TextUtils.isEmpty(phone) && valueName.equals("phone")){
                    contentValuesValue.put("value_name","phone");
                    if (!TextUtils.isEmpty(phone)) {
                        // With a '-', the part after the first '-' is used, so 010-12345678 gives
                        // 12345678. Without one, only numbers of at most 8 characters are stored
                        // here. String.split drops trailing empty parts, so 010- yields one part
                        // and no value.
                        if (phone.contains("-")){
                            String[] parts = phone.split("-");
                            if(parts.length>1){
                                contentValuesValue.put("value",parts[1]);
                            }
                        }else{
                            if (phone.length()<=8){
                                contentValuesValue.put("value",phone);
                            }
                        }
                    }
                }
                //phone_quhao
                else if (cardType==3 && !TextUtils.isEmpty(phone) && valueName.equals("phone_quhao")){
                    contentValuesValue.put("value_name","phone_quhao");
                    if (!TextUtils.isEmpty(phone) ) {
                        // The part before the first '-', e.g. 010 from 010-12345678; without a '-'
                        // no value is stored.
                        if (phone.contains("-")){
                            String[] parts = phone.split("-");
                            if(parts.length>1){
                                contentValuesValue.put("value",parts[0]);
                            }
                        }
                    }
                }
                //mobile_phone
                else if (cardType==3 && !TextUtils.isEmpty(phone) && valueName.equals("mobile_phone")){
                    contentValuesValue.put("value_name","mobile_phone");
                    if (!TextUtils.isEmpty(phone) ) {
                        // Only an 11-character number without '-' is stored for this field.
                        if (phone.length()==11 && !phone.contains("-")){
                            contentValuesValue.put("value",phone);
                        }
                    }
                }
                //authority_phone
                else if (cardType==3 && !TextUtils.isEmpty(authorityPhone) && valueName.equals("authority_phone")){
                    contentValuesValue.put("value_name","authority_phone");
                    // The part after the first '-' when there is one, otherwise the whole text;
                    // the part before it goes to authority_phone_quhao.
                    String[] vps = authorityPhone.split("-");
                    if (vps.length>1){
                        contentValuesValue.put("value", vps[1]);
                    }else if(!TextUtils.isEmpty(authorityPhone)){
                        contentValuesValue.put("value", authorityPhone);
                    }
                }
                //authority_phone_quhao
                else if (cardType==3 && !TextUtils.isEmpty(authorityPhone) && valueName.equals("authority_phone_quhao")){
                    contentValuesValue.put("value_name","authority_phone_quhao");
                    String[] vps = authorityPhone.split("-");
                    if (vps.length>1){
                        contentValuesValue.put("value", vps[0]);
                    }
                }
                //authority_jibei
                else if (cardType==3 && (!TextUtils.isEmpty(jibeiPrefix) || !TextUtils.isEmpty(jibeiSuffix)) && valueName.equals("authority_jibei")){
                    contentValuesValue.put("value_name","authority_jibei");
                    // Joins prefix and suffix when both exist, otherwise uses whichever one is
                    // non-empty.
                    if (!TextUtils.isEmpty(jibeiPrefix) && !TextUtils.isEmpty(jibeiSuffix)){
                        contentValuesValue.put("value", jibeiPrefix+jibeiSuffix);
                    }else if (TextUtils.isEmpty(jibeiPrefix) && !TextUtils.isEmpty(jibeiSuffix)){
                        contentValuesValue.put("value", jibeiSuffix);
                    }else if (!TextUtils.isEmpty(jibeiPrefix) && TextUtils.isEmpty(jibeiSuffix)){
                        contentValuesValue.put("value",jibeiPrefix);
                    }
                }else if(cardType==1 && valueName.equals("card_img_zheng")){
                    contentValuesValue.put("value_name","card_img_zheng");
                    contentValuesValue.put("value",imageFileName);
                }else if(cardType==2 && valueName.equals("card_img_fan")){
                    contentValuesValue.put("value_name","card_img_fan");
                    contentValuesValue.put("value",imageFileName);
                }else if(cardType==3 && valueName.equals("card_img_business")){
                    contentValuesValue.put("value_name","card_img_business");
                    contentValuesValue.put("value",imageFileName);
                }


                // history_id is set on every record, also on the update path, where it rewrites
                // the same value.
                contentValuesValue.put("history_id", historyId);
                //如果filed的名字不为空
                if (contentValuesValue.get("value_name")!=null && !TextUtils.isEmpty(contentValuesValue.get("value_name").toString())){
                    if (contentValuesValue.get("value")!=null && !TextUtils.isEmpty(contentValuesValue.get("value").toString()) ){
                        // Upsert keyed by history_id and value_name: an existing row is updated,
                        // otherwise a new one is inserted. Each branch puts the same name it
                        // matched, so valueName equals the stored value_name.
                        Cursor cursorHisData = db.query("lq_history_data", new String[]{"pk_id", "value_name"}, "history_id=? and value_name=?", new String[]{historyId,valueName}, null, null, null);

                        if (cursorHisData.moveToNext()){
                            //如果存在
                            String dataPkId = cursorHisData.getString(cursorHisData.getColumnIndex("pk_id"));

                            // sync_flag is set to 0 only when an existing row is updated; inserted
                            // rows get no sync_flag from this code.
                            contentValuesValue.put("sync_flag","0");
                            db.update("lq_history_data",contentValuesValue,"pk_id=?",new String[]{dataPkId});
                        }else{
                            //如果不存在
                            db.insert("lq_history_data", null, contentValuesValue);
                        }
                        cursorHisData.close();

                        //写入文字到用户数据
                        ContentValues confValues = new ContentValues();
                        confValues.put("value", contentValuesValue.get("value").toString());
                        // Copies the value into every lq_url_conf row with this value_name.
                        db.update("lq_url_conf", confValues, "value_name=?", new String[]{contentValuesValue.get("value_name").toString()});
                    }
                }
            }
            //循环结束
        }


        // The database is closed before the callback, so onFinished runs after all writes.
        helper.closeDatabase();
        callback.onFinished();

    }

    /**
     * Lists the two image sources; the chosen item is handled by a ChooseListener given this
     * scanner.
     */
    private void showSourceChooser() {
         new AlertDialog.Builder(context).setTitle("请选择")
                .setItems(sourceChoices, new ChooseListener(this))
                .create()
                .show();
    }


    /**
     * Requires loadPixels first. Converts pixels in place with luminance weights 0.3, 0.59 and
     * 0.11, which sum to 1, so grey stays within 0..255 and fills the red, green and blue bytes
     * under full alpha. Example: 0xFF336699 (R 51, G 102, B 153) gives 92.31, truncated to 92, so
     * 0xFF5C5C5C. The result is an RGB_565 bitmap, which keeps 5 or 6 bits per channel.
     */
    private Bitmap toGrayscale() {
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                grey = (int) ((float) green * 0.59 + (float) red * 0.3 + (float) blue * 0.11);
                grey = 0xff000000 | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        mutableBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mutableBitmap;
    }

    public void ensureImageDirectory() {

        // Creates imageDir and any missing parents; an existing directory is left as it is.
        File fileDir = new File(imageDir);
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }
    }

    public void beginCapture(int type){
        // The card type is stored before the chooser opens, so the later OCR mapping and
        // saveHistory use it.
        cardType = type;
        showSourceChooser();

    }

    public void cropImage(Uri uri){
        // Requires context to be an Activity. The crop output goes to the same working file rather
        // than back as data, and the result comes back with analyzeRequestCode, so
        // onActivityResult runs the analysis stage next.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDir, imageFileName)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        ((Activity)context).startActivityForResult(intent, analyzeRequestCode);
    }

    public void onActivityResult(int requestCode){
        // The host activity passes only the request code here; nothing happens unless the working
        // file exists.
        File file = new File(imageDir, imageFileName);
        if (file.exists()){
            if (requestCode == cropRequestCode){
                cropImage(Uri.fromFile(file));
            }
            if (requestCode == analyzeRequestCode){
                loadingDialog.showDialog(context,0);
                loadingDialog.setMessage("正在分析,请稍候...");
                String imgPath = imageDir+ File.separator+imageFileName;

                // Downsampled to about 1920*1000 pixels at most before the per-pixel loop.
                Bitmap picBitmap = decodeSampledBitmap(imgPath);
                if (picBitmap == null) {
                    // an image that cannot be decoded ends as a failed analysis
                    handler.sendEmptyMessage(1000);
                    return;
                }
                loadPixels(picBitmap);
                Bitmap bmpGray = toGrayscale();

                //最后裁剪完存入
                try {
                    // The grey JPEG at quality 100 replaces the cropped file, so the OCR thread
                    // reads the grey image.
                    FileOutputStream out = new FileOutputStream(file);
                    bmpGray.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (
                        FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                // The card bitmap is decoded at full size from the rewritten file.
                cardBitmap = decodeUri(Uri.fromFile(file));
                // Started as a separate thread with the shared handler; OcrHandler takes the
                // OCRItems result and calls saveHistory.
                ocrTask = new RecognizeThread(handler, ocrManager,file);
                ocrTask.start();
            }
        }
    }
}
