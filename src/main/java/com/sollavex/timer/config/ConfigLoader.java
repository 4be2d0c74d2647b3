/*
 * A singleton bound to the application context that reads JSON assets into entity lists.
 * loadTimeZones turns timezone.json into one FestivalTimeZone per city. loadFestivals reads the
 * festival file chosen by device country, merges in the global file, keeps one festival per name,
 * assigns region ids and sorts by date. Parse errors are logged, and the entries read before the
 * error are still returned.
 */
package com.sollavex.timer.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.FestivalUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.SafeJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * The application instance, held by the singleton for as long as the process lives.
     */
    private Context context;

    /* Singleton */
    private ConfigLoader(Context context) {
        this.context = context;
    }

    public static ConfigLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        // 保证并发访问下也是单例，同时不需要加锁
        private static final ConfigLoader INSTANCE = new ConfigLoader(LeApplication.getInstance());
    }

    /**
     * The file's lines are joined with no separator into one string before parsing. Each city
     * becomes its own zone entry.
     */
    public ArrayList<FestivalTimeZone> loadTimeZones() {

        final String TAG = "AssetsConfig";

        LogUtil.debug(TAG, "start get config timezone");

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        AssetManager am = context.getAssets();
        ArrayList<FestivalTimeZone> zoneList = new ArrayList<>();
        try {
            br = new BufferedReader(new InputStreamReader(am.open("timezone.json")));
            String str = null;

            while ((str = br.readLine()) != null) {
                sb.append(str);
            }

            JSONArray jarray = SafeJson.parseJsonArray(sb.toString().trim());
            if (jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jo = SafeJson
                            .getJsonObject(jarray, i);

                    if (jo != null) {
                        String cityNames = SafeJson.getString(jo, "city");
                        if (TextUtils.isEmpty(cityNames)) {
                            FestivalTimeZone zone = new FestivalTimeZone();
                            zone.country = SafeJson.getString(jo, "country");
                            zone.shortName = SafeJson.getString(jo, "UTC");
                            zone.zoneId = SafeJson.getString(jo, "timezone");
                            // The name is the text after the first slash, so "Europe/Paris" gives
                            // "Paris". With no slash, indexOf is -1 and the whole id is kept. A
                            // null zoneId throws here, and the catch returns the zones added
                            // before it.
                            zone.name = zone.zoneId.substring(zone.zoneId.indexOf("/") + 1);
                            zoneList.add(zone);
                        } else {
                            if (cityNames.contains(",")) {
                                // "A,B" gives two zones that share country, UTC and timezone.
                                // Empty pieces, as in "A,,B", are skipped.
                                String[] names = cityNames.split(",");
                                for (String name : names) {
                                    if (!TextUtils.isEmpty(name)) {
                                        FestivalTimeZone zone = new FestivalTimeZone();
                                        zone.country = SafeJson.getString(jo, "country");
                                        zone.shortName = SafeJson.getString(jo, "UTC");
                                        zone.zoneId = SafeJson.getString(jo, "timezone");
                                        zone.name = name;

                                        zoneList.add(zone);
                                    }
                                }
                            } else {
                                FestivalTimeZone zone = new FestivalTimeZone();
                                zone.country = SafeJson.getString(jo, "country");
                                zone.shortName = SafeJson.getString(jo, "UTC");
                                zone.zoneId = SafeJson.getString(jo, "timezone");
                                zone.name = cityNames;
                                zoneList.add(zone);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            sb.delete(0, sb.length());
        } finally {
            closeQuietly(br);
        }

        LogUtil.debug(TAG, "end get config timezone");

        return zoneList;
    }

    /**
     * The device country code selects the regional festival file through
     * FestivalUtil.getFestivalKey.
     */
    public ArrayList<Festival> loadFestivals() {
        String currentRegion = DensityUtil.getCountryCode(context);
        String configName = FestivalUtil.getFestivalKey(currentRegion);
        ArrayList<Festival> festivals = loadFestivalsFrom(configName);

        if (!configName.equals("festival_global")) {
            // 1. 将global的merge进去，就算是china，usa等等，也要添加global节日
            ArrayList<Festival> globalList = loadFestivalsFrom("festival_global");
            if (festivals == null) {
                festivals = new ArrayList<>();
            }
            for (Festival globalF : globalList) {
                // Global festivals are appended only when Festival.equals finds no match already
                // in the list.
                if (!festivals.contains(globalF)) {
                    festivals.add(globalF);
                    LogUtil.debug("AssetsConfig", "add global festival:" + globalF.toString());
                }
            }
        }

        // Only the first festival with a given name is kept. Regional entries come before global
        // ones, so a regional festival wins over a global one with the same name.
        HashMap<String, Festival> festivalMap = new HashMap<>();
        // 2.修正festivals
        int index = 0;
        for (Festival f : festivals) {
            if (festivalMap.containsKey(f.name)) {
                continue;
            }

            // In the CN region every kept festival shows its Chinese name, merged global ones
            // included.
            if (currentRegion.equals("CN")) {
                f.localName = f.chineseName;
            }
            f.type = 6;
            // The index counts only kept festivals, so ids run "US_0", "US_1" and so on in merge
            // order, not in the final sorted order.
            f.id = currentRegion + "_" + index;
            festivalMap.put(f.name, f);
            index++;
        }

        // The map's values come back in no set order, which is why the list is sorted afterwards.
        festivals.clear();
        festivals.addAll(festivalMap.values());

        // Ascending by duration; equal times compare as 0 and keep no set order between them.
        Collections.sort(festivals, new Comparator<Festival>() {

            @Override
            public int compare(Festival f1, Festival f2) {
                return compareFestivals(f1, f2);
            }

            public int compareFestivals(Festival f1, Festival f2) {
                // Comparing the longs directly, instead of subtracting them, keeps the int result
                // correct.
                if (f1.duration == f2.duration) {
                    return 0;
                } else if (f1.duration > f2.duration) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return festivals;
    }

    /**
     * Reads fileName plus ".json". A missing asset throws inside the try, so the method logs it
     * and returns an empty list.
     */
    private ArrayList<Festival> loadFestivalsFrom(String fileName) {
        final String TAG = "AssetsConfig";
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        AssetManager am = context.getAssets();
        ArrayList<Festival> festivals = new ArrayList<>();
        try {
            br = new BufferedReader(new InputStreamReader(am.open(fileName + ".json")));
            String str = null;

            while ((str = br.readLine()) != null) {
                sb.append(str);
            }

            JSONArray jarray = SafeJson
                    .parseJsonArray(sb.toString().trim());

            if (jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jo = SafeJson
                            .getJsonObject(jarray, i);
                    if (jo != null) {
                        String dateString = SafeJson.getString(jo, "date");
                        String englishName = SafeJson.getString(jo, "englishName");

                        // Entries without a date or an English name are dropped.
                        if (dateString == null || englishName == null) {
                            continue;
                        }

                        Festival f = new Festival();
                        f.name = englishName;
                        f.localName = SafeJson.getString(jo, "localName");
                        f.chineseName = SafeJson.getString(jo, "chineseName");

                        // The Chinese file always uses chineseName as the local name, whatever the
                        // device region.
                        if (fileName.equals("festival_cn")) {
                            f.localName = f.chineseName;
                        }

                        // These four files are parsed with DateUtils.parseDateMdy, and dates
                        // before today are dropped. Every other file is resolved by
                        // FestivalUtil.getFestivalTime from the date and the name.
                        if (fileName.equals("festival_cn")
                                || fileName.equals("festival_uk")
                                || fileName.equals("festival_tw")
                                || fileName.equals("festival_ph")) {
                            f.duration = DateUtils.parseDateMdy(dateString);
                            if (DateUtils.isBeforeToday(f.duration)) {
                                continue;
                            }
                        } else {
                            long festivalTime = FestivalUtil.getFestivalTime(dateString, f.name);

                            // Zero from getFestivalTime means the date could not be resolved.
                            if (festivalTime == 0) {
                                LogUtil.error(TAG, "festivalTime decode error");
                                continue;
                            }
                            f.duration = festivalTime;
                            // skip festivals more than 365 days ahead
                            if (f.duration - System.currentTimeMillis() > 31536000000L) {
                                LogUtil.debug(TAG, "festival over time");
                                continue;
                            }
                        }
                        LogUtil.debug(TAG, "festival.date:" + DateUtils.formatDate(f.duration));
                        LogUtil.debug(TAG, "festival:" + f.toString());
                        festivals.add(f);
                        LogUtil.debug(TAG, "default festival:" + f.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            sb.delete(0, sb.length());
        } finally {
            closeQuietly(br);
        }

        LogUtil.debug(TAG, "end get config timezone");
        return festivals;
    }

    /**
     * A failed close is printed and swallowed, so the caller still returns what it parsed.
     */
    private static void closeQuietly(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
