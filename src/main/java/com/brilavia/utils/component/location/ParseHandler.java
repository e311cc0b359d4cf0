/*
 * A SAX handler that builds a province, city and area tree in the PcaRoot passed to its
 * constructor. Each Province element is appended to the root and becomes current, each City goes
 * under the current province and becomes current, and each Area goes under the current city.
 * "Province" is matched on the local name ignoring case, while "City" and "Area" must match
 * exactly.
 */
package com.brilavia.utils.component.location;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @description: 解析位置通用API
 */
public class ParseHandler extends DefaultHandler {
    private PcaRoot mPcaRoot = null;
    private Province mCurProvince = null;
    /**
     * Replaced only when a City starts, not when a new Province starts, so an Area before the
     * first City of a province is added to the previous province's last city.
     */
    private City mCurCity = null;

    public ParseHandler(PcaRoot district) {
        mPcaRoot = district;
    }

    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("Province")) {
            String countryName = attributes.getValue("name");
            Province province = new Province(countryName);
            mPcaRoot.addCountry(province);
            mCurProvince = province;
        } else if (localName.equals("City")) {
            String stateName = attributes.getValue("name");
            // A City seen before any Province has no parent and is dropped; the same holds for an
            // Area before any City.
            if (mCurProvince != null) {
                City city = new City(stateName);
                mCurProvince.addCity(city);
                mCurCity = city;
            }
        } else if (localName.equals("Area")) {
            String areaName = attributes.getValue("name");
            if (mCurCity != null) {
                Area area = new Area(areaName);
                mCurCity.addArea(area);
            }
        }
    }
}
