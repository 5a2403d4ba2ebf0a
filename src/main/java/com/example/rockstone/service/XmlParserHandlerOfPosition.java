/*
 * A SAX handler that builds a list of industries: each industry element starts a new
 * IndustryModel, and each position element is added to the most recent one.
 */
package com.example.rockstone.service;

import com.example.rockstone.model.IndustryModel;
import com.example.rockstone.model.PositionModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads position_data.xml: each &lt;industry name&gt; holds its &lt;position name&gt; elements.
 */
public class XmlParserHandlerOfPosition extends DefaultHandler {
	private List<IndustryModel> dataList = new ArrayList<IndustryModel>();

	public List<IndustryModel> getDataList() {
		return dataList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("industry")) {
			dataList.add(new IndustryModel(attributes.getValue("name")));
		} else if (qName.equals("position")) {
			// A position element must come after some industry element; it always joins the last
			// industry opened.
			dataList.get(dataList.size() - 1).getPositionList().add(new PositionModel(attributes.getValue("name")));
		}
	}
}
