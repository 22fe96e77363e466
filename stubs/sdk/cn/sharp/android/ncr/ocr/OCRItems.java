// Stand-in for the card OCR SDK's result (cn.sharp.android.ncr.ocr.OCRItems): the recognised fields,
// each the list of values found on the card in reading order, or null when none was found.
// thread.RecognizeThread fills it.
package cn.sharp.android.ncr.ocr;

public class OCRItems {
    public String[] name, address, adrInfo, adrLocality, adrRegion, adrStreet, cellphone, department, email,
            familyKana, familyName, fax, givenName, organization, other, phs, postcode, telephone, title, url;
}
