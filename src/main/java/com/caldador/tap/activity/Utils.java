/*
 * Holds static helpers for the activity layer. isNetAvailable reports whether any network
 * interface is connected or connecting, and it answers false on any error. parseGoods walks
 * product.xml with a pull parser and builds a map from product id to GoodInfo. A good element
 * starts a new entry, its id, name and price child elements fill the entry from their text, and
 * the closing good tag stores the entry under its id. SDK360Activity feeds it the decoded asset
 * stream in onCreate and uses the map to price purchases.
 */
package com.caldador.tap.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class Utils {
	/**
	 * Returns true on the first network that is connected or connecting. A missing service, a null
	 * array or any Throwable gives false.
	 */
	public static boolean isNetAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
				if (networkInfos != null) {
					for (NetworkInfo networkInfo : networkInfos) {
						if (networkInfo.isConnectedOrConnecting()) {
							return true;
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}
	/**
	 * Expects id, name and price elements nested inside each good element. Their text is taken
	 * as-is, and no number check is made on price.
	 */
	public  static   HashMap<String,GoodInfo> parseGoods(InputStream is) throws Exception {
		HashMap<String,GoodInfo> goodTables = null;
		GoodInfo good = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行xml处理的初始化操作
				// The parser starts on START_DOCUMENT, so the map is created before any tag is
				// seen.
				goodTables = new HashMap<String,GoodInfo>();
				break;
			case XmlPullParser.START_TAG:// 开始元素事件
				if (parser.getName().equals("good")) {
					good = new GoodInfo();
				} else if (parser.getName().equals("id")) {
					// Advances to the text inside the element. For <id>p1</id>, this next()
					// reaches the text "p1", and the next() at the bottom of the loop reaches the
					// closing id tag, which the END_TAG case ignores.
					eventType = parser.next();
					good.productID = parser.getText();
				} else if (parser.getName().equals("name")) {
					eventType = parser.next();
					good.productName = parser.getText();
				} else if (parser.getName().equals("price")) {
					eventType = parser.next();
					good.price = parser.getText();
				} 
				break;
			case XmlPullParser.END_TAG:// 结束元素事件
				if (parser.getName().equals("good")) {
					// A good whose productID repeats an earlier one replaces that entry in the
					// map.
					goodTables.put(good.productID, good);
					good = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return goodTables;
	}
	
}
