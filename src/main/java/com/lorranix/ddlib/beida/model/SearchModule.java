/*
 * Holds one search module row as fifteen values fixed by the constructor and read back through
 * getters, with no setters. CaptureActivity picks the module whose typeId is "80" and passes its
 * searchUrl on to DocList.
 */
package com.lorranix.ddlib.beida.model;

/**
 * 检索模块，对应表t_searchmodulelist
 */
public class SearchModule {
	private int unitId;
	private String showName;
	private String selectConditionMap;
	private String radioConditionMap;
	private String selectDefault;
	private String radioDefault;
	private String searchUrl;
	private int sortNo;
	private String supportChenSearch;
	private String typeId;
	private String mySearchUrl;
	private String myBrowseUrl;
	private String myFavoritesUrl;
	private String readerAdviceUrl;
	private String userType;

	/**
	 * Arguments follow the field order. unitId and sortNo are ints and the other thirteen are
	 * strings, so flags such as supportChenSearch and userType stay as text.
	 */
	public SearchModule(int unitId, String showName, String selectConditionMap, String radioConditionMap, String selectDefault, String radioDefault, String searchUrl, int sortNo, String supportChenSearch, String typeId, String mySearchUrl, String myBrowseUrl, String myFavoritesUrl, String readerAdviceUrl, String userType) {
		this.unitId = unitId;
		this.showName = showName;
		this.selectConditionMap = selectConditionMap;
		this.radioConditionMap = radioConditionMap;
		this.selectDefault = selectDefault;
		this.radioDefault = radioDefault;
		this.searchUrl = searchUrl;
		this.sortNo = sortNo;
		this.supportChenSearch = supportChenSearch;
		this.typeId = typeId;
		this.mySearchUrl = mySearchUrl;
		this.myBrowseUrl = myBrowseUrl;
		this.myFavoritesUrl = myFavoritesUrl;
		this.readerAdviceUrl = readerAdviceUrl;
		this.userType = userType;
	}

	public int getUnitId() {
		return unitId;
	}

	public String getShowName() {
		return showName;
	}

	/**
	 * Returned as stored text; this class does no parsing of the map.
	 */
	public String getSelectConditionMap() {
		return selectConditionMap;
	}

	public String getRadioConditionMap() {
		return radioConditionMap;
	}

	public String getSelectDefault() {
		return selectDefault;
	}

	public String getRadioDefault() {
		return radioDefault;
	}

	/**
	 * Read by CaptureActivity and sent to DocList under KEY_SEARCHURL.
	 */
	public String getSearchUrl() {
		return searchUrl;
	}

	public int getSortNo() {
		return sortNo;
	}

	public String getSupportChenSearch() {
		return supportChenSearch;
	}

	/**
	 * Compared as a string, so "80" matches but " 80" or "080" does not.
	 */
	public String getTypeId() {
		return typeId;
	}

	public String getMySearchUrl() {
		return mySearchUrl;
	}

	public String getMyBrowseUrl() {
		return myBrowseUrl;
	}

	public String getMyFavoritesUrl() {
		return myFavoritesUrl;
	}

	public String getReaderAdviceUrl() {
		return readerAdviceUrl;
	}

	public String getUserType() {
		return userType;
	}
}
