package com.sollavex.timer.util;

import com.sollavex.timer.entity.FestivalTimeZone;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时区过滤器
 */
public class FestivalZoneFilter {
	/**
	 * Case-insensitive substring match against the name first, then the country. Pattern.quote makes
	 * str literal, so an empty str keeps every entry.
	 */
	public static ArrayList<FestivalTimeZone> filterTimeZones(ArrayList<FestivalTimeZone> zones, String str) {
		// 只过滤中文，英文不受大小写影响
		Pattern mPattern = Pattern.compile(".*" + Pattern.quote(str) + ".*", Pattern.CASE_INSENSITIVE);
		
		ArrayList<FestivalTimeZone> filteredZones = new ArrayList<FestivalTimeZone>();

		for ( FestivalTimeZone zone : zones) {
			Matcher nameMatcher = mPattern.matcher(zone.name);
			if (nameMatcher.find()) {
				filteredZones.add(zone);
				// Skips the country check so a zone that matches both is added only once.
				continue;
			}
			
			Matcher aliasMatcher = mPattern.matcher(zone.country);
			if (aliasMatcher.find()) {
				filteredZones.add(zone);
			}
		}
		return filteredZones;
	}
}
