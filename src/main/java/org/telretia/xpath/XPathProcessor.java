package org.telretia.xpath;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the XML document at a URL and selects its elements with XPath
 * expressions.
 */
public class XPathProcessor {

	private Document document;

	/**
	 * Constructor
	 * 
	 * @param url
	 *            the URL of the XML document to read
	 */
	public XPathProcessor(URL url) throws Exception {
		// The default factory is not namespace-aware, so expressions match element names as
		// written.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(url.toExternalForm());
	}

	/**
	 * @param expression
	 *            the XPath expression, evaluated against the document
	 * @return the element that the expression selects
	 */
	public Element getElement(String expression) throws Exception {
		// NODE yields the first match in document order, or null when nothing matches; a match
		// that is not an element fails the cast.
		return (Element) XPathFactory.newInstance().newXPath().evaluate(
				expression, document, XPathConstants.NODE);
	}
}
