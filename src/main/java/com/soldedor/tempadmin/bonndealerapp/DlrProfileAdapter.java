package com.soldedor.tempadmin.bonndealerapp;

/**
 * Declared by Userprofile, which shows the profile in its own text views and calls nothing here.
 */
public class DlrProfileAdapter {
}
