/*
 * Holds one record of a type, a file name, a book name and descriptor bytes, all set by the
 * constructor and changeable through setters.
 */
package com.lannezo.robot.phone.db.model;

/**
 * ORB feature descriptors of one picture-book page image, keyed by its file name.
 */
public class CatoonBookOrb {

    private Integer type;
    private String file_name;
    private String catoob_book_name;
    /**
     * The array is stored and returned as the same reference, so a caller that changes it also
     * changes this object's descriptor.
     */
    private byte[] descriptor;

    /**
     * None of these fields is primitive, so every argument may be null, the file name included.
     */
    public CatoonBookOrb(Integer type, String file_name, String catoob_book_name, byte[] descriptor) {
        this.type = type;
        this.file_name = file_name;
        this.catoob_book_name = catoob_book_name;
        this.descriptor = descriptor;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getCatoob_book_name() {
        return catoob_book_name;
    }

    public void setCatoob_book_name(String catoob_book_name) {
        this.catoob_book_name = catoob_book_name;
    }

    public byte[] getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(byte[] descriptor) {
        this.descriptor = descriptor;
    }

}
