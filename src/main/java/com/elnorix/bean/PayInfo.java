package com.elnorix.bean;

import java.util.HashMap;

/**
 * 游戏下的订单
 */
public class PayInfo {
    private String uid;
    private String role_id;
    private String role_name;
    private String role_level;
    private String server_id;
    private String server_name;
    private String game_no;
    private String pay_money;
    private String order_desc;
    private String order_name;
    private String product_name;
    private String ext;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setGame_no(String game_no) {
        this.game_no = game_no;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * 渠道层 SDKPay 读取的订单
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("role_id", role_id);
        map.put("role_name", role_name);
        map.put("role_level", role_level);
        map.put("server_id", server_id);
        map.put("server_name", server_name);
        map.put("order_num", game_no);
        map.put("pay_money", pay_money);
        map.put("order_desc", order_desc);
        map.put("product_name", product_name);
        return map;
    }
}
