/*
 * Stand-in for the iText 5 class of this name that BillReport.exportPDF uses. iText is
 * AGPL-licensed, so the project does not depend on it: this class hands on to OpenPDF
 * (com.github.librepdf:openpdf), which does the PDF work.
 */
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {

    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN),
        HELVETICA(com.lowagie.text.Font.HELVETICA);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(FontFamily family, float size) {
        super(family.family, size);
    }
}
