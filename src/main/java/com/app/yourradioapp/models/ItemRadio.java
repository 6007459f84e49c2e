/*
 * Holds one radio's five text fields and exposes only getters, so the app's code never changes a
 * value after construction.
 */
package com.app.yourradioapp.models;

/**
 * One radio as the panel sends it; Gson fills the fields by these names.
 */
public class ItemRadio {

    private String radio_id;
    private String radio_name;
    private String radio_image;
    private String radio_url;
    private String category_name;

    /**
     * The parameter order matches DatabaseHandler's column order, which its query method relies on
     * when it rebuilds objects from a cursor.
     */
    public ItemRadio(String radio_id, String radio_name, String radio_image, String radio_url, String category_name) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
        this.category_name = category_name;
    }

    /**
     * Fills only the id and leaves the other fields null; this is enough for
     * DatabaseHandler.RemoveFav, which matches rows by radio_id alone.
     */
    public ItemRadio(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getRadio_name() {
        return radio_name;
    }

    public String getRadio_image() {
        return radio_image;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public String getCategory_name() {
        return category_name;
    }
}
