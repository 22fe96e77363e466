/*
 * Receives OCR outcomes on the looper of the thread that created it and writes them into the
 * owning CardScanner. A what of 0 carries an OCRItems result: its arrays are copied, the scanner's
 * string fields are filled from them according to cardType, saveHistory runs, and then the loading
 * dialog closes with a success toast. A what of 1000 closes the dialog with a failure toast, and
 * other codes are ignored.
 */
package com.quavivio.lingqian.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharp.android.ncr.ocr.OCRItems;

class OcrHandler extends Handler {
    final CardScanner owner;
    OcrHandler(CardScanner owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {

        Log.d("ocr_dev", "get message, id:" + msg.what);
        switch (msg.what) {
            case 0: {
                Log.v("ocr_dev", "识别成功");
                // msg.obj must be an OCRItems, or the cast throws.
                owner.ocrItems = (OCRItems) msg.obj;
                owner.names = owner.ocrItems.name;
                owner.addresses = owner.ocrItems.address;
                String[] adrInfo = owner.ocrItems.adrInfo;
                String[] adrLocality = owner.ocrItems.adrLocality;
                String[] adrRegion = owner.ocrItems.adrRegion;
                String[] adrStreet = owner.ocrItems.adrStreet;
                owner.cellphones = owner.ocrItems.cellphone;
                owner.departments = owner.ocrItems.department;
                owner.emails = owner.ocrItems.email;
                String[] familyKana = owner.ocrItems.familyKana;
                String[] familyName = owner.ocrItems.familyName;
                owner.faxes = owner.ocrItems.fax;
                String[] givenName = owner.ocrItems.givenName;
                owner.organizations = owner.ocrItems.organization;
                owner.others = owner.ocrItems.other;
                String[] phs = owner.ocrItems.phs;
                owner.postcodes = owner.ocrItems.postcode;
                owner.telephones = owner.ocrItems.telephone;
                owner.titles = owner.ocrItems.title;
                owner.urls = owner.ocrItems.url;

                // Each non-null array below is read at index 0 (index 1 for a longer telephones
                // array), so it must hold enough elements; null arrays leave the matching field as
                // it was.
                if(owner.cardType==1){
                    //名字
                    if(owner.names!=null)
                        owner.username = owner.names[0];

                    // A cellphone result is preferred; otherwise a single telephone is used, and
                    // with two or more the second entry is taken.
                    if(owner.cellphones!=null){
                        owner.identityCard = owner.cellphones[0];
                    }else if(owner.telephones!=null){
                        if(owner.telephones.length==1){
                            owner.identityCard = owner.telephones[0];
                        }else if(owner.telephones.length>1){
                            owner.identityCard = owner.telephones[1];
                        }
                    }
                    if(owner.departments!=null)
                        owner.department = owner.departments[0];
                    //地址
                    if(owner.addresses!=null)
                        if(owner.addresses.length>3){
                            owner.address = owner.addresses[0]+owner.addresses[1]+owner.addresses[2]+owner.addresses[3];
                        }else if(owner.addresses.length>2){
                            owner.address = owner.addresses[0]+owner.addresses[1]+owner.addresses[2];
                        }else if(owner.addresses.length>1){
                            owner.address = owner.addresses[0]+owner.addresses[1];
                        }else if(owner.addresses.length>0){
                            owner.address = owner.addresses[0];
                        }
                }else if(owner.cardType==2){
                    // For this card type the first telephone entry becomes the valid period and
                    // the first organization the issuing authority.
                    if(owner.telephones!=null)
                        owner.validPeriod = owner.telephones[0];
                    if(owner.organizations!=null)
                        owner.identityAuthority = owner.organizations[0];
                }else if(owner.cardType==3){
                    if(owner.names!=null)
                        owner.nameAlt = owner.names[0];
                    if(owner.cellphones!=null)
                        owner.phone = owner.cellphones[0];
                    if(owner.telephones!=null)
                        owner.authorityPhone = owner.telephones[0];
                    if(owner.emails!=null)
                        owner.email = owner.emails[0];
                    if(owner.addresses!=null)
                        owner.authorityAddress = owner.addresses[0];
                    if(owner.departments!=null)
                        owner.jibeiPrefix = owner.departments[0];
                    if(owner.titles!=null)
                        owner.jibeiSuffix = owner.titles[0];
                    if(owner.faxes!=null)
                        owner.fax = owner.faxes[0];
                    if(owner.urls!=null)
                        owner.url = owner.urls[0];
                }

                // Saving runs synchronously on this thread before the dialog is dismissed.
                owner.saveHistory(owner.historyId);//已分析完毕，保存到数据库
                owner.loadingDialog.dismissDialog();
                Toast.makeText(owner.context, "分析完成,请仔细核对并修改分析错误的数据", Toast.LENGTH_LONG).show();
            }
            break;
            case 1000: {
                // Also reached when CardScanner cannot decode the image; no fields change and
                // saveHistory is not called.
                owner.loadingDialog.dismissDialog();
                Toast.makeText(owner.context, "分析失败，请重试或手动填写数据", Toast.LENGTH_LONG).show();
            }
            break;
            default:
                break;
        }
    }
};
