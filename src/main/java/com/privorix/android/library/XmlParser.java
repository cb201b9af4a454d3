package com.privorix.android.library;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser {
	
	// local types
	public class DataBundle {
		/**
		 * Each entry is a two-element array.
		 */
		public List<String[]> keyVals = new ArrayList<String[]>();
	}
	private enum DataType {
		Url,
		String
	}
	
	// attributes
	private DataType dataType;
	private URL url = null;
	private String xmlString;
	private XmlHandler handler = new XmlHandler();	
	
	// public methods
	public void initWithUrl(String url, String[] tags) {
		try {
			// If the URL is malformed, the source type and tags keep their earlier values.
			this.url = new URL(url);
			handler.setTags(tags);
			dataType = DataType.Url;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} 
	}
	public void initWithString(String xmlString, String[] tags) {
		this.xmlString = xmlString;
		handler.setTags(tags);
		dataType = DataType.String;
	}
	public String getRawData() {
		return handler.getRawData();
	}
	public DataBundle[] getTagsData() {
		return handler.getTagsData();
	}
	public DataBundle[] getAttributesData() {
		return handler.getAttributesData();
	}
	public void parse() {
		InputStream is = null;
		try {
			// determine which inputstream to create
			switch (dataType) {
				case Url:
					is = url.openStream();
					break;
				case String:	
					is = new ByteArrayInputStream(xmlString.getBytes(Constants.CHARSET_UTF_8));
					break;
			}		
			
			// set all this crazy xml stuff up
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// the handler matches tags by localName, which only a namespace-aware parser fills
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities
			try {
				// Blocks external entities where the reader supports it; otherwise parsing goes
				// ahead with its defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// reader does not support these features
			}
			xr.setContentHandler(handler);
		
			// parse the xml
			xr.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	// private handler class
	private class XmlHandler extends DefaultHandler {
		
		// private
		private String 		characters;
		private String[]	tags;
		private String 		data_raw;
		private DataBundle[]	data_tags;

		private DataBundle[]	data_attributes;
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// Only the raw text is reset per document; the bundles persist, so parsing again
			// without setTags appends to earlier results.
			data_raw = "";
		}
		@Override
		public void endDocument() throws SAXException {

		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one text run over several calls; the chunks are joined until the next
			// element starts or ends.
			characters += new String(ch, start, length);
		}
		
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			characters = "";
			if(tags == null && data_attributes == null) return;	
			Log.i("~~~~~~~~~~", localName);
			for(int ii = 0; ii < tags.length; ii++){
				if(localName.equals(tags[ii])) {
					for(int jj = 0; jj < attributes.getLength(); jj++) {
						String key 		= attributes.getLocalName(jj);
						String value 	= attributes.getValue(jj);
						// Attributes go into the bundle at the same index as the first matching
						// tag, so tag order decides where each entry lands.
						data_attributes[ii].keyVals.add(new String[] {key, value});
					}	
					return;
				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			super.endElement(uri, localName, name);
			// The text since the start tag or the last child's end tag; the child kept its own
			String characters = this.characters;
			this.characters = "";
			// This runs for every closing element, not only the chosen tags, and appends the
			// element's text plus a blank line.
			data_raw += characters + "\n\n";

			if(tags == null && data_tags == null) return;		
			for(int ii = 0; ii < tags.length; ii++){
				if(localName.equals(tags[ii])) {
					// Each entry is {tag name, text}; a repeated tag adds another entry, keeping
					// document order.
					data_tags[ii].keyVals.add(new String[] {localName, characters});
					return;
				}
			}
		}
		
		public void setTags(String[] tags) {
			// The tags are copied, and fresh bundles are built on every call, discarding earlier
			// results.
			this.tags = new String[tags.length];
			data_tags = new DataBundle[tags.length];
			data_attributes = new DataBundle[tags.length];
			
			for(int ii = 0; ii < tags.length; ii++) {
				this.tags[ii] 			= tags[ii];
				data_tags[ii] 			= new DataBundle();
				data_attributes[ii] 	= new DataBundle();
			}
		}
		public String getRawData() {
			return data_raw;
		}
		public DataBundle[] getTagsData() {
			return data_tags;
		}
		public DataBundle[] getAttributesData() {
			return data_attributes;
		}
	}
}
