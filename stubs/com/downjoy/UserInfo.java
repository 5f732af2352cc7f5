// Stand-in for the login and payment SDK's member details, which are not rebuilt here.
package com.downjoy;

public class UserInfo {
    private final String umid;
    private final String userName;

    public UserInfo(String umid, String userName) {
        this.umid = umid;
        this.userName = userName;
    }

    public String getUmid() { return umid; }
    public String getUserName() { return userName; }
    public String getPhone() { return null; }
    public String getGender() { return null; }
    public String getVip() { return null; }
    public String getAvatarUrl() { return null; }
    public String getSecurity_num() { return null; }
}
