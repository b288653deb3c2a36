/*
 * Holds a user's id, account name, account type, login type and an optional phone number, all as
 * strings set through the constructors or the setters. No value is checked or derived.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 用户信息  包含信息： 用户账号   用户名    账户类型    登录类型
 *
 * userId     用户ID
 * accountName             用户账号
 * accountType             账户类型
 * loginType             登录类型
 *
 */
public class UserInfo implements JsonBean {

    /**
     * Filled only by the five-argument constructor or by setPhoneNumber; otherwise it is null.
     */
    private String phoneNumber;
    private String userId;
    private String accountName;   // 用户账号
    private String accountType;
    private String loginType;

    /**
     * Leaves every field null until the setters run.
     */
    public UserInfo() {
    }

    /**
     * The four-argument form leaves phoneNumber null.
     */
    public UserInfo(String userId, String accountName, String accountType, String loginType) {
        this.userId = userId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.loginType = loginType;
    }


    /**
     * Same order as the four-argument form, with the phone number added last, even though it is
     * the first field declared and printed.
     */
    public UserInfo(String userId, String accountName, String accountType, String loginType, String phoneNumber) {
        this.phoneNumber=phoneNumber;
        this.userId = userId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.loginType = loginType;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Debug text with phoneNumber first; null fields print as null.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", userId='" + userId + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", loginType='" + loginType + '\'' +
                '}';
    }
}
