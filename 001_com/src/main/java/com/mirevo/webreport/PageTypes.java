package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All supported page type.
 */
public final class PageTypes {

    /**
     * Index 0 is portrait and index 1 is landscape; keep this order when adding names.
     */
    public static final String[] ORIENTNAMES = new String[] { "Portrait", "Landscape" };

    /**
     * A page type with its width and height.
     */
    public static interface Type extends Types.Type, ResultObject {
        /**
         * Page width.
         */
        double width();

        void width(double _width);

        /**
         * Page height.
         */
        double height();

        void height(double _height);
    }

    /**
     * Page size is in inches. Both fields stay 0 until the static block below fills them in.
     */
    public static final class T extends Types.T implements Type {
        public T(int index, String name) {
            super(index, name);
        }

        double width = 0;
        double height = 0;

        /*
         * (non-Javadoc)
         * @see Type#height()
         */
        public double height() {
            return height;
        }

        /*
         * (non-Javadoc)
         * @see Type#height(double)
         */
        public void height(double _height) {
            height = _height;
        }

        /*
         * (non-Javadoc)
         * @see Type#width()
         */
        public double width() {
            return width;
        }

        /*
         * (non-Javadoc)
         * @see Type#width(double)
         */
        public void width(double _width) {
            width = _width;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // If the JSON form cannot be built, this falls back to Object's default string instead
            // of throwing.
            try {
                return toJSONObject().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.toString();
        }

        private static final long serialVersionUID = 7619437028365007655L;

        /*
         * (non-Javadoc)
         * @see com.mirevo.webreport.ResultObject#toJSONObject()
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("type", strType());
            json.put("width", width);
            json.put("height", height);

            return json;
        }

        /*
         * (non-Javadoc)
         * @see com.mirevo.webreport.ResultObject#getObjectClass()
         */
        public String getObjectClass() {
            return getClass().getName();
        }
    }

    /** All page types, in paper name order. */
    private static List allTypes = new ArrayList();
    private static Map byIndex = new HashMap();
    private static Map byName = new HashMap();
    static {
        // Builds one type per paper name, so each type's index is its position in this array and
        // matches its place in allTypes. A duplicate name would keep both entries in allTypes, but
        // byName would hold only the later one.
        String[] pageNames = Unit.getPaperNames();
        T page = null;
        Dimension dim = null;

        for (int i = 0, count = pageNames.length; i < count; i++) {
            page = new T(i, pageNames[i]);
            dim = Unit.getUnitPaperSize(i, 0);

            // With no paper size, the type gets A4 in inches (8.27 x 11.69).
            if (dim != null) {
                page.width = round(Unit.convertUnitToInch(dim.width), 2);
                page.height = round(Unit.convertUnitToInch(dim.height), 2);
            } else {// A4
                page.width = 8.27;
                page.height = 11.69;
            }

            allTypes.add(page);
            // The int key is autoboxed to Integer, the same as in getPrintPageType(int), so
            // lookups match.
            byIndex.put(page.intType(), page);
            byName.put(page.strType(), page);
        }
    }

    /**
     * Returns a <code>List</code> object which stores the currently
     * supported PrintPageTypes.
     * @return List
     */
    public static List getAllPrintPageTypes() {
        // Returns the shared list itself, so any change a caller makes is seen by every later
        // caller.
        return allTypes;
    }

    /**
     * Gets a PrintPageType according to the specified index.
     * @param ix Page type's index
     * @return Type
     */
    public static Type getPrintPageType(int ix) {
        // Returns null for an index with no page type.
        return (Type) byIndex.get(ix);
    }

    /**
     * Gets a PrintPageType according to the specified string.
     * @param ix Page type's name
     * @return Type
     */
    public static Type getPrintPageType(String ix) {
        // The name match is exact and case-sensitive. Returns null when nothing matches.
        return (Type) byName.get(ix);
    }

    /**
     * Rounds the input number according to the input scale (half up).
     * @param n Number to round
     * @param scale Number of digits after the decimal point
     * @return The rounded number
     */
    public static double round(double n, int scale) {
        // new BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored as
        // 2.67499..., so it rounds to 2.67, not 2.68. NaN or infinity throws
        // NumberFormatException.
        BigDecimal v = new BigDecimal(n);
        v = v.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return v.doubleValue();
    }
}
