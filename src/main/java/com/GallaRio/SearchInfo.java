package com.GallaRio;

/**
 * The head of a search answer, {@code <root><a>count</a><w>words</w><v>...}: how many videos
 * were found (a) and for which words (w). Missing values stay as they were.
 */
public class SearchInfo {
	String a = "0";
	String w = "";

	public void Parse(Util_Http.Element el) {
		if (el == null || el.Get("root", 0) == null)
			return;
		Util_Http.Element root = el.Get("root", 0);
		if (root.Get("a", 0) != null)
			a = root.Get("a", 0).value;
		if (root.Get("w", 0) != null)
			w = root.Get("w", 0).value;
	}
}
