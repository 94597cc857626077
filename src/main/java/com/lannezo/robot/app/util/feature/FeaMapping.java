/*
 * Holds one book's link between a feature file name and an ordered list of page names, where the
 * entry at position i is the page for feature i. The mapping is read from and written to disk as
 * JSON through JsonHelper. loadFrom turns a file into an instance, createEmpty writes a fresh
 * mapping with no pages, and saveTo writes the current state back.
 */
package com.lannezo.robot.app.util.feature;

import com.lannezo.util.Logger;
import com.lannezo.robot.phone.util.IoUtils;
import com.lannezo.robot.phone.util.JsonHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每本书内部，特征和页的映射关系
 */
public class FeaMapping implements Serializable{

    private static final String TAG = "b";

    /**
     * 特征文件名
     */
    String feaFileName;
    /** 每一条代表着特征对应的页码 */
    List<String> pageNames;

    /**
     * Returns null if the file is not found, because that exception is printed and swallowed;
     * otherwise whatever fromJsonSafe yields is returned unchanged.
     */
    public static FeaMapping loadFrom(File file) {
        Logger.debug(TAG,"begin .. load:"+file);
        FeaMapping mapping = null;
        try {
            Logger.debug(TAG,"begin .. load ... json load");
            String readFileToString = IoUtils.readFileToString(file);
            Logger.debug(TAG,"next .. load ... json load:"+readFileToString);
            mapping = JsonHelper.fromJsonSafe(readFileToString, FeaMapping.class);//反序列化
            Logger.debug(TAG,"end .. load ... json is:"+mapping);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return mapping;
    }

    /**
     * The same string is both the stored file name and the path written to, and saveTo's boolean
     * result is not passed back to the caller.
     */
    public static void createEmpty(String feaFileName) {
        FeaMapping mapping = new FeaMapping();
        mapping.setFeaFileName(feaFileName);
        mapping.setPageNames(new ArrayList<String>());
        mapping.saveTo(new File(feaFileName));
    }

    /**
     * A list missing from the JSON is replaced by an empty list kept in the field, so pages added
     * to the returned list are part of the next save.
     */
    public List<String> getPageNames() {
        if (pageNames == null) {
            pageNames = new ArrayList<>();
        }
        return pageNames;
    }

    public void setFeaFileName(String feaFileName) {
        this.feaFileName = feaFileName;
    }

    public void setPageNames(List<String> pageNames) {
        this.pageNames = pageNames;
    }

    /**
     * Any Exception from serialising or writing is caught, and false is returned instead of
     * throwing.
     */
    public boolean saveTo(File file) {
        try {
            JsonHelper.saveJson(this, file); //序列化
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "LocalFeaMapping{" +
                "feaFileName='" + feaFileName + '\'' +
                ", pageNames=" + pageNames +
                '}';
    }
}
