// Stand-in for the Adobe AIR runtime's FREObject: here it only carries a string argument.
package com.adobe.fre;

public class FREObject {

	private final String value;

	private FREObject(String value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/**
	 * Never throws here, unlike AIR, which throws on a value that is not a string.
	 */
	public String getAsString() throws FRETypeMismatchException,
			FREInvalidObjectException, FREWrongThreadException {
		return value;
	}
}
