package com.veltaria.movies.lists;

/**
 * The dates object of a list page. Nothing reads its members.
 */
public class Dates {
}
