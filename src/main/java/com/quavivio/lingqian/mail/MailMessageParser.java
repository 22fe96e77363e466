/*
 * Extracts the subject, sent date, HTML body text and attachments from one MimeMessage, choosing
 * charsets suited to Chinese mail. The constructor records two charset hints: one from the content
 * type and one from the first encoded word in a fixed set of headers. getBody walks the MIME tree
 * through parsePart, which appends each HTML part decoded by readBody to a shared buffer and
 * collects attachment names and streams.
 */
package com.quavivio.lingqian.mail;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.FolderClosedException;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import com.sun.mail.util.ASCIIUtility;

public class MailMessageParser implements Serializable {
  

	private MimeMessage message = null;
    private StringBuffer body = new StringBuffer();
    
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * These two lists are filled in step by parsePart: index i of the names list is the decoded
     * file name for the stream at index i of the streams list.
     */
    private ArrayList attachmentNames = new ArrayList();
    private ArrayList attachmentStreams = new ArrayList();

    /**
     * Charset taken from the first matching encoded-word header; readBody tries it before
     * contentCharset.
     */
    private String charset;
    private String defaultCharset = "ISO-8859-1";
    private String detectedEncoding;
    private String contentCharset;

    private boolean hasHtml;

    /**
     * Group 1 is the text between the leading =? and a ?B? or ?Q? marker, and
     * readCharsetFromHeaders keeps it as the charset; matching ignores case.
     */
    private static Pattern ENCODED_WORD_PATTERN = Pattern.compile(
            "=\\?(.+)\\?(B|Q)\\?(.+)\\?=", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final String[] headerNames = new String[] {
            "Subject",
            "From",
            "To",
            "Cc",
            "Delivered-To" 
        };
    
    public MailMessageParser(MimeMessage msg) {
        message = msg;
        try {
			contentCharset = extractCharset(msg.getContentType());
		} catch (MessagingException e1) {
			e1.printStackTrace();
		}
        readCharsetFromHeaders(message);
    }
	
    /**
     * Reduces a content-type string to a charset name. It returns null when "charset" is absent,
     * GBK or gb2312 for the listed spellings (matched case-sensitively), and otherwise the text
     * after "charset=" with quotes removed, cut at the next semicolon. For example, text/html;
     * charset="utf-8"; format=flowed gives utf-8.
     */
    private String extractCharset(String rawContentType){
        String charset ;
        if(!rawContentType.contains("charset")) {
            charset = null;
        }else if(rawContentType.contains("gbk")) {
            charset = "GBK";
        } else if(rawContentType.contains("GB2312") || rawContentType.contains("gb18030")) {
            charset = "gb2312";
        }else {
            charset = rawContentType.substring(rawContentType.indexOf("charset") + 8);
            charset = charset.replace("\"", "");
            if(charset.contains(";")) {
                charset = charset.substring(0, charset.indexOf(";"));
            }
        } 
    
        return charset;
    }


    /**
     * Recursively sorts one MIME part. Plain-text parts with no "name" anywhere in the content
     * type are skipped. Unnamed HTML parts are decoded and appended to the body. Multipart and
     * message/rfc822 parts recurse into their children, and the raw stream is re-parsed as
     * multipart when getContent is not a Multipart. Any other part whose disposition is exactly
     * "attachment" and that has a file name is recorded.
     */
    private void parsePart(Part part) throws IOException, MessagingException {
        String val = null;
        boolean namePresent = (part.getContentType().indexOf("name") != -1) ? true : false;

        if (!part.isMimeType("text/plain") || namePresent) {
            if (part.isMimeType("text/html") && !namePresent) {
                hasHtml = true;
                val = readBody(part);
                body.append(val);
            } else if (part.isMimeType("multipart/*") || part.isMimeType("message/rfc822")) {
                if (part.getContent() instanceof Multipart) {
                    Multipart multipart = (Multipart)part.getContent();
                    int parts = multipart.getCount();
                    for (int i = 0; i < parts; i++) {
                        parsePart(multipart.getBodyPart(i));
                    }              
                } else {
                    MimeMultipart mimeMsg = new MimeMultipart(new ByteArrayDataSource(part.getInputStream(), "multipart/*"));
                    int numOfParts = mimeMsg.getCount();
                    for (int i = 0; i < numOfParts; i++) {
                        parsePart(mimeMsg.getBodyPart(i));
                    }
                }
            } else {
                if ((part.getDisposition() != null)
                        && (part.getDisposition().equals("attachment"))) {
                    String fName = part.getFileName();
                    if (fName != null) {
                        // The charset token in an encoded file name is changed from gb18030 to
                        // gb2312 before MimeUtility decodes it.
                        if (fName.indexOf("=?gb18030?") != -1) {
                            fName = fName.replace("gb18030", "gb2312");
                        }
                        String decodeFName = MimeUtility.decodeText(fName);
                        attachmentNames.add(decodeFName);
                        InputStream is = part.getInputStream();
                        attachmentStreams.add(is);
                        
                    }
                }
            }
        }
    }

    /**
     * Stops at the first listed header line that contains an encoded word, so charset stays null
     * when none match or when header access throws.
     */
    private void readCharsetFromHeaders(MimeMessage msg) {
        try {
            for (Enumeration en = msg.getMatchingHeaderLines(headerNames); en.hasMoreElements();) {
                String encodedWord = (String) en.nextElement();
                Matcher matcher = ENCODED_WORD_PATTERN.matcher(encodedWord);
                if (matcher.find()) {
                    charset = matcher.group(1);
                    return;
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    } 
    
    /**
     * Decodes one part's bytes in three stages. First it uses the first non-empty hint (charset,
     * then contentCharset), with names containing utf-8, gbk, iso8859-1, gb2312 or gb18030 folded
     * to one spelling, and falls back to the platform default. Next, for a utf-8 or gbk hint, the
     * bytes are decoded again with the platform default if the text lacks a fixed marker word.
     * Last, round trips through four charsets set detectedEncoding and may re-decode the text.
     */
    private String readBody(Part p) throws IOException, FolderClosedException, MessageRemovedException, MessagingException {
        
        // The decoded bytes of the part, read whole so that a character is never cut between reads
        byte[] raw = ASCIIUtility.getBytes(p.getInputStream());
        InputStream inputStream = new ByteArrayInputStream(raw);
        StringBuffer sb = new StringBuffer();
        byte[] bodyBytes = new byte[raw.length + 1];

        int len;
        // 0: charset from the headers, 1: charset from the content type, 2: platform default
        int contentTypeWay = 0;
        
        try {
            while((len = inputStream.read(bodyBytes)) != -1) {
                if(!TextUtils.isEmpty(charset)) {
                    if(charset.toLowerCase().contains("utf-8")) {
                        charset = "utf-8";
                    } else if(charset.toLowerCase().contains("gbk")) {
                        charset = "gbk";
                    } else if(charset.toLowerCase().contains("iso8859-1")) {
                        charset = "iso8859-1";
                    } else if(charset.toLowerCase().contains("gb2312") || charset.toLowerCase().contains("gb18030")) {
                        charset = "gb2312";
                    }
                    sb.append(new String(bodyBytes, 0 ,len, charset));
                    contentTypeWay = 0;
                } else if(!TextUtils.isEmpty(contentCharset)) {
                    if(contentCharset.toLowerCase().contains("utf-8")) {
                        contentCharset = "utf-8";
                    } else if(contentCharset.toLowerCase().contains("gbk")) {
                        contentCharset = "gbk";
                    } else if(contentCharset.toLowerCase().contains("iso8859-1")) {
                        contentCharset = "iso8859-1";
                    } else if(contentCharset.toLowerCase().contains("gb2312") || contentCharset.toLowerCase().contains("gb18030")) {
                        contentCharset = "gb2312";
                    }
                    sb.append(new String(bodyBytes, 0 ,len, contentCharset));
                    contentTypeWay = 1;
                } else {
                    sb.append(new String(bodyBytes, 0 ,len));
                    contentTypeWay = 2;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        String msgBody = sb.toString();
        if (contentTypeWay == 0) {
        	if(charset.contains("utf-8")
                    || charset.contains("gbk")) {
        		// When the decoded text lacks this fixed word, the hint is not used and the raw
        		// bytes are decoded again with the platform default charset.
        		if(!msgBody.contains("银行")) {
	                inputStream = new ByteArrayInputStream(raw);
	                sb = new StringBuffer();
	                while((len = inputStream.read(bodyBytes)) != -1) {
	                    String s = new String(bodyBytes, 0, len);
	                    sb.append(s);
	                }
	                msgBody = sb.toString();
        		}
            }
        } else if (contentTypeWay == 1) {
        	if(contentCharset.contains("utf-8")
                    || contentCharset.contains("gbk")) {
        		if(!msgBody.contains("银行")) {
	                inputStream = new ByteArrayInputStream(raw);
	                sb = new StringBuffer();
	                while((len = inputStream.read(bodyBytes)) != -1) {
	                    String s = new String(bodyBytes, 0, len);
	                    sb.append(s);
	                }
	                msgBody = sb.toString();
        		}
            }
        }
        
        byte[] iso88591Byte = msgBody.getBytes("iso8859-1");
        String isoStr = new String(iso88591Byte, "iso8859-1");
        // Equality holds only when every char is at most U+00FF, meaning one char per raw byte.
        // Those chars are then taken as gbk bytes, so chars 0xC4 0xE3 become bytes C4 E3 and
        // decode as one gbk character.
        if(msgBody.equals(isoStr)) { //iso-8859-1
            detectedEncoding = "iso8859-1";    
            msgBody = new String(msgBody.getBytes("iso8859-1"),"gbk");  
        }else if(msgBody.equals(new String(msgBody.getBytes("utf-8"),"utf-8"))) {
            detectedEncoding = "utf-8";
        }else if(msgBody.equals(new String(msgBody.getBytes("gbk"),"gbk"))){ //gbk
            detectedEncoding = "gbk";
        }else if(msgBody.equals(new String(msgBody.getBytes("gb2312"),"gb2312"))) {    
            detectedEncoding = "gb2312";
            msgBody = new String(msgBody.getBytes("gb2312"),"utf-8");
        }
        
        return msgBody;
    }

    /**
     * Returns the subject with the same iso8859-1-to-gbk reinterpretation as readBody when every
     * char fits in one byte. A null or empty subject is returned as it is, and an exception leaves
     * whatever value subject held at that point.
     */
    public String getSubject() {
        String subject = "";
        try {
        	subject = message.getSubject();
            if (!TextUtils.isEmpty(subject)) {
                byte[] iso88591Byte = subject.getBytes("iso8859-1");
                String isoStr = new String(iso88591Byte, "iso8859-1");
                if(subject.equals(isoStr)) { //iso-8859-1
                    subject = new String(subject.getBytes("iso8859-1"),"gbk");  
                }else if(subject.equals(new String(subject.getBytes("utf-8"),"utf-8"))) {
                }else if(subject.equals(new String(subject.getBytes("gbk"),"gbk"))){ //gbk
                }else if(subject.equals(new String(subject.getBytes("gb2312"),"gb2312"))) {    
                    subject = new String(subject.getBytes("gb2312"),"utf-8");
                }
            }
        } catch (Exception e) {
        }
        return subject;
    }

    /**
     * Formats the sent date with the fixed yyyy-MM-dd HH:mm:ss pattern and a Chinese locale, or
     * returns a fixed fallback string when the message has no sent date.
     */
    public String getSentDateString() throws MessagingException {
        Date sentDate = message.getSentDate();
        return (sentDate != null) ? new SimpleDateFormat(dateFormat, Locale.CHINA).format(sentDate) : "未知";
    }

    /**
     * Parses the whole message from its root part and returns the joined HTML text, which is empty
     * when there is no unnamed HTML part. The body buffer is cleared before returning, but the
     * attachment lists keep what this call added.
     */
    public String getBody() throws IOException, MessagingException {
        parsePart(message);
        String bodyText = body.toString();

        if (bodyText.indexOf("<html>") != -1) {
            hasHtml = true;
        }
        body.setLength(0);
        Log.v("devlog ", bodyText);
        return bodyText;
    }
}
