/*
 * Empty base type shared by the entity classes that declare SQLite tables.
 */
package com.sysavan.healthcity.entities;

public class DatabaseEntity {

}
