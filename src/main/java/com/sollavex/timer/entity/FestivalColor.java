/*
 * Supplies the festival color palette. createDefaults builds a new list of nine FestivalColor
 * entries in a fixed order, each with its hex string set and selected left false, so every call
 * returns an independent list.
 */
package com.sollavex.timer.entity;

import java.util.ArrayList;

public class FestivalColor {
    public String hexColor;
    public boolean selected;
    public static ArrayList<FestivalColor> createDefaults() {
        String[] colors = {
                "#FC9E6A",
                "#FF7F8E",
                "#FBBF63",
                "#D385CC",
                "#73E590",
                "#7DA5DE",
                "#9F92FF",
                "#F19EC2",
                "#8F82BC"
        };
        ArrayList<FestivalColor> colorList = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            FestivalColor color = new FestivalColor();
            color.hexColor = colors[i];
            colorList.add(color);
        }
        return colorList;
    }
}
