/*
 * Stand-in for the iText 5 class of this name that BillReport.exportPDF uses. iText is
 * AGPL-licensed, so the project does not depend on it: this class hands on to OpenPDF
 * (com.github.librepdf:openpdf), which does the PDF work.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

public class PdfWriter {

    public final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
    }
}
