/*
 * Maps category strings to color or gray drawables, and serial-numbered cooking names to stage
 * icons. Null or unknown input always gets a default drawable instead of failing.
 */
package com.sollavex.timer.config;

import com.sollavex.timer.R;
import com.sollavex.timer.util.IdUtil;

public class EggIconMapper {

    /**
     * Each of these eight categories has its own case in getGrayIconRes and getIconRes.
     */
    public static final String[] EGG_CATEGORIES = new String[] {
            "wine", "cook", "paint", "music", "book", "run", "tea", "bag"
    };

    /**
     * The null check comes first because a switch on a null String throws NullPointerException.
     * Unknown categories get the same icon as "wine".
     */
    public static int getGrayIconRes(String category) {
        if (category == null) {
            return R.drawable.ic_gray_arder;
        }
        // Matching uses String.equals, so it is case-sensitive: "Wine" falls to the default.
        switch (category) {
            case "wine" : return R.drawable.ic_gray_arder;
            case "cook" : return R.drawable.ic_gray_cook;
            case "paint" : return R.drawable.ic_gray_baby;
            case "music" : return R.drawable.ic_gray_music;
            case "book" : return R.drawable.ic_gray_read;
            case "run" : return R.drawable.ic_gray_run;
            case "tea" : return R.drawable.ic_gray_rest;
            case "bag" : return R.drawable.ic_gray_work;
            default: return R.drawable.ic_gray_arder;
        }
    }

    /**
     * Same category mapping and fallback as getGrayIconRes, but with the color drawables.
     */
    public static int getIconRes(String category) {
        if (category == null) {
            return R.drawable.ic_arder;
        }
        switch (category) {
            case "wine" : return R.drawable.ic_arder;
            case "cook" : return R.drawable.ic_cook;
            case "paint" : return R.drawable.ic_baby;
            case "music" : return R.drawable.ic_music;
            case "book" : return R.drawable.ic_read;
            case "run" : return R.drawable.ic_run;
            case "tea" : return R.drawable.ic_rest;
            case "bag" : return R.drawable.ic_work;
            default: return R.drawable.ic_arder;
        }
    }

    /**
     * Checks the name against IdUtil.appendSerial("cook_egg", n) for n from 0 to 4, then the
     * spaghetti names, and the first match wins. A name that matches nothing, or null, gets
     * ic_cook_test.
     */
    public static int getEggIconRes(String name) {
        if (name == null) {
            return R.drawable.ic_cook_test;
        }
        if (name.equals(IdUtil.appendSerial("cook_egg", 0)))
            return R.drawable.ic_egg0;
        if (name.equals(IdUtil.appendSerial("cook_egg", 1)))
            return R.drawable.ic_egg1;
        if (name.equals(IdUtil.appendSerial("cook_egg", 2)))
            return R.drawable.ic_egg2;
        if (name.equals(IdUtil.appendSerial("cook_egg", 3)))
            return R.drawable.ic_egg3;
        if (name.equals(IdUtil.appendSerial("cook_egg", 4)))
            return R.drawable.ic_egg4;

        // Spaghetti stages 0 to 4 map to ic_pasta0 through ic_pasta4, in the same pattern as the
        // egg stages.
        if (name.equals(IdUtil.appendSerial("cook_spaghetti", 0)))
            return R.drawable.ic_pasta0;
        if (name.equals(IdUtil.appendSerial("cook_spaghetti", 1)))
            return R.drawable.ic_pasta1;
        if (name.equals(IdUtil.appendSerial("cook_spaghetti", 2)))
            return R.drawable.ic_pasta2;
        if (name.equals(IdUtil.appendSerial("cook_spaghetti", 3)))
            return R.drawable.ic_pasta3;
        if (name.equals(IdUtil.appendSerial("cook_spaghetti", 4)))
            return R.drawable.ic_pasta4;
        return R.drawable.ic_cook_test;
    }
}
