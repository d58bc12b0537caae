/*
 * A stateless matcher that splits the BIN text afresh on every call and tests the card number
 * against each prefix in turn, stopping at the first match.
 */
package com.newland.umsswipe.cardbin;

/**
 * Card BIN table lookup. The table comes as text (the "binTables" transaction parameter): BIN
 * prefixes separated by commas, semicolons, '|' or line breaks, as exported from the BIN sheet.
 */
public class ReadExcel {

    public ReadExcel() {
    }

    /**
     * True when the card number starts with one of the table's BINs. A null or empty PAN or table
     * matches nothing.
     */
    public boolean isInBinTable(String pan, String binTables) {
        if (pan == null || pan.length() == 0 || binTables == null) {
            return false;
        }
        // The + in the pattern treats a run of separators, such as a CR LF pair or ",;", as one
        // break. Trim then drops spaces, so "622, 4" gives the prefixes 622 and 4.
        for (String bin : binTables.split("[,;|\\r\\n]+")) {
            String prefix = bin.trim();
            // Empty pieces, such as the one a leading separator produces, are skipped because
            // startsWith("") would match every card.
            if (prefix.length() > 0 && pan.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
