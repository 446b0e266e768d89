/*
 * Prints a fixed version name string to standard output.
 */
package air.com.dx.xingwantv;

public class GetVersionCode {
	
	public static void main(String[] args) {
		String versionName="1.2.8";
		
		System.out.println(versionName);
		
	}
	
}
