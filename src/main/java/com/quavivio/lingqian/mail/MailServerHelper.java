/*
 * Finds a mail address's server hosts from the provider configs by taking the first config whose
 * mark occurs in the address. It also opens a POP3 store over SSL on port 995 with the given
 * credentials. connectStore keeps the store in one static field shared by every caller and returns
 * null when connecting fails.
 */
package com.quavivio.lingqian.mail;

import com.quavivio.lingqian.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * 与邮件服务器沟通的工具类
 */
public class MailServerHelper {
    /** 邮件的存储区 */
    private static Store store = null;

    /**
     * 根据邮箱地址获得收取邮件的服务器地址
     *
     * @param mail
     *            邮箱地址
     * @return POP 服务器地址，未匹配时为 null
     */
    public static String getPopHost(String mail) {
        ArrayList configs = CommonUtils.getEmailProviderConfigs();
        String popHost = null;
        for (int i = 0; i < configs.size(); i++) {
            // The first match wins, so config order decides when several marks occur in one
            // address; mail must not be null.
            if (mail.contains((CharSequence)((HashMap)configs.get(i)).get("mark"))) {
                popHost = (String)((HashMap)configs.get(i)).get("pop");
                break;
            }
        }
        return popHost;
    }

    /**
     * 获得收取邮件的链接
     *
     * @param popHost
     *            POP 服务器地址
     * @param username
     *            邮箱用户名
     * @param password
     *            邮箱密码
     * @return 返回收取邮件的链接，连接失败时为 null
     */
    public static Store connectStore(String popHost, String username,
                                     String password) {
        // POP设置
        Properties props = new Properties();
        // Port 995 with SSLSocketFactory and fallback false means only SSL is attempted, with no
        // plain POP3 retry.
        props.setProperty("mail.pop3.host", popHost);
        props.setProperty("mail.pop3.port", "995");

        props.setProperty("mail.pop3.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");

        props.setProperty("mail.pop3.socketFactory.fallback", "false");
        props.setProperty("mail.pop3.socketFactory.port", "995");

        // The authenticator and the explicit connect below carry the same credentials.
        Session session = Session.getInstance(props,
                new CredentialAuthenticator(username, password));
        try {
            // The static store is replaced on every call, even when connect then fails and null is
            // returned.
            store = session.getStore("pop3");
            store.connect(popHost, username, password);
        } catch (MessagingException e) {
            e.printStackTrace();
            return null;
        }

        return store;
    }

    /**
     * 根据邮箱地址获得发送邮件的服务器地址
     *
     * @param mail
     *            邮箱地址
     * @return SMTP 服务器地址，未匹配时为 null
     */
    public static String getSmtpHost(String mail) {
        ArrayList configs = CommonUtils.getEmailProviderConfigs();
        String smtpHost = null;
        for (int i = 0; i < configs.size(); i++) {
            // Same first-match rule as getPopHost, but reads the config's smtp entry.
            if (mail.contains((CharSequence)((HashMap)configs.get(i)).get("mark"))) {
                smtpHost = (String)((HashMap)configs.get(i)).get("smtp");
                break;
            }
        }
        return smtpHost;
    }
}
