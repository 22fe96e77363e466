/*
 * Gives a JavaMail session a fixed user name and password whenever it asks for authentication;
 * MailServerHelper.connectStore passes one to Session.getInstance.
 */
package com.quavivio.lingqian.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class CredentialAuthenticator extends Authenticator {
    /**
     * 用户名
     */
    private final String user;

    /**
     * 密码
     */
    private final String password;

    /**
     * 构造方法
     *
     * @param user
     *            用户名
     * @param password
     *            密码
     */
    CredentialAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        // A new PasswordAuthentication is built on each request from the two values set in the
        // constructor.
        return new PasswordAuthentication(user, password);
    }
}
