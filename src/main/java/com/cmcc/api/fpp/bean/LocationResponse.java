/*
 * Gathers the positioning server's answer one element at a time: set is called with an element
 * name and its text, and the getters return those raw strings. No value is converted or checked,
 * so an element that never came in reads null, and numeric fields must be parsed by whoever reads
 * them.
 */
package com.cmcc.api.fpp.bean;

/**
 * The positioning server's answer (PosRes_FC), every field as the text it came in.
 */
public class LocationResponse {
	/**
	 * The code stays text here, while CmccLocation holds its codes as int.
	 */
	private String errorCode;
	private String resultType;
	/**
	 * For example, "39.9" stays a string until a reader parses it into the double latitude of
	 * CmccLocation.
	 */
	private String latitude;
	private String longitude;
	private String errRange;
	private String dec;
	private String code;
	private String countrySubdivision;
	private String municipality;
	private String municipalitySubdivision;
	private String street;
	private String intersectingStreet;
	private String poi;

	/** Sets the field named like the answer's element (ErrorCode, ResultType, ..., Poi). */
	public void set(String element, String value) {
		// Names match exactly and case-sensitively: an unknown name, or a known name in another
		// case, is ignored. A repeated element overwrites the earlier value.
		if (element.equals("ErrorCode")) {
			errorCode = value;
		} else if (element.equals("ResultType")) {
			resultType = value;
		} else if (element.equals("Latitude")) {
			latitude = value;
		} else if (element.equals("Longitude")) {
			longitude = value;
		} else if (element.equals("ErrRange")) {
			errRange = value;
		} else if (element.equals("Dec")) {
			dec = value;
		} else if (element.equals("Code")) {
			code = value;
		} else if (element.equals("CountrySubdivision")) {
			countrySubdivision = value;
		} else if (element.equals("Municipality")) {
			municipality = value;
		} else if (element.equals("MunicipalitySubdivision")) {
			municipalitySubdivision = value;
		} else if (element.equals("Street")) {
			street = value;
		} else if (element.equals("IntersectingStreet")) {
			intersectingStreet = value;
		} else if (element.equals("Poi")) {
			// The element is "Poi" and the getter is getPoi, while CmccLocation spells it
			// getPOI/setPOI.
			poi = value;
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getResultType() {
		return resultType;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getErrRange() {
		return errRange;
	}

	public String getDec() {
		return dec;
	}

	public String getCode() {
		return code;
	}

	public String getCountrySubdivision() {
		return countrySubdivision;
	}

	public String getMunicipality() {
		return municipality;
	}

	public String getMunicipalitySubdivision() {
		return municipalitySubdivision;
	}

	public String getStreet() {
		return street;
	}

	public String getIntersectingStreet() {
		return intersectingStreet;
	}

	public String getPoi() {
		return poi;
	}
}
