/*
 * Mutable account record. AccountTools builds these from its file with only uname, upwd and alias
 * set, so nick, sex, birth and phone stay null there; only those three fields have setters.
 */
package com.ralrotia.bean;

/**
 * 用户信息; upwd 为编码后的密码
 */
public class UserInfo {
    private String alias;
    private String uname;
    private String upwd;
    private String nick;
    private String sex;
    private String birth;
    private String phone;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getPhone() {
        return phone;
    }
}
