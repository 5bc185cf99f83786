package com.mirevo.webreport;

/**
 * The information about a printer, including its name and the name of all supported media trays.
 */
public interface PrinterInfo extends ResultObject {
    /**
     * Printer name.
     * @return printer's name
     */
    String getPritnerName();

    /**
     * Supported media tryas.
     * @return The name of supported media trays.
     */
    String[] getMediaTrayNames();
}
