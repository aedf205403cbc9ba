package com.zalnonia.android;

import com.zalnonia.android.model.FlashCard;

import java.util.ArrayList;
import java.util.List;

public class DataCache {
	private static List<FlashCard> flashcardsCache;
	private static int locationCacheValue = 0;

	/**
	 * @return the flashcardsCache
	 */
	public static List<FlashCard> getFlashcardsCache() {
		if(flashcardsCache == null){
			flashcardsCache = new ArrayList<FlashCard>();
		}
		return flashcardsCache;
	}

	/**
	 * @param flashcardsCache the flashcardsCache to set
	 */
	public static void setFlashcardsCache(List<FlashCard> flashcardsCache) {
		DataCache.flashcardsCache = flashcardsCache;
	}

	/**
	 * @return the locationCacheValue
	 */
	public static int getLocationCacheValue() {
		return locationCacheValue;
	}

	/**
	 * @param locationCacheValue the locationCacheValue to set
	 */
	public static void setLocationCacheValue(int locationCacheValue) {
		DataCache.locationCacheValue = locationCacheValue;
	}
	
	
	
}
