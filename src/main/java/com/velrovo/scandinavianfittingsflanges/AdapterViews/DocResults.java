/*
 * Holds one document row as five strings (doc, des, reg, status, comment), each starting as an
 * empty string so a getter returns null only after a setter stores null. The other two fields have
 * no initial value here: jsonDatas is null and screenWidth 0 until set.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import org.json.JSONArray;

/**
 * One document row; jsonDatas is the whole document list, read by DocListAdapter for the row
 * colour.
 */
public class DocResults {
    private String doc = "";
    private String des = "";
    private String reg = "";
    private String status = "";
    private String comment = "";
    /**
     * Shared by every row rather than belonging to this one, so readers index it by position.
     */
    private JSONArray jsonDatas;
    /**
     * Pixel width set by the caller; 0 until setScreenWidth runs.
     */
    private int screenWidth;

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public JSONArray getJsonDatas() {
        return jsonDatas;
    }

    public void setJsonDatas(JSONArray jsonDatas) {
        this.jsonDatas = jsonDatas;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
