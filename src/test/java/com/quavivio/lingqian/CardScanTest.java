/*
 * Drives the card-scan flows end to end. It covers an identity-card photo drawn into the camera's
 * output file and cropped, a business card picked from the gallery, and OCR results handed
 * straight to OcrResultHandler. After each flow it reads what was saved in lq_history_data through
 * value() and what the form shows through field(), which walks the form's groups of rows. Each
 * test starts with external storage mounted; the last test unmounts it to check that the form
 * still builds.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import cn.sharp.android.ncr.ocr.OCRItems;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * The scans decode and draw real pixels, so they run with native graphics, in a Robolectric sandbox
 * of their own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScanTest extends AppTestBase {
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private String value(String historyId, String valueName) {
        android.database.Cursor c = db().rawQuery("select value from lq_history_data where history_id=? and value_name=?",
                new String[] { historyId, valueName });
        // Null when the history has no value under that name.
        String v = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** The first field of the form row that starts with valueName, or that row's first button when button is true. */
    private static Object field(WriteFormActivity form, String valueName, boolean button) {
        // formGroups is a list of groups, each a list of rows, each row a list of maps; a row
        // matches when its first map's value_name equals valueName. With button set, the row's
        // view is built through the adapter's getChildView and its label_value1 is returned;
        // otherwise the map itself is. Null when no row matches, which makes the two-argument
        // overload throw.
        for (int g = 0; g < form.formGroups.size(); g++) {
            ArrayList rows = (ArrayList) form.formGroups.get(g);
            for (int r = 0; r < rows.size(); r++) {
                HashMap first = (HashMap) ((ArrayList) rows.get(r)).get(0);
                if (valueName.equals(first.get("value_name"))) {
                    return button ? form.formAdapter.getChildView(g, r, false, null, form.listView).findViewById(R.id.label_value1) : first;
                }
            }
        }
        return null;
    }

    private static Object field(WriteFormActivity form, String valueName) {
        return ((HashMap) field(form, valueName, false)).get("value");
    }

    /** Answers the host's camera, gallery or crop activity that the screen started. */
    private static IntentForResult answer(Activity screen, String action, Intent result) {
        // Asserts that the next activity started for a result has the expected action, then
        // replies RESULT_OK with result as its data.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started;
    }

    @Test
    public void idCardPhotoIsScannedIntoTheApplicationForm() throws Exception {
        Intent apply = new Intent(app, WriteFormActivity.class).putExtra("card_id", "1");
        WriteFormActivity form = Robolectric.buildActivity(WriteFormActivity.class, apply).setup().get();
        ((View) field(form, "card_img_zheng", true)).performClick();
        // Item 0 of the chooser dialog leads to the camera, as the next started activity shows.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The image is drawn into the file named by the camera intent's EXTRA_OUTPUT, so the app
        // finds it there when the result comes back with no data.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        CardImages.draw(photo, CardImages.ID_FRONT);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = answer(form, "com.android.camera.action.CROP", null);
        assertEquals(Uri.fromFile(photo), crop.intent.getData());

        // Polls for up to 60 s, idling the main looper, until the identity number is saved.
        assertTrue(waitFor(() -> value(form.historyId, "identity_card") != null, 60000));
        assertEquals("韩梅梅", value(form.historyId, "username"));
        assertEquals("11010519491231002X", value(form.historyId, "identity_card"));
        // The two address lines of the image are split: the leading city part goes to address, and
        // the rest, joined with the second line, goes to detailed_address.
        assertEquals("北京市", value(form.historyId, "address"));
        assertEquals("朝阳区建国路88号院3号楼", value(form.historyId, "detailed_address"));
        assertEquals(photo.getName(), value(form.historyId, "card_img_zheng"));
        // The scanned identity number is also written once into lq_url_conf.
        assertEquals(1, count("lq_url_conf", "value_name='identity_card' and value='11010519491231002X'"));
        assertEquals("韩梅梅", field(form, "username"));
        assertEquals("分析完成,请仔细核对并修改分析错误的数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessCardIsConfirmedOnTheScanScreenAndSavedAsAnApplication() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.im_card).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Card_Recognition.class.getName(), open.getComponent().getClassName());
        Card_Recognition scan = Robolectric.buildActivity(Card_Recognition.class, open).setup().get();
        scan.findViewById(R.id.type_three_scan).performClick();
        // Item 1 this time, answered below as an ACTION_PICK gallery request.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        File picture = CardImages.draw(new File(app.getCacheDir(), "gallery/card.png"), CardImages.BUSINESS_CARD);
        answer(scan, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
        IntentForResult crop = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // No crop activity runs, so the picked picture is copied to the crop intent's EXTRA_OUTPUT
        // path before the result is delivered, in place of a cropped image.
        Files.copy(picture.toPath(), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(scan).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Waits up to 60 s for the confirm dialog, which appears only after recognition finishes;
        // its type-three section shows for a business card.
        Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmInfoDialog ? ShadowDialog.getLatestDialog() : null, 60000);
        assertNotNull(confirm);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.card_type_three).getVisibility());
        // The company field gets the department line rather than the firm's name, and the fax and
        // web lines land in their own fields; mobile, phone, email and address appear in the
        // result layout only after confirm.
        assertEquals("王小明", scan.identityName1.getText().toString());
        assertEquals("研发部", scan.identityCompany1.getText().toString());
        assertEquals("产品经理", scan.identityPosition1.getText().toString());
        assertEquals("010-62345679", scan.identityFax1.getText().toString());
        assertEquals("www.example.com", scan.identityUrl1.getText().toString());
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertEquals(View.GONE, scan.typeThreeScanLayout.getVisibility());
        assertEquals(View.VISIBLE, scan.typeThreeResultLayout.getVisibility());
        assertEquals("13912345678", scan.typeThreeMobileText.getText().toString());
        assertEquals("010-62345678", scan.typeThreePhoneText.getText().toString());
        assertEquals("wxm@example.com", scan.typeThreeEmailText.getText().toString());
        assertEquals("北京市海淀区中关村大街27号", scan.typeThreeAddressText.getText().toString());

        scan.urgencyNameEdit.setText("李华");
        scan.findViewById(R.id.save_btn).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(WriteFormActivity.class.getName(), next.getComponent().getClassName());
        String history = next.getStringExtra("history_id");
        // The saved application row is tied to card 1, and authority_jibei joins department and
        // position with no separator.
        assertEquals(1, count("lq_history", "pk_id=? and card_id=1 and bank_code='CITIC'", history));
        assertEquals("13912345678", value(history, "mobile_phone"));
        assertEquals("研发部产品经理", value(history, "authority_jibei"));
        assertEquals("李华", value(history, "urgency_name"));
        WriteFormActivity form = Robolectric.buildActivity(WriteFormActivity.class, next).setup().get();
        assertEquals("王小明", field(form, "username"));
        assertEquals("wxm@example.com", field(form, "email"));
        assertEquals("北京市海淀区中关村大街27号", field(form, "authority_address"));
    }

    @Test
    public void scanScreenConfirmsTheIdCardsFieldsAndReportsAFailure() throws Exception {
        Card_Recognition scan = Robolectric.buildActivity(Card_Recognition.class).setup().get();
        OCRItems front = new OCRItems();
        front.name = new String[] { "韩梅梅" };
        // The handler reads the identity number from the cellphone slot and joins the address
        // parts; of these five, the shown text keeps the first four, in order.
        front.cellphone = new String[] { "11010519491231002X" };
        front.address = new String[] { "北京市朝阳区", "建国路", "88号院", "3号楼", "3单元" };
        scan.cardType = 1;
        new OcrResultHandler(scan).handleMessage(Message.obtain(null, 0, front));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, confirm.findViewById(R.id.card_type_three).getVisibility());
        assertEquals("北京市朝阳区建国路88号院3号楼", scan.identityAddress.getText().toString());
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertEquals("11010519491231002X", scan.typeOneMobileText.getText().toString());
        // With no organization on the front, the company text shows a fixed not-recognised label.
        assertEquals("未识别", scan.typeOneCompanyText.getText().toString());

        OCRItems back = new OCRItems();
        // For the back (cardType 2), the validity period comes from the telephone slot and the
        // issuing office from organization.
        back.telephone = new String[] { "2010.01.01-2030.01.01" };
        back.organization = new String[] { "北京市公安局朝阳分局" };
        scan.cardType = 2;
        new OcrResultHandler(scan).handleMessage(Message.obtain(null, 0, back));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals("2010.01.01-2030.01.01", scan.typeTwoDayText.getText().toString());
        assertEquals("北京市公安局朝阳分局", scan.typeTwoAuthorityText.getText().toString());
        assertEquals(View.VISIBLE, scan.typeOneResultLayout.getVisibility());
        // the save gets the front's and the back's values
        scan.findViewById(R.id.save_btn).performClick();
        String history = shadowOf(scan).getNextStartedActivity().getStringExtra("history_id");
        assertEquals("韩梅梅", value(history, "username"));
        assertEquals("11010519491231002X", value(history, "identity_card"));
        assertEquals("北京市公安局朝阳分局", value(history, "identity_authority"));
        assertEquals("2010.01.01-2030.01.01", value(history, "identity_end_time"));

        // A message with what 1000 and no object is the failure case, and it raises an alert
        // titled as a failed recognition.
        new OcrResultHandler(scan).handleMessage(Message.obtain(null, 1000));
        assertEquals("识别失败", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // an address recognised as one part
        front.address = new String[] { "北京市朝阳区建国路88号" };
        scan.cardType = 1;
        new OcrResultHandler(scan).handleMessage(Message.obtain(null, 0, front));
        // A single address part is shown as it is.
        assertEquals("北京市朝阳区建国路88号", scan.identityAddress.getText().toString());
    }

    @Test
    public void formOpensWithoutStorageAndAnUndecodableCropEndsAsAFailedAnalysis() throws Exception {
        Intent apply = new Intent(app, WriteFormActivity.class).putExtra("card_id", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the form still builds and sets up cardScanner.
        assertNotNull(Robolectric.buildActivity(WriteFormActivity.class, apply).setup().get().cardScanner);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WriteFormActivity form = Robolectric.buildActivity(WriteFormActivity.class, apply).setup().get();
        ((View) field(form, "card_img_zheng", true)).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // Bytes that are not an image in the camera's output file make the analysis fail, which
        // must end in the failed-analysis toast within 5 s.
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "no image".getBytes());
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        answer(form, "com.android.camera.action.CROP", null);
        assertTrue(waitFor(() -> "分析失败，请重试或手动填写数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
