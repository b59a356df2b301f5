/*
 * Holds album_id, program_id and album_cover; no base class.
 */
package com.quasara.hzhui.bean;

public class DefaultPlayerEntity  {
    public int album_id;
    public int program_id;
    public String album_cover;
}
