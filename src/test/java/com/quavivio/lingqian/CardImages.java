/*
 * Renders text lines in black onto a light card-sized bitmap and saves it as a PNG for the scan
 * tests; ID_FRONT holds the lines of an identity card's front and BUSINESS_CARD those of a
 * business card.
 */
package com.quavivio.lingqian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

/** Card-like PNGs with known text, as the camera or gallery gives them (draw under GraphicsMode NATIVE). */
final class CardImages {
    /**
     * The address runs over two lines, which the scan is expected to join into one detailed
     * address.
     */
    static final String[] ID_FRONT = { "姓名 韩梅梅", "性别 女  民族 汉", "出生 1949年12月31日", "住址 北京市朝阳区建国路", "88号院3号楼",
            "公民身份号码 11010519491231002X" };
    static final String[] BUSINESS_CARD = { "王小明", "产品经理", "北京星河科技有限公司", "研发部", "手机 13912345678", "电话 010-62345678",
            "传真 010-62345679", "邮箱 wxm@example.com", "地址 北京市海淀区中关村大街27号", "网址 www.example.com" };

    private CardImages() {
    }

    static File draw(File file, String... lines) throws Exception {
        // The height grows by 60 px per line below an 80 px top: six lines give 900x440, with
        // baselines at 80, 140 and so on up to 380.
        Bitmap card = Bitmap.createBitmap(900, 80 + 60 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(230, 240, 250));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 80 + 60 * i, paint);
        }
        // Missing parent folders are created, so a path under the cache or under storage can be
        // written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        card.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
