/*
 * Carries the fields of a login response that Gson fills from JSON, with plain getters and setters
 * and a toString that lists every field; nothing here checks or derives a value.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    private String userCode;// 用户标识

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * The annotations on this and the next two fields map JSON keys that differ from the field
     * names, such as AAAtoken to tokenAAA; renaming a field keeps the mapping, but changing a key
     * string changes which JSON key is read.
     */
    @SerializedName("userName")
    private String username;//用户名称

    @SerializedName("AAAtoken")
    private String tokenAAA;//AAA token

    @SerializedName("businessToken")
    private String tokenBusiness;//业务 token

    @SerializedName("DRMtoken")
    private String tokenDRM;//DRM token

    public String getUsername() {
        return username;
    }

    public String getTokenAAA() {
        return tokenAAA;
    }

    public String getTokenBusiness() {
        return tokenBusiness;
    }

    public String getTokenDRM() {
        return tokenDRM;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTokenAAA(String tokenAAA) {
        this.tokenAAA = tokenAAA;
    }

    public void setTokenBusiness(String tokenBusiness) {
        this.tokenBusiness = tokenBusiness;
    }

    public void setTokenDRM(String tokenDRM) {
        this.tokenDRM = tokenDRM;
    }

    @Override
    public String toString() {
        // Prints each token value as it is stored, and a null field as the text null.
        final StringBuilder sb = new StringBuilder("LoginResult{");
        sb.append("username='").append(username).append('\'');
        sb.append(", userCode='").append(userCode).append('\'');
        sb.append(", tokenAAA='").append(tokenAAA).append('\'');
        sb.append(", tokenBusiness='").append(tokenBusiness).append('\'');
        sb.append(", tokenDRM='").append(tokenDRM).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
