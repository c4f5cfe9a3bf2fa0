/*
 * Stand-in for the iText 5 class of this name that BillReport.exportPDF uses. iText is
 * AGPL-licensed, so the project does not depend on it: this class hands on to OpenPDF
 * (com.github.librepdf:openpdf), which does the PDF work.
 */
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
