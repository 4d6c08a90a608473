/*
 * A plain holder with public fields and no behaviour; each field stays null until something
 * assigns it.
 */
package com.pritetor.bcplmobile;

/**
 * One research database of databases.json.
 */
public class CTDatabase
{
    public String databaseName;
    public String databaseSubject;
    public String databaseDescription;
    public String databaseLink;
    public String databaseAppLink;
}
