// Stand-in for the card OCR SDK's result (cn.sharp.android.ncr.ocr.OCRItems): the recognised fields,
// each a list of lines. Placeholder of issue 10 so that util.CardScanner compiles; issue 11 brings the
// working recognizer (stubs/sdk/cn/sharp/...) and may replace this file.
package cn.sharp.android.ncr.ocr;

public class OCRItems {
    public String[] name, address, adrInfo, adrLocality, adrRegion, adrStreet, cellphone, department, email,
            familyKana, familyName, fax, givenName, organization, other, phs, postcode, telephone, title, url;
}
