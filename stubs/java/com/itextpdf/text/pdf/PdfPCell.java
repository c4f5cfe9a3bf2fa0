/*
 * Stand-in for the iText 5 class of this name that BillReport.exportPDF uses. iText is
 * AGPL-licensed, so the project does not depend on it: this class hands on to OpenPDF
 * (com.github.librepdf:openpdf), which does the PDF work.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell(Phrase phrase) {
        super(phrase);
    }
}
