package com.elnorix.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏上报的角色信息
 */
public class GameRoleBean {
    private String rolename = "";
    private String level = "";
    private String server_id = "";
    private String server_name = "";
    private String hasGold = "";
    private String vip = "";
    private String roleCreateTime = "";
    private String sword = "";
    private String ext = "";
    private String roleid = "";
    private String type = "";

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setHasGold(String hasGold) {
        this.hasGold = hasGold;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerId() {
        return server_id;
    }

    public String getRoleId() {
        return roleid;
    }

    /**
     * 渠道层 SDKUploadInfo 读取的 JSON
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("roleId", roleid);
            json.put("roleName", rolename);
            json.put("roleLevel", level);
            json.put("serverId", server_id);
            json.put("serverName", server_name);
            json.put("hasGold", hasGold);
            json.put("vipLevel", vip);
            json.put("createTime", roleCreateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
