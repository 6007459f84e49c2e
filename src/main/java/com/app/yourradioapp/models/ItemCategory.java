package com.app.yourradioapp.models;

/**
 * One category of the panel's category index; Gson fills the fields by these names.
 */
public class ItemCategory {

    /**
     * Field names must equal the JSON keys, since Gson matches them by name.
     */
    private String cid;
    private String category_name;

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }
}
