package com.calnevia.jtv.model;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra, as "current_station" does in the tests.
 */
public class Station implements Serializable {
    public String id;
    public String name;
    public String desc;
    public String logoURL;
    public String streamURL;
    // 3: tele channel, 5: GL channel, 6: opens outside the app, others play directly
    public int type;
}
