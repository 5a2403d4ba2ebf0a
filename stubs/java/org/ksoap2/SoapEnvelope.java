// Stand-in for the ksoap2 library's SoapEnvelope (not served by any registry): only what the app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The first element of the reply's Body, as a SoapObject. */
	public Object bodyIn;
	/** The request's operation, as given to setOutputSoapObject. */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
