/*
 * Static helpers used across the app: file copying for a database backup, Base64 text conversion,
 * asset and package lookups, e-mail address checks, year-month stepping on "YYYY-MM" strings, a
 * ring-shaped chart bitmap, drawable lookup by bank name and signed request URLs. The month
 * helpers work with zero-based months inside: previousMonth and nextMonth parse the string into a
 * zero-based month, step it, and pass it to formatYearMonth, which adds one back before padding.
 * Both URL builders sort the parameter keys and walk them once. On each key they append the key
 * and value to a signature string wrapped in a secret, and add the pair to the query. They then
 * append the lower-cased hash as sign.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.quavivio.lingqian.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static void backupDatabase() {
        File backupFile = null;
        // 准备backup文件
        try {
            // The backup target is created before copying, and if that throws, the method returns
            // without copying anything.
            backupFile = createFile(Environment.getExternalStorageDirectory().toString() + "/abc/");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 复制backup
        CommonUtils.copyFile("/data/data/com.quavivio.lingqian/databases/lq_db", backupFile.toString());
    }

    /**
     * Copies in 1024-byte chunks and returns true only when the destination's length equals the
     * source's afterwards. On a length mismatch the destination is deleted. Any IOException is
     * logged and leaves the result false.
     */
    public static boolean copyFile(String srcFile, String destFile) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            // createFile keeps an existing destination, and the FileOutputStream then truncates
            // it, so an earlier copy is overwritten rather than appended to.
            File tmp = createFile(destFile);
            OutputStream out = new FileOutputStream(tmp);
            byte buf[] = new byte[1024];
            int len;

            // read returns -1 at end of stream, and the > 0 test also ends the loop on a
            // zero-length read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            // The streams are closed before the lengths are compared, so every written byte
            // counts. For example, a 4096-byte source must give a 4096-byte copy or the copy is
            // deleted.
            if (new File(srcFile).length() != new File(destFile).length()) {
                new File(destFile).delete();
            } else {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The boolean from createNewFile is ignored, so an existing file is returned as it is. The
     * IOException is thrown when the file cannot be created.
     */
    public static File createFile(String filePath) throws IOException {
        File file = new File(filePath);
        file.createNewFile();
        return file;
    }  

    //base64编码
    public static synchronized String base64Encode(String src) {
        // Null or empty input is returned unchanged. Otherwise the default-charset bytes are
        // encoded with DEFAULT flags, which wrap long output and end it with a line break, e.g.
        // "abc" gives "YWJj" plus a newline.
        String retStr = null;
        if (!TextUtils.isEmpty(src)) {
            byte[] base64Bytes = src.getBytes();
            retStr = Base64.encodeToString(base64Bytes, Base64.DEFAULT);
        } else {
            retStr = src;
        }
        return retStr;
    }

    //base64解码
    public static synchronized String base64Decode(String src) {
        String retStr = null;
        if (!TextUtils.isEmpty(src)) {
            // DEFAULT decoding skips the line breaks that base64Encode adds, so the two
            // round-trip. The bytes become text in the default charset, as in the encoder.
            byte[] data = Base64.decode(src, Base64.DEFAULT);
            retStr = new String(data);
        } else {
            retStr = src;
        }
        return retStr;
    }

    /**
     * Gives "" when the package lookup throws or the version name is null or empty. The exception
     * is swallowed without logging.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String readAssetText(Context context, String filename) {
        String res = null;
        try {
            InputStreamReader is = new InputStreamReader(context.getResources().getAssets().open(filename));
            BufferedReader reader = new BufferedReader(is);
            String tempString = null;
            res = "";
            while ((tempString = reader.readLine()) != null) {
                // Lines are joined with their line breaks dropped, so an asset holding "a",
                // newline, "b" reads as "ab". An empty asset gives "", and a failed open or read
                // gives null.
                res += tempString;
            }    
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }    
    
        return res;
    }

    /**
     * Builds a new list of seven raw maps on every call, each with mark, pop, smtp and suffix
     * entries. In one entry the mark is shorter than its suffix; in the other six they are equal.
     */
    public static ArrayList getEmailProviderConfigs() {
        ArrayList configs = new ArrayList();
        HashMap m = new HashMap();
        m.put("mark", "@163.com");
        m.put("pop", "pop.163.com");
        m.put("smtp", "smtp.163.com");
        m.put("suffix", "@163.com");
        configs.add(m);
        m = new HashMap();
        m.put("mark", "@126.com");
        m.put("pop", "pop.126.com");
        m.put("smtp", "smtp.126.com");
        m.put("suffix", "@126.com");
        configs.add(m);
        m = new HashMap();
        m.put("mark", "@yeah.net");
        m.put("pop", "pop.yeah.net");
        m.put("smtp", "smtp.yeah.net");
        m.put("suffix", "@yeah.net");
        configs.add(m);
        m = new HashMap();
        m.put("mark", "@qq");
        m.put("pop", "pop.qq.com");
        m.put("smtp", "smtp.qq.com");
        m.put("suffix", "@qq.com");
        configs.add(m);
        m = new HashMap();
        m.put("mark", "@sina.com");
        m.put("pop", "pop.sina.com");
        m.put("smtp", "smtp.sina.com");
        m.put("suffix", "@sina.com");
        configs.add(m);
        m = new HashMap();
        m.put("mark", "@sina.cn");
        m.put("pop", "pop.sina.cn");
        m.put("smtp", "smtp.sina.cn");
        m.put("suffix", "@sina.cn");
        configs.add(m);
        m = new HashMap();
        m.put("mark", "@gmail.com");
        m.put("pop", "pop.gmail.com");
        m.put("smtp", "smtp.gmail.com");
        m.put("suffix", "@gmail.com");
        configs.add(m);
        return configs;
    }

    public static boolean isSupportedEmailDomain(String adress) {
        boolean isValidDomain = false;
        ArrayList emailProviderConfigs = CommonUtils.getEmailProviderConfigs();
        for (int i = 0; i < emailProviderConfigs.size(); i++) {
            String emailSuffix = ((HashMap<String, String>)emailProviderConfigs.get(i)).get("suffix").replace("@", "");
            // An address without @ never matches, so the method returns false for it.
            if (adress.contains("@") && adress.split("@")[1].equals(emailSuffix)) {
                isValidDomain = true;
                break;
            }
        }
        return isValidDomain;
    }

    public static boolean isValidEmail(String adress) {
        boolean validEmail = false;

        String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(adress);
        validEmail = matcher.matches();
        return validEmail;
    }

    public static String previousMonth(String currYearAndMonth) { 
        String result = "";
        // Reads the year from the first four characters and the month from index 5 on, then makes
        // the month zero-based before stepping.
        int year = Integer.valueOf(currYearAndMonth.substring(0, 4));
        int month = Integer.valueOf(currYearAndMonth.substring(5)) - 1;
        // A month of "01" becomes 0 here, so the year drops by one and month 11 formats as "12".
        // Every other month steps back within the same year.
        if (month - 1 == -1) { // 1月的情况借1       
            year = year - 1;
            month = 11;
        } else {           
            month = month - 1;
        }
        result = formatYearMonth(year, month);
        return result;
    }

    public static String nextMonth (String currYearAndMonth) {
        String result = "";
        int year = Integer.valueOf(currYearAndMonth.substring(0, 4));
        int month = Integer.valueOf(currYearAndMonth.substring(5)) - 1;
        // A month of "12" is zero-based 11, so the year rises by one and month 0 formats as "01".
        if (month + 1 == 12) { // 12月的情况进1       
            year = year + 1;
            month = 0;
        } else {           
            month = month + 1;
        }
        result = formatYearMonth(year, month);
        return result;
    }

    public static String formatYearMonth(int year, int month) {
        String result = "";
        // Takes a zero-based month and writes it one-based and padded, e.g. year y with month 2
        // gives "y-03".
        String strMonth = padTwoDigits(month + 1);
        result = year + "-" + strMonth;
        return result;
    }

    public static String padTwoDigits(int number) {
        String text = "" + number;
        // Only single-character text is padded, so 7 gives "07" and 12 stays "12". A negative
        // single digit such as -5 already has two characters and stays "-5".
        if (text.length() == 1) {
            text = "0" + text;
        }
        return text;
    }

    public static int daysInMonth(int year, int month) {
        int days = 0;
        // The month is zero-based, as in formatYearMonth. A value outside 0 to 11 matches no case
        // and returns 0.
        switch (month + 1) {
            case 1:     
            case 3:             
            case 5:            
            case 7:             
            case 8:             
            case 10:           
            case 12:                
                days = 31;       
            break;   
            case 4:         
            case 6:          
            case 9:         
            case 11:                
                days = 30;      
                break;      
            case 2:            
                // Gregorian leap rule: a year divisible by 4 but not by 100, or any year divisible
                // by 400, gives 29. So a year divisible by 100 but not 400 gets 28.
                days = (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) ? 29 : 28;    
        }
        return days;
    }

    public static String spWriteAlarm = "sp_write_alarm";
    public static String spWriteAlarmTime = "sp_write_alarm_time";
    public static String spBillAlarm = "sp_bill_alarm";
    public static String spBillAlarmTime = "sp_bill_alarm_time";
    public static String gpsProvince = "gps_province";
    public static String gpsCity = "gps_city";
    public static String gpsAddrDetail = "gps_addrDetial";
    public static String gpsLat = "gps_lat";
    public static String gpsLng = "gps_lng";
    public static String lastSyncDate = "last_sync_date";
    public static String userActivate = "user_activate";
    public static float coarseThreshold = 0.1f;
    public static float fineThreshold = 0.0005f;

    /**
     * Drawing order matters. First a bgColor square, then a full disc in outerCircleColor, then a
     * remainColor wedge that starts at remainAngle (0 is the 3 o'clock direction) and sweeps
     * remainArcAngle degrees clockwise. Last, a centred bgColor disc of width borderWidth cuts the
     * hole. RGB_565 has no alpha, so the corners show bgColor.
     */
    public static Bitmap createPieBitmap(int diameter, int borderWidth, float remainAngle, float remainArcAngle, int bgColor, int outerCircleColor, int remainColor) {
        Bitmap b = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        Paint pt = new Paint();
        pt.setStyle(Paint.Style.FILL);
        pt.setAntiAlias(true);
        pt.setColor(bgColor);
        c.drawRect(0, 0, diameter, diameter, pt);
        pt.setColor(outerCircleColor);
        RectF oval = new RectF(0, 0, diameter, diameter);
        c.drawArc(oval, 0, 360, true, pt);
        pt.setColor(remainColor);
        c.drawArc(oval, remainAngle, remainArcAngle, true, pt);
        // Integer division comes before the float conversion. With diameter 100 and borderWidth 60
        // the inner oval spans 20 to 80, leaving a 20-pixel ring. With diameter 101 the left edge
        // rounds down from 20.5 to 20.
        RectF innerOval = new RectF((diameter - borderWidth) / 2, (diameter - borderWidth) / 2, (diameter + borderWidth) / 2, (diameter + borderWidth) / 2);
        pt.setColor(bgColor);
        c.drawArc(innerOval, 0, 360, true, pt);
        return b;
    }

    public static int getBankLogoResId(String bankName, Context context) {
        String bankLogoResName = bankName;
        if (bankLogoResName == null) {
            bankLogoResName = "ACCOUNT";
        }
        // A null name uses ACCOUNT, and the name is lower-cased in the default locale, e.g. "ABC"
        // looks up bk_abc_l. getIdentifier returns 0 when no such drawable exists, and then
        // account_l is used.
        int bankLogoResId = context.getResources().getIdentifier("bk_" + bankLogoResName.toLowerCase() + "_l", "drawable", context.getPackageName());
        if (bankLogoResId == 0) {
            bankLogoResId = R.drawable.account_l;
        }
        return bankLogoResId;
    }

    /**
     * Uses the same signing walk as buildSignedUrl, but with c=api2, v=3, and a token, secret and
     * base address fixed in this method rather than read from string resources.
     */
    public static String buildSignedUrlV2(String apiName, String data) {
        String token = "YOUR_API_KEY", secret = "YOUR_API_SECRET";
        String baseURL = "http://ads.example/";
        String version = "3";
        HashMap postData = new HashMap();
        postData.put("c", "api2");
        postData.put("a", apiName);
        postData.put("k", token);
        postData.put("v", version);
        postData.put("t", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(data)) {
            postData.put("data", data);
        }
        List list = new ArrayList();
        list.addAll(postData.keySet());
        // Sorting fixes the order for both the signature and the query (a, c, data, k, t, v), so
        // the same parameters always produce the same sign.
        Collections.sort(list);
        String signature = secret;
        for (int i = 0; i < list.size(); ++i) {
            // The signature takes raw values while the query takes URL-encoded ones. The first key
            // opens the query with ?, and later keys are joined with &.
            signature += list.get(i) + "" + postData.get(list.get(i));
            if (i == 0) {
                baseURL += "?";
            } else {
                baseURL += "&";
            }
            baseURL += list.get(i) + "=" + URLEncoder.encode("" + postData.get(list.get(i)));
        }
        signature += secret;
        // The lower-cased hash is appended last as sign, outside the sorted parameters.
        String sign = new Hasher().hash(signature).toLowerCase();
        baseURL += "&sign=" + sign;
        return baseURL;
    }

    //接口
    public static String buildApiUrl(String apiName, String data, Context context) {
        // A version "1" request: the key comes from string resources, the timestamp is in
        // milliseconds, and data is added only when non-empty.
        HashMap postData = new HashMap();
        postData.put("c", "api");
        postData.put("a", apiName);
        postData.put("k", context.getString(R.string.LINGQIAN_API_KEY));
        postData.put("v", "1");
        postData.put("t", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(data)) {                                                   
            postData.put("data", data);                                                     
        }                                                                                
        return buildSignedUrl(postData, context);                                 
    }                                                                                   

    //签名                                                                                 
    public static String buildSignedUrl(HashMap postData, Context context) {           
        List list = new ArrayList();                                                    
        list.addAll(postData.keySet());                                                 
        Collections.sort(list); 
        // The resource secret goes before and after the sorted key-value pairs. For example, keys
        // a=x and k=y sign secret + "ax" + "ky" + secret.
        String signature = context.getString(R.string.LINGQIAN_API_SEC);
        String baseURL ="http://stock.example/";
        for (int i = 0; i < list.size(); ++i) {
            signature += list.get(i) + "" + postData.get(list.get(i));
            if (i == 0) {  
                baseURL += "?";  
            } else { 
                baseURL += "&";  
            }
            // The one-argument URLEncoder.encode uses the platform default charset.
            baseURL += list.get(i) + "=" + URLEncoder.encode("" + postData.get(list.get(i)));
        }
        signature += context.getString(R.string.LINGQIAN_API_SEC);
        Hasher hasher = new Hasher();
        String sign = hasher.hash(signature).toLowerCase();
        baseURL += "&sign=" + sign;
        return baseURL;
    }

    public static String getCategoryName(int categoryId) {
        String categoryName = null;
        // Any id other than 0, 1 or 2 returns null.
        switch (categoryId) {
            case 0:
                categoryName="资讯";
                break;
            case 1:
                categoryName="交易";
                break;
            case 2:
                categoryName="账单";
                break;
        }
        return categoryName;
    }
}
