/*
 * Record returned by ApiInterface.getFile, holding an id and a "file" value, both as text.
 */
package com.talvorix.opvpnfree.model;

import com.google.gson.annotations.SerializedName;

/**
 * Shares its simple name with java.io.File, so code that uses both must fully qualify one.
 */
public class File {
    @SerializedName("id")
    private String ID;
    @SerializedName("file")
    private String File;

    public String getID() {
        return ID;
    }

    public String getFile() {
        return File;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setFile(String file) {
        File = file;
    }
}
