/*
 * Holds a printer's name and the names of its media trays, and renders them as a JSON object with
 * a "printer" string and a "trays" array, leaving out whichever of the two is null. toString
 * prints that JSON, and if building it throws a JSONException it prints the stack trace and falls
 * back to Object's string.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class PrinterInfoImpl implements PrinterInfo {
	/**
	 * Initiates a <code>PrinterInfoImpl</code> with a printer name only.
	 * @param pn Name of the printer
	 */
    public PrinterInfoImpl(String pn) {
        printerName = pn;
    }

    private String printerName;
    private String[] mediaTrayNames;

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.PrinterInfo#getPritnerName()
     */
    public String getPritnerName() {
        return printerName;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.PrinterInfo#getMediaTrayNames()
     */
    public String[] getMediaTrayNames() {
        // Returns the stored array itself, not a copy, so any change a caller makes to it also
        // shows up in later JSON output.
        return this.mediaTrayNames;
    }

    /**
     * Sets media try names.
     * @param trays String[]
     */
    public void setMediaTrayNames(String[] trays) {
        // The array is kept as given; a null argument makes toJSONObject leave the "trays" key
        // out.
        this.mediaTrayNames = trays;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#getObjectClass()
     */
    public String getObjectClass() {
        return getClass().getName();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#toJSONObject()
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        if (printerName != null) {
            json.put("printer", printerName);
        }

        if (mediaTrayNames != null) {
            JSONArray jsonArray = new JSONArray();

            // Trays are added in array order; an empty array still produces an empty "trays"
            // array, while a null array leaves the key out.
            for (int i = 0, count = mediaTrayNames.length; i < count; i++) {
                jsonArray.put(mediaTrayNames[i]);
            }

            json.put("trays", jsonArray);
        }

        return json;
    }

    private static final long serialVersionUID = 5932807511891744891L;
}
