/*
 * Carries the login response: user id and token, server time, cache and offline settings, several
 * legal-entity codes, a nested user profile and the list of legal entities the account belongs to.
 * The nested types mirror that structure: SubCompany pairs an entity code with its name, and
 * UserBean holds the user's name, an extra text field and a list of RoleBean entries pairing a
 * role id with a role name. All values are strings or lists passed by reference through plain
 * accessors, with no validation. SubCompany, UserBean and RoleBean are inner, non-static classes,
 * so each instance holds a reference to an enclosing instance.
 */
package com.brilavia.model.for_sv;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录返回信息
 *
 */
public class AccountInfo implements Serializable {
    /**
     * Pinned so serialized accounts stay readable across recompiles; the nested classes pin their
     * own values the same way.
     */
    private static final long serialVersionUID = -941620574365078001L;
    private String userid;// "用户ID",
    private String token;
    private String serverdatetime;// "服务器系统日期",
    /**
     * Kept as text; a caller needing the day count must parse it and handle null or non-numeric
     * values there.
     */
    private String keepcacheday;// "缓存保留期限(天)",
    private String offlinesupport;// "离线对应可否",
    private String hqflg;
    private String ownersubcompanycd;// "自有零售店法人cd"
    private String servicesubcompanycd;// "售后法人",
    private String partssubcompanycdd;// "配件法人",
    private UserBean userinfo;// 用户信息（json格式）
    private ArrayList<SubCompany> subcompanylist;// 所属法人列表

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServerdatetime() {
        return serverdatetime;
    }

    public void setServerdatetime(String serverdatetime) {
        this.serverdatetime = serverdatetime;
    }

    public String getKeepcacheday() {
        return keepcacheday;
    }

    public void setKeepcacheday(String keepcacheday) {
        this.keepcacheday = keepcacheday;
    }

    public String getOwnersubcompanycd() {
        return ownersubcompanycd;
    }

    public void setOwnersubcompanycd(String ownersubcompanycd) {
        this.ownersubcompanycd = ownersubcompanycd;
    }

    public String getServicesubcompanycd() {
        return servicesubcompanycd;
    }

    public void setServicesubcompanycd(String servicesubcompanycd) {
        this.servicesubcompanycd = servicesubcompanycd;
    }

    public String getPartssubcompanycdd() {
        return partssubcompanycdd;
    }

    public void setPartssubcompanycdd(String partssubcompanycdd) {
        this.partssubcompanycdd = partssubcompanycdd;
    }

    public UserBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this account; it
     * is null until set.
     */
    public ArrayList<SubCompany> getSubcompanylist() {
        return subcompanylist;
    }

    public void setSubcompanylist(ArrayList<SubCompany> subcompanylist) {
        this.subcompanylist = subcompanylist;
    }

    public String getHqflg() {
        return hqflg;
    }

    public void setHqflg(String hqflg) {
        this.hqflg = hqflg;
    }

    public String getOfflinesupport() {
        return offlinesupport;
    }

    public void setOfflinesupport(String offlinesupport) {
        this.offlinesupport = offlinesupport;
    }

    public String getDefault_subcompanycd() {
        return default_subcompanycd;
    }

    public void setDefault_subcompanycd(String default_subcompanycd) {
        this.default_subcompanycd = default_subcompanycd;
    }

    /**
     * Declared after the accessors, which has no effect on behaviour; nothing here checks that
     * this code appears in subcompanylist.
     */
    private String default_subcompanycd;// 默认法人cd

    /**
     * Creating one needs an AccountInfo instance, as in account.new SubCompany(), and serializing
     * one also writes that enclosing account.
     */
    public class SubCompany implements Serializable {

        private static final long serialVersionUID = 446818508221856537L;
        private String subcompanycd;// 法人cd
        private String subcompanyname;// 法人名称

        public String getSubcompanycd() {
            return subcompanycd;
        }

        public void setSubcompanycd(String subcompanycd) {
            this.subcompanycd = subcompanycd;
        }

        public String getSubcompanyname() {
            return subcompanyname;
        }

        public void setSubcompanyname(String subcompanyname) {
            this.subcompanyname = subcompanyname;
        }
    }


    public class UserBean implements Serializable {

        private static final long serialVersionUID = 1712548002805304975L;
        private String name;// name
        private String etc = null;
        /**
         * Public as well as having accessors, so callers can replace or modify the role list
         * without going through setRole.
         */
        public ArrayList<RoleBean> role;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<RoleBean> getRole() {
            return role;
        }

        public void setRole(ArrayList<RoleBean> role) {
            this.role = role;
        }

        public String getEtc() {
            return etc;
        }

        public void setEtc(String etc) {
            this.etc = etc;
        }


        /**
         * Each role needs an enclosing UserBean, which in turn needs an AccountInfo, so
         * serializing a single role carries both outer objects with it.
         */
        public class RoleBean implements Serializable {

            private static final long serialVersionUID = -4442840241440179331L;
            private String roleid;// 角色ID
            private String rolenm;// 角色名称

            public String getRoleid() {
                return roleid;
            }

            public void setRoleid(String roleid) {
                this.roleid = roleid;
            }

            public String getRolenm() {
                return rolenm;
            }

            public void setRolenm(String rolenm) {
                this.rolenm = rolenm;
            }


        }
    }
}
