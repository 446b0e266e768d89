// Stand-in for the Adobe AIR runtime's exception of this name.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
