package com.soldedor.tempadmin.bonndealerapp;

/**
 * RptLedgerActivity declares a list of these and fills none: the ledger rows are kept as maps.
 */
public class ReportBean {
}
