// Stand-in for the card OCR SDK's recognizer thread (cn.sharp.android.ncr.thread.RecognizeThread).
// It reads the image with Debian's tesseract-ocr (simplified Chinese and English data, the text as one
// block of lines) and sorts the lines into OCRItems' fields as a card reader does: by the label in
// front of a value (姓名, 住址, 手机, 传真, ...), by e-mail, web and phone number patterns, then by
// keywords (company, department, job title, address) and a name of 2 to 4 Chinese characters. A run
// of 7 or more digits is a phone number: the fax, mobile or telephone its label says, else a cellphone
// when it has 11 digits or more and no separators (as a mobile number, or an identity card number),
// a telephone when not. It sends the handler what 0 with the items, or what 1000 when the image
// can't be read or holds no text.
package cn.sharp.android.ncr.thread;

import android.os.Handler;

import cn.sharp.android.ncr.ocr.OCRItems;
import cn.sharp.android.ncr.ocr.OCRManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecognizeThread extends Thread {
    private static final Pattern LABEL = Pattern.compile("(姓名|性别|民族|出生|住址|通讯地址|地址|公民身份号码|签发机关|有效期限|公司|单位|部门"
            + "|职务|职位|手机|移动电话|电话|传真|邮箱|电子邮件|网址|主页|邮编|邮政编码|(?i:mobile|tel|fax|e-?mail|web|address)(?=[:：\\s]))"
            + "[:：]?\\s*");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);
    private static final Pattern NUMBER = Pattern.compile("\\+?\\d[\\d\\-.()/ ]{5,}\\d[Xx]?");
    private static final Pattern MOBILE = Pattern.compile("\\+?\\d{11,}[Xx]?");
    private static final Pattern ORGANIZATION = Pattern.compile("公司|集团|银行|公安局|分局|大学|学院|学校|研究所|研究院|医院|中心|协会|事务所"
            + "|(?i:co\\.|ltd|inc\\b|corp)");
    private static final Pattern DEPARTMENT = Pattern.compile(".*(部|处|科|室|(?i:dept\\.?|department))");
    private static final Pattern TITLE = Pattern.compile("经理|总监|主任|总裁|董事|主管|工程师|设计师|顾问|秘书|会计|律师|教授"
            + "|(?i:manager|director|engineer|ceo|cto|president)");
    private static final Pattern ADDRESS = Pattern.compile("省|市|区|县|镇|乡|村|路|街|巷|号|楼");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5]{2,4}");
    private static final Pattern POSTCODE = Pattern.compile("\\d{6}");

    private final Handler handler;
    private final File image;

    public RecognizeThread(Handler handler, OCRManager manager, File image) {
        this.handler = handler;
        this.image = image;
    }

    @Override
    public void run() {
        List<String> lines = read();
        if (lines.isEmpty()) {
            handler.sendEmptyMessage(1000);
            return;
        }
        Map<String, List<String>> fields = new HashMap<String, List<String>>();
        for (String line : lines) {
            sort(line, fields);
        }
        OCRItems items = new OCRItems();
        items.name = values(fields, "name");
        items.address = values(fields, "address");
        items.cellphone = values(fields, "cellphone");
        items.telephone = values(fields, "telephone");
        items.fax = values(fields, "fax");
        items.email = values(fields, "email");
        items.url = values(fields, "url");
        items.organization = values(fields, "organization");
        items.department = values(fields, "department");
        items.title = values(fields, "title");
        items.postcode = values(fields, "postcode");
        items.other = values(fields, "other");
        handler.obtainMessage(0, items).sendToTarget();
    }

    /** The image's text lines, without the spaces tesseract puts between Chinese characters; none on failure. */
    private List<String> read() {
        List<String> lines = new ArrayList<String>();
        try {
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim+eng", "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.replaceAll("(?<=[\\u4e00-\\u9fa5])\\s+(?=[\\u4e00-\\u9fa5])", "").trim();
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
            if (process.waitFor() != 0) {
                lines.clear();
            }
        } catch (Exception e) {
            lines.clear();
        }
        return lines;
    }

    private static void sort(String line, Map<String, List<String>> fields) {
        Matcher labelled = LABEL.matcher(line);
        String label = labelled.lookingAt() ? labelled.group(1).toLowerCase(Locale.ROOT) : "";
        String value = line.substring(label.length() > 0 ? labelled.end() : 0).trim();
        if (value.length() == 0) {
            return;
        }
        if (label.matches("性别|民族|出生")) {
            add(fields, "other", value);
            return;
        }
        Matcher found = EMAIL.matcher(value);
        if (found.find()) {
            add(fields, "email", found.group());
            return;
        }
        found = URL.matcher(value);
        boolean url = found.find();
        if (url || label.matches("网址|主页|web")) {
            add(fields, "url", url ? found.group() : value);
            return;
        }
        boolean number = false;
        found = NUMBER.matcher(value);
        while (found.find()) {
            String digits = found.group().replaceAll("\\D", "");
            if (digits.length() >= 7) {
                String phone = found.group().replace(" ", "");
                add(fields, label.matches("传真|fax") ? "fax" : label.matches("手机|移动电话|mobile") ? "cellphone"
                        : label.matches("电话|tel") ? "telephone" : MOBILE.matcher(phone).matches() ? "cellphone" : "telephone", phone);
                number = true;
            }
        }
        if (number) {
            return;
        }
        String field;
        if (label.equals("姓名")) {
            field = "name";
        } else if (label.matches("住址|通讯地址|地址|address")) {
            field = "address";
        } else if (label.matches("签发机关|公司|单位")) {
            field = "organization";
        } else if (label.equals("部门")) {
            field = "department";
        } else if (label.matches("职务|职位")) {
            field = "title";
        } else if (label.matches("邮编|邮政编码") || POSTCODE.matcher(value).matches()) {
            field = "postcode";
        } else if (ORGANIZATION.matcher(value).find()) {
            field = "organization";
        } else if (DEPARTMENT.matcher(value).matches()) {
            field = "department";
        } else if (TITLE.matcher(value).find()) {
            field = "title";
        } else if (ADDRESS.matcher(value).find()) {
            field = "address";
        } else if (NAME.matcher(value).matches() && !fields.containsKey("name")) {
            field = "name";
        } else {
            field = "other";
        }
        add(fields, field, value);
    }

    private static void add(Map<String, List<String>> fields, String field, String value) {
        if (!fields.containsKey(field)) {
            fields.put(field, new ArrayList<String>());
        }
        fields.get(field).add(value);
    }

    private static String[] values(Map<String, List<String>> fields, String field) {
        List<String> list = fields.get(field);
        return list == null ? null : list.toArray(new String[list.size()]);
    }
}
