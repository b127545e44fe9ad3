package com.dortenia.mediacenter.core.xml;

import java.util.Vector;

/**
 * The attributes of an XML element, in document order.
 */
public class AttributeList extends Vector<Attribute> {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
}
