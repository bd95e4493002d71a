package com.elvivio.yueyue.utils;

import com.elvivio.yueyue.entity.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市选择的数据（预加载 city_user：每项一个省+市）
 */
public class CityUserConversionUtil {
	/**
	 * The list last given to getProviceList or getCityList; getCurrent* read it.
	 */
	private List<CityInfo> mData = new ArrayList<>();

	private static CityUserConversionUtil mCityUserConversionUtil;

	private CityUserConversionUtil() {
	}

	public static CityUserConversionUtil getInstace() {
		if (mCityUserConversionUtil == null) {
			mCityUserConversionUtil = new CityUserConversionUtil();
		}
		return mCityUserConversionUtil;
	}

	/**
	 * The provinces in first-seen order, each once.
	 */
	public List<String> getProviceList(List<CityInfo> data) {
		mData = data == null ? new ArrayList<CityInfo>() : data;
		List<String> provinces = new ArrayList<>();
		for (CityInfo info : mData) {
			if (info.getProvince() != null && !provinces.contains(info.getProvince())) {
				provinces.add(info.getProvince());
			}
		}
		return provinces;
	}

	/**
	 * The cities of one province in list order.
	 */
	public List<String> getCityList(String province, List<CityInfo> data) {
		mData = data == null ? new ArrayList<CityInfo>() : data;
		List<String> cities = new ArrayList<>();
		for (CityInfo info : mData) {
			if (info.getProvince() != null && info.getProvince().equals(province) && !cities.contains(info.getCity())) {
				cities.add(info.getCity());
			}
		}
		return cities;
	}

	/**
	 * Index of the province, 0 when not found.
	 */
	public int getCurrentProvice(String province) {
		return Math.max(0, getProviceList(mData).indexOf(province));
	}

	/**
	 * Index of the city within its province, 0 when not found.
	 */
	public int getCurrentCity(String province, String city) {
		return Math.max(0, getCityList(province, mData).indexOf(city));
	}
}
