/*
 * Stand-in for Baidu's reverse-geocoding web service (a cloud service): geocoder/ answers a "location=lat,lng"
 * query with the address the location stand-in reports (system property brilavia.location.addr), in the
 * reply shape of that service.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each well-formed reverse-geocoding query with one configured address and uses the
 * coordinates only to echo them back, unlike Baidu's service, which looks the address up from the
 * given location.
 */
public class Geocoder {
	private static final Pattern PARTS = Pattern.compile(
			"^(?:中国)?((?:北京|上海|天津|重庆)市|[^省市]+?(?:省|自治区))((?:北京|上海|天津|重庆)市|[^市]+?市)?([^区县]+?(?:区|县|市))?(.*)$");

	Geocoder(StandInServer server) {
		server.servlets.on("geocoder/", req -> Reply.json(reverse(req.param("location"))));
	}

	private static String reverse(String latLng) {
		String[] at = latLng == null ? new String[0] : latLng.split(",");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (at.length != 2) {
			reply.put("status", 2);
			return new Gson().toJson(reply);
		}
		String addr = System.getProperty("brilavia.location.addr", "上海市黄浦区人民广场").trim();
		Matcher m = PARTS.matcher(addr);
		boolean split = m.matches();
		Map<String, Object> parts = new LinkedHashMap<String, Object>();
		parts.put("province", split ? m.group(1) : "");
		parts.put("city", split ? (m.group(2) != null ? m.group(2) : m.group(1)) : "");
		parts.put("district", split && m.group(3) != null ? m.group(3) : "");
		parts.put("town", "");
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("lat", Double.parseDouble(at[0]));
		location.put("lng", Double.parseDouble(at[1]));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("location", location);
		result.put("formatted_address", addr);
		result.put("addressComponent", parts);
		result.put("pois", split && !m.group(4).isEmpty()
				? Collections.singletonList(Collections.singletonMap("name", m.group(4))) : Collections.emptyList());
		reply.put("status", 0);
		reply.put("result", result);
		return new Gson().toJson(reply);
	}
}
