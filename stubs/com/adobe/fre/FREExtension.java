// Stand-in for the Adobe AIR runtime's FREExtension: the class the runtime starts an extension through.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
