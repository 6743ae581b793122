/*
 * Holds update version data: a URL, a double version code, a version name and a note. All fields
 * start with non-null defaults, so the getters return those defaults until a setter replaces them.
 */
package com.example.flower.bean;

public class VersionBean {
    private String url = "";
    /**
     * ver_code is a double, so versions compare in numeric order, e.g. 2.0 is greater than 1.9.
     */
    private double ver_code= 0;
    private String ver_name= "";
    private String note= "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getVer_code() {
        return ver_code;
    }

    public void setVer_code(double ver_code) {
        this.ver_code = ver_code;
    }

    public String getVer_name() {
        return ver_name;
    }

    public void setVer_name(String ver_name) {
        this.ver_name = ver_name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
