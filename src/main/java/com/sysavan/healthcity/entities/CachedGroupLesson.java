/*
 * Plain bean holding a club id, a lesson start time and a retrieval time, with the two times
 * stored as longs; it carries no schema or serialization annotations.
 */
package com.sysavan.healthcity.entities;

public class CachedGroupLesson {

    private String club_id;
    private long starttime;
    private long retrieved_at;

    public String getClub_id() { return club_id; }
    public void setClub_id(String club_id) { this.club_id = club_id; }

    public long getStarttime() { return starttime; }
    public void setStarttime(long starttime) { this.starttime = starttime; }

    public long getRetrieved_at() { return retrieved_at; }
    public void setRetrieved_at(long retrieved_at) { this.retrieved_at = retrieved_at; }
}
