/*
 * One read-only home-page entry covering name, pic, path, text, cityId, id, an int type, endTime
 * and coverpath. Each field not supplied stays null, or 0 for type; nothing here decides which
 * fields a given type of entry uses.
 */
package com.example.flower.bean;

public class HomeBean {
    String name;
    String pic;
    String path;
    String text;
    String cityId;
    String id;
    int type;
    String endTime;
    String coverpath;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public String getCityId() {
        return cityId;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCoverpath() {
        return coverpath;
    }
}
