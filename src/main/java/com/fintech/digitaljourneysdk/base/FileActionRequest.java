/*
 * Request payload pairing a pid string with three FileInfo documents.
 */
package com.fintech.digitaljourneysdk.base;

public class FileActionRequest {
    public String pid;
    public FileInfo utilityDoc;
    public FileInfo telcoInvoice;
    public FileInfo taxDoc;
}
