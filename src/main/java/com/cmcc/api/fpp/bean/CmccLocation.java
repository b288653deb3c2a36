package com.cmcc.api.fpp.bean;

/**
 * One location result as the caller sees it: coordinates, error range, result codes and the
 * address parts of an Area or Detail answer. Numbers start at 0, texts at null.
 */
public class CmccLocation {
	private double latitude;
	private double longitude;
	private double errRange;
	private int sdkErrCode;
	private int errorCode;
	private int posType;
	private String code;
	private String countrySubdivision;
	private String municipality;
	private String municipalitySubdivision;
	private String detail;
	private String dec;
	private String street;
	private String intersectingStreet;
	private String poi;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getErrRange() {
		return errRange;
	}

	public void setErrRange(double errRange) {
		this.errRange = errRange;
	}

	/** The code of the lookup itself (100 success, 7xx client errors, server codes). */
	public int getsdkErrCode() {
		return sdkErrCode;
	}

	public void setsdkErrCode(int sdkErrCode) {
		this.sdkErrCode = sdkErrCode;
	}

	/** The code handed to the caller: 100 whenever a position is held. */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/** 0 the system's fix, 1 the server (or its cache), 2 GPS. */
	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountrySubdivision() {
		return countrySubdivision;
	}

	public void setCountrySubdivision(String countrySubdivision) {
		this.countrySubdivision = countrySubdivision;
	}

	public String getMunicipality() {
		return municipality;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public String getMunicipalitySubdivision() {
		return municipalitySubdivision;
	}

	public void setMunicipalitySubdivision(String municipalitySubdivision) {
		this.municipalitySubdivision = municipalitySubdivision;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDec() {
		return dec;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getIntersectingStreet() {
		return intersectingStreet;
	}

	public void setIntersectingStreet(String intersectingStreet) {
		this.intersectingStreet = intersectingStreet;
	}

	public String getPOI() {
		return poi;
	}

	public void setPOI(String poi) {
		this.poi = poi;
	}
}
