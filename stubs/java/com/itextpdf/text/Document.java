/*
 * Stand-in for the iText 5 class of this name that BillReport.exportPDF uses. iText is
 * AGPL-licensed, so the project does not depend on it: this class hands on to OpenPDF
 * (com.github.librepdf:openpdf), which does the PDF work.
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public Document(com.lowagie.text.Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }
}
