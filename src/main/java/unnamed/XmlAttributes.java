/*
 * Reads a typed value from a TypedArray only when the parser's current element declares that
 * attribute in the Android namespace, and returns a fallback otherwise. hasAttribute makes that
 * check; the float, int and color readers each build on it.
 */
package unnamed;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

final class XmlAttributes
{
    /**
     * Only the Android namespace is checked, so an attribute with the same name in another
     * namespace counts as absent.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attributeName)
    {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attributeName) != null;
    }

    public static float getFloatAttr(TypedArray typedArray, XmlPullParser parser, String attributeName, int attributeId, float defaultValue)
    {
        if (XmlAttributes.hasAttribute(parser, attributeName))
            return typedArray.getFloat(attributeId, defaultValue);
        else
            return defaultValue;
    }

    /**
     * There is no caller default here: -1 is returned both when the attribute is missing and as
     * TypedArray's fallback.
     */
    public static int getIntAttr(TypedArray typedArray, XmlPullParser parser, String attributeName, int attributeId)
    {
        if(hasAttribute(parser, attributeName))
            return typedArray.getInt(attributeId, -1);
        else
            return -1;
    }

    public static int getColorAttr(TypedArray typedArray, XmlPullParser parser, String attributeName, int attributeId, int defaultValue)
    {
        if(hasAttribute(parser, attributeName))
            return typedArray.getColor(attributeId, defaultValue);
        else
            return defaultValue;
    }
}
