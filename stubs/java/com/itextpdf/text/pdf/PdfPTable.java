/*
 * Stand-in for the iText 5 class of this name that BillReport.exportPDF uses. iText is
 * AGPL-licensed, so the project does not depend on it: this class hands on to OpenPDF
 * (com.github.librepdf:openpdf), which does the PDF work.
 */
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
