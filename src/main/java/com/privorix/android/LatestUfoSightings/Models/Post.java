/*
 * A post's fields, filled directly by the list and detail screens' download threads.
 */
package com.privorix.android.LatestUfoSightings.Models;

public class Post {
    public String id;
    public String title;
    public String author;
    public String date;
    public String content;
    public String[] videos;
    public String[] pictures;
}
