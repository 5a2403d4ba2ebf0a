// Stand-in for the ksoap2 library's HttpTransportSE (not served by any registry): posts a SOAP 1.1
// envelope built from the request SoapObject's properties and parses the reply's Body into bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Posts the request SoapObject as SOAP 1.1 XML over HttpURLConnection, then parses the reply's
 * Body into a flat SoapObject stored in bodyIn.
 */
public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// The envelope's dotNet flag and version are ignored here, unlike ksoap2, where both
		// change the XML that is written.
		byte[] request = write((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setFixedLengthStreamingMode(request.length);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = connection.getInputStream();
			try {
				envelope.bodyIn = read(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String write(SoapObject operation) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"" + ENV + "\">"
				+ "<v:Header /><v:Body>");
		xml.append("<n0:").append(operation.getName()).append(" xmlns:n0=\"")
				.append(escape(operation.getNamespace())).append("\">");
		for (int i = 0; i < operation.getPropertyCount(); i++) {
			String name = operation.getPropertyName(i);
			Object value = operation.getProperty(i);
			if (value == null) {
				xml.append('<').append(name).append(" i:null=\"true\" />");
			} else {
				String type = value instanceof Integer ? "d:int" : "d:string";
				xml.append('<').append(name).append(" i:type=\"").append(type).append("\">")
						.append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		xml.append("</n0:").append(operation.getName()).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads Envelope, optional Header and Body; the Body's first element becomes a SoapObject. */
	private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			for (int depth = 1; depth > 0;) {
				int event = parser.next();
				depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
			}
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			boolean isNull = "true".equals(parser.getAttributeValue(
					"http://www.w3.org/2001/XMLSchema-instance", "nil"));
			String text = parser.nextText();
			// Values are plain Strings or null, where ksoap2 gives SoapPrimitive objects; a nested
			// element makes nextText throw instead of becoming a child SoapObject.
			body.addProperty(name, isNull ? null : text);
		}
		return body;
	}
}
