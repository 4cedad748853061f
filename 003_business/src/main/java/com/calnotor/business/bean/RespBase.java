/*
 * Generic response envelope carrying a numeric retflag, a message, an optional command id and flow
 * number, and a payload of type T. Most constructors route the code through setRetflag, which
 * folds a fixed set of codes into 1000, and build retmsg with I18nUtil.getMessage keyed by the
 * code as a string. Constructors that take a Code key the message on the original index.
 * Constructors that take an int key it on the value after folding.
 */
package com.calnotor.business.bean;

import com.calnotor.business.config.I18nUtil;

import java.io.Serializable;

public class RespBase<T> implements Serializable {

    /** 错误码 */
    protected int retflag;
    /** 错误信息 */
    protected String retmsg;
    /** 命令号 */
    private String command_id;
    /** 流水号 */
    private String flow_no;
    /** 数据 */
    protected T data;
    public RespBase() {
    }

    public RespBase(Code code) {
        this.setRetflag(code.getIndex());
        this.retmsg = I18nUtil.getMessage(String.valueOf(code.getIndex()), code.getMsg());
    }

    /**
     * Unlike the other constructors, this one assigns retflag directly, so a listed code such as
     * 20158 is kept as it is rather than becoming 1000.
     */
    public RespBase(Code code, String flow_no) {
        this.retflag = code.getIndex();
        this.retmsg = I18nUtil.getMessage(String.valueOf(code.getIndex()), code.getMsg());
        this.flow_no = flow_no;
    }

    public RespBase(Code code, T result, String command_id, String flow_no) {
        this.data = result;
        this.flow_no = flow_no;
        this.setRetflag(code.getIndex());
        this.retmsg = I18nUtil.getMessage(String.valueOf(code.getIndex()), code.getMsg());
        this.command_id = command_id;
    }

    public RespBase(Code code, T result, String flow_no) {
        this.data = result;
        this.flow_no = flow_no;
        this.setRetflag(code.getIndex());
        this.retmsg = I18nUtil.getMessage(String.valueOf(code.getIndex()), code.getMsg());
    }

    public RespBase(Code code, T result) {
        this.data = result;
        this.setRetflag(code.getIndex());
        this.retmsg = I18nUtil.getMessage(String.valueOf(code.getIndex()), code.getMsg());
    }

    /**
     * The supplied desc replaces code.getMsg() as the text passed to the lookup alongside the code
     * key.
     */
    public RespBase(Code code, String desc, T result, String command_id) {
        this.setRetflag(code.getIndex());
        this.retmsg = I18nUtil.getMessage(String.valueOf(code.getIndex()), desc);
        this.data = result;
        this.command_id = command_id;
    }

    /**
     * The boolean is never read, and desc is stored verbatim with no I18nUtil lookup, which is
     * what separates this overload from (int, String).
     */
    public RespBase(int code, String desc, boolean flag) {
        this.setRetflag(code);
        this.retmsg = desc;
    }

    /**
     * The message key is the folded retflag, so passing 20171 looks up "1000" rather than "20171".
     */
    public RespBase(int code, String desc) {
        this.setRetflag(code);
        this.retmsg = I18nUtil.getMessage(String.valueOf(this.retflag), desc);
    }

    public RespBase(int code, String desc, T result, String command_id) {
        this.setRetflag(code);
        this.retmsg = I18nUtil.getMessage(String.valueOf(this.retflag), desc);
        this.data = result;
        this.command_id = command_id;
    }

    public RespBase(int code, String desc, String flow_no) {
        this.setRetflag(code);
        this.retmsg = I18nUtil.getMessage(String.valueOf(this.retflag), desc);
        this.flow_no = flow_no;
    }

    public RespBase(int code, String desc, T result) {
        this.setRetflag(code);
        this.retmsg = I18nUtil.getMessage(String.valueOf(this.retflag), desc);
        this.data = result;
    }

    public int getRetflag() {
        return retflag;
    }

    // 列表中的错误码统一转为 1000
    public void setRetflag(int retflag) {
        // The loop tests membership by linear scan. For example, 20184 matches and stores 1000,
        // while 20001 matches nothing, leaves flag true and is stored unchanged.
        int[] codes = {20154,20158, 20171, 20162, 20149,20163,20168,20174, 20160, 20162,20178,20179,20180, 20182,20184,20077};
        boolean flag = true;
        for (int code : codes) {
            if (code == retflag) {
                flag = false;
                this.retflag= 1000;
                break;
            }
        }
        if (flag) {
            this.retflag = retflag;
        }
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getCommand_id() {
        return command_id;
    }

    /**
     * Returns this so calls can chain, as in new RespBase<>(code, data).setCommand_id(id), though
     * the declared return type is the raw RespBase.
     */
    public RespBase setCommand_id(String command_id) {
        this.command_id = command_id;
        return this;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getFlow_no() {
        return flow_no;
    }

    public void setFlow_no(String flow_no) {
        this.flow_no = flow_no;
    }

}
