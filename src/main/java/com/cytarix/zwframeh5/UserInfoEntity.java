/*
 * Serializable holder for the logged-in account's login id. The fixed serialVersionUID keeps
 * serialized copies readable as long as the fields stay the same.
 */
package com.cytarix.zwframeh5;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 登录账号
     */
    private String loginId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
