package com.app.yourradioapp.utils;

import com.app.yourradioapp.models.ItemRadio;

import java.util.ArrayList;

/**
 * The static list lives as long as the process and is shared by reference with FragmentSearch's
 * adapter.
 */
public class Constant {

    // Filled once by FragmentRadio from the first non-empty load; FragmentSearch searches it.
    public static ArrayList<ItemRadio> item_radio = new ArrayList<>();
}
