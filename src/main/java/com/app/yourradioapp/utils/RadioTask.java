package com.app.yourradioapp.utils;

import android.os.AsyncTask;

import com.app.yourradioapp.models.ItemRadio;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads a JSON array of radios from the URL given to execute. onEnd gets "1" and the radios, or "0"
 * and an empty list when the fetch or the parsing fails.
 */
public class RadioTask extends AsyncTask<String, Void, String> {

    private RadioListListener listener;
    private ArrayList<ItemRadio> arrayList_radio = new ArrayList<>();

    public RadioTask(RadioListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background fetch starts.
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only the first URL passed to execute is read. The stream is closed even when parsing
        // fails.
        try (Reader reader = new InputStreamReader(new URL(strings[0]).openStream(), "UTF-8")) {
            ArrayList<ItemRadio> items = new Gson().fromJson(reader, new TypeToken<ArrayList<ItemRadio>>() {
            }.getType());
            // An empty body makes fromJson return null. addAll then throws, and the catch reports
            // "0" with an empty list.
            arrayList_radio.addAll(items);
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String success) {
        // Runs on the UI thread. The list is empty whenever success is "0".
        listener.onEnd(success, arrayList_radio);
    }

    public interface RadioListListener {
        void onStart();

        void onEnd(String success, ArrayList<ItemRadio> arrayList_radio);
    }
}
